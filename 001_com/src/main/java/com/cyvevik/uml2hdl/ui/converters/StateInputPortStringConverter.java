/*
 * Builds the display text for a UMLStateInput: unnamed inputs show the add resource string, while
 * a missing link expression or another requested type gives an empty string.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.states.UMLStateInput;

/**
 * Converts UMLStateInput objects to their display strings.
 */
public class StateInputPortStringConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof UMLStateInput) {
			UMLStateInput port = (UMLStateInput) value;
			if (port == null || port.getLinkExpression() == null) {
				return "";
			}
			else {
				if (port.getName().isEmpty()) {
					return JGraphEditorResources.getString("uml2hdl.generalWords.Add");
				}
				else {
					String visibility = port.getVisibility().toString();
					// With a pad only the visibility is shown; otherwise a comma and the link
					// expression follow, or the default alias name when that expression is the
					// default for the current document type.
					if (port.hasPad()) {
						return visibility;
					}
					else {
						if (port.getLinkExpression().isDefault(UMLEditor.getCurrentDocumentType())) {
							return visibility + ',' + IConstants.DEFAULT_ALIAS_NAME;
						}
						else {
							return visibility + ',' + port.getLinkExpression().toString();
						}
					}
				}
			}
		}
		return "";
	}

}

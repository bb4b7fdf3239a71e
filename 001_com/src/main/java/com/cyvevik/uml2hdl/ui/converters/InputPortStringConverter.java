/*
 * Builds the display text for an InputPort: unnamed ports show the add resource string, and a
 * missing link expression or a request for another type gives an empty string.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;

/**
 * Converts InputPort objects to their display strings.
 */
public class InputPortStringConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof InputPort) {
			InputPort port = (InputPort) value;
			if (port == null || port.getLinkExpression() == null) {
				return "";
			}
			else {
				if (port.getName().isEmpty()) {
					return JGraphEditorResources.getString("uml2hdl.generalWords.Add");
				}
				else {
					String visibility = port.getVisibility().toString();
					// A port with a pad shows only its visibility; otherwise the result is
					// "<visibility>,<expression>", with the default alias name used when the
					// expression is the default for the current document type.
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

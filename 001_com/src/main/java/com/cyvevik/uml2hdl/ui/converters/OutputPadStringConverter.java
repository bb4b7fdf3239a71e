/*
 * Gives the display text for an OutputPad: the add resource string when unnamed, its visibility
 * when not standalone, and its link expression when standalone.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;

/**
 * Converts OutputPad objects to their display strings.
 */
public class OutputPadStringConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof OutputPad) {
			OutputPad output=(OutputPad) value;
			if (output.getName().isEmpty()) {
				return JGraphEditorResources.getString("uml2hdl.generalWords.Add");
			}
			else {
				// a standalone pad shows its link expression
				if (output.isStandAlone()) {
					// An expression that is the default for the current document type is shown as
					// the default alias name instead of its own text.
					if (output.getLinkExpression().isDefault(UMLEditor.getCurrentDocumentType()))
						return IConstants.DEFAULT_ALIAS_NAME;
					else
						return output.getLinkExpression().toString();
				}
				else {
					return output.getVisibility().toString();
				}
			}
		}
		return "";
	}



}

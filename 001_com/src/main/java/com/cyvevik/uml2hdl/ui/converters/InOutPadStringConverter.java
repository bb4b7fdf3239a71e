/*
 * Builds the display text for an InOutPad: unnamed pads get the add resource string, and pads that
 * are not standalone show their visibility. Standalone pads show their link expression followed by
 * their output enable, each replaced by the default alias name when it is the default for the
 * current document type.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;

/**
 * Converts InOutPad objects to their display strings.
 */
public class InOutPadStringConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof InOutPad) {
			InOutPad inoutPad=(InOutPad) value;
			if (inoutPad.getName().isEmpty()) {
				return JGraphEditorResources.getString("uml2hdl.generalWords.Add");
			}
			else {
				// a standalone pad shows its link expression and output enable
				if (inoutPad.isStandAlone()) {
					String exp="";
					if (inoutPad.getLinkExpression().isDefault(UMLEditor.getCurrentDocumentType()))
						exp=IConstants.DEFAULT_ALIAS_NAME;
					else
						exp=inoutPad.getLinkExpression().toString();
					
					// For example, a standalone pad whose link expression and output enable are
					// both default renders as the alias name, then "['", then the alias name
					// again, then "]".
					if (!inoutPad.getOutEnable().isDefault(UMLEditor.getCurrentDocumentType()))
						exp=exp+ "['" + inoutPad.getOutEnable().toString() + "]";
					else
						exp=exp+ "['" + IConstants.DEFAULT_ALIAS_NAME + "]";
					
					return exp;
				}
				else {
					return inoutPad.getVisibility().toString();
				}
			}
		}
		return "";
	}

}

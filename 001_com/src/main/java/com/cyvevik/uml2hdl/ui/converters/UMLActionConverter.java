/*
 * Gives the display text for a UMLAction: the add resource string while it has no output,
 * otherwise its toString form; other types or values give an empty string.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.model.states.UMLAction;

/**
 * Converts UMLAction objects to their display strings.
 */
public class UMLActionConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof UMLAction) {
			UMLAction action=(UMLAction) value;
			if (action.getOutput()==null) {
				return JGraphEditorResources.getString("uml2hdl.generalWords.Add");
			}
			else {
				return action.toString();
			}
		}
		return "";
	}



}

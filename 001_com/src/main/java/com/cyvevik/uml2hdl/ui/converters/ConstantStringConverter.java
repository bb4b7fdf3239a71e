/*
 * Gives the display text for a Constant: an unnamed constant shows the resource string for the add
 * entry, a named one its toString form, and anything else an empty string.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.model.Constant;

/**
 * Converts Constant objects to their display strings.
 */
public class ConstantStringConverter implements Converter {

	public static String NEW_CONSTANT_NAME = "New Constant";

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof Constant) {
			Constant constant=(Constant) value;
			if (constant.getName().isEmpty()) {
				return JGraphEditorResources.getString("uml2hdl.generalWords.Add");				
			}
			else {
				return constant.toString();
			}
		}
		return "";
	}



}

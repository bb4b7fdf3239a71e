/*
 * Gives the display text for an InputPad: the add resource string when unnamed, an empty string
 * when standalone, and otherwise its visibility.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;

/**
 * Converts InputPad objects to their display strings.
 */
public class InputPadStringConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof InputPad) {
			InputPad input=(InputPad) value;
			if (input.getName().isEmpty()) {
				return JGraphEditorResources.getString("uml2hdl.generalWords.Add");
			}
			else {
				// Unlike output and in-out pads, a standalone input pad shows no link expression
				// here.
				if (input.isStandAlone()) {
					return "";
				}
				else {
					return input.getVisibility().toString();
				}
			}
		}
		return "";
	}



}

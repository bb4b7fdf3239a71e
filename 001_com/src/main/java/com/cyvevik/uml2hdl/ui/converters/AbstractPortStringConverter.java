/*
 * Turns an AbstractPort into the text shown for it: the resource string for the add entry when the
 * port has no name, otherwise its visibility, and an empty string for any other requested type or
 * value.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;

/**
 * Converts AbstractPort objects to their display strings.
 */
public class AbstractPortStringConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof AbstractPort) {
			AbstractPort port = (AbstractPort) value;
			if (port.getName().isEmpty()) {
				return JGraphEditorResources.getString("uml2hdl.generalWords.Add");
			}
			else {
				return port.getVisibility().toString();
			}
		}
		return "";
	}

}

/*
 * Maps a Tag to the value shown for it: a Constant value shows its name, a FileType its toString
 * text, and any other value is returned as it is.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.objects.Tag;

/**
 * Converts Tag objects to the display form of their values.
 */
public class TagStringConverter implements Converter
{

	/*
	 * (non-Javadoc)
	 * @see com.l2fprod.common.util.converter.Converter#convert(java.lang.Class, java.lang.Object)
	 */
	@Override
	public Object convert(Class type, Object value)
	{
		if (type.equals(String.class) && value instanceof Tag)
		{
			Tag _t = (Tag) value;
			Object v = _t.getValue();
			if (v instanceof Constant)
			{
				Constant _c = (Constant) v;
				return _c.getName();
			}
			else if (v instanceof FileType)
				return v.toString();
			else
				return v;

		}
		// Requests for other types, or values that are not Tags, give an empty string.
		return "";
	}

}

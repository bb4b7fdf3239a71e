package com.cyvevik.uml2hdl.ui.converters;

import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.IUMLEntity;

/**
 * Converts Alias objects to the qualified name of the aliased entity.
 */
public class AliasStringConverter implements Converter
{

	/* (non-Javadoc)
	 * @see com.l2fprod.common.util.converter.Converter#convert(java.lang.Class, java.lang.Object)
	 */
	@Override
	public Object convert(Class type, Object value)
	{
		if (type.equals(String.class) && value instanceof Alias)
		{
			Alias _myAlias = (Alias) value;
			// Assumes the alias always has an aliasable entity; a null one throws here.
			IUMLEntity _e = _myAlias.getAliasable();
			String _s = _e.getName();
			// prefix with the names of up to two parent entities
			if (_e.getParentUMLEntity() != null)
			{
				if (!_e.getParentUMLEntity().getName().isEmpty())
					_s = _e.getParentUMLEntity().getName() + "." + _s;
				if (_e.getParentUMLEntity().getParentUMLEntity() != null)
					_s = _e.getParentUMLEntity().getParentUMLEntity().getName() + "." + _s;

			}
			return _s;
		}
		// Non-alias values or non-String targets give an empty string.
		return "";
	}

}

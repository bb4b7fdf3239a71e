/*
 * Shows a UMLTransitionGuard as the text of its expression, or as the default alias name when that
 * expression is the default for the current document type.
 */
package com.cyvevik.uml2hdl.ui.converters;

import com.l2fprod.common.util.converter.Converter;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;

/**
 * Converts UMLTransitionGuard objects to the string of their expressions.
 */
public class TransitionExpressionConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (type.equals(String.class) && value instanceof UMLTransitionGuard) {
			UMLTransitionGuard expression=(UMLTransitionGuard) value;
			
			// An else guard always shows its expression's own text, even when that expression is
			// the default.
			if (expression.getExpression().isDefault(UMLEditor.getCurrentDocumentType()) && !expression.isElseGuard())
				return IConstants.DEFAULT_ALIAS_NAME;
			else 
				return expression.getExpression().toString();
		}
		return "";
	}



}

/*
 * Wraps an expression as a list of tokens, supplied by the two-argument constructor or setTokens,
 * and prints their strings space-separated between begin and end markers.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.model.UMLExpression;

import java.util.ArrayList;

public class ExpressionConstruct extends HDLConstruct {
	private UMLExpression expression;

	public ExpressionConstruct(UhlObject uhlObject) {
		super(uhlObject);
		type = HDLConstructType.EXPRESSION;
	}

	public ExpressionConstruct(ArrayList<UhlToken> tokens, UhlObject uhlObject) {
		super(uhlObject);
		type = HDLConstructType.EXPRESSION;
		// Replaces the empty default list from the field initializer with the caller's list, which
		// is kept by reference.
		this.tokens = tokens;
	}

	ArrayList<UhlToken> tokens = new ArrayList<UhlToken>();

	public ArrayList<UhlToken> getTokens() {
		return tokens;
	}

	public void setTokens(ArrayList<UhlToken> tokens) {
		this.tokens = tokens;
	}

	public String toString() {
		String str = "Expression construct Begin" + "\n";
		// An empty list prints an empty line between the markers; every token, the last included,
		// is followed by one space.
		for (int i = 0; i < tokens.size(); i++) {
			str += tokens.get(i).getString() + " ";
		}
		str += "\n" + "Expression construct End" + "\n";
		return str;
	}

	public void setExpression(UMLExpression expression) {
		this.expression = expression;
	}
}

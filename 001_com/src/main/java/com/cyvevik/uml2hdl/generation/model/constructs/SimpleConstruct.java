/*
 * Models a flat run of tokens in which any token of type EXPRESSION_PLACE_HOLDER stands for the
 * single ExpressionConstruct held beside them. getAllTokens and toString both walk the token list
 * and substitute that expression wherever a placeholder appears. If placeholders exist, the
 * expression must be set before either method is called.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.UHLTokenType;
import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;

import java.util.ArrayList;

public class SimpleConstruct extends HDLConstruct {
	
	/**
	 * Shared by every placeholder in tokens, so two placeholders expand to the same expression
	 * twice.
	 */
	private ExpressionConstruct expressionConstruct;
	public  SimpleConstruct(UhlObject element) {
		super(element);
		this.type = HDLConstructType.SIMPLE;
	}
	
	public SimpleConstruct(ArrayList<UhlToken> tokens, UhlObject parent) {
		super(parent);
		this.type = HDLConstructType.SIMPLE;
		// Stores the caller's list itself, replacing the empty list from the field initializer,
		// which runs before this body.
		this.tokens = tokens;
	}
	
	ArrayList<UhlToken> tokens = new ArrayList<UhlToken>();
	
	//// Gets all tokens handling expressions 
	public ArrayList<UhlToken> getAllTokens() {
		ArrayList<UhlToken> allTokens = new ArrayList<UhlToken>();
		for (int j = 0; j < tokens.size(); j++) {
			// For tokens [a, PLACEHOLDER, b] and expression tokens [x, y], the result is [a, x, y,
			// b]; the stored list is left unchanged.
			if(tokens.get(j).getType().equals(UHLTokenType.EXPRESSION_PLACE_HOLDER)) {
				ExpressionConstruct expressionConstruct = this.getExpressionConstruct();
				for (int i = 0; i < expressionConstruct.getTokens().size(); i++) {
					allTokens.add(expressionConstruct.getTokens().get(i));
				}
			} else {
				allTokens.add(tokens.get(j));
			}
		}
		return allTokens;
	}

	public ArrayList<UhlToken> getTokens() {
		return tokens;
	}

	public void setTokens(ArrayList<UhlToken> tokens) {
		this.tokens = tokens;
	}
	
	public String toString() {
		String string = "Simple construct Begin\n";
		for (int j = 0; j < tokens.size(); j++) {
			// A placeholder is printed through the expression's own toString, while plain tokens
			// are each followed by a space.
			if(tokens.get(j).getType().equals(UHLTokenType.EXPRESSION_PLACE_HOLDER)) {
				ExpressionConstruct expressionConstruct = this.getExpressionConstruct();
				string += expressionConstruct.toString();
			} else {
				string += tokens.get(j).getString() + " ";
			}
		}
		string += "\nSimple construct End\n";
		return string;
	}

	public void setExpressionConstruct(ExpressionConstruct expressionConstruct) {
		this.expressionConstruct = expressionConstruct;
	}
	
	public ExpressionConstruct getExpressionConstruct() {
		return expressionConstruct;
	}
}

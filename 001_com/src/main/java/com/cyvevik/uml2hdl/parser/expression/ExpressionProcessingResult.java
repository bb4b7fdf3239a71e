/*
 * Holds the outcome of converting one expression string, which the abstract process method of
 * ExpressionProcessor returns. It carries the converted text, lists of error and warning messages,
 * collected identifiers, recognition exceptions, and a flag marking the expression as boolean.
 * Every field starts non-null and empty or false.
 */
package com.cyvevik.uml2hdl.parser.expression;

import antlr.RecognitionException;

import java.util.ArrayList;

public class ExpressionProcessingResult {
	String convertedExpressionString = "";
	ArrayList<String> translationErrors = new ArrayList<String>();
	ArrayList<String> translationWarnings = new ArrayList<String>();
	/**
	 * Starts false; only setBoolean changes it.
	 */
	boolean isBoolean = false;
	
	public boolean isBoolean() {
		return isBoolean;
	}

	public void setBoolean(boolean isBoolean) {
		this.isBoolean = isBoolean;
	}

	/**
	 * Getters hand back the live lists, so callers adding messages change this result; setters
	 * store the caller's own list reference.
	 */
	public ArrayList<String> getTranslationErrors() {
		return translationErrors;
	}

	public void setTranslationErrors(ArrayList<String> translationErrors) {
		this.translationErrors = translationErrors;
	}

	public ArrayList<String> getTranslationWarnings() {
		return translationWarnings;
	}

	public void setTranslationWarnings(ArrayList<String> translationWarnings) {
		this.translationWarnings = translationWarnings;
	}

	ArrayList<String> identifiers = new ArrayList<String>();

	
	public String getConvertedExpressionString() {
		return convertedExpressionString;
	}

	public void setConvertedExpressionString(String vhdlExpressionString) {
		this.convertedExpressionString = vhdlExpressionString;
	}

	public ArrayList<String> getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(ArrayList<String> identifiers) {
		this.identifiers = identifiers;
	}

	public ArrayList<RecognitionException> getOutErrors() {
		return outErrors;
	}

	public void setOutErrors(ArrayList<RecognitionException> outErrors) {
		this.outErrors = outErrors;
	}

	ArrayList<RecognitionException> outErrors = new ArrayList<RecognitionException>();


}

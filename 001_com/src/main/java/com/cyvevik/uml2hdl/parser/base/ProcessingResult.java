/*
 * Holds what one processing run yields: a highlight engine, the recognition errors found while
 * parsing, and a list of headers, each read and written through plain accessors with no checks.
 */
package com.cyvevik.uml2hdl.parser.base;

import antlr.RecognitionException;

import java.util.ArrayList;

public class ProcessingResult {

	/**
	 * Each of these fields stays null until its setter is called.
	 */
	private HighlightEngine highlightEngine;
	private ArrayList<RecognitionException> parsingErrors;
	private ArrayList<Header> headers;
	
	public HighlightEngine getHighlightEngine() {
		return highlightEngine;
	}
	
	public void setHighlightEngine(HighlightEngine highlightEngine) {
		this.highlightEngine = highlightEngine;
	}
	
	public ArrayList<RecognitionException> getParsingErrors() {
		return parsingErrors;
	}
	
	public void setParsingErrors(ArrayList<RecognitionException> parsingErrors) {
		this.parsingErrors = parsingErrors;
	}

	public ArrayList<Header> getHeaders() {
		return headers;
	}

	public void setHeaders(ArrayList<Header> headers) {
		this.headers = headers;
	}
	
}

package com.cyvevik.uml2hdl.parser.base;

/**
 * Implemented per input language; plainText selects text rather than HTML layout.
 */
public interface LanguageProcessor {

	/**
	 * Processes the input text and returns the processing result
	 * @return the processing result
	 */
	public abstract ProcessingResult process(String inputText, boolean plainText, boolean reWrap) throws Exception;

}

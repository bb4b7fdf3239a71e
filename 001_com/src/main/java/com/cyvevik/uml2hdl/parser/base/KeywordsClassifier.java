/*
 * Tells keyword token types apart, using a set of type numbers that subclasses fill in
 * initKeywords.
 */
package com.cyvevik.uml2hdl.parser.base;

import java.util.HashSet;

public abstract class KeywordsClassifier {

	
	protected HashSet<Integer> allKeywords;
	
	public KeywordsClassifier(){
		allKeywords = new HashSet<Integer>();
		
		// Runs after the set is created, so the values initKeywords adds go into it.
		initKeywords();
	}
	
	protected abstract void initKeywords();
	
	public boolean isKeyword(int tokenType){
		return allKeywords.contains(tokenType);
	}
}

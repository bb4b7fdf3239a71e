/*
 * Base for the construct nodes: it keeps the source UhlObject and a kind tag that a subclass
 * constructor overwrites from the UHL default.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

abstract public class HDLConstruct {
	public enum HDLConstructType{
		UHL,
		HEADER,
		BODY,
		VAR,
		ASSIGN,
		CONSTANT,
		DECLARATION,
		FUNCTION,
		SYNC, 
		COMBO, 
		CASE,
		CASEITEM,
		FOR,
		SIMPLE,
		EXPRESSION,
		COMPOUND,
		IF

	}
	/**
	 * Stays UHL unless a subclass constructor reassigns it after super() returns, as each subclass
	 * in this package does.
	 */
	HDLConstructType type = HDLConstructType.UHL;
	public HDLConstruct(UhlObject uhlObject) {
		super();
		this.uhlObject = uhlObject;
	}
	UhlObject uhlObject;
	public HDLConstructType getType() {
		return type;
	}
	
	public UhlObject getUhlObject() {
		return uhlObject;
	}
	public void setUhlObject(UhlObject uhlObject) {
		this.uhlObject = uhlObject;
	}
}

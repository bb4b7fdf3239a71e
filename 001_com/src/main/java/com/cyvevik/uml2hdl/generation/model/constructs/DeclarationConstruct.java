/*
 * Models one declaration: an identifier token, optionally followed by an assigned simple
 * construct, with a flag telling whether the assignment is present.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;

public class DeclarationConstruct extends HDLConstruct {
	public DeclarationConstruct(UhlObject uhlObject) {
		super(uhlObject);
		type = HDLConstructType.DECLARATION;
	}
	/**
	 * Defaults to false; this flag, not whether assignmentConstruct is null, decides whether
	 * toString prints the assigned value.
	 */
	boolean assignment = false;
	UhlToken identifierToken;
	SimpleConstruct assignmentConstruct;
	public String toString(){
		String str = "DECLARATION construct Begin"+"\n";
		str += "identifierToken  : " +identifierToken+"\n";
		// A set assignmentConstruct is left out of the text while the flag is false, and a true
		// flag with no construct prints "null".
		if(assignment ){
			str += " = assignmentConstruct  : " +assignmentConstruct+"\n";
		}
		str += "DECLARATION construct End"+"\n";
		return str; 
	}

	public UhlToken getIdentifierToken() {
		return identifierToken;
	}
	public void setIdentifierToken(UhlToken identifierToken) {
		this.identifierToken = identifierToken;
	}
	public SimpleConstruct getAssignmentConstruct() {
		return assignmentConstruct;
	}
	public void setAssignmentConstruct(SimpleConstruct assignmentConstruct) {
		this.assignmentConstruct = assignmentConstruct;
	}

	public boolean isAssignment() {
		return assignment;
	}

	public void setAssignment(boolean assignment) {
		this.assignment = assignment;
	}
}

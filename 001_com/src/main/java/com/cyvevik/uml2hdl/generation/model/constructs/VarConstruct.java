/*
 * Holds the declarations of a VAR construct as a vector of DeclarationConstruct that starts empty.
 * toString prints the vector's list form between Begin and End markers.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

import java.util.Vector;

public class VarConstruct extends HDLConstruct {

	public VarConstruct(UhlObject element) {
		super(element);
		this.type = HDLConstructType.VAR;
	}


	Vector<DeclarationConstruct> declarationConstructs = new Vector<DeclarationConstruct>();

	public String toString() {
		String string = "VAR construct Begin\n";
		string = string + "VAR assignments : " + declarationConstructs  + "\n";
		string += "VAR construct End\n";
		return string;
	}

	public Vector<DeclarationConstruct> getDeclarationConstructs() {
		return declarationConstructs;
	}


	/**
	 * Replaces the whole vector with the caller's instead of copying entries into it.
	 */
	public void setDeclarationConstructs(Vector<DeclarationConstruct> assignmentConstructs) {
		this.declarationConstructs = assignmentConstructs;
	}
}

/*
 * Holds a constant block as a list of declaration constructs tagged CONSTANT, and renders it as a
 * labelled debug text block.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

import java.util.Vector;

public class ConstantConstruct extends HDLConstruct {
	public ConstantConstruct(UhlObject uhlObject) {
		super(uhlObject);
		type = HDLConstructType.CONSTANT;
	}
	Vector<DeclarationConstruct> declarationConstructs = new Vector<DeclarationConstruct>();
	public String toString(){
		String str = "CONSTANT construct Begin"+"\n";
		// Vector's own toString prints each declaration's multi-line text inside square brackets,
		// separated by commas.
		str += "CONSTANT assignments : " + declarationConstructs + "\n";
		str += "CONSTANT construct End"+"\n";
		return str; 
	}
	public Vector<DeclarationConstruct> getDeclarationConstructs() {
		return declarationConstructs;
	}
	public void setDeclarationConstructs(
			Vector<DeclarationConstruct> assignmentConstructs) {
		// Stores the caller's vector itself, so later changes to it show up here.
		this.declarationConstructs = assignmentConstructs;
	}
 
}

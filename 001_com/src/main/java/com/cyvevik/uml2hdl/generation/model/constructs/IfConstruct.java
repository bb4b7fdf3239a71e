/*
 * Models an if chain: a condition and body, parallel vectors of else-if conditions and bodies, and
 * an optional else body. toString walks the else-if pairs by index between the if and else parts,
 * and hasElseBody reports whether an else branch was set.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

import java.util.Vector;

public class IfConstruct extends HDLConstruct {
	public IfConstruct(UhlObject uhlObject) {
		super(uhlObject);
		type = HDLConstructType.IF;
	}
	SimpleConstruct ifCondition;
	CompoundConstruct ifBody = null;
	/**
	 * Entry i here belongs with entry i of elseifBody, so the two vectors must stay aligned when
	 * either is added to or replaced.
	 */
	Vector<SimpleConstruct> elseifCondition = new Vector<SimpleConstruct>();
	Vector<CompoundConstruct> elseifBody = new Vector<CompoundConstruct>();
	/**
	 * Null means no else branch; hasElseBody tests exactly this, and toString then prints "null".
	 */
	CompoundConstruct elseBody = null;
	public String toString(){
		String str = "If construct Begin"+"\n";
		str += " If Condition: "+ ifCondition+"\n";
		str += " if body : "+ ifBody+"\n";
	
		// The loop runs over elseifCondition's size, so elseifBody needs at least that many
		// entries or get(i) throws ArrayIndexOutOfBoundsException; surplus bodies are not printed.
		for(int i = 0 ; i < elseifCondition.size() ; i++ ){
			str += " else if Condition: "+ elseifCondition.get(i)+"\n";
			str += " else if body : "+ elseifBody.get(i)+"\n";
		}
		
		str += " else body : "+ elseBody+"\n";
		
		return str;
	}
	
	public CompoundConstruct getElseBody() {
		return elseBody;
	}
	public void setElseBody(CompoundConstruct elseBody) {
		this.elseBody = elseBody;
	}
	public Vector<CompoundConstruct> getElseifBody() {
		return elseifBody;
	}
	public void setElseifBody(Vector<CompoundConstruct> elseifBody) {
		this.elseifBody = elseifBody;
	}
	public Vector<SimpleConstruct> getElseifCondition() {
		return elseifCondition;
	}
	public void setElseifCondition(Vector<SimpleConstruct> elseifCondition) {
		this.elseifCondition = elseifCondition;
	}
	public CompoundConstruct getIfBody() {
		return ifBody;
	}
	public void setIfBody(CompoundConstruct ifBody) {
		this.ifBody = ifBody;
	}
	public SimpleConstruct getIfCondition() {
		return ifCondition;
	}
	public void setIfCondition(SimpleConstruct ifCondition) {
		this.ifCondition = ifCondition;
	}
	public boolean hasElseBody(){
		return (elseBody != null);
	}



}

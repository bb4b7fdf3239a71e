/*
 * Models a for loop as a start statement, an end statement and a compound body, and prints all
 * three in a labelled debug block.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

public class ForConstruct extends HDLConstruct {
	public ForConstruct(UhlObject uhlObject) {
		super(uhlObject);
		type = HDLConstructType.FOR;
	}
	SimpleConstruct startStatement;
	SimpleConstruct endStatement;
	/**
	 * Field initializers run after super(uhlObject), so this default empty body shares the loop's
	 * UhlObject and is non-null unless setBodyStatement passes null.
	 */
	CompoundConstruct bodyStatement = new CompoundConstruct(uhlObject);
	public String toString(){
		String str = "For construct Begin"+"\n";
		// Start or end statements that were never set print as "null".
		str += " Start statement: "+startStatement+"\n";
		str += " End statement: "+endStatement+"\n";
		str += " For body statement: "+bodyStatement+"\n";
		
		return str; 
	}
	
	public void setStartStatement(SimpleConstruct startStatement) {
		this.startStatement = startStatement;
	}
	public SimpleConstruct getEndStatement() {
		return endStatement;
	}
	public void setEndStatement(SimpleConstruct endStatement) {
		this.endStatement = endStatement;
	}
	public SimpleConstruct getStartStatement() {
		return startStatement;
	}
	public CompoundConstruct getBodyStatement() {
		return bodyStatement;
	}
	public void setBodyStatement(CompoundConstruct statement) {
		this.bodyStatement = statement;
	}
}

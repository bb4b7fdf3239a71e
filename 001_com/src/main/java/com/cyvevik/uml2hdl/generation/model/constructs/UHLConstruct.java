/*
 * Wraps the body of a construct of type UHL, which is set after construction through its setter.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

public class UHLConstruct extends HDLConstruct{
	
	public UHLConstruct(UhlObject element) {
		super(element);
		this.type = HDLConstructType.UHL;
	}

	BodyConstruct bodyConstruct;
	
	public BodyConstruct getBodyConstruct() {
		return bodyConstruct;
	}

	public void setBodyConstruct(BodyConstruct bodyConstruct) {
		this.bodyConstruct = bodyConstruct;
	}
	
	public String toString() {
		String string = "UHL construct Begin\n";
		// Nests the body's own text, or null if no body is set.
		string = string + "UHL Body construct " + bodyConstruct  + "\n";
		string += "UHL construct End\n";
		return string;
	}


	
}

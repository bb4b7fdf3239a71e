/*
 * Models a function as a name token, a list of parameter tokens and a compound body, and prints
 * them in a labelled debug block, one parameter per line.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;

import java.util.Vector;

public class FunctionConstruct extends HDLConstruct {
	public FunctionConstruct(UhlObject uhlObject) {
		super(uhlObject);
		type = HDLConstructType.FUNCTION;
	}

	UhlToken nameToken;
	/**
	 * Starts empty, so a function without parameters prints no parameter lines;
	 * setParametersTokens replaces the vector by reference.
	 */
	Vector<UhlToken> parametersTokens = new Vector<UhlToken>();
	CompoundConstruct body;
	public CompoundConstruct getBody() {
		return body;
	}
	public void setBody(CompoundConstruct body) {
		this.body = body;
	}
	public UhlToken getNameToken() {
		return nameToken;
	}
	public void setNameToken(UhlToken nameToken) {
		this.nameToken = nameToken;
	}
	public Vector<UhlToken> getParametersTokens() {
		return parametersTokens;
	}
	public void setParametersTokens(Vector<UhlToken> parametersTokens) {
		this.parametersTokens = parametersTokens;
	}
	public String toString(){
		String str = "FUNCTION construct Begin"+"\n";
		// The name uses the token's own toString, while each parameter below prints its getString
		// text.
		str += "FUNCTION name: " +nameToken+"\n";
		for(int i = 0 ; i < parametersTokens.size(); i++  ){
			str += "function parameter token:"+parametersTokens.get(i).getString()+"\n";
		}
		str += "FUNCTION body: " +body+"\n";
		str += "FUNCTION construct End"+"\n";
		return str; 
	}
}

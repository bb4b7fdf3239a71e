/*
 * Models a clocked block made of a clock token, an optional edge token, an optional asynchronous
 * block and a body, each set through its setter. For the edge, the async block and the body, null
 * means absent. getAsyncInputTokens scans the async block for the signals tested by its IF
 * constructs. toString prints each present part between Begin and End markers.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.UHLTokenType;
import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;

import java.util.Vector;

public class SyncConstruct extends HDLConstruct {
	
	public SyncConstruct(UhlObject element) {
		super(element);
		this.type = HDLConstructType.SYNC;
	}

	UhlToken clockToken;
	
	UhlToken edgeToken;
	public boolean hasEdge() {
		return edgeToken != null;
	}
	
	public boolean hasAsyncBlock() {
		return asyncBlock != null;
	}

	CompoundConstruct asyncBlock;
	
	CompoundConstruct body;
	
	public CompoundConstruct getAsyncBlock() {
		return asyncBlock;
	}
	
	public void setAsyncBlock(CompoundConstruct asyncBlock) {
		this.asyncBlock = asyncBlock;
	}

	public UhlToken getEdgeToken() {
		return edgeToken;
	}

	public void setEdgeToken(UhlToken edgeToken) {
		this.edgeToken = edgeToken;
	}

	public CompoundConstruct getBody() {
		return body;
	}

	public void setBody(CompoundConstruct body) {
		this.body = body;
	}

	public UhlToken getClockToken() {
		return clockToken;
	}

	public void setClockToken(UhlToken nameToken) {
		this.clockToken = nameToken;
	}
	
	
	/**
	 * Returns an empty vector when no async block is set; otherwise it fills a fresh vector in the
	 * order the constructs are met.
	 */
	public Vector<UhlToken> getAsyncInputTokens() {
		Vector<UhlToken> asyncInputTokens = new Vector<UhlToken>();
		if (this.hasAsyncBlock()) {
			getAsyncInputTokens(this.asyncBlock, asyncInputTokens);
		}
		return asyncInputTokens;
	}
	
	/**
	 * Descends only into nested COMPOUND constructs, so IF bodies and all other construct types
	 * are not visited. An IF contributes a token only when its condition is exactly one token, or
	 * one placeholder whose expression is exactly one token. A condition of rst adds rst, while
	 * rst = 1 adds nothing.
	 */
	private void getAsyncInputTokens(CompoundConstruct compoundConstruct, Vector<UhlToken> asyncInputTokens) {
		for (HDLConstruct construct : compoundConstruct.getConstructs()) {
			switch(construct.getType()) {
				case IF:
					SimpleConstruct simpleConstruct = ((IfConstruct) construct).getIfCondition();
					if (simpleConstruct.getTokens().size() == 1) {
						if (simpleConstruct.getTokens().get(0).getType().equals(UHLTokenType.EXPRESSION_PLACE_HOLDER)) {
							
							ExpressionConstruct expressionConstruct = simpleConstruct.getExpressionConstruct();
							if (expressionConstruct.getTokens().size() == 1) {
								asyncInputTokens.add(expressionConstruct.getTokens().get(0));
							}
						} else {
							asyncInputTokens.add(simpleConstruct.getTokens().get(0));
						}
					}
				break;
				case COMPOUND:
					this.getAsyncInputTokens((CompoundConstruct) construct, asyncInputTokens);
				default:
				break;
			}
		}
		
	}

	public String toString() {
		String string = "SYNC construct Begin\n";
		// The clock has no presence check, so an unset clock prints as null.
		string = string + "SYNC clock: " + clockToken  + "\n";
		if (hasEdge()) {
			string = string + "SYNC edge: " + edgeToken  + "\n";
		}
		if (hasAsyncBlock()) {
			string = string + "SYNC asyn: " + asyncBlock  + "\n";
		}
		string = string + "SYNC body: " + body  + "\n";
		string += "SYNC construct End\n";
		return string;
	}
	
	public boolean hasBody() {
		return body != null;
	}
}

/*
 * Guard of one state-machine transition: a state expression plus an else flag, with a parent that
 * must be a UMLTransition. The constructor, setExpression and clone all point the expression back
 * at the guard that holds it. The name is built from the transition's start and end states.
 */
package com.cyvevik.uml2hdl.model;

import com.cyvevik.uml2hdl.model.states.UMLTransition;

public class UMLTransitionGuard extends UMLEntity {
	/**
	 * Each guard starts from its own clone of DEFAULT, so editing one guard's expression leaves
	 * the shared default and other guards untouched.
	 */
	protected  		UMLStateExpression expression=UMLStateExpression.DEFAULT.clone();
	private 		UMLTransition parentTransition;
	boolean isElseGuard=false;
	
	public UMLTransitionGuard(UMLTransition aParentTransition){
		this.setParentUMLEntity(aParentTransition);
		expression.setParentUMLEntity(this);
	}

	public void setExpression(UMLStateExpression expression) {
		this.expression = expression;
		expression.setParentUMLEntity(this);
	}

	public UMLStateExpression getExpression() {
		return expression;
	}

	@Override
	public void setParentUMLEntity(IUMLEntity parentObject) {
		// A null parent also fails this test, so a guard can't be built without a transition.
		if(!(parentObject instanceof UMLTransition))
			throw new RuntimeException("Parent of guard must be of type UMLTransition");
		this.parentTransition = (UMLTransition) parentObject;
	}

	@Override
	public IUMLEntity getParentUMLEntity() {
		return parentTransition;
	}
	public boolean isElseGuard() {
		return isElseGuard;
	}
	public boolean getIsElseGuard() {
		return isElseGuard;
	}
	public void setIsElseGuard(boolean value) {
		this.isElseGuard=value;
	}
	public void setElseGuardExpression() {
		this.isElseGuard=true;
	}
	public void resetElseGuardExpression() {
		this.isElseGuard=false;
	}
	
	@Override
	public String getName() {
		if(this.parentTransition==null)
			return null;
		if(this.parentTransition.getStart()==null||this.parentTransition.getEnd()==null)
			return null;
		String startState=this.parentTransition.getStart().getName();
		String endState=this.parentTransition.getEnd().getName();
		String elseGuard=(this.isElseGuard)?"Else ":"";
		// For an else guard from "Idle" to "Run" this gives "Else Guard of Transition between:
		// Idle and Run".
		return elseGuard+"Guard of Transition between: "+startState+" and "+endState;
	}

	@Override
	public UMLTransitionGuard clone() {
		UMLTransitionGuard copy=(UMLTransitionGuard) super.clone();
		// Gives the copy its own expression, whose parent is the copy rather than the original.
		copy.expression=this.expression.clone();
		copy.expression.setParentUMLEntity(copy);
		return copy;
	}
}

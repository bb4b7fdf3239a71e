package com.cyvevik.uml2hdl.model.states;

import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.UMLStateExpression;

import java.util.ArrayList;

public class UMLAction extends UMLEntity implements Cloneable {

	/** Represents a type of action */
	public enum Type {
		TRANSITION_ACTION,
		STATE_ENTRY,
		STATE_DO_ACTION,
		STATE_EXIT;
		
		public String toString() {
			switch (this) {
				case TRANSITION_ACTION:
					return "Transition Action";
				case STATE_ENTRY:
					return "State entry";
				case STATE_EXIT:
					return "State exit";
				case STATE_DO_ACTION:
					return "State action";
				default:
					return null;
			}
		}
	}

	
	/** The output which is assigned by the action */
	protected UMLStateOutput output;
	/** The expression that the output must take */
	protected UMLStateExpression expression = UMLStateExpression.DEFAULT.clone();
	/** The parent for which this action is defined, can be a transition or a state */
	protected IUMLEntity parentUMLEntity = null;
	/** A type of action */
	protected Type type;
	
	
	/** Constructor */
	public UMLAction() {
		super();
		expression.setParentUMLEntity(this);
	}
	
	
	/** Constructor */
	public UMLAction(Type type) {
		super();
		this.type = type;
		expression.setParentUMLEntity(this);
	}
	
	
	/** Sets the type of the action */
	public void setType(Type type) {
		this.type = type;
	}

	
	/** Returns the type of the action */
	public Type getType() {
		return type;
	}
	
	
	/** Removes the current action from the state diagram */
	public void remove() {
		/*Remove this action from the parent*/
		switch (type) {
			// The cast follows the type, so type must match the class of the parent; a null type
			// or parent throws here.
			case TRANSITION_ACTION:
				((UMLTransition)parentUMLEntity).removeDo(this);
				break;
			case STATE_ENTRY:
				((UMLState)parentUMLEntity).removeEntry(this);
				break;
			case STATE_EXIT:
				((UMLState)parentUMLEntity).removeExit(this);
				break;
			case STATE_DO_ACTION:
				((UMLState)parentUMLEntity).removeDo(this);
				break;
		}
		
		/*Clean up*/
		setParentUMLEntity(null);
		
		/*Remove the aliases from the expression associated to this action*/
		if(expression.hasAlias()) {
			// Aliases held by the expression are removed too, so they do not outlive the action.
			expression.getAlias().remove();
		}
	}
	
	
	/** Getter method for expression */
	public UMLStateExpression getExpression() {
		return expression;
	}


	/** Setter method for expression */
	public void setExpression(UMLStateExpression expression) {
		this.expression = expression;
		// The new expression must not be null, and it is re-parented so it points back to this
		// action.
		this.expression.setParentUMLEntity(this);
	}
	
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return expression.toString();
	}
	
	
	/**
	 * @return a deep copy of this UMLAction
	 */
	@Override
	public UMLAction clone() {
		// The shallow copy still shares output, type and parentUMLEntity with this action; only
		// the expression is duplicated.
		UMLAction copy = (UMLAction) super.clone();
		
		if (expression != null) {
			copy.expression = expression.clone();
			// Without re-parenting, the copied expression would still point back to the original
			// action.
			copy.expression.setParentUMLEntity(copy);
		}
		
		return copy;
	}
	
	
	// MAIN INHERITANCE CHAIN
	/** Returns the UMLStateDiagram containing this action */
	public UMLStateDiagram getParentUMLStateDiagram() {
		// Assumes the state or transition that owns this action is held directly by a
		// UMLStateDiagram; a detached action throws here.
		return (UMLStateDiagram)parentUMLEntity.getParentUMLEntity();
	}
	
	
	/** Returns the State or Transition that has this action */
	@Override
	public IUMLEntity getParentUMLEntity() {
		return parentUMLEntity;
	}


	/** Sets the State or Transition that has this action */
	@Override
	public void setParentUMLEntity(IUMLEntity parentUMLEntity) {
		this.parentUMLEntity = parentUMLEntity;
	}
	
	
	/** Returns the name of the action, that is the name of the output */
	@Override
	public String getName() {
		// An action without an output reports an empty name rather than null.
		if (output == null) {
			return "";
		} else {
			return output.getName();
		}
	}
	
	/** Returns the description of the action: entity + output */
	public String getDescription() {
		if (output == null) {
			return "";
		} else {
			// Gives a result such as "State entry( S1.out)" for an entry action on state S1
			// assigning output out.
			return type.toString() + 
					"( "
					+ getParentUMLEntity().getName()
					+ "."
					+ output.getName() + ")";
		}
	}
	
	
	
	/** Sets the name of the action, applied to the output's name */
	@Override
	public void setName(String name) {
		if (output != null) {
			output.setName(name);
		}
	}
	
	/**
	 * @return Returns the output.
	 */
	public UMLStateOutput getOutput() {
		return output;
	}

	/**
	 * @param output The output to set.
	 */
	public void setOutput(UMLStateOutput output) {
		this.output = output;
	}
	
	
	/**
	 * Returns a string reprensenting the given do List
	 * @return A string representing this do-list.
	 */
	public static String actionsToString(ArrayList<UMLAction> dos, String beforeSeparator,
			String afterSeparator) {
		String result = "";
		// Each entry becomes before + name + " = " + expression + after; an empty list yields "".
		for(UMLAction action : dos) {
			result += beforeSeparator + action.getName() + " = " + action.getExpression()
					+ afterSeparator;
		}
		
		return result;
	}
	
	
	/**
	 * If the output or the expression of this object refers to the specified UMLEntity.
	 * @param targetEntity UMLEntity to look for in output and expression
	 * @return true if targetEntity is the output or is in expression
	 */
	public boolean isUMLEntityUsed(IUMLEntity targetEntity) {	
		// An action without an output can only use the entity through its expression.
		if ((getOutput() != null && getOutput().equals(targetEntity)) ||
		    getExpression().isUMLEntityUsed(targetEntity) ) {
			return true;
		}
		else {
			return false;
		}
			
	}
	
	
}

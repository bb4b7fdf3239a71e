package com.cyvevik.uml2hdl.model.states;

import java.util.Enumeration;
import java.util.Vector;

import org.jgraph.graph.DefaultGraphCell;

/**
 * A state whose children are the graph cells nested under its cell in the parent state diagram.
 */
public class UMLSuperState extends UMLState {

	/**
	 * The name of the last super-state used
	 */
	private static String lastUsedName;

	public String toString() {
		return name;
	}

	// returns the direct child states
	public Vector<UMLState> getDirectSubStates() {
		Vector<UMLState> subStates = new Vector<UMLState>();
		UMLStateDiagram stateDiagram = this.parentStateDiagram;
		// Fails if this state has no parent diagram or no cell in it.
		DefaultGraphCell curentCell = stateDiagram.getStateCell(this);
		// Enumeration through direct children of super-state
		Enumeration superStateChildren = curentCell.children();
		while (superStateChildren.hasMoreElements()) {
			DefaultGraphCell subStateCell = (DefaultGraphCell) superStateChildren
					.nextElement();
			Object umlSubState = subStateCell.getUserObject();
			if (umlSubState instanceof UMLState) {
				subStates.add((UMLState) umlSubState);
			}
		}
		return subStates;
	}

	// returns all child states (recursively)
	public Vector<UMLState> getAllSubStates() {
		Vector<UMLState> umlStates = new Vector<UMLState>();
		// The result is in depth-first pre-order: each state is followed by its own descendants
		// before its next sibling.
		getChildStatesRecursivelyIntoList(this, umlStates);
		return umlStates;
	}

	/**
	 * This method recursively retireves all the states currently in the a
	 * super-state
	 * 
	 * @param superState
	 * @param umlStatesList
	 */
	private static void getChildStatesRecursivelyIntoList(UMLState superState,
			Vector<UMLState> umlStatesList) {
		UMLStateDiagram stateDiagram = superState.getParentUMLStateDiagram();
		DefaultGraphCell curentCell = stateDiagram.getStateCell(superState);
		// Enumeration through direct children of super-state
		Enumeration superStateChildren = curentCell.children();
		while (superStateChildren.hasMoreElements()) {
			DefaultGraphCell subStateCell = (DefaultGraphCell) superStateChildren
					.nextElement();
			Object umlSubState = subStateCell.getUserObject();
			if (umlSubState instanceof UMLState) {
				umlStatesList.add((UMLState) umlSubState);
				getChildStatesRecursivelyIntoList((UMLState) umlSubState,
						umlStatesList);
			}
		}
	}

	/**
	 * Method return the start state of the super state
	 */
	public UMLState getStartState() {
		UMLStateDiagram stateDiagram = this.parentStateDiagram;
		DefaultGraphCell currentCell = stateDiagram.getStateCell(this);
		// Enumeration through direct children of super-state
		Enumeration superStateChildren = currentCell.children();
		while (superStateChildren.hasMoreElements()) {
			DefaultGraphCell subStateCell = (DefaultGraphCell) superStateChildren
					.nextElement();
			Object childUserObject = subStateCell.getUserObject();
			// Check if start transition exists under super-state
			if (childUserObject instanceof UMLTransition) {
				UMLTransition transition = (UMLTransition) childUserObject;
				// The first matching transition wins, so with more than one initial transition the
				// child order decides which one is used.
				if (transition.getStart().getType() == UMLState.StateType.Initial) {
					return transition.getEnd();
				}

			}
		}
		return null;

	}

	/**
	 * This method retrieves the last name of the last super-state used
	 * 
	 * @return String
	 */
	public static String getLastUsedName() {
		return UMLSuperState.lastUsedName;
	}

	/**
	 * This method set the last name of the last super-state used
	 * 
	 * @param lastUsedName
	 */
	public static void setLastUsedName(String lastUsedName) {
		UMLSuperState.lastUsedName = lastUsedName;
	}

}

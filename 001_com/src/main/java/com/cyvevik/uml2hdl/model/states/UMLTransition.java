/*
 * Models a transition between two states of a state diagram, with a guard and an ordered list of
 * actions. The guard and each added action are parented to the transition, and the parent entity
 * is always the owning UMLStateDiagram. The display name is not stored: it is built from the guard
 * and actions each time. Cloning deeply copies the guard, actions and both end states.
 */
package com.cyvevik.uml2hdl.model.states;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class UMLTransition extends UMLEntity {
    protected UMLState start;

    protected UMLState end;

    /**
     * The guard is created with this transition as its owner, so a new transition always has a
     * guard and toString() can read it without a null check.
     */
    protected UMLTransitionGuard aguard = new UMLTransitionGuard(this);

    protected ArrayList<UMLAction> dos = new ArrayList<UMLAction>();

    protected UMLStateDiagram diagram;
	
	public void setParentUMLStateDiagram(UMLStateDiagram diagram) {
		this.diagram = diagram;
	}
	
	public UMLStateDiagram getParentUMLStateDiagram() {
    	return (UMLStateDiagram) getParentUMLEntity();
    }
	
	/**
	 * Callers must pass a UMLStateDiagram. Any other IUMLEntity causes a ClassCastException.
	 */
	public void setParentUMLEntity(IUMLEntity diagram) {
		this.diagram = (UMLStateDiagram) diagram;
	}
	
	public IUMLEntity getParentUMLEntity() {
		return diagram;
	}
	
	public UMLStateDiagram getDiagram() {
        return diagram;
    }
	
    public void setDiagram(UMLStateDiagram diagram) {
        this.diagram = diagram;
    }

    public UMLState getStart() {
        return start;
    }

    public void setStart(UMLState start) {
        this.start = start;
    }

    public UMLState getEnd() {
        return end;
    }

    public void setEnd(UMLState end) {
        this.end = end;
    }

    public UMLTransitionGuard getGuard() {
        return aguard;
    }

    public void setGuard(UMLTransitionGuard guard) {
        this.aguard = guard;
		this.aguard.setParentUMLEntity(this);
    }

    public ArrayList<UMLAction> getDos() {
        return dos;
    }

    /**
     * The given list becomes the transition's own list, and each action in it is re-parented here.
     */
    public void setDos(ArrayList<UMLAction> dos) {
        this.dos = dos;
		for (UMLAction doAction : dos)
			doAction.setParentUMLEntity(this);
    }

    public void addDo(UMLAction doAction) {
        dos.add(doAction);
		doAction.setParentUMLEntity(this);
    }

    /**
     * Only removes the action from the list. Its parent reference is left unchanged.
     */
    public void removeDo(UMLAction doAction) {
        dos.remove(doAction);
    }
	
	/**
	 * Renaming has no effect, so getName() always reflects the current guard and actions.
	 */
	public void setName(String name) {
		// the name is derived from the guard and actions, see toString()
	}
	
	public String getName() {
		return this.toString();
	}

	/**
	 * The copied actions and guard are re-parented to the copy. The start and end states are
	 * cloned too, so the copy refers to new state objects rather than the original diagram's
	 * states.
	 */
	public Object clone() {
		UMLTransition copy = (UMLTransition) super.clone();
		
		if (dos != null) {
			copy.dos = new ArrayList<UMLAction>();
			for (UMLAction doAction : dos) {
				UMLAction doCopy = doAction.clone();
				doCopy.setParentUMLEntity(copy);
				copy.dos.add(doCopy);
			}
		}
		if (aguard != null) {
			copy.aguard = aguard.clone();
			// The cloned guard is re-parented to the copy, as the cloned actions are.
			copy.aguard.setParentUMLEntity(copy);
		}
		if (end != null) {
			copy.end = (UMLState) end.clone();
		}
		if (start != null) {
			copy.start = (UMLState) start.clone();
		}

		return copy;		
	}
	
	public String toString() {
        // The cases are checked in order. An else guard always yields "[else]". An empty guard
        // expression with no actions yields "". Otherwise the text is "[expr]" when the guard is
        // not the default for the current document type, followed by "/" and the actions joined
        // with ";" when there are any. For example, a non-default guard with no actions gives only
        // "[expr]".
        if (aguard.isElseGuard()) {
            return "[else]";
        } else if (StringUtils.isEmpty(aguard.getExpression().toString()) && dos.isEmpty()) {
            return "";
        } else {
            String transition = "";
            if (!aguard.getExpression().isDefault(UMLEditor.getCurrentDocumentType())) {
                transition += "[" + aguard.getExpression().toString() + "]";
            }
            String doActionsString = UMLAction.actionsToString(dos, "", ";");
            if (!dos.isEmpty()) {
                transition += "/" + doActionsString;
            }
            return transition;
        }
    }

}

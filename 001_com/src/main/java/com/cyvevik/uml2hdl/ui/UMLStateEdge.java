package com.cyvevik.uml2hdl.ui;

import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLTransition;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultPort;

/**
 * This class extends DefaultEdge so that, when its user object is an UMLTransition,
 * the transition is kept informed about the two states connected by this edge.
 * This is done by using the UMLState objects of the connected ports' parent cells.
 *
 */
public class UMLStateEdge extends DefaultEdge {

    public UMLStateEdge() {
        super();
    }
    /**
     * @return Returs the UMLTransition object in the case that the user object is an UMLTransition.
     */
    public UMLTransition getUmlTransition() {
        if (getUserObject() instanceof UMLTransition) {
            return (UMLTransition) super.getUserObject();
        }
        return null;
    }
    /**
     * Sets the UMLTransition object as the user object.
     * @param umlTransition
     */
    public void setUmlTransition(UMLTransition umlTransition) {
        // Replaces the user object without updating the start and end states; those are only set
        // in setSource and setTarget.
        super.setUserObject(umlTransition);
    }

    public UMLStateEdge(Object userObject, AttributeMap attributes) {
        super(userObject, attributes);
    }

    public UMLStateEdge(Object userObject) {
        super(userObject);
    }
    /**
     * Forwards the setting of the source port to the edge's user object, if
     * the latter is a UMLTransition instance, and specifically to the UMLTransition.setStart()
     * function.
     * @param port
     */
    public void setSource(Object port) {
        if (getUserObject() instanceof UMLTransition){
            UMLTransition userObject = (UMLTransition) getUserObject();
            // The state is set before super.setSource, so it matches the new port even when the
            // port has no UMLState parent, in which case the start becomes null.
            userObject.setStart(umlState4Port(port));
        }
        super.setSource(port);
    }
    /**
     * Forwards the setting of the target port to the edge's user object, if
     * the latter is a UMLTransition instance, and specifically to the UMLTransition.setEnd()
     * function.
     * @param port
     */
    public void setTarget(Object port) {
        if (getUserObject() instanceof UMLTransition){
            UMLTransition userObject = (UMLTransition) getUserObject();
            // Same rule as setSource: a port without a UMLState parent sets the end to null.
            userObject.setEnd(umlState4Port(port));
        }
        super.setTarget(port);
    }
    /**
     * Returns the UMLState object for the given port  
     * @param port  The port to get its UMLState object
     * @return  Instance of memeber of type `UMLState`.
     */
    private UMLState umlState4Port(Object port) {
        // Null for any port that is not a DefaultPort, has no DefaultMutableTreeNode parent, or
        // whose parent holds no UMLState.
        UMLState state =null;
        if (port instanceof DefaultPort){
            DefaultPort source = (DefaultPort) port;
            if(source.getParent() instanceof DefaultMutableTreeNode){
                DefaultMutableTreeNode parentCell = (DefaultMutableTreeNode) source.getParent();
                if (parentCell.getUserObject() instanceof UMLState)
                    state = (UMLState) parentCell.getUserObject();
            }
        }
        return state;
    }
}

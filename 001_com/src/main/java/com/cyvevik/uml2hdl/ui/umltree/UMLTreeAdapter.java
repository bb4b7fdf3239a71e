package com.cyvevik.uml2hdl.ui.umltree;

/**
 * A {@link UMLTreeListener} that does nothing, to extend for the events of interest.
 */
public class UMLTreeAdapter implements UMLTreeListener {

    /**
     * Events that a subclass does not override are ignored.
     */
    public void diagramSelected(UMLEntitySelectedEvent event) {
    }

    public void objectSelected(UMLEntitySelectedEvent event) {
    }

    public void portSelected(UMLEntitySelectedEvent event) {
    }
}

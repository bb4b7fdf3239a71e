package com.cyvevik.uml2hdl.ui.umltree;

import java.util.EventListener;

/**
 * Told when the user selects a diagram, an object or a port in a {@link UMLTree}.
 */
public interface UMLTreeListener extends EventListener {

    /**
     * A diagram, or a state diagram object (which stands for its state diagram), was selected.
     */
    public void diagramSelected(UMLEntitySelectedEvent event);

    /**
     * An object or a state, whose parent is a diagram, was selected.
     */
    public void objectSelected(UMLEntitySelectedEvent event);

    /**
     * A port or pad was selected.
     */
    public void portSelected(UMLEntitySelectedEvent event);
}

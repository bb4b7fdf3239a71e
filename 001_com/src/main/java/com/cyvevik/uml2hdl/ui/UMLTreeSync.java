package com.cyvevik.uml2hdl.ui;

import com.cyvevik.uml2hdl.ui.umltree.UMLEntitySelectedEvent;
import com.cyvevik.uml2hdl.ui.umltree.UMLTreeListener;

/**
 * Listens to UMLTree selection changes in order to update the corresponding editors and property pane
 * when an entity is selected.
 * 
 */
public class UMLTreeSync implements UMLTreeListener{

    /**
     * Kept by the constructor but not read by the listener methods, which delegate to
     * SelectionHandler.
     */
    private final UMLPane umlPane;

    public UMLTreeSync(UMLPane umlPane) {
        this.umlPane = umlPane;
    }

    public void diagramSelected(UMLEntitySelectedEvent event) {
        SelectionHandler.diagramSelected(event);
    }

    public void objectSelected(UMLEntitySelectedEvent event) {
        SelectionHandler.objectSelected(event);
    }

    /**
     * Port selections from the tree are ignored.
     */
    public void portSelected(UMLEntitySelectedEvent event) {

    }
}

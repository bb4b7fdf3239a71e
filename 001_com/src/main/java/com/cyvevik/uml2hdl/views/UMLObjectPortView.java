package com.cyvevik.uml2hdl.views;

import com.jgraph.pad.graph.JGraphpadPortView;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.PortRenderer;

/**
 * <p>
 * Port view for UMLObject
 * </p>
 * 
 */
public class UMLObjectPortView extends JGraphpadPortView {

    /**
     * Use this constant<br>
     * <code>renderer</code>.
     */
    public static transient PortRenderer renderer = new UMLObjectPortRenderer();

    /**
    * Constructor
    * @param cell
    */
    public UMLObjectPortView(Object cell) {
        super(cell);
    }

    /*
     * (non-Javadoc)
     * @see org.jgraph.graph.CellView#getRenderer()
     */
    public CellViewRenderer getRenderer() {
        // Returns the single shared renderer, so all object ports follow the editor's routing flag
        // together.
        return renderer;
    }

}

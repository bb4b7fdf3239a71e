/*
 * Port view for state vertices. All instances share one static renderer whose paint method draws
 * nothing, so state ports stay invisible. Port magic is allowed only for loop edges and is refused
 * for every other edge.
 */
package com.cyvevik.uml2hdl.views;

import com.jgraph.pad.graph.JGraphpadPortView;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.PortRenderer;

/**
 * <p>
 * UMLStatePortView
 * </p>
 *
 */
public class UMLStatePortView extends JGraphpadPortView {

    /**
     * Use this constant<br>
     * <code>renderer</code>.
     */
    public static transient PortRenderer renderer = new UMLStatePortRenderer();

    /**
     * Constructor
     * @param cell
     */
    public UMLStatePortView(Object cell) {
        super(cell);
    }

    /*
     * @see
     * org.jgraph.graph.CellView#shouldInvokePortMagic(org.jgraph.graph.EdgeView
     * )
     */
    protected boolean shouldInvokePortMagic(EdgeView ev) {
        // Only a loop edge leaves the decision to the superclass. Every non-loop edge gets false.
        if (ev.isLoop()) {
            return super.shouldInvokePortMagic(ev);
        }
        return false;
    }

    /*
     * @see org.jgraph.graph.CellView#getRenderer()
     */
    public CellViewRenderer getRenderer() {
        return renderer;
    }
}

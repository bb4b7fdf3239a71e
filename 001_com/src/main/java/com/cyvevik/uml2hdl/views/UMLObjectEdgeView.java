/*
 * Edge view for object-diagram edges. All instances share one static renderer that paints only
 * while routing is enabled. Each new view installs channel routing in its own attributes as soon
 * as it is built.
 */
package com.cyvevik.uml2hdl.views;

import com.cyvevik.uml2hdl.ui.UMLEdge;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;

/**
 * <p>
 * UMLObjectEdgeView
 * </p>
 *
 */
public class UMLObjectEdgeView extends EdgeView {

    /**
     * Use this constant<br>
     * <code>renderer</code>.
     */
    public static transient EdgeRenderer renderer = new UMLObjectEdgeRenerer();

    /**
     * Constructor
     * @param cell
     */
    public UMLObjectEdgeView(Object cell) {
        super(cell);
        // Runs after super has set up the view's attributes, so the routing set here is what a
        // freshly created view starts with.
        GraphConstants.setRouting(this.getAllAttributes(), new UMLEdge.UMLTableChannelRouting());
    }

    /*
     * @see org.jgraph.graph.CellView#getRenderer()
     */
    public CellViewRenderer getRenderer() {
        return renderer;
    }

}

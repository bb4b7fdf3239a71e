/*
 * Edge renderer for state transitions that always draws curves. After the superclass copies the
 * view's attributes, the line style is forced to Bezier, overriding any stored style.
 */
package com.cyvevik.uml2hdl.views;

import org.jgraph.graph.CellView;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.GraphConstants;

/**
 * <p>
 * UMLStateEdgeRenderer
 * </p>
 * 
 * 
 */
public class UMLStateEdgeRenderer extends EdgeRenderer {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.jgraph.graph.EdgeRenderer#installAttributes(org.jgraph.graph.CellView
     * )
     */
    protected void installAttributes(CellView view) {
        super.installAttributes(view);
        lineStyle = GraphConstants.STYLE_BEZIER;
    }

}

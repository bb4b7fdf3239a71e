/*
 * Replacement, written for this project from its callers, of the editor
 * framework's parallel spline router.
 */
package com.jgraph.pad.util;

import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;

/**
 * Parallel edge routing whose edges are drawn as splines through their
 * control point.
 */
public class JGraphpadParallelSplineRouter extends JGraphpadParallelEdgeRouter {

    public int getPreferredLineStyle(EdgeView edge) {
        if (edge.isLoop()) {
            return super.getPreferredLineStyle(edge);
        }
        return GraphConstants.STYLE_SPLINE;
    }

}

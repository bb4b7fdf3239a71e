/*
 * Replacement, written for this project from its callers, of the editor
 * framework's graph constants: the attribute keys it adds to JGraph's and
 * the shared edge routings.
 */
package com.jgraph.pad.graph;

import java.util.Map;

import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphConstants;

import com.jgraph.pad.util.JGraphpadParallelEdgeRouter;
import com.jgraph.pad.util.JGraphpadParallelSplineRouter;

/**
 * Adds the vertex shape attribute and the parallel edge routings to
 * {@link GraphConstants}.
 */
public class JGraphpadGraphConstants extends GraphConstants {

    /** Attribute key of the shape of a vertex (an Integer). */
    public static final String VERTEXSHAPE = "vertexShape";

    /** Shapes drawn by {@link JGraphpadVertexView}. */
    public static final int SHAPE_RECTANGLE = 0, SHAPE_ELLIPSE = 1,
            SHAPE_DIAMOND = 2, SHAPE_ROUNDRECT = 3;

    /** Shared routing that spreads parallel edges apart. */
    protected static Edge.Routing parallelEdgeRouting = new JGraphpadParallelEdgeRouter();

    /** Shared routing that spreads parallel edges apart as curves. */
    protected static Edge.Routing parallelSplineRouting = new JGraphpadParallelSplineRouter();

    /**
     * Sets the shape of the vertex in the given attributes.
     */
    public static final void setVertexShape(Map map, int shape) {
        map.put(VERTEXSHAPE, Integer.valueOf(shape));
    }

    /**
     * Returns the shape of the vertex in the given attributes, or
     * {@link #SHAPE_RECTANGLE} if none is set.
     */
    public static final int getVertexShape(Map map) {
        Object value = map.get(VERTEXSHAPE);
        return (value instanceof Integer) ? ((Integer) value).intValue()
                : SHAPE_RECTANGLE;
    }

    /**
     * Returns the shared parallel edge routing.
     */
    public static Edge.Routing getParallelEdgeRouting() {
        return parallelEdgeRouting;
    }

    /**
     * Returns the shared parallel spline routing.
     */
    public static Edge.Routing getParallelSplineRouting() {
        return parallelSplineRouting;
    }

}

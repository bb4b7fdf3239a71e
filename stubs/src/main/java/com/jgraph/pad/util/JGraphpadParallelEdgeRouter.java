/*
 * Replacement, written for this project from its callers, of the editor
 * framework's parallel edge router.
 */
package com.jgraph.pad.util;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * Routing that spreads the edges running between the same two vertices: each
 * gets one control point, moved away from the straight line by
 * {@link #SPACING} per edge so that the edges do not cover each other. Loops
 * and single edges are routed by the default loop routing.
 */
public class JGraphpadParallelEdgeRouter extends DefaultEdge.LoopRouting {

    /** Distance between two parallel edges, in pixels. */
    public static double SPACING = 20;

    protected List routeEdge(GraphLayoutCache cache, EdgeView edge) {
        CellView sourceParent = (edge.getSource() != null) ? edge.getSource()
                .getParentView() : edge.getSourceParentView();
        CellView targetParent = (edge.getTarget() != null) ? edge.getTarget()
                .getParentView() : edge.getTargetParentView();
        if (sourceParent == null || targetParent == null) {
            return null;
        }
        // Both directions of travel use the same order of the two vertices,
        // so that every edge between them gets its own side and distance
        if (compare(sourceParent.getCell(), targetParent.getCell()) > 0) {
            CellView tmp = sourceParent;
            sourceParent = targetParent;
            targetParent = tmp;
        }
        GraphModel model = cache.getModel();
        Object[] edges = DefaultGraphModel.getEdgesBetween(model,
                sourceParent.getCell(), targetParent.getCell(), false);
        if (edges == null || edges.length < 2) {
            return null;
        }
        int index = 0;
        for (int i = 0; i < edges.length; i++) {
            if (edges[i] == edge.getCell()) {
                index = i;
            }
        }
        Point2D from = centerOf(sourceParent);
        Point2D to = centerOf(targetParent);
        double dx = to.getX() - from.getX(), dy = to.getY() - from.getY();
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0) {
            return null;
        }
        double offset = (index - (edges.length - 1) / 2.0) * SPACING;
        double nx = -dy / len, ny = dx / len;
        List points = new ArrayList(3);
        points.add(edge.getSource() != null ? edge.getSource() : edge
                .getPoint(0));
        points.add(edge.getAttributes().createPoint(
                from.getX() + dx / 2 + nx * offset,
                from.getY() + dy / 2 + ny * offset));
        points.add(edge.getTarget() != null ? edge.getTarget() : edge
                .getPoint(edge.getPointCount() - 1));
        return points;
    }

    /**
     * Orders two cells by identity hash so that both directions of travel
     * between the same vertices agree on a side.
     */
    protected int compare(Object a, Object b) {
        return Integer.compare(System.identityHashCode(a), System
                .identityHashCode(b));
    }

    protected Point2D centerOf(CellView view) {
        java.awt.geom.Rectangle2D r = view.getBounds();
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

}

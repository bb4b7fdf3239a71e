/*
 * Replacement, written for this project from its callers, of the editor
 * framework's edge tool: connects two ports with a copy of a prototype edge.
 */
package com.jgraph.pad.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.PortView;

/**
 * Tool that inserts copies of a prototype edge. Pressing the mouse on a
 * vertex picks its port as the source ({@link #start}), dragging tracks the
 * port under the mouse as the target ({@link #current}) and releasing on a
 * port inserts a copy of the prototype, made by the graph's model, connected
 * from the source to the target.
 */
public class JGraphpadEdgeTool extends JGraphpadVertexTool {

    /** Default name of the tool. */
    public static final String NAME_EDGETOOL = "edgeTool";

    /** Source and target port while an edge is drawn. */
    protected transient PortView start, current;

    /**
     * Constructs an edge tool with the default name.
     */
    public JGraphpadEdgeTool(Object prototype) {
        this(NAME_EDGETOOL, prototype);
    }

    public JGraphpadEdgeTool(String name, Object prototype) {
        super(name, prototype);
    }

    /**
     * Picks the source port under the mouse and creates the preview edge.
     */
    public void mousePressed(MouseEvent event) {
        JGraph graph = getGraphForEvent(event);
        if (graph == null || !SwingUtilities.isLeftMouseButton(event)) {
            return;
        }
        start = getPortAt(graph, event.getX(), event.getY());
        current = null;
        startPoint = null;
        if (start != null) {
            startPoint = graph.toScreen((Point2D) start.getLocation().clone());
        }
        currentPoint = graph.snap((Point2D) event.getPoint().clone());
        previewView = createPreview(graph);
        graph.repaint();
        event.consume();
    }

    /**
     * Tracks the target port under the mouse and repaints the preview.
     */
    public void mouseDragged(MouseEvent event) {
        JGraph graph = getGraphForEvent(event);
        if (graph == null || previewView == null
                || (start == null && startPoint == null)) {
            return;
        }
        EdgeView preview = (EdgeView) previewView;
        if (start != null && preview.getSource() != start) {
            preview.setSource(start);
        }
        currentPoint = graph.snap((Point2D) event.getPoint().clone());
        current = getPortAt(graph, event.getX(), event.getY());
        preview.setTarget(current);
        graph.repaint();
        event.consume();
    }

    /**
     * Inserts the edge if both ports are known, then clears the state.
     */
    public void mouseReleased(MouseEvent event) {
        JGraph graph = getGraphForEvent(event);
        if (graph != null && start != null && current != null) {
            Object cell = cloneThroughModel(graph);
            execute(graph, cell);
        }
        start = null;
        current = null;
        reset(graph);
        if (event != null) {
            event.consume();
        }
    }

    /**
     * Inserts the given edge into the graph connected from {@link #start} to
     * {@link #current} (afterwards the edge's source and target are the
     * port cells) and selects it.
     */
    protected void execute(JGraph graph, Object cell) {
        if (start == null || current == null) {
            return;
        }
        GraphModel model = graph.getModel();
        ConnectionSet cs = new ConnectionSet();
        cs.connect(cell, start.getCell(), current.getCell());
        Map nested = new Hashtable();
        if (model.getAttributes(cell) != null) {
            nested.put(cell, model.getAttributes(cell).clone());
        }
        graph.getGraphLayoutCache().insert(new Object[] { cell }, nested, cs,
                null);
        if (model.contains(cell)) {
            graph.setSelectionCell(cell);
        }
    }

    /**
     * Returns a view of the prototype edge, starting at {@link #start} if
     * it is known.
     */
    protected EdgeView createPreview(JGraph graph) {
        CellView view = graph.getGraphLayoutCache().getFactory().createView(
                graph.getModel(), prototype);
        EdgeView edge = (view instanceof EdgeView) ? (EdgeView) view
                : new EdgeView(prototype);
        // Takes the points (or default points) from the prototype
        edge.refresh(graph.getGraphLayoutCache(), graph.getGraphLayoutCache(),
                false);
        if (start != null) {
            edge.setSource(start);
        }
        return edge;
    }

    /**
     * Returns the port under the given screen point, or the default port of
     * the vertex under it, or null.
     */
    protected PortView getPortAt(JGraph graph, int x, int y) {
        PortView port = graph.getPortViewAt(x, y);
        if (port == null) {
            Object cell = graph.getFirstCellForLocation(x, y);
            GraphModel model = graph.getModel();
            if (cell != null && !model.isEdge(cell) && !model.isPort(cell)) {
                port = graph.getDefaultPortForCell(cell);
            }
        }
        return port;
    }

    /**
     * Draws the edge being created as a dashed line from the source to the
     * target port or the mouse, and outlines the target vertex.
     */
    public void paint(JGraph graph, Graphics g) {
        if (previewView == null || currentPoint == null) {
            return;
        }
        Point2D from = (start != null) ? graph.toScreen((Point2D) start
                .getLocation().clone()) : startPoint;
        if (from == null) {
            return;
        }
        Point2D to = (current != null) ? graph.toScreen((Point2D) current
                .getLocation().clone()) : currentPoint;
        Graphics2D g2 = (Graphics2D) g;
        Stroke stroke = g2.getStroke();
        g2.setColor(Color.darkGray);
        g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER, 10, new float[] { 4, 4 }, 0));
        g2.drawLine((int) from.getX(), (int) from.getY(), (int) to.getX(),
                (int) to.getY());
        g2.setStroke(stroke);
        if (current != null && current.getParentView() != null) {
            Rectangle2D r = graph.toScreen((Rectangle2D) current
                    .getParentView().getBounds().clone());
            g2.setColor(Color.blue);
            g2.drawRect((int) r.getX() - 1, (int) r.getY() - 1, (int) r
                    .getWidth() + 2, (int) r.getHeight() + 2);
        }
    }

}

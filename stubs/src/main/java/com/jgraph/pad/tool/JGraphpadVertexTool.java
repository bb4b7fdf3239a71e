/*
 * Replacement, written for this project from its callers, of the editor
 * framework's vertex tool: inserts a copy of a prototype cell where the user
 * clicks or drags a rectangle.
 */
package com.jgraph.pad.tool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;

import com.jgraph.editor.JGraphEditorTool;

/**
 * Tool that inserts copies of a prototype cell. A click inserts the copy with
 * the prototype's size at the clicked point; a drag inserts it with the
 * dragged rectangle as bounds. The copy is made by the graph's model (so the
 * model clones the user object) and then handed to
 * {@link #execute(JGraph, Object)}.
 */
public class JGraphpadVertexTool extends JGraphEditorTool {

    /** Size used when the prototype has no bounds. */
    public static int DEFAULT_WIDTH = 80, DEFAULT_HEIGHT = 30;

    /** Smallest drag (in pixels) that is taken as a rectangle. */
    public static int MIN_DRAG = 4;

    /** The cell that is copied. */
    protected Object prototype;

    /** Whether the label of a new cell is edited right after insertion. */
    protected boolean postEdit;

    /** View previewing the new cell while the mouse is dragged, or null. */
    protected transient CellView previewView;

    /**
     * Constructs a tool with the given name that inserts copies of the given
     * prototype.
     */
    public JGraphpadVertexTool(String name, Object prototype) {
        this(name, prototype, false);
    }

    /**
     * Constructs a tool that starts editing the label of each new cell if
     * <code>postEdit</code> is true.
     */
    public JGraphpadVertexTool(String name, Object prototype, boolean postEdit) {
        super(name, true);
        this.prototype = prototype;
        this.postEdit = postEdit;
    }

    public Object getPrototype() {
        return prototype;
    }

    /**
     * Returns true: while the tool is selected it handles the mouse even over
     * existing cells.
     */
    public boolean isForceMarqueeEvent(MouseEvent event) {
        return true;
    }

    public void mousePressed(MouseEvent event) {
        JGraph graph = getGraphForEvent(event);
        if (graph == null || !SwingUtilities.isLeftMouseButton(event)) {
            return;
        }
        startPoint = graph.snap((Point2D) event.getPoint().clone());
        currentPoint = startPoint;
        marqueeBounds = null;
        event.consume();
    }

    public void mouseDragged(MouseEvent event) {
        JGraph graph = getGraphForEvent(event);
        if (graph == null || startPoint == null) {
            return;
        }
        currentPoint = graph.snap((Point2D) event.getPoint().clone());
        marqueeBounds = new Rectangle2D.Double(startPoint.getX(), startPoint
                .getY(), 0, 0);
        marqueeBounds.add(currentPoint);
        graph.repaint();
        event.consume();
    }

    public void mouseReleased(MouseEvent event) {
        JGraph graph = getGraphForEvent(event);
        if (graph == null || startPoint == null) {
            reset(graph);
            return;
        }
        Rectangle2D rect = marqueeBounds;
        if (rect != null
                && (rect.getWidth() < MIN_DRAG || rect.getHeight() < MIN_DRAG)) {
            rect = null;
        }
        Point2D point = startPoint;
        reset(graph);
        Object cell = createCell(graph, point, rect);
        if (cell != null) {
            execute(graph, cell);
        }
        event.consume();
    }

    /**
     * Clears the drag state and repaints the graph.
     */
    protected void reset(JGraph graph) {
        startPoint = null;
        currentPoint = null;
        marqueeBounds = null;
        previewView = null;
        if (graph != null) {
            graph.repaint();
        }
    }

    /**
     * Returns a copy of the prototype made by the graph's model, placed at
     * the given screen point (with the prototype's size) or, if
     * <code>rect</code> is not null, at the given screen rectangle.
     */
    protected Object createCell(JGraph graph, Point2D point, Rectangle2D rect) {
        Object cell = cloneThroughModel(graph);
        AttributeMap attrs = graph.getModel().getAttributes(cell);
        if (attrs == null) {
            return cell;
        }
        Rectangle2D bounds;
        if (rect != null) {
            bounds = graph.fromScreen((Rectangle2D) rect.clone());
        } else {
            Rectangle2D proto = GraphConstants.getBounds(attrs);
            double w = (proto != null) ? proto.getWidth() : DEFAULT_WIDTH;
            double h = (proto != null) ? proto.getHeight() : DEFAULT_HEIGHT;
            Point2D p = graph.fromScreen((Point2D) point.clone());
            bounds = new Rectangle2D.Double(p.getX(), p.getY(), w, h);
        }
        GraphConstants.setBounds(attrs, attrs.createRect(bounds.getX(),
                bounds.getY(), bounds.getWidth(), bounds.getHeight()));
        return cell;
    }

    /**
     * Returns a copy of the prototype (with its children) made by the
     * model of the given graph.
     */
    protected Object cloneThroughModel(JGraph graph) {
        Object[] cells = DefaultGraphModel.getDescendants(graph.getModel(),
                new Object[] { prototype }).toArray();
        Map clones = graph.getModel().cloneCells(cells);
        return clones.get(prototype);
    }

    /**
     * Inserts the given cell into the graph, selects it and, if the tool was
     * constructed with <code>postEdit</code>, starts editing it.
     */
    protected void execute(JGraph graph, Object cell) {
        graph.getGraphLayoutCache().insert(cell);
        if (graph.getModel().contains(cell)) {
            graph.setSelectionCell(cell);
            if (postEdit) {
                graph.startEditingAtCell(cell);
            }
        }
    }

    /**
     * Draws the dragged rectangle.
     */
    public void paint(JGraph graph, Graphics g) {
        if (marqueeBounds != null) {
            g.setColor(Color.darkGray);
            g.drawRect((int) marqueeBounds.getX(), (int) marqueeBounds.getY(),
                    (int) marqueeBounds.getWidth(), (int) marqueeBounds
                            .getHeight());
        }
    }

}

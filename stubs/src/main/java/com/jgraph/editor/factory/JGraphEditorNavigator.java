/*
 * Replacement, written for this project from its callers, of the editor
 * framework's navigator: a small overview of the current graph that shows
 * and moves the visible part of it.
 */
package com.jgraph.editor.factory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphModel;
import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;

/**
 * Paints the outlines of the current graph's cells scaled to fit and a
 * rectangle for the part of it that is visible; pressing or dragging in the navigator scrolls the graph
 * there.
 */
public class JGraphEditorNavigator extends JPanel {

    /**
     * Creates a navigator.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static String NAME = "createNavigator";

        protected JGraphEditor editor;

        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.editor = editor;
        }

        public Component createInstance(Node configuration) {
            return new JGraphEditorNavigator();
        }

    }

    protected JGraph currentGraph;

    protected JViewport viewport;

    /** Scale and origin of the last paint, used to map mouse positions. */
    protected double scale = 1;

    /** Repaints the navigator when the graph or its view changes. */
    protected Tracker tracker = new Tracker();

    public JGraphEditorNavigator() {
        setBackground(Color.white);
        setPreferredSize(new Dimension(160, 120));
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                scrollTo(e.getX(), e.getY());
            }

            public void mouseDragged(MouseEvent e) {
                scrollTo(e.getX(), e.getY());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public JGraph getCurrentGraph() {
        return currentGraph;
    }

    /**
     * Shows the given graph (may be null).
     */
    public void setCurrentGraph(JGraph graph) {
        if (currentGraph != null) {
            currentGraph.getModel().removeGraphModelListener(tracker);
            currentGraph.removePropertyChangeListener(tracker);
        }
        if (viewport != null) {
            viewport.removeChangeListener(tracker);
            viewport = null;
        }
        currentGraph = graph;
        if (graph != null) {
            graph.getModel().addGraphModelListener(tracker);
            graph.addPropertyChangeListener(tracker);
            if (graph.getParent() instanceof JViewport) {
                viewport = (JViewport) graph.getParent();
                viewport.addChangeListener(tracker);
            }
        }
        repaint();
    }

    protected class Tracker implements GraphModelListener, ChangeListener,
            PropertyChangeListener {

        public void graphChanged(GraphModelEvent e) {
            repaint();
        }

        public void stateChanged(ChangeEvent e) {
            repaint();
        }

        public void propertyChange(PropertyChangeEvent e) {
            if (JGraph.GRAPH_MODEL_PROPERTY.equals(e.getPropertyName())) {
                if (e.getOldValue() instanceof GraphModel) {
                    ((GraphModel) e.getOldValue()).removeGraphModelListener(this);
                }
                if (e.getNewValue() instanceof GraphModel) {
                    ((GraphModel) e.getNewValue()).addGraphModelListener(this);
                }
                repaint();
            } else if (JGraph.SCALE_PROPERTY.equals(e.getPropertyName())) {
                repaint();
            }
        }

    }

    /**
     * Scrolls the graph so that the point of the navigator is the centre of
     * the visible area.
     */
    protected void scrollTo(int x, int y) {
        if (currentGraph != null && viewport != null && scale > 0) {
            Rectangle view = viewport.getViewRect();
            Dimension size = currentGraph.getSize();
            int cx = (int) (x / scale) - view.width / 2;
            int cy = (int) (y / scale) - view.height / 2;
            cx = Math.max(0, Math.min(cx, size.width - view.width));
            cy = Math.max(0, Math.min(cy, size.height - view.height));
            viewport.setViewPosition(new java.awt.Point(cx, cy));
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // a graph whose diagram was removed has no window to paint its cells in
        if (currentGraph == null || javax.swing.SwingUtilities.getWindowAncestor(currentGraph) == null) {
            return;
        }
        if (viewport == null && currentGraph.getParent() instanceof JViewport) {
            setCurrentGraph(currentGraph);
        }
        Dimension size = currentGraph.getSize();
        if (size.width <= 0 || size.height <= 0) {
            size = currentGraph.getPreferredSize();
        }
        if (size.width <= 0 || size.height <= 0) {
            return;
        }
        scale = Math.min(1.0, Math.min((double) getWidth() / size.width,
                (double) getHeight() / size.height));
        // the cells are drawn as their outlines: the graph's own painting is
        // left to the graph, whose renderers paint into the window's buffer
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.scale(scale, scale);
            g2.setColor(Color.gray);
            CellView[] views = currentGraph.getGraphLayoutCache().getRoots();
            for (int i = 0; i < views.length; i++) {
                Rectangle2D bounds = views[i].getBounds();
                if (bounds != null) {
                    g2.draw(bounds);
                }
            }
        } finally {
            g2.dispose();
        }
        if (viewport != null) {
            Rectangle view = viewport.getViewRect();
            g.setColor(Color.blue);
            g.drawRect((int) (view.x * scale), (int) (view.y * scale),
                    (int) (view.width * scale) - 1,
                    (int) (view.height * scale) - 1);
        }
    }

}

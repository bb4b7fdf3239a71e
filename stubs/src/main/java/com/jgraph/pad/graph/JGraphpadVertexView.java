/*
 * Replacement, written for this project from its callers, of the editor
 * framework's vertex view: draws a vertex in the shape set by
 * JGraphpadGraphConstants.setVertexShape.
 */
package com.jgraph.pad.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * Vertex view whose renderer draws rectangles, ellipses, diamonds or rounded
 * rectangles, and whose perimeter follows ellipses.
 */
public class JGraphpadVertexView extends VertexView {

    /** Shared renderer of all views of this class. */
    public static transient ShapeRenderer renderer = new ShapeRenderer();

    public JGraphpadVertexView() {
        super();
    }

    public JGraphpadVertexView(Object cell) {
        super(cell);
    }

    public CellViewRenderer getRenderer() {
        return renderer;
    }

    /**
     * Returns the point where the line from the center to <code>p</code>
     * crosses the outline; ellipses are handled exactly, other shapes by the
     * bounding rectangle.
     */
    public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
        if (JGraphpadGraphConstants.getVertexShape(getAllAttributes()) != JGraphpadGraphConstants.SHAPE_ELLIPSE) {
            return super.getPerimeterPoint(edge, source, p);
        }
        Rectangle2D r = getBounds();
        double a = r.getWidth() / 2, b = r.getHeight() / 2;
        double cx = r.getCenterX(), cy = r.getCenterY();
        double dx = p.getX() - cx, dy = p.getY() - cy;
        if (a == 0 || b == 0 || (dx == 0 && dy == 0)) {
            return new Point2D.Double(cx, cy);
        }
        double t = 1 / Math.sqrt((dx * dx) / (a * a) + (dy * dy) / (b * b));
        return new Point2D.Double(cx + t * dx, cy + t * dy);
    }

    /**
     * Renderer that fills and outlines the shape of the vertex and draws the
     * label on top.
     */
    public static class ShapeRenderer extends VertexRenderer {

        /** Shape of the vertex being rendered. */
        protected transient int shape;

        protected void installAttributes(org.jgraph.graph.CellView view) {
            super.installAttributes(view);
            shape = JGraphpadGraphConstants.getVertexShape(view
                    .getAllAttributes());
        }

        public void paint(Graphics g) {
            if (shape == JGraphpadGraphConstants.SHAPE_RECTANGLE) {
                super.paint(g);
                return;
            }
            Graphics2D g2 = (Graphics2D) g;
            Dimension d = getSize();
            int b = Math.max(1, borderWidth);
            int w = d.width - b - 1, h = d.height - b - 1;
            int x = b / 2, y = b / 2;
            Polygon diamond = new Polygon(new int[] { x + w / 2, x + w,
                    x + w / 2, x }, new int[] { y, y + h / 2, y + h, y + h / 2 },
                    4);
            if (isOpaque()) {
                g2.setColor(getBackground());
                if (shape == JGraphpadGraphConstants.SHAPE_ELLIPSE) {
                    g2.fillOval(x, y, w, h);
                } else if (shape == JGraphpadGraphConstants.SHAPE_DIAMOND) {
                    g2.fillPolygon(diamond);
                } else {
                    g2.fillRoundRect(x, y, w, h, w / 4, h / 4);
                }
            }
            // The label is drawn without the rectangular background and border
            boolean opaque = isOpaque();
            javax.swing.border.Border border = getBorder();
            setOpaque(false);
            setBorder(null);
            try {
                boolean sel = selected;
                selected = false;
                super.paint(g);
                selected = sel;
            } finally {
                setOpaque(opaque);
                setBorder(border);
            }
            Color outline = (bordercolor != null) ? bordercolor
                    : getForeground();
            g2.setColor(selected ? highlightColor : outline);
            g2.setStroke(new BasicStroke(b));
            if (shape == JGraphpadGraphConstants.SHAPE_ELLIPSE) {
                g2.drawOval(x, y, w, h);
            } else if (shape == JGraphpadGraphConstants.SHAPE_DIAMOND) {
                g2.drawPolygon(diamond);
            } else {
                g2.drawRoundRect(x, y, w, h, w / 4, h / 4);
            }
        }

    }

}

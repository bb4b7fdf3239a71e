/*
 * Non-opaque panel that fills its area with a vertical gradient, either a plain rectangle or a
 * rectangle rounded by arc. The end colour is pale yellow by default and can be changed. Because
 * it is not opaque, the parent shows through outside the rounded corners.
 */
package com.cyvevik.uml2hdl.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

import org.apache.batik.ext.awt.LinearGradientPaint;

/**
 * Transparent panel whose background is painted with a vertical gradient, optionally with rounded corners
 */
public class GradientPane extends JPanel {

    /**
     * Colour stops at 10% and 90% of the gradient line. The line runs from a fifth of the height
     * to the bottom, so at height 100 it is white down to y 28 and the end colour from y 92.
     */
    float[] dist = {0.1f, 0.9f};
    Color[] colors = {Color.WHITE, new Color(255, 255, 183)};

    private boolean rounded;
    private int arc;

    public GradientPane(final LayoutManager layout, final int arc) {
        super(layout);
        setOpaque(false);
        this.arc = arc;
        addNotify();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Point2D start = new Point2D.Float(getWidth()/2f, getHeight()/5f);
        Point2D end = new Point2D.Float(getWidth()/2f, getHeight());
        LinearGradientPaint p =
            new LinearGradientPaint(start, end, dist, colors);
        // The previous paint is restored so that later painting with this Graphics is not tinted.
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(p);
        if (rounded) {
            g2d.fill(new RoundRectangle2D.Float(0, 0, getWidth()-1, getHeight()-1, arc, arc));
        } else {
            g2d.fill(new Rectangle2D.Float(0, 0, getWidth()-1, getHeight()-1));
        }
        g2d.setPaint(oldPaint);
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public boolean isRounded() {
        return rounded;
    }

    public int getArc() {
        return arc;
    }

    public void setArc(int arc) {
        this.arc = arc;
    }

    public void setGradientColor(final Color color) {
        // Replaces the end colour in this pane's array; it shows from the next repaint.
        colors[1] = color;
    }
}

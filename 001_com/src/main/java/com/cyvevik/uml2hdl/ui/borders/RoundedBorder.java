/*
 * Paints a component border as a rounded rectangle in the LineBorder color, with a settable corner
 * arc and an optional stroke, and restores the Graphics color and stroke afterwards so later
 * painting is unaffected.
 */
package com.cyvevik.uml2hdl.ui.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.border.LineBorder;

/**
 * 
 * A line border with rounded corners, whose arc and stroke can be customized
 * 
 */
public class RoundedBorder extends LineBorder {

    /**
     * When null, paintBorder keeps the stroke the Graphics already has.
     */
    protected Stroke stroke;
    protected int arc;

    public RoundedBorder(Color color, int arc, Stroke stroke) {
        super(color);
        this.arc = arc;
        this.stroke = stroke;
    }

    public int getArc() {
        return arc;
    }

    public void setArc(int arc) {
        this.arc = arc;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
            int height) {
        Graphics2D graphics2D = (Graphics2D) g;
        Color oldColor = g.getColor();
        Stroke oldStroke = graphics2D.getStroke();
        g.setColor(lineColor);
        if (stroke != null) {
            graphics2D.setStroke(stroke);
        }
        // Inset by one pixel per side, so bounds of 100x40 at (0,0) give a 98x38 rectangle at
        // (1,1); arc sets both the corner width and the corner height.
        g.drawRoundRect(x + 1, y + 1, width - 2, height - 2, arc, arc);
        graphics2D.setStroke(oldStroke);
        g.setColor(oldColor);
    }
}

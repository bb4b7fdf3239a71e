/*
 * Replacement, written for this project from its callers, of the editor
 * framework's shadow border.
 */
package com.jgraph.pad.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.border.Border;

/**
 * A thin line border with a grey shadow on its right and bottom side. One
 * instance is shared (files refer to it by {@link #getSharedInstance()}).
 */
public class JGraphpadShadowBorder implements Border, Serializable {

    /** Width of the shadow in pixels. */
    public static final int SHADOW = 3;

    protected static JGraphpadShadowBorder sharedInstance = new JGraphpadShadowBorder();

    protected Insets insets = new Insets(1, 1, SHADOW + 1, SHADOW + 1);

    /**
     * Returns the shared instance.
     */
    public static JGraphpadShadowBorder getSharedInstance() {
        return sharedInstance;
    }

    public Insets getBorderInsets(Component c) {
        return (Insets) insets.clone();
    }

    public boolean isBorderOpaque() {
        return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w,
            int h) {
        int iw = w - SHADOW - 1, ih = h - SHADOW - 1;
        g.setColor(Color.gray);
        g.fillRect(x + SHADOW, y + ih + 1, iw, SHADOW);
        g.fillRect(x + iw + 1, y + SHADOW, SHADOW, ih + 1);
        g.setColor(c.getForeground());
        g.drawRect(x, y, iw, ih);
    }

}

/*
 * Port renderer for object ports that paints only while the editor's routing flag is on. Otherwise
 * the ports stay hidden.
 */
package com.cyvevik.uml2hdl.views;

import com.cyvevik.uml2hdl.UMLEditor;

import java.awt.Graphics;

import org.jgraph.graph.PortRenderer;

/**
 * <p>
 * PortRenderer for UMLObject
 * </p>
 * 
 * 
 */
public class UMLObjectPortRenderer extends PortRenderer {

    /*
     * (non-Javadoc)
     * @see org.jgraph.graph.PortRenderer#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        if (UMLEditor.getInstance().isRoutingEnabled()) {
            super.paint(g);
        }
    }
}

package com.cyvevik.uml2hdl.views;

import java.awt.Graphics;

import org.jgraph.graph.PortRenderer;

/**
 * <p>
 * Port Renderer for State Object
 * </p>
 * 
 * 
 */
public class UMLStatePortRenderer extends PortRenderer {

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        // state ports are never painted
    }

}

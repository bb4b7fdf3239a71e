/*
 * Edge renderer for object-diagram edges that draws only while the editor's routing flag is on.
 * Otherwise paint draws nothing, so the edge disappears.
 */
package com.cyvevik.uml2hdl.views;

import com.cyvevik.uml2hdl.UMLEditor;

import java.awt.Graphics;

import org.jgraph.graph.EdgeRenderer;

/**
 * <p>
 * EdgeRenderer for UMLObject
 * </p>
 * 
 * 
 */
public class UMLObjectEdgeRenerer extends EdgeRenderer {

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        if (UMLEditor.getInstance().isRoutingEnabled()) {
            super.paint(g);
        }
    }

}

/*
 * Replacement, written for this project from its callers, of the editor
 * framework's port view.
 */
package com.jgraph.pad.graph;

import org.jgraph.graph.PortView;

/**
 * Port view of the diagrams; the project's port views extend it to change
 * the renderer and the port magic.
 */
public class JGraphpadPortView extends PortView {

    public JGraphpadPortView() {
        super();
    }

    public JGraphpadPortView(Object cell) {
        super(cell);
    }

}

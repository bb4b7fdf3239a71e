package com.cyvevik.uml2hdl.ui;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.graph.JGraphpadMarqueeHandler;

/**
 * The marquee handler of the UML graphs (marquee selection and popup menus
 * of the framework).
 */
public class UMLGraphpadMarqueeHandler extends JGraphpadMarqueeHandler {

    public UMLGraphpadMarqueeHandler(JGraphEditor editor) {
        // This behaves exactly as the framework handler for the given editor.
        super(editor);
    }

}

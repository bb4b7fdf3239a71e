package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.cyvevik.uml2hdl.actions.UMLGraphKeyHandler;
import com.cyvevik.uml2hdl.actions.UMLGraphMouseHandler;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphUndoManager;
import org.jgraph.plaf.basic.BasicGraphUI;

/**
 * The scroll pane that shows the graph of one UML diagram. It records the
 * undoable edits with the UML undo manager and installs the UML mouse handler
 * (double click opens a diagram) and key handler (ESCAPE resets the tool) on
 * its graph.
 */
public class UMLDiagramPane extends JGraphEditorDiagramPane {

    public UMLDiagramPane(JGraphEditorDiagram diagram, JGraph graph) {
        super(diagram, graph);
        // These handlers are added on top of the framework's own listeners. They do not replace
        // them.
        graph.addMouseListener(new UMLGraphMouseHandler());
        graph.addKeyListener(new UMLGraphKeyHandler());
    }

    /**
     * Creates the UML undo manager, which leaves out the edits that cannot be
     * undone.
     */
    @Override
    protected GraphUndoManager createUndoManager() {
        return new UMLGraphUndoManager();
    }

    /**
     * Recomputes the preferred size of the graph from its cells, e.g. after
     * the edges were re-routed, and lays out the scroll pane again.
     */
    public void updateSize() {
        JGraph graph = getGraph();
        // Only BasicGraphUI can recompute the size from the cells. Other UIs keep their size and
        // are only laid out again.
        if (graph.getUI() instanceof BasicGraphUI) {
            ((BasicGraphUI) graph.getUI()).updateSize();
        }
        // The graph is revalidated first, so its new preferred size reaches the scroll pane and
        // the scroll bars follow.
        graph.revalidate();
        revalidate();
        repaint();
    }

}

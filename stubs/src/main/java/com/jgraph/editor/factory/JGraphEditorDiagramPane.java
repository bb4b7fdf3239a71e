/*
 * Replacement, written for this project from its callers, of the editor
 * framework's diagram pane: a scroll pane that shows the graph of one
 * diagram and keeps its undo history.
 */
package com.jgraph.editor.factory;

import javax.swing.JScrollPane;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphUndoManager;

import com.jgraph.editor.JGraphEditorDiagram;

/**
 * Shows the graph of a diagram in its viewport and records the undoable
 * edits of the graph's model.
 */
public class JGraphEditorDiagramPane extends JScrollPane {

    protected JGraphEditorDiagram diagram;

    protected JGraph graph;

    protected GraphUndoManager undoManager;

    public JGraphEditorDiagramPane(JGraphEditorDiagram diagram, JGraph graph) {
        super(graph);
        this.diagram = diagram;
        this.graph = graph;
        getVerticalScrollBar().setUnitIncrement(16);
        getHorizontalScrollBar().setUnitIncrement(16);
        undoManager = createUndoManager();
        if (undoManager != null) {
            graph.getModel().addUndoableEditListener(undoManager);
        }
    }

    /**
     * Creates the undo manager of the pane (hook for subclasses).
     */
    protected GraphUndoManager createUndoManager() {
        return new GraphUndoManager();
    }

    public GraphUndoManager getUndoManager() {
        return undoManager;
    }

    public JGraphEditorDiagram getDiagram() {
        return diagram;
    }

    public JGraph getGraph() {
        return graph;
    }

}

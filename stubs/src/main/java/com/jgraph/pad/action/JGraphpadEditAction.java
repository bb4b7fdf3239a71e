/*
 * Replacement, written for this project from its callers, of the editor
 * framework's edit actions: undo, redo, cut, copy, paste, delete and select
 * all on the focused graph.
 */
package com.jgraph.pad.action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphUndoManager;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;

/**
 * Edit actions. They work on the graph that has the permanent focus (cut,
 * copy and paste use the graph's transfer handler, so pasted cells are
 * cloned by its model), or on a focused text component for cut, copy, paste
 * and select all. Undo and redo use the undo manager of the focused diagram
 * pane.
 */
public class JGraphpadEditAction extends JGraphEditorAction {

    public static final String NAME_UNDO = "undo", NAME_REDO = "redo",
            NAME_CUT = "cut", NAME_COPY = "copy", NAME_PASTE = "paste",
            NAME_DELETE = "delete", NAME_SELECTALL = "selectAll";

    public JGraphpadEditAction(String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent e) {
        Component owner = getPermanentFocusOwner();
        String name = getName();
        if (owner instanceof JTextComponent) {
            doTextAction((JTextComponent) owner, name);
            return;
        }
        JGraph graph = getPermanentFocusOwnerGraph();
        if (graph == null) {
            return;
        }
        if (NAME_UNDO.equals(name) || NAME_REDO.equals(name)) {
            doUndoRedo(graph, NAME_UNDO.equals(name));
        } else if (NAME_CUT.equals(name)) {
            doTransfer(graph, TransferHandler.getCutAction());
        } else if (NAME_COPY.equals(name)) {
            doTransfer(graph, TransferHandler.getCopyAction());
        } else if (NAME_PASTE.equals(name)) {
            doTransfer(graph, TransferHandler.getPasteAction());
        } else if (NAME_DELETE.equals(name)) {
            doDelete(graph);
        } else if (NAME_SELECTALL.equals(name)) {
            graph.setSelectionCells(graph.getRoots());
        }
    }

    /**
     * Undoes or redoes the last change of the focused diagram pane.
     */
    protected void doUndoRedo(JGraph graph, boolean undo) {
        GraphUndoManager manager = getUndoManager();
        if (manager == null) {
            return;
        }
        if (undo && manager.canUndo(graph.getGraphLayoutCache())) {
            manager.undo(graph.getGraphLayoutCache());
        } else if (!undo && manager.canRedo(graph.getGraphLayoutCache())) {
            manager.redo(graph.getGraphLayoutCache());
        }
    }

    /**
     * Runs the given transfer action (cut, copy or paste) on the graph.
     */
    protected void doTransfer(JComponent c, Action action) {
        action.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED,
                (String) action.getValue(Action.NAME)));
    }

    /**
     * Removes the selected cells and their descendants from the graph.
     */
    protected void doDelete(JGraph graph) {
        if (!graph.isSelectionEmpty() && graph.isEnabled()) {
            Object[] cells = graph.getDescendants(graph.getSelectionCells());
            graph.getGraphLayoutCache().remove(cells);
        }
    }

    /**
     * Runs the text editing counterpart of the action on a text component.
     */
    protected void doTextAction(JTextComponent text, String name) {
        if (NAME_CUT.equals(name)) {
            text.cut();
        } else if (NAME_COPY.equals(name)) {
            text.copy();
        } else if (NAME_PASTE.equals(name)) {
            text.paste();
        } else if (NAME_SELECTALL.equals(name)) {
            text.selectAll();
        }
    }

    /**
     * Returns the undo manager of the focused diagram pane, or null.
     */
    protected static GraphUndoManager getUndoManager() {
        JGraphEditorDiagramPane pane = getPermanentFocusOwnerDiagramPane();
        return (pane != null) ? pane.getUndoManager() : null;
    }

    /**
     * The edit actions; {@link #update()} enables them for the state of the
     * focused graph.
     */
    public static class AllActions implements Bundle {

        public JGraphEditorAction actionUndo = new JGraphpadEditAction(
                NAME_UNDO), actionRedo = new JGraphpadEditAction(NAME_REDO),
                actionCut = new JGraphpadEditAction(NAME_CUT),
                actionCopy = new JGraphpadEditAction(NAME_COPY),
                actionPaste = new JGraphpadEditAction(NAME_PASTE),
                actionDelete = new JGraphpadEditAction(NAME_DELETE),
                actionSelectAll = new JGraphpadEditAction(NAME_SELECTALL);

        public JGraphEditorAction[] getActions() {
            return new JGraphEditorAction[] { actionUndo, actionRedo,
                    actionCut, actionCopy, actionPaste, actionDelete,
                    actionSelectAll };
        }

        public void update() {
            JGraph graph = getPermanentFocusOwnerGraph();
            boolean hasGraph = graph != null && graph.isEnabled();
            boolean selection = hasGraph && !graph.isSelectionEmpty();
            GraphUndoManager manager = getUndoManager();
            actionUndo.setEnabled(hasGraph && manager != null
                    && manager.canUndo(graph.getGraphLayoutCache()));
            actionRedo.setEnabled(hasGraph && manager != null
                    && manager.canRedo(graph.getGraphLayoutCache()));
            actionCut.setEnabled(selection);
            actionCopy.setEnabled(selection);
            actionDelete.setEnabled(selection);
            actionPaste.setEnabled(hasGraph);
            actionSelectAll.setEnabled(hasGraph
                    && graph.getModel().getRootCount() > 0);
        }

    }

}

package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.jgraph.graph.GraphUndoManager;

/**
 * This class implements the undo manager used by the editor in order to allow UMLGraph undo operation.
 * It filters which edits are recorded and skips undo/redo of UMLGraphModelEdit objects
 * that cannot be undone or redone.
 *
 */
public class UMLGraphUndoManager extends GraphUndoManager {

	/**
	 * Never assigned or read in this class.
	 */
	private JGraphEditorDiagramPane pane;

    /**
     * Adds an edit to the manager. UMLGraphModel.UMLGraphModelEdit objects are only added
     * when they are UML object edge edits; UMLGraphLayoutCache.UMLVisibilityEdit objects
     * are never added.
     * @param anEdit The UndoableEdit added to the manager
     * @return true if the edit is added successfully.
     */
    public synchronized boolean addEdit(UndoableEdit anEdit) {
        if (anEdit instanceof UMLGraphModel.UMLGraphModelEdit) {
            UMLGraphModel.UMLGraphModelEdit umlEdit = (UMLGraphModel.UMLGraphModelEdit) anEdit;
            // Only model edits that change UML object edges are recorded; other model edits are
            // dropped and return false, so they never reach undo history.
            if (!umlEdit.isUMLObjectEdgesEdit())
                return false;
        }
        if (anEdit instanceof UMLGraphLayoutCache.UMLVisibilityEdit) {
            // Visibility changes are never recorded, so undo does not step through showing and
            // hiding cells.
            return false;
        }

        return super.addEdit(anEdit);
    }
    /**
     * Undoes the changes represented by the given edit.
     * If <edit> is an instance of UMLGraphModelEdit, it is only undone when it reports that it can be undone.
     * @param edit
     * @throws CannotUndoException
     */
    protected void undoTo(UndoableEdit edit) throws CannotUndoException {
        if (edit instanceof UMLGraphModel.UMLGraphModelEdit) {
            // A model edit that cannot be undone is skipped silently instead of throwing, and the
            // undo position does not move.
            if (((UMLGraphModel.UMLGraphModelEdit) edit).canUndoOrRedo()) {
                super.undoTo(edit);
            }
        }
        else {
            super.undoTo(edit);
        }
    }
    /**
     * Redoes the changes represented by the given edit.
     * If <edit> is an instance of UMLGraphModelEdit, it is only redone when it reports that it can be redone.
     * @param edit
     * @throws CannotRedoException
     */
    protected void redoTo(UndoableEdit edit) throws CannotRedoException {
        if (edit instanceof UMLGraphModel.UMLGraphModelEdit) {
            // Mirrors undoTo: a model edit that cannot be redone is skipped without throwing.
            if (((UMLGraphModel.UMLGraphModelEdit) edit).canUndoOrRedo()) {
                super.redoTo(edit);
            }
        }
        else {
            super.redoTo(edit);
        }
    }
}

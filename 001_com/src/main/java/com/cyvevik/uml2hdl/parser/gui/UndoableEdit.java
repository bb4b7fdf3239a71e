/*
 * Collects reported undoable edits in one UndoManager and exposes Undo and Redo actions whose
 * enabled state and label follow it. Each new edit, undo or redo refreshes both actions so they
 * stay in step with what the manager can do.
 */
package com.cyvevik.uml2hdl.parser.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * a simple undo/redo facility
 */
public class UndoableEdit implements UndoableEditListener {

    protected UndoManager undo = new UndoManager();
    protected UndoAction undoAction = new UndoAction();
    protected RedoAction redoAction = new RedoAction();

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        // Adding an edit drops any edits that could still be redone, so the redo action must be
        // refreshed as well as the undo action.
        this.undo.addEdit(e.getEdit());
        this.undoAction.updateUndoState();
        this.redoAction.updateRedoState();
    }

    class UndoAction extends AbstractAction {

        public UndoAction() {
            super("Undo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A failed undo is printed and ignored; the states below are refreshed either way, and
            // redo is refreshed because an undo makes its edit redoable.
            try {
                UndoableEdit.this.undo.undo();
            } catch (CannotUndoException ex) {
                ex.printStackTrace();
            }
            updateUndoState();
            redoAction.updateRedoState();
        }

        /**
         * Enabled only when the manager can undo and named after the edit that would be undone;
         * otherwise disabled and reset to the plain Undo label.
         */
        protected void updateUndoState() {
            if (UndoableEdit.this.undo.canUndo()) {
                setEnabled(true);
                putValue(Action.NAME, UndoableEdit.this.undo.getUndoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }

    class RedoAction extends AbstractAction {

        public RedoAction() {
            super("Redo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                UndoableEdit.this.undo.redo();
            } catch (CannotRedoException ex) {
                ex.printStackTrace();
            }
            updateRedoState();
            UndoableEdit.this.undoAction.updateUndoState();
        }

        protected void updateRedoState() {
            if (UndoableEdit.this.undo.canRedo()) {
                setEnabled(true);
                putValue(Action.NAME, UndoableEdit.this.undo.getRedoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }
}

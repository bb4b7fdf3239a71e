/*
 * Replacement, written for this project from its callers, of the editor
 * framework's base action: a named action that may be a toggle, plus
 * helpers that find what the user is working on from the focus owner.
 */
package com.jgraph.editor;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;

import com.jgraph.editor.factory.JGraphEditorDiagramPane;

/**
 * Base class of all editor actions. The name is kept as
 * {@link Action#NAME}; the selected state of toggle actions as
 * {@link Action#SELECTED_KEY}, so buttons built for the action follow it.
 */
public abstract class JGraphEditorAction extends AbstractAction {

    /**
     * A group of actions that are added to the kit together and updated
     * together.
     */
    public interface Bundle {

        /**
         * Returns the actions of the bundle (may contain null entries).
         */
        JGraphEditorAction[] getActions();

        /**
         * Updates the state (e.g. enabled) of the actions.
         */
        void update();

    }

    protected boolean isToggleAction = false;

    /**
     * Constructs an action with the given name.
     */
    public JGraphEditorAction(String name) {
        this(name, false);
    }

    /**
     * Constructs an action with the given name that is a toggle action if
     * <code>isToggleAction</code> is true.
     */
    public JGraphEditorAction(String name, boolean isToggleAction) {
        super(name);
        setToggleAction(isToggleAction);
    }

    public String getName() {
        return (String) getValue(Action.NAME);
    }

    public boolean isToggleAction() {
        return isToggleAction;
    }

    /**
     * Makes this a toggle action (or not). A toggle action always has a
     * selected state, so toggle buttons and check box items built for it
     * keep it in step with their own state.
     */
    public void setToggleAction(boolean isToggleAction) {
        this.isToggleAction = isToggleAction;
        if (isToggleAction && getValue(Action.SELECTED_KEY) == null) {
            putValue(Action.SELECTED_KEY, Boolean.FALSE);
        }
    }

    public boolean isSelected() {
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    /**
     * Sets the selected state; fires a property change so that toggle
     * buttons and check box items follow.
     */
    public void setSelected(boolean selected) {
        putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
    }

    /**
     * Shortcut to {@link JGraphEditorResources#getString(String)}.
     */
    public static String getString(String key) {
        return JGraphEditorResources.getString(key);
    }

    /**
     * Returns the permanent focus owner of the current keyboard focus
     * manager, or null.
     */
    public static Component getPermanentFocusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getPermanentFocusOwner();
    }

    /**
     * Returns the permanent focus owner or, if there is none, the active
     * frame (to be used as the parent of dialogs).
     */
    public static Component getPermanentFocusOwnerOrParent() {
        Component owner = getPermanentFocusOwner();
        return (owner != null) ? owner : getActiveFrame();
    }

    /**
     * Returns the frame that is active, or that holds the focus owner, or
     * the first visible frame, or null.
     */
    public static Frame getActiveFrame() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getActiveWindow();
        Frame frame = null;
        if (window instanceof Frame) {
            return (Frame) window;
        } else if (window != null) {
            Window owner = window.getOwner();
            while (owner != null && !(owner instanceof Frame)) {
                owner = owner.getOwner();
            }
            frame = (Frame) owner;
        }
        if (frame == null) {
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length && frame == null; i++) {
                if (frames[i].isVisible()) {
                    frame = frames[i];
                }
            }
        }
        return frame;
    }

    /**
     * Returns the diagram pane that holds the permanent focus owner, or
     * null.
     */
    public static JGraphEditorDiagramPane getPermanentFocusOwnerDiagramPane() {
        Component owner = getPermanentFocusOwner();
        if (owner instanceof JGraphEditorDiagramPane) {
            return (JGraphEditorDiagramPane) owner;
        }
        return (owner == null) ? null
                : (JGraphEditorDiagramPane) SwingUtilities.getAncestorOfClass(
                        JGraphEditorDiagramPane.class, owner);
    }

    /**
     * Returns the diagram shown in the diagram pane that holds the permanent
     * focus owner, or null.
     */
    public static JGraphEditorDiagram getPermanentFocusOwnerDiagram() {
        JGraphEditorDiagramPane pane = getPermanentFocusOwnerDiagramPane();
        return (pane != null) ? pane.getDiagram() : null;
    }

    /**
     * Returns the permanent focus owner if it is a graph, else the graph of
     * the diagram pane holding it, or null.
     */
    public static JGraph getPermanentFocusOwnerGraph() {
        Component owner = getPermanentFocusOwner();
        if (owner instanceof JGraph) {
            return (JGraph) owner;
        }
        JGraphEditorDiagramPane pane = getPermanentFocusOwnerDiagramPane();
        return (pane != null) ? pane.getGraph() : null;
    }

}

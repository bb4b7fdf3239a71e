package com.cyvevik.uml2hdl.actions;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.pad.action.JGraphpadEditAction;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JTextPane;

/**
 * Simple bundle implementation that wraps around the AllActions class to provide the same mechanic
 * for Copy and Paste (from the user's point of view)
 * 
 * 
 */
public class HDLBundleWrapper implements JGraphEditorAction.Bundle {

  private JGraphpadEditAction.AllActions wrapped;

  public HDLBundleWrapper(JGraphpadEditAction.AllActions toBeWrapped) {
    wrapped = toBeWrapped;
  }

  public JGraphEditorAction[] getActions() {
    return wrapped.getActions();
  }

  /**
   * The wrapped bundle is updated first, so enabling copy here overrides its result.
   */
  public void update() {
    wrapped.update();

    final KeyboardFocusManager kbfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    final Component focusOwner = kbfm.getPermanentFocusOwner();

    // When a text pane has permanent focus, copy stays enabled even if no graph cells are
    // selected.
    if (focusOwner instanceof JTextPane) {
      wrapped.actionCopy.setEnabled(true);
    }
  }
}

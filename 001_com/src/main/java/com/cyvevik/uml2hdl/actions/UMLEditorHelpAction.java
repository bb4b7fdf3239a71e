package com.cyvevik.uml2hdl.actions;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.ui.dialog.UMLEditorAboutDialog;

import java.awt.event.ActionEvent;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Help actions, such as displaying the about dialog.
 */
public class UMLEditorHelpAction extends JGraphEditorAction {

  /**
   * Dialog for displaying information concerning this program
   */
  protected UMLEditorAboutDialog aboutDialog;

  public static final String NAME_ABOUT = "about";

  /**
   * Constructs a new action that executes the given command.
   * 
   * @param command
   *          The command to be executed.
   */
  public UMLEditorHelpAction(String command) {
    super(command);
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // Only the "about" command does anything; any other name is ignored.
    if (getName().equals(NAME_ABOUT))

      doAbout();
  }

  /**
   * Shows the about dialog, creating it on first use.
   */
  protected void doAbout() {
    // The dialog is built once and reused on later calls.
    if (aboutDialog == null) {
      try {
        ImageIcon i = new ImageIcon(ImageIO.read(UMLEditor.class
                .getResource(JGraphEditorResources.getString("aboutDialog.icon"))));

        aboutDialog = new UMLEditorAboutDialog(i);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // The next call tries to build the dialog again, because a failed creation leaves the field
    // null.
    if (aboutDialog == null) {
      return;
    }
    JGraphpad.center(aboutDialog);
    aboutDialog.setModal(true);
    aboutDialog.setVisible(true);
  }

  /**
   * Bundle class for all help actions.
   */
  public static class AllActions implements JGraphEditorAction.Bundle {

    /** The action to be performed when the menu item is selected. */
    public UMLEditorHelpAction actionAbout = new UMLEditorHelpAction(NAME_ABOUT);

    /**
     * @see com.jgraph.editor.JGraphEditorAction.Bundle#getActions()
     */
    public JGraphEditorAction[] getActions() {
      return new JGraphEditorAction[] { actionAbout };
    }

    /**
     * @see com.jgraph.editor.JGraphEditorAction.Bundle#update()
     */
    public void update() {

    }
  }

}

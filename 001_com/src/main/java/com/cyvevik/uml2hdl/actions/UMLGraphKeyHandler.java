package com.cyvevik.uml2hdl.actions;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorToolbox;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.tools.UMLEdgeTool;
import com.cyvevik.uml2hdl.ui.methods.StatesPalette;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.jgraph.JGraph;

/**
 * This key handler is needed to override the Keyboard Handler for ESCAPE processing to set default
 * Tool. this override is necessary for not destroying other Editors when an drawing is incomplete
 * in this one
 * 
 * 
 */
public class UMLGraphKeyHandler extends KeyAdapter {

  /**
   * Handle the pressing of ESCAPE key
   */
  public void keyPressed(KeyEvent e) {

    // Only the key code is compared below; the modifiers do not affect whether ESCAPE is handled.
    KeyStroke keyStroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());

    if (keyStroke.getKeyCode() == KeyEvent.VK_ESCAPE) {
      // Only events from a JGraph are handled, so ESCAPE in other components keeps its own
      // behaviour.
      if (e.getSource() instanceof JGraph) {
        StatesPalette statesPalette = (StatesPalette) UMLEditor.getJGraphEditor().getSettings()
                .getObject("StatesPalette");
        JGraphEditorToolbox toolBox = (JGraphEditorToolbox) UMLEditor.getJGraphEditor()
                .getSettings().getObject("ToolBox");

        /**
         * Checks first if last created Edge is terminated. So the Keyboard Handler gets executed
         * only when the Edge is terminated
         */

        if (toolBox.getSelectionTool() instanceof UMLEdgeTool) {
          UMLEdgeTool lastUsedTool = (UMLEdgeTool) toolBox.getSelectionTool();
          if (!lastUsedTool.IsReseted()) {
            return;
          }

        }

        // The select tool is found by matching the button text to the localized select tooltip
        // string. Clicking it switches back to the default tool.
        Component[] statesComponents = statesPalette.getToolBar().getComponents();
        for (int i = 0; i < statesComponents.length; i++) {
          if (statesComponents[i] instanceof JToggleButton) {
            JToggleButton component = (JToggleButton) statesComponents[i];
            String name = JGraphEditorResources.getString("selectTool.tooltip");
            if (name != null && name.equals(component.getText())) {

              component.doClick();
            }
          }
        }

      }
    }
  }

}

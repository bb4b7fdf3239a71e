/*
 * Turns each library inserted into the editor's library tree into a tab of the palette. Every
 * inserted JGraphpadLibrary child is wrapped in a UMLLibraryPane with fixed gaps and entry sizes,
 * placed in a scroll pane, and added to the LibraryPaneContainer stored in the editor settings
 * under "PalettePane". The tab type and help topic are chosen by matching the library name against
 * resource strings. One shared TooltipHandler changes each pane's tooltip whenever the mouse
 * enters it.
 */
package com.cyvevik.uml2hdl.pad;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.ui.LibraryPaneContainer;
import com.cyvevik.uml2hdl.ui.UMLLibraryPane;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;

/**
 * Extends the pad's library tracker so that new libraries get UML panes and typed palette tabs.
 */
public class UMLLibraryTracker extends JGraphpadLibraryPane.LibraryTracker {

  private TooltipHandler tooltipHandler = new TooltipHandler();

  public UMLLibraryTracker(JTabbedPane tabPane, JGraphEditor editor) {
    super(tabPane, editor);
  }

  // Implements TreeModelListener
  public void treeNodesInserted(TreeModelEvent event) {
    Object[] o = event.getChildren();
    // Children that are not JGraphpadLibrary instances are skipped.
    for (int i = 0; i < o.length; i++)
      if (o[i] instanceof JGraphpadLibrary) {
        JGraphpadLibrary library = (JGraphpadLibrary) o[i];
        final JGraphpadLibraryPane libraryPane = new UMLLibraryPane(editor, library);
        libraryPane.setVgap(0);
        libraryPane.setHgap(10);
        libraryPane.setEntrywidth(IConstants.LIB_ENTRY_WIDTH);
        libraryPane.setEntryheight(IConstants.LIB_DEF_ENTRY_HEIGHT);
        libraryPane.addMouseListener(tooltipHandler);
        ToolTipManager.sharedInstance().registerComponent(libraryPane);

        JScrollPane pane = editor.getFactory().createScrollPane(libraryPane);
        pane.setPreferredSize(new Dimension(1, 1));

        // The settings object must be a LibraryPaneContainer, or this cast throws
        // ClassCastException.
        LibraryPaneContainer palettePane = (LibraryPaneContainer) editor.getSettings().getObject("PalettePane");

        // Now register the appropriate context-sensitive help for each
        // pane/set of page
        if (library.getName().equals(JGraphEditorResources.getString("uml2hdl.panes.palette.HDL.title"))) {
          UMLHelpHandler.enableHelpForComponent(pane, "HDL Palette");
          palettePane.addTab(LibraryPaneContainer.LibraryType.HDL_LIBRARY, getTitle(library), pane);

        } else if (library.getName().equals(
            JGraphEditorResources.getString("uml2hdl.panes.palette.UMLClasses.title"))) {
          UMLHelpHandler.enableHelpForComponent(pane, "UML Classes Palette");
          palettePane.addTab(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY, getTitle(library), pane);

        } else if (library.getName().equals(JGraphEditorResources.getString("uml2hdl.panes.palette.HDLDocs.title"))) {
          UMLHelpHandler.enableHelpForComponent(pane, "UML Documents Palette");
          palettePane.addTab(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY, getTitle(library), pane);
        }

        UMLHelpHandler.enableHelpForComponent(tabPane, "Palette");

        // Set the newly added library pane as the currently selected
        // component in the palettePane
        palettePane.setSelectedComponent(pane);

        // Records the scroll pane under its library in the inherited tabs map.
        tabs.put(o[i], pane);
        // Focus is requested later on the event queue, after the current insertion event has been
        // handled.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            libraryPane.requestFocus();
          }
        });
      }
  }

  /**
   * Sets the tooltip on any library.
   */
  private static class TooltipHandler extends MouseAdapter {

    /**
     * On each entry the tooltip text becomes a new random number, so it differs every time the
     * mouse enters.
     */
    public void mouseEntered(MouseEvent e) {
      ((JComponent) e.getComponent()).setToolTipText(String.valueOf(Math.random()));
    }

  }

}

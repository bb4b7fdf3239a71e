/*
 * Rebuilds the editor's right split into a side panel layout: a palette above a titled properties
 * pane forms the right column, and the desktop and console panes are regrouped in a nested split
 * on the left. It depends on earlier factory methods having stored the right split, the desktop
 * pane and the console tab pane in the editor settings. It also swaps the model's library trackers
 * for one that feeds the palette, hooks a selection handler to the graph focus manager, and stores
 * the new panes under the KEY_ constants.
 */
package com.cyvevik.uml2hdl.ui.methods;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.factory.JGraphpadPane;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.jgraph.pad.util.JGraphpadMouseAdapter;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.pad.UMLLibraryTracker;
import com.cyvevik.uml2hdl.ui.LibraryPaneContainer;
import com.cyvevik.uml2hdl.ui.UMLGraphSelectionHandler;
import com.cyvevik.uml2hdl.ui.editors.PropertiesTabbedPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeModelListener;

import org.w3c.dom.Node;

//Create property pane on the right side
public class RightTabPaneMethod extends JGraphEditorFactoryMethod{

	/**
	 * Passed to the superclass as this factory method's name.
	 */
	public static final String NAME = "createUMLObjectProperties";
	/**
	 * Settings keys under which createInstance stores the panes it builds, so other code can fetch
	 * them from the editor settings.
	 */
	public static final String KEY_PROPERTIES_PANE = "UMLPropertiesPane";
	public static final String KEY_PROPERTIES_LIBRARY_PANE = "PropertiesLibraryPane";
	public static final String KEY_PALETTE_PANE = "PalettePane";
	public static final String KEY_STATES_PALETTE = "StatesPalette";
	public static final String KEY_UMLEDITOR_GENRATION_PANE = "UMLEditorGenerationPane";

	protected JGraphEditor editor;

	public RightTabPaneMethod(JGraphEditor editor) {
		super(NAME);
		this.editor = editor;
	}

	public Component createInstance(Node configuration) {
		// The existing right split is restructured below rather than replaced, and this same
		// object is returned.
		JSplitPane rightSplit = (JSplitPane) this.editor.getSettings().getObject(JGraphpadPane.KEY_RIGHTSPLIT);
		JPanel pnlProperties = new JPanel(new GridBagLayout());
		UMLHelpHandler.enableHelpForComponent(pnlProperties, "Properties Panel");
		final JTabbedPane propertiesPane = new PropertiesTabbedPane(this.editor);
		JLabel label = new JLabel(JGraphEditorResources.getString("uml2hdl.panes.properties.title"));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		Font fntTemp = label.getFont();
		label.setFont(new Font(fntTemp.getName(), Font.BOLD, fntTemp.getSize()));
		pnlProperties.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0d, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlProperties.add(propertiesPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		LibraryPaneContainer palettePane = new LibraryPaneContainer(1);
		palettePane.setFocusable(false);
		JPanel pnlPalette = new JPanel(new GridBagLayout());
		label = new JLabel(JGraphEditorResources.getString("uml2hdl.panes.palette.title"));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		fntTemp = label.getFont();
		label.setFont(new Font(fntTemp.getName(), Font.BOLD, fntTemp.getSize()));
		pnlPalette.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0d, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlPalette.add(palettePane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		JSplitPane splitPane = editor.getFactory().createSplitPane(pnlPalette, pnlProperties, JSplitPane.VERTICAL_SPLIT);
		// 60% of any extra height goes to the palette; e.g. when the split grows by 100 px the
		// palette gains 60 and properties 40.
		splitPane.setResizeWeight(0.6d);

		splitPane.setFocusable(false);

		// Right clicks on the split open the desktop popup menu.
		splitPane.addMouseListener(new JGraphpadMouseAdapter(this.editor, JGraphpadPane.NODENAME_DESKTOPPOPUPMENU));

		// Removes the library tracker from the model
		TreeModelListener[] listeners = editor.getModel().getTreeModelListeners();

		// Every existing LibraryTracker is removed so that only the UMLLibraryTracker added next
		// reacts to libraries added to the model.
		for (TreeModelListener listener : listeners) {
			if (listener instanceof JGraphpadLibraryPane.LibraryTracker) {
				editor.getModel().removeTreeModelListener(listener);
			}
		}

		// Adds a tracker that reports libraries added to the model to the palette pane
		editor.getModel().addTreeModelListener(new UMLLibraryTracker(palettePane, editor));

		// Adds the states palette as a tab
		StatesPalette statesPalette = new StatesPalette(editor);
		// A 1 by 1 preferred size keeps the toolbar from raising the preferred size of the palette
		// pane that holds it.
		statesPalette.getToolBar().setPreferredSize(new Dimension(1,1));
		palettePane.addTab(LibraryPaneContainer.LibraryType.STATES_LIBRARY, JGraphEditorResources.getString("uml2hdl.panes.palette.States.title"),statesPalette.getToolBar());
		UMLHelpHandler.enableHelpForComponent(statesPalette.getToolBar(), "UML States Palette");

		Component desktopPane = (Component) this.editor.getSettings().getObject(JGraphpadPane.KEY_DESKTOPPANE);

		// Tabbed pane holding the console tabs
		Component errorsConsolePane = (Component)editor.getSettings().getObject(UMLBottomTabFactoryMethod.KEY_ERRORS_CONSOLE_PANE);

		// Splits the desktop pane and the console pane in the old orientation
		JSplitPane	oldRightSplit = this.editor.getFactory().createSplitPane(desktopPane, errorsConsolePane,
				rightSplit.getOrientation());
		// The desktop gets 75% of extra space; e.g. 100 px more goes 75 to the desktop and 25 to
		// the console tabs.
		oldRightSplit.setResizeWeight(0.75d);

		// Must come after the orientation was read above, so the nested split keeps the former
		// desktop/console orientation while the outer split now runs side by side.
		rightSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		rightSplit.setLeftComponent(oldRightSplit);
		rightSplit.setRightComponent(splitPane);
		// 80% of extra width goes to the desktop and console group, 20% to the palette and
		// properties column.
		rightSplit.setResizeWeight(0.8d);

		JGraphpadFocusManager focusedGraph = JGraphpadFocusManager.getCurrentGraphFocusManager();
		UMLGraphSelectionHandler selectionHandler = new UMLGraphSelectionHandler();
		focusedGraph.addPropertyChangeListener(selectionHandler);
		// Save references to the panes
		editor.getSettings().putObject(KEY_PROPERTIES_LIBRARY_PANE, splitPane);
		editor.getSettings().putObject(KEY_PROPERTIES_PANE, propertiesPane);
		editor.getSettings().putObject(KEY_PALETTE_PANE, palettePane);
		editor.getSettings().putObject(KEY_STATES_PALETTE, statesPalette);
		editor.getSettings().putObject(KEY_UMLEDITOR_GENRATION_PANE, oldRightSplit);
		
		// Stored under its class name, so code can find the handler without a dedicated KEY_
		// constant.
		editor.getSettings().putObject(UMLGraphSelectionHandler.class.getName(), selectionHandler);
		// Returns the reused right split, now holding both nested splits.
		return rightSplit;
	}

}

/*
 * Builds the main application window from an XML configuration node: a frame with an icon, a menu
 * bar, a toolbar row, the UML pane in the centre and an optional status bar. While scanning the
 * toolbar, it finds buttons by their localized tooltip text. It wires the help button, stores the
 * document-type switch button and swaps the find button for a search combo. Built components are
 * stored in the editor settings under the KEY_ constants so other code can read them back.
 * Listeners on graph focus, keyboard focus and the editor model keep the frame title and the
 * toolbox's graph current.
 */
package com.cyvevik.uml2hdl.ui.methods;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.factory.JGraphEditorToolbox;
import com.jgraph.pad.factory.JGraphpadPane;
import com.jgraph.pad.factory.JGraphpadStatusBar;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.cyvevik.uml2hdl.DisplayHelpAfterTracking;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.ui.UMLEntityFindCombo;
import com.cyvevik.uml2hdl.ui.UMLPane;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentTracker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.jgraph.JGraph;
import org.w3c.dom.Node;

@SuppressWarnings("serial")
public class UMLPaneFactoryMethod extends JGraphpadPane.FactoryMethod {

	/**
	 * Settings keys under which createInstance publishes the components it builds; other code
	 * fetches them from the editor settings by these same strings.
	 */
	public static final String KEY_TOOLBOX = "ToolBox";
	public static final String KEY_UMLPANE = "UMLPane";
	public static final String KEY_UML_ENTITY_FIND_COMBO = "UMLEntityFindCombo";
	public static final String FILE_TYPE_SWITCH_BUTTON = "FileTypeSwitchButton";
	
	public UMLPaneFactoryMethod(JGraphEditor editor) {
		super(editor);
	}

	@Override
	public Component createInstance(Node configuration) {
		final JFrame frame = new JFrame();
		
		//Get the image from the resources, and set it as the frame icon.
		try {
			// Any failure here, including a missing icon resource, is only printed, so the frame
			// is still built with the default icon.
			frame.setIconImage(new ImageIcon(
						ImageIO.read(UMLEditor.class.getResource(
									JGraphEditorResources.getString("logokoko.icon")))).getImage());
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
		
		// Layout
		frame.getContentPane().setLayout(new BorderLayout());
		// Menubar
		Node menuBarConfiguration = JGraphEditorSettings.getNodeByName(
				configuration.getChildNodes(), "menubar");
		frame.setJMenuBar(editor.getFactory().createMenuBar(menuBarConfiguration));
		// Toolbars
		JPanel toolbars = new JPanel(new GridLayout(1, 2));
		frame.getContentPane().add(toolbars, BorderLayout.NORTH);
		Node toolbarConfiguration = JGraphEditorSettings.getNodeByName(
				configuration.getChildNodes(), "toolbar");
		JToolBar toolbar = editor.getFactory().createToolBar(toolbarConfiguration);
		toolbars.add(toolbar);
		// Toolbox
		Node toolboxConfiguration = JGraphEditorSettings.getNodeByName(
				configuration.getChildNodes(), "toolbox");
		// The toolbox is not added to the frame; it is only stored under KEY_TOOLBOX and
		// retargeted by the focus listener below.
		final JGraphEditorToolbox toolbox = editor.getFactory().createToolbox(toolboxConfiguration);
		Component ca[] = toolbar.getComponents();
		String fieldLevelHelpToolTipText = JGraphEditorResources.getString("fieldLevelHelp.tooltip");
		String findObjectToolTipText = JGraphEditorResources.getString("findObject.tooltip");
		String fileTypeSwitchToolTipText = JGraphEditorResources.getString("switchDocumentType.tooltip");
				
		// Buttons are matched by tooltip text, so these resource strings must equal the tooltips
		// the toolbar configuration gives them; if a tooltip differs, that button is left as is.
		for (int j = 0; j < ca.length; j++) {
			if (ca[j] instanceof AbstractButton) {
				final AbstractButton targetButton = ((AbstractButton) ca[j]);
				if (fieldLevelHelpToolTipText.equals(targetButton.getToolTipText())) {
					targetButton.addActionListener(new DisplayHelpAfterTracking(UMLHelpHandler.getHelpBroker()));
				} else if (fileTypeSwitchToolTipText.equals(targetButton.getToolTipText())) {
					editor.getSettings().putObject(UMLPaneFactoryMethod.FILE_TYPE_SWITCH_BUTTON, targetButton);
				} else if (findObjectToolTipText.equals(targetButton.getToolTipText())) {
					// ca is a snapshot of the toolbar's children, so removing the button does not
					// disturb the loop, and re-adding at index j keeps the combo in the button's
					// slot.
					Container container = targetButton.getParent();
					container.remove(targetButton);
					UMLEntityFindCombo umlEntityFindCombo = new UMLEntityFindCombo();
					// The combo is five button-widths wide at the same height, e.g. a 24x24 button
					// gives a 120x24 combo; the maximum size stops the toolbar from stretching it.
					Dimension comboPreferredSize = new Dimension(5*targetButton.getPreferredSize().width, targetButton.getPreferredSize().height);
					umlEntityFindCombo.setMaximumSize(comboPreferredSize);
					umlEntityFindCombo.setPreferredSize(comboPreferredSize);
					container.add(umlEntityFindCombo, j);					
					editor.getSettings().putObject(
							UMLPaneFactoryMethod.KEY_UML_ENTITY_FIND_COMBO, umlEntityFindCombo);
				}
			}
		}
		editor.getSettings().putObject(KEY_TOOLBOX, toolbox);

		// Pane
		final JGraphpadPane umlPane = new UMLPane(UMLEditor.getJGraphEditor());
		editor.getSettings().putObject(KEY_UMLPANE, umlPane);
		frame.getContentPane().add(umlPane, BorderLayout.CENTER);

		// add the custom UMLDocumentTracker
		editor.getModel().addTreeModelListener(new UMLDocumentTracker(umlPane));
		
		// Statusbar
		Component statusBar = editor.getFactory().executeMethod(
				JGraphpadStatusBar.FactoryMethod.NAME);
		// When the status bar factory yields null, the SOUTH region is simply left empty.
		if (statusBar != null) {
			frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
		}
		// Listen to the currently focused graph to update the title and the toolbox
		final JGraphpadFocusManager focusedGraph = JGraphpadFocusManager
				.getCurrentGraphFocusManager();
		// The title is recomputed on every event, but the toolbox is retargeted only for
		// focusedGraph events whose new value is a JGraph.
		focusedGraph.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// Updates the frame title
				frame.setTitle(getWindowTitle(umlPane));
				String prop = e.getPropertyName();
				if (prop.equals("focusedGraph") && e.getNewValue() instanceof JGraph
						&& toolbox != null) {
					toolbox.setGraph((JGraph) e.getNewValue());
				}
			}
		});
		// Listen to keyboard focus changes to update the frame title
		KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		// Only permanentFocusOwner changes matter here; temporary focus shifts, such as opening a
		// popup, leave the title alone.
		focusManager.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent e) {
				String eventName = e.getPropertyName();
				if (eventName.equals("permanentFocusOwner")) {
					frame.setTitle(getWindowTitle(umlPane));
				}
			}
		});
		// Update frame title on model changes
		editor.getModel().addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				frame.setTitle(getWindowTitle(umlPane));
			}
			public void treeNodesInserted(TreeModelEvent e) {
				frame.setTitle(getWindowTitle(umlPane));
			}
			public void treeNodesRemoved(TreeModelEvent e) {
				frame.setTitle(getWindowTitle(umlPane));
			}
			public void treeStructureChanged(TreeModelEvent e) {
				frame.setTitle(getWindowTitle(umlPane));
			}
		});

		return frame;
	}
};

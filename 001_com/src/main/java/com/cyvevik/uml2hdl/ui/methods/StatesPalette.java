package com.cyvevik.uml2hdl.ui.methods;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorTool;
import com.jgraph.editor.factory.JGraphEditorToolbox;
import com.cyvevik.uml2hdl.tools.UMLEdgeTool;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Palette of state tools; each button mirrors a button of the main toolbox by matching tooltip
 * text.
 */
public class StatesPalette implements ActionListener {

	protected JToolBar toolBar;

	private JGraphEditor editor;

	public StatesPalette (JGraphEditor editor){
		this.editor = editor;

		// Adds the toolbar which will hold all the shapes and connectors
		toolBar = new JToolBar();

		// Set the layout for the tool bar
		toolBar.setLayout(new GridBagLayout());

		// Create the button group control all the shapes and connectors
		ButtonGroup group = new ButtonGroup();

		JToggleButton button = null;

		/**SelectTool**/
		button = new JToggleButton(JGraphEditorResources.getString("selectTool.tooltip"), JGraphEditorResources.getImage(JGraphEditorResources.getString("selectTool.icon")));

		// Sets the action command to given according to i18n i.e. its title
		button.setActionCommand(JGraphEditorResources.getString("selectTool.tooltip"));

		// Add action listener for the toggle button
		button.addActionListener(this);
		group.add(button);
		toolBar.add(button, new GridBagConstraints(0, 0, 1, 1, 0d, 0d,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		/**New State**/

		button = new JToggleButton(JGraphEditorResources.getString("State.tooltip"), JGraphEditorResources.getImage(JGraphEditorResources.getString("State.icon")));

		// Sets the action command to given according to i18n i.e. its title
		button.setActionCommand(JGraphEditorResources.getString("State.tooltip"));

		// Add action listener for the toggle button
		button.addActionListener(this);
		group.add(button);
		toolBar.add(button, new GridBagConstraints(0, 1, 1, 1, 0d, 0d,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		/**Super State**/

		button = new JToggleButton(JGraphEditorResources.getString("SuperState.tooltip"), JGraphEditorResources.getImage(JGraphEditorResources.getString("SuperState.icon")));
		// Sets the action command to given according to i18n i.e. its title
		button.setActionCommand(JGraphEditorResources.getString("SuperState.tooltip"));

		// Add action listener for the toggle button
		button.addActionListener(this);
		toolBar.add(button, new GridBagConstraints(0, 2, 1, 1, 0d, 0d,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// Super State and Edge Tool are added to the group after the toolbar, unlike the first
		// two; the order has no effect on the group.
		group.add(button);

		/**Edge Tool**/

		button = new JToggleButton(JGraphEditorResources.getString("edgeTool.tooltip"), JGraphEditorResources.getImage(JGraphEditorResources.getString("edgeTool.icon")));

		// Sets the action command to given according to i18n i.e. its title
		button.setActionCommand(JGraphEditorResources.getString("edgeTool.tooltip"));

		// Add action listener for the toggle button
		button.addActionListener(this);
		toolBar.add(button, new GridBagConstraints(0, 3, 1, 1, 0d, 0d,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		group.add(button);

		// Filler that takes the remaining vertical space
		JLabel label = new JLabel();
		// Row 5 with weight 1.0 absorbs leftover height, keeping the buttons packed at the top;
		// row 4 is left empty.
		toolBar.add(label, new GridBagConstraints(0, 5, 1, 1, 0d, 1.0d,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * Clicks the toolbox button whose ToolTipText client property equals the command, so both
	 * toolbars switch to the same tool.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() != null && e.getActionCommand().length() != 0) {

			// Assumes a toolbox is registered under "ToolBox"; if absent, getComponents fails on
			// null.
			JGraphEditorToolbox targetToolbox = (JGraphEditorToolbox)editor.getSettings().getObject("ToolBox");

			Component[] targetComponents = targetToolbox.getComponents();
			for (int j=0; j<targetComponents.length; j++) {
				if (targetComponents[j] instanceof JToggleButton) {
					JToggleButton targetButton = (JToggleButton)targetComponents[j];

					if (e.getActionCommand().equals(targetButton.getClientProperty(
							"ToolTipText"))){

						targetButton.doClick();

						// After switching tools, any partly drawn edge in the edge tool is cleared
						// so it doesn't carry over.
						JGraphEditorTool tool = editor.getKit().getTool("edgeTool");
						if(tool instanceof UMLEdgeTool){
							UMLEdgeTool umlEdgeTool = (UMLEdgeTool)tool;
							umlEdgeTool.resetTool();
						}

					}
				}
			}
		}
	}

	/**
	 * @return the toolBar
	 */
	public JToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * @param toolBar the toolBar to set
	 */
	public void setToolBar(JToolBar toolBar) {
		this.toolBar = toolBar;
	}

}

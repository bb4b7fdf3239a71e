/*
 * Swing dialog for adding or editing a single input or output port of a state diagram object. The
 * constructor fills the name, width, visibility and expression fields from the port and shows the
 * dialog at its end, so the caller reads getModalResult after construction returns. An expression
 * picked through the "..." button is held in currentExpression and is written back only when
 * getModalResult accepts the form. getModalResult also checks the name for validity and uniqueness
 * before copying every field to the port.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.UMLStateExpression;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.Visibility;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLStateInput;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.ui.BaseDialog;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor.Type;
import com.cyvevik.uml2hdl.util.SpringUtilities;
import com.cyvevik.uml2hdl.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * This class is used to add/edit input or output for any state object
 */
public class UMLStatePortDialog extends BaseDialog {
	protected AbstractPort statePort;
	protected UMLStateDiagramObject stateDiagramObject;
	/**
	 * Pending expression for the port, first copied from it and replaced only when the expression
	 * dialog is accepted; the port itself is not changed until getModalResult succeeds.
	 */
	protected UMLStateExpression currentExpression;

    final JLabel nameLabel = new JLabel(
    		JGraphEditorResources
            .getString("uml2hdl.dialogs.statePortDialog.Name"),
    		SwingConstants.TRAILING);
    final JLabel widthLabel = new JLabel(
    		JGraphEditorResources
            .getString("uml2hdl.dialogs.statePortDialog.Width"),
    		SwingConstants.TRAILING);
    final JLabel visibilityLabel = new JLabel(
    		JGraphEditorResources
            .getString("uml2hdl.dialogs.statePortDialog.Visibility"),
    		SwingConstants.TRAILING);
    /**
     * Its text is set later to the "Default" caption for outputs or the "Link" caption for inputs.
     */
    final JLabel expressionLabel = new JLabel("", SwingConstants.TRAILING);

    final JTextField nameTextField = new JTextField(10);
    final JComboBox widthComboBox = new JComboBox();
	Visibility[] visibilities = { Visibility.PUBLIC, Visibility.PRIVATE };
    final JComboBox visibilityComboBox = new JComboBox(visibilities);
    final JTextField expressionTextField = new JTextField(10);
    final JButton  btnExpression = new JButton("...");
    protected BaseEditor.Type type;
    
	/**
	 * Constructor
	 * 
	 * @param type
	 *            Whether the port is added or edited
	 * @param statePort
	 *            The state port to edit
	 */
	public UMLStatePortDialog(BaseEditor.Type type, AbstractPort statePort ) {
		// getTitle must be static because it is evaluated inside the super constructor call,
		// before this instance is set up.
		super((JFrame) null, getTitle(type, statePort), true);
		this.type = type;
		this.statePort = statePort;
		stateDiagramObject = (UMLStateDiagramObject) statePort
				.getParentUMLObject();
		// Any port that is not a UMLStateOutput is cast to UMLStateInput, so the port must be one
		// of these two kinds.
		if (statePort instanceof UMLStateOutput)
			currentExpression = ((UMLStateOutput)statePort).getDefaultExpression();
		else
			currentExpression = (UMLStateExpression) ((UMLStateInput)statePort).getLinkExpression();
		
		// Width choices are the document's constants with UNUSED put first, e.g. constants A and B
		// give the list UNUSED, A, B.
		ArrayList widthValues = new ArrayList(stateDiagramObject
				.getStateDiagram().getDocument().getConstants().values());
		widthValues.add(0, IConstants.UNUSED);
		widthComboBox.setModel(new DefaultComboBoxModel(widthValues.toArray()));
		Visibility[] visibilities =  { Visibility.PUBLIC, Visibility.PRIVATE };
		visibilityComboBox.setModel(new DefaultComboBoxModel(visibilities));
		nameLabel.setLabelFor(nameTextField);
		widthLabel.setLabelFor(widthComboBox);
		visibilityLabel.setLabelFor(visibilityComboBox);
		expressionTextField.setEnabled(false);

		// Constant entries are shown by their name, while other entries such as UNUSED use the
		// default rendering.
		widthComboBox.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel renderer = (JLabel) super.getListCellRendererComponent(
						list, value, index, isSelected, cellHasFocus);

				if (value instanceof Constant) {
					renderer.setText(((Constant) value).getName());
				}
				return renderer;
			}
		});
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(btnExpression))
					showExpressionDialog();
			}
		};
		btnExpression.setMargin(new Insets(0,0,0,0));
		btnExpression.addActionListener(listener);
		expressionTextField.setMargin(new Insets(0,0,0,0));

		JPanel linkExpressionPanel = new JPanel( new BorderLayout());
		linkExpressionPanel.setBackground(Color.white);
		linkExpressionPanel.add(expressionTextField);
		linkExpressionPanel.add(btnExpression, BorderLayout.EAST);
		
		nameTextField.setText(statePort.getName());
		// Only the port's first width is shown and can be edited.
		if (statePort.getWidths().size() > 0)
			widthComboBox.setSelectedItem(statePort.getWidths().get(0));
		else
			widthComboBox.setSelectedItem(0);
		visibilityComboBox.setSelectedItem(statePort.getVisibility());
		if (statePort instanceof UMLStateOutput) {
			expressionTextField.setText(((UMLStateOutput)statePort).getDefaultExpression().toString());
		} else {
			expressionTextField.setText(((UMLStateInput)statePort).getLinkExpression().toString());
		}

		// The clear and clock inputs keep their fixed names, so their name field is read-only.
		if ( statePort.equals(stateDiagramObject.getClearInput()) || statePort.equals(stateDiagramObject.getClockInput()))
			nameTextField.setEnabled(false);

		JPanel springPanel = new JPanel(new SpringLayout());
		springPanel.add(nameLabel);
		springPanel.add(nameTextField);
		springPanel.add(widthLabel);
		springPanel.add(widthComboBox);
		springPanel.add(visibilityLabel);
		springPanel.add(visibilityComboBox);
		springPanel.add(expressionLabel);
		springPanel.add(linkExpressionPanel);

		if (statePort instanceof UMLStateOutput)
			expressionLabel
					.setText(JGraphEditorResources
							.getString("uml2hdl.dialogs.statePortDialog.Default"));
		else
			expressionLabel
					.setText(JGraphEditorResources
							.getString("uml2hdl.dialogs.statePortDialog.Link"));

		// Four rows and two columns match the eight components added above as label and field
		// pairs.
		SpringUtilities.makeCompactGrid(springPanel, 4, 2, 6, 6, 6, 6);
		content.add(springPanel, BorderLayout.CENTER);

		setSize(240, 120);
		if (statePort instanceof UMLStateOutput)
			UMLHelpHandler.enableHelpForComponent(getRootPane(), "Add State Output Dialog");
		else
			UMLHelpHandler.enableHelpForComponent(getRootPane(), "Add State Input Dialog");
		// pack resizes the dialog to its preferred size, replacing the size set just before.
		pack();
		setVisible(true);
	}
	
	/**
	 * Builds the title as the Add or Edit word, a space, then the state input or output word, e.g.
	 * "Add " followed by the StateOutput text.
	 */
	private static String getTitle(BaseEditor.Type type, AbstractPort statePort) {
		String title = "";
		if ( type == BaseEditor.Type.ADD)
			title += JGraphEditorResources
			.getString("uml2hdl.generalWords.Add") + " ";
		else
			title += JGraphEditorResources
			.getString("uml2hdl.generalWords.Edit")+ " ";
		
		if (statePort instanceof UMLStateOutput) 
			title += JGraphEditorResources
			.getString("uml2hdl.dialogs.statePortDialog.StateOutput");
		else
			title += JGraphEditorResources
			.getString("uml2hdl.dialogs.statePortDialog.StateInput");
		return title;
	}

	/**
	 * Return Modal Result
	 * 
	 * @return the ModalResult
	 */
	public int getModalResult() {
		// Each failed check returns 64 and leaves the port unchanged; only a fully valid OK
		// updates the port and returns YES_OPTION.
		if (super.getModalResult() == JOptionPane.OK_OPTION) {
			// Ensure name is correct...
			String portName = nameTextField.getText();
			if (!StringUtilities.isNameValid(portName)) {
				dialogs.errorDialog(
						JGraphEditorAction.getPermanentFocusOwnerOrParent(),
						JGraphEditorResources.getString("uml2hdl.dialogs.statePortDialog.emptyNameErrorMessage"));
				return 64;
			}
			// Check for duplicate name...
			if (stateDiagramObject.statePortNameExists(portName)) {
				// ADD rejects any name that already exists. EDIT rejects it only when the name was
				// changed, so keeping the port's own name passes even though statePortNameExists
				// finds it.
				if ( type == BaseEditor.Type.ADD 
						|| (type == BaseEditor.Type.EDIT && !portName.equals(statePort.getName()))) {
				dialogs.errorDialog(JGraphEditorAction
						.getPermanentFocusOwnerOrParent(),
						JGraphEditorResources
								.getString("uml2hdl.dialogs.statePortDialog.duplicateNameMessage",
										nameTextField.getText()));
				return 64;
				}
			}
			// Update name, width, visibility and expression
			statePort.setName(nameTextField.getText());
			// Picking UNUSED, or anything that is not a Constant, clears the width by passing
			// null.
			Object  width = widthComboBox.getSelectedItem();
			if ( width instanceof Constant )
				statePort.setWidth((Constant)width);
			else
				statePort.setWidth(null);
			statePort.updateVisibility((Visibility)visibilityComboBox.getSelectedItem());
			// Stores the pending expression, which is still the original one if the expression
			// dialog was never accepted.
			if (statePort instanceof UMLStateOutput)
				((UMLStateOutput)statePort).setDefaultExpression(currentExpression);
			else
				((UMLStateInput)statePort).setLinkExpression(currentExpression);
			return JOptionPane.YES_OPTION;
		}
		return 64;
	}
	
	/**
	 * Inputs use the general expression dialog and outputs use the state expression dialog, both
	 * shared instances taken from UMLEditor.
	 */
	private void showExpressionDialog() {
		ExpressionDialog expressionDialog;
		if ( statePort instanceof UMLStateInput)
			expressionDialog = UMLEditor.getExpressionDialog();
		else
			expressionDialog = UMLEditor.getStateExpressionDialog();
		UMLStateExpression expression;
		if (statePort instanceof UMLStateOutput)
			expression =((UMLStateOutput)statePort).getDefaultExpression();
		else
			expression = (UMLStateExpression) ((UMLStateInput)statePort).getLinkExpression();
		
	 	// The dialog starts from the port's stored expression rather than currentExpression, so
	 	// reopening it after an accepted but unsaved change shows the saved value.
	 	expressionDialog.init(expression,stateDiagramObject.getStateDiagram(),statePort);
		expressionDialog.pack();
		expressionDialog.setLocationRelativeTo(null);
		expressionDialog.setVisible(true);
		// Only an accepted result updates the pending expression and its read-only text field;
		// cancelling leaves both as they were.
		if (expressionDialog.getModalResult() == JOptionPane.YES_OPTION) {
			currentExpression = (UMLStateExpression) expressionDialog.getExpression();
			expressionTextField.setText(expressionDialog.getExpression()
					.toString());
		}
	}

}

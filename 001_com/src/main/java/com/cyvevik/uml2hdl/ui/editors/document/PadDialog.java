/*
 * Modal Swing dialog that adds or edits an input, output or in/out pad. The constructor copies the
 * pad's name, first width and expressions into the controls, and builds a SpringLayout grid whose
 * rows depend on the pad kind. It then shows itself, so it blocks until closed. Expressions edited
 * through the shared expression dialog are held in fields. getModalResult writes them and the name
 * and width back to the pad only when validation passes, taking the pad out of the root diagram's
 * stand-alone pads and adding it back around the change.
 */
package com.cyvevik.uml2hdl.ui.editors.document;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.ui.BaseDialog;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor;
import com.cyvevik.uml2hdl.ui.editors.ExpressionDialog;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class PadDialog extends BaseDialog {

	protected AbstractPort currentPad;

	protected UMLDocument document;

	/**
	 * Pending link expression, seeded from an output or in/out pad and replaced whenever the
	 * expression dialog is accepted; it stays null for input pads and reaches the pad only in
	 * getModalResult.
	 */
	protected UMLExpression currentLinkExpression;

	/**
	 * Pending out-enable expression, only ever set for an InOutPad and written back alongside the
	 * link expression.
	 */
	protected UMLExpression currentOutEnable;

	// Layout.
	final JLabel nameLabel = new JLabel(
			JGraphEditorResources.getString("uml2hdl.dialogs.padDialog.Name"),
			JLabel.TRAILING);

	final JLabel widthLabel = new JLabel(
			JGraphEditorResources.getString("uml2hdl.dialogs.padDialog.Width"),
			JLabel.TRAILING);

	final JLabel expressionLabel = new JLabel(JGraphEditorResources
			.getString("uml2hdl.dialogs.padDialog.OutLink"), JLabel.TRAILING);

	final JLabel outEnableLabel = new JLabel(JGraphEditorResources
			.getString("uml2hdl.dialogs.padDialog.OutEnLink"), JLabel.TRAILING);

	final JTextField nameTextField = new JTextField(10);

	final JComboBox widthComboBox = new JComboBox();

	final JTextField linkExpressionTextField = new JTextField(10);

	final JButton btnLinkExpression = new JButton("...");

	final JTextField outEnableTextField = new JTextField(10);

	final JButton btnOutEnable = new JButton("...");

	/**
	 * ADD or EDIT; getModalResult uses it to decide whether an existing alias with the typed name
	 * counts as a duplicate.
	 */
	protected BaseEditor.Type type;

	public PadDialog(BaseEditor.Type type, final AbstractPort pad, final UMLDocument document) {
		super((JFrame) null, getTitle(type, pad), true);

		this.type = type;
		this.document = document;
		this.currentPad = pad;

		// Pending expressions are seeded before any control exists, so cancelling leaves the pad's
		// own expressions untouched.
		if (currentPad instanceof OutputPad)
			currentLinkExpression = ((OutputPad) currentPad).getLinkExpression();
		else if (currentPad instanceof InOutPad) {
			currentLinkExpression = ((InOutPad) currentPad).getLinkExpression();
			currentOutEnable = ((InOutPad) currentPad).getOutEnable();
		}

		fillCombo();

		widthComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object selectedWidth = widthComboBox.getSelectedItem();

				// The "Add Constant" entry is a plain string, not a Constant. Picking it opens a
				// ConstantDialog for a fresh Constant. On result 0 the model is rebuilt so the new
				// constant appears, and it is reselected by name because the rebuilt model holds
				// new entries.
				if ("Add Constant".equals(selectedWidth)) {
					final Constant constant = new Constant();
					final ConstantDialog constantDialog = new ConstantDialog(
							BaseEditor.Type.ADD, constant, PadDialog.this.document);

					if (constantDialog.getModalResult() == 0) {
						fillCombo();
						selectWidthByName(constant.getName());
					}
				}
			}
		});

		nameLabel.setLabelFor(nameTextField);
		widthLabel.setLabelFor(widthComboBox);
		// Both expression fields are display-only; their text changes only through the "..."
		// buttons.
		linkExpressionTextField.setEnabled(false);
		outEnableTextField.setEnabled(false);

		// Constants are shown by name; the two leading string entries fall through to the default
		// rendering.
		widthComboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel renderer = (JLabel) super.getListCellRendererComponent(
						list, value, index, isSelected, cellHasFocus);

				if (value instanceof Constant)
					renderer.setText(((Constant) value).getName());

				return renderer;
			}
		});

		// One listener serves both "..." buttons and dispatches on the event source.
		ActionListener listener = new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				if (e.getSource().equals(btnLinkExpression))
					showLinkExpressionDialog();
				else if (e.getSource().equals(btnOutEnable))
					showOutEnableDialog();
			}
		};

		btnLinkExpression.setMargin(new Insets(0, 0, 0, 0));
		btnLinkExpression.addActionListener(listener);
		linkExpressionTextField.setMargin(new Insets(0, 0, 0, 0));
		JPanel expressionPanel = new JPanel(new BorderLayout());
		expressionPanel.setBackground(Color.white);
		expressionPanel.add(linkExpressionTextField);
		expressionPanel.add(btnLinkExpression, BorderLayout.EAST);

		btnOutEnable.setMargin(new Insets(0, 0, 0, 0));
		btnOutEnable.addActionListener(listener);
		outEnableTextField.setMargin(new Insets(0, 0, 0, 0));
		JPanel outEnablePanel = new JPanel(new BorderLayout());
		outEnablePanel.setBackground(Color.white);
		outEnablePanel.add(outEnableTextField);
		outEnablePanel.add(btnOutEnable, BorderLayout.EAST);

		nameTextField.setText(pad.getName());

		// Only the first of the pad's widths is shown and can be edited.
		if (pad.getWidths().size() > 0)
			widthComboBox.setSelectedItem(pad.getWidths().get(0));
		else
			widthComboBox.setSelectedItem(0);

		if (pad instanceof OutputPad)
			linkExpressionTextField.setText(((OutputPad) pad)
					.getLinkExpression().toString());
		else if (pad instanceof InOutPad) {
			linkExpressionTextField.setText(((InOutPad) pad).getLinkExpression()
					.toString());
			outEnableTextField
					.setText(((InOutPad) pad).getOutEnable().toString());
		}

		// Starts with the name and width rows. The expression row is added for output and in/out
		// pads, and the out-enable row for in/out pads only. The count must match the
		// label/control pairs added, e.g. an InOutPad gives 4 rows and 8 components for a 4x2
		// grid.
		int numOfRows = 2;

		JPanel springPanel = new JPanel(new SpringLayout());
		springPanel.add(nameLabel);
		springPanel.add(nameTextField);
		springPanel.add(widthLabel);
		springPanel.add(widthComboBox);

		if (pad instanceof OutputPad || pad instanceof InOutPad) {
			springPanel.add(expressionLabel);
			springPanel.add(expressionPanel);
			numOfRows++;
		}

		if (pad instanceof InOutPad) {
			springPanel.add(outEnableLabel);
			springPanel.add(outEnablePanel);
			numOfRows++;
		}

		SpringUtilities.makeCompactGrid(springPanel, numOfRows, 2, 6, // initX,
				// initial
				// x
				6,// initY, initial y
				6,// xPad, x padding
				6);// yPad, y padding

		content.add(springPanel, BorderLayout.CENTER);

		// Set Help IDs
		if (pad instanceof OutputPad)
			UMLHelpHandler.enableHelpForComponent(getRootPane(), "Add Output Pad Dialog");
		else if (pad instanceof InputPad)
			UMLHelpHandler.enableHelpForComponent(getRootPane(), "Add Input Pad Dialog");
		else if (pad instanceof InOutPad)
			UMLHelpHandler.enableHelpForComponent(getRootPane(), "Add InOut Pad Dialog");

		// pack resizes to the preferred size after setSize. Because the dialog is modal,
		// setVisible blocks until it closes.
		setSize(240, 120);
		pack();
		setVisible(true);
	}

	/**
	 * Scans every entry and selects each Constant whose name matches, so with duplicate names the
	 * last one wins; an unknown name leaves the selection unchanged.
	 */
	protected void selectWidthByName(final String constantName) {
		int count = widthComboBox.getItemCount();

		for (int i = 0; i < count; i++) {
			Object item = widthComboBox.getItemAt(i);

			if (item instanceof Constant) {
				Constant constant = (Constant) item;

				if (constant.getName().equals(constantName))
					widthComboBox.setSelectedItem(constant);
			}
		}
	}

	/**
	 * Inserting at index 0 twice yields the order UNUSED, "Add Constant", then the document's
	 * constants. Replacing the model discards the previous selection.
	 */
	protected void fillCombo() {
		ArrayList rangeValues = new ArrayList(document.getConstants().values());
		rangeValues.add(0, "Add Constant");
		rangeValues.add(0, IConstants.UNUSED);
		widthComboBox.setModel(new DefaultComboBoxModel(rangeValues.toArray()));
	}

	/**
	 * Any type other than ADD gets the "Edit" prefix; a pad of none of the three kinds gets the
	 * prefix alone.
	 */
	private static String getTitle(BaseEditor.Type type, AbstractPort pad) {
		String title = "";

		if (type == BaseEditor.Type.ADD)
			title += JGraphEditorResources.getString("uml2hdl.generalWords.Add") + " ";
		else
			title += JGraphEditorResources.getString("uml2hdl.generalWords.Edit") + " ";

		if (pad instanceof OutputPad)
			title += JGraphEditorResources.getString("uml2hdl.dialogs.padDialog.OutputPad");
		else if (pad instanceof InputPad)
			title += JGraphEditorResources.getString("uml2hdl.dialogs.padDialog.InputPad");
		else if (pad instanceof InOutPad)
			title += JGraphEditorResources.getString("uml2hdl.dialogs.padDialog.InOutPad");

		return title;
	}

	/**
	 * Returns 0 to accept and 64 to keep the dialog open or reject. It fails when the base dialog
	 * did not return 0, when the name is invalid, or when the name is a duplicate. With EDIT,
	 * keeping the pad's current alias name is allowed; with ADD, any existing alias name is
	 * rejected.
	 */
	@Override
	public int getModalResult() {
		if (super.getModalResult() == 0) {
			if (!StringUtilities.isNameValid(nameTextField.getText())) {
				dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
						JGraphEditorResources.getString("uml2hdl.dialogs.padDialog.emptyNameErrorMessage"));
					return 64;
			}

			final String padName = nameTextField.getText();

			if (document.aliasNameExists(padName)
					&& (type == BaseEditor.Type.ADD || (type == BaseEditor.Type.EDIT && !padName
							.equals(currentPad.getAlias().getName())))) {
				dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
						JGraphEditorResources.getString("uml2hdl.dialogs.padDialog.duplicateNameMessage", nameTextField.getText()));

				return 64;
			}

			// Removal and re-adding bracket the width and name change, so the pad is back in the
			// root diagram only with its new values.
			document.getRootDiagram().removeStandAlonePad(currentPad);

			final Object range = widthComboBox.getSelectedItem();

			// Any non-Constant selection, including UNUSED or a left-over "Add Constant", clears
			// the width to null.
			if (range instanceof Constant)
				currentPad.setWidth((Constant) range);
			else
				currentPad.setWidth(null);

			currentPad.setName(padName);
			new Alias(padName, currentPad);

			document.getRootDiagram().addStandAlonePad(currentPad);

			// Pending expressions are committed last, only once every check has passed.
			if (currentPad instanceof OutputPad)
				((OutputPad) currentPad).setLinkExpression(currentLinkExpression);
			else if (currentPad instanceof InOutPad) {
				((InOutPad) currentPad).setLinkExpression(currentLinkExpression);
				((InOutPad) currentPad).setOutEnable(currentOutEnable);
			}

			return 0;
		}

		return 64;
	}

	/**
	 * Seeds the shared expression dialog from the pad's stored link expression, not from
	 * currentLinkExpression. An earlier accepted but uncommitted edit is therefore not what the
	 * dialog opens with. On result 0 the pending value and the read-only field are both updated.
	 */
	private void showLinkExpressionDialog() {
		// Show the dialog and then update the link expression if the user
		// pressed OK.
		ExpressionDialog expressionDialog = UMLEditor
				.getExpressionDialog();

		UMLExpression dialogExpresssion = null;

		if (currentPad instanceof OutputPad)
			dialogExpresssion = ((OutputPad) currentPad).getLinkExpression();
		else if (currentPad instanceof InOutPad)
			dialogExpresssion = ((InOutPad) currentPad).getLinkExpression();

		expressionDialog.init(dialogExpresssion,
				document.getRootDiagram(), currentPad);

		expressionDialog.pack();
		expressionDialog.setLocationRelativeTo(null);
		expressionDialog.setVisible(true);

		if (expressionDialog.getModalResult() == 0) {
			if (currentPad instanceof OutputPad
					|| currentPad instanceof InOutPad)
				currentLinkExpression = expressionDialog.getExpression();

			linkExpressionTextField.setText(expressionDialog.getExpression()
					.toString());
		}
	}

	/**
	 * The cast to InOutPad holds because the out-enable button is only placed in the grid for
	 * in/out pads. It is seeded from the pad's stored out-enable expression and updates only the
	 * pending value and field on result 0.
	 */
	private void showOutEnableDialog() {
		// Show the dialog and then update the out enable expression if the
		// user pressed OK.
		ExpressionDialog expressionDialog = UMLEditor
				.getExpressionDialog();

		UMLExpression expression = ((InOutPad) currentPad).getOutEnable();
		expressionDialog.init(expression, document.getRootDiagram(), currentPad);
		expressionDialog.pack();
		expressionDialog.setLocationRelativeTo(null);
		expressionDialog.setVisible(true);

		if (expressionDialog.getModalResult() == 0) {
			currentOutEnable = expressionDialog.getExpression();
			outEnableTextField.setText(expressionDialog.getExpression()
					.toString());
		}
	}
}

/*
 * A modal dialog for adding or editing the alias of an IAliasable in a UMLDocument, where
 * BaseEditor.Type picks the title and whether the name field is prefilled. The constructor builds
 * a one-row SpringLayout form and shows the dialog, and because the dialog is modal the
 * constructor returns only after it closes. The caller then calls getModalResult, which validates
 * the name and changes the document's aliases before returning 0, or returns 64.
 */
package com.cyvevik.uml2hdl.ui.editors.document;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.IAliasable;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.ui.BaseDialog;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor;
import com.cyvevik.uml2hdl.util.SpringUtilities;
import com.cyvevik.uml2hdl.util.StringUtilities;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class AliasDialog extends BaseDialog {
	final JTextField nameTextField;
	final JLabel nameLabel;

	protected IAliasable currentAliasable;
	protected UMLDocument document;
	protected BaseEditor.Type type;
	protected JLabel valueLabel;

	public AliasDialog(BaseEditor.Type type, final IAliasable currentAliasable, UMLDocument document) {
		// The title is built from resource strings: Add or Edit, then Alias.
		super((JFrame) null, ((type.equals(BaseEditor.Type.ADD)) ? JGraphEditorResources
				.getString("uml2hdl.generalWords.Add") : JGraphEditorResources.getString("uml2hdl.generalWords.Edit"))
				+ " " + JGraphEditorResources.getString("uml2hdl.generalWords.Alias"), true);
		nameTextField = new JTextField(10);
		nameLabel = new JLabel("Name: ", JLabel.TRAILING);
		valueLabel = new JLabel("Value: ", JLabel.TRAILING);
		this.document = document;
		this.currentAliasable = currentAliasable;
		this.type = type;
		this.nameLabel.setLabelFor(nameTextField);
		// EDIT requires the aliasable to already have an alias, because getAlias() is dereferenced
		// here and again in the duplicate check.
		if (type.equals(BaseEditor.Type.EDIT)) {
			nameTextField.setText(this.currentAliasable.getAlias().getName());
		} else {
			nameTextField.setText("");
		}
		initGUI();
		setSize(240, 120);
		pack();
		// Being modal, this blocks until the user closes the dialog.
		setVisible(true);
		setLocationRelativeTo(null);
	}

	@Override
	protected void initDialog() {
		super.initDialog();
		// The same help topic is registered for both ADD and EDIT.
		UMLHelpHandler.enableHelpForComponent(getRootPane(), "Add Alias Dialog");
	}

	protected void initGUI() {
		JPanel springPanel = new JPanel(new SpringLayout());

		springPanel.add(nameLabel);
		springPanel.add(nameTextField);

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(springPanel,
										1, 2, // rows, cols
										6, 6, // initX, initY
										6, 6);// xPad, yPad
		content.add(springPanel, BorderLayout.CENTER);
	}

	@Override
	public int getModalResult() {
		// Each call reruns validation and mutation, so callers should read the result once; 0
		// means success and 64 means cancelled or rejected.
		if (super.getModalResult() == 0) {
			String aliasName = "";
			// A blank name means no alias, so any existing alias is removed and 0 is returned.
			if (nameTextField.getText().trim().isEmpty()) {
				if (currentAliasable.hasAlias()) {
					currentAliasable.getAlias().remove();
				}
			} else {
				// Validity is checked on the untrimmed text, although the blank check above trims.
				if (!StringUtilities.isNameValid(nameTextField.getText())) {
					dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
								"Alias name is invalid");
					return 64;
				}
				aliasName = nameTextField.getText();

				// A duplicate name is allowed only when editing and the name equals the
				// aliasable's own name or its current alias name.
				if (document.aliasNameExists(aliasName)
						&& (type.equals(BaseEditor.Type.ADD) || (type.equals(BaseEditor.Type.EDIT) && (!aliasName
								.equals(currentAliasable.getName())) && !aliasName.equals(currentAliasable
								.getAlias().getName())))) {
					// For example, when editing an aliasable named clk whose alias is c, entering
					// c or clk passes, but entering another existing name reaches this error;
					// under ADD, any existing name does.
					dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
						"Alias with name '" + nameTextField.getText() + "' already exists");
					return 64;
				}

				// The old alias is removed before the new one is built.
				if (type.equals(BaseEditor.Type.EDIT)) {
					document.removeAlias(currentAliasable.getAlias());
				}
				// The new Alias receives the aliasable and is not stored here; callers read it
				// back through getAlias().
				new Alias(aliasName, this.currentAliasable);
			}

			return 0;
		} else {
			return 64;
		}
	}

}

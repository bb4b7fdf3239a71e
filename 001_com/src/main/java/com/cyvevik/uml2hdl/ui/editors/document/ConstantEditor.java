/*
 * Provides a cell editor for one document-level constant: a white label with the constant's text,
 * a "..." button and, in EDIT mode only, an "x" delete button. Both buttons share one listener
 * that routes each click by event source, either to the add/edit dialog or to the removal check.
 * setDocument must be called before either button is used, because both paths read the document.
 * After a successful dialog or removal, UMLEditor.propertyChanged() signals the change.
 */
package com.cyvevik.uml2hdl.ui.editors.document;

import com.jgraph.editor.JGraphEditorAction;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConstantEditor extends BaseEditor {

	protected Constant currentConstant;
	protected JLabel lblValue = new JLabel();
	protected JButton btnDelete = new JButton("x");
	protected JButton btnAddOrEdit = new JButton("..."); //NON-NLS
	
	protected UMLDocument document;

	/**
	 * Fixed at construction; it decides whether the delete button exists and is passed on to
	 * ConstantDialog.
	 */
	protected BaseEditor.Type type;

	public ConstantEditor(BaseEditor.Type type) {
		this.type = type;
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(btnDelete))
					showRemoveConfirm();
				else if (e.getSource().equals(btnAddOrEdit))
					showAddOrEditDialog();
			}
		};

		btnDelete.setMargin(new Insets(0, 0, 0, 0));
		btnDelete.addActionListener(listener);
		lblValue.setBackground(Color.white);
		btnAddOrEdit.setMargin(new Insets(0, 0, 0, 0));
		btnAddOrEdit.addActionListener(listener);
		JPanel panelEditor = new JPanel(new BorderLayout());
		panelEditor.setBackground(Color.white);
		panelEditor.add(lblValue);
		JPanel buttonLayout = new JPanel(new GridLayout());
		((GridLayout) buttonLayout.getLayout()).setHgap(0);
		((GridLayout) buttonLayout.getLayout()).setVgap(0);
		buttonLayout.add(btnAddOrEdit);
		// Only EDIT mode gets a delete button; in ADD mode the grid holds just the "..." button.
		if (type.equals(BaseEditor.Type.EDIT)) {
			buttonLayout.add(btnDelete);

		}

		panelEditor.add(buttonLayout, BorderLayout.EAST);
		this.editor = panelEditor;
		this.currentConstant = null;

	}

	protected void showRemoveConfirm() {
		int result = 0;
		ArrayList<IUMLEntity> entities = new ArrayList<IUMLEntity>();
		// isConstantUsed fills entities with the referencing entities; only the first one is named
		// in the message, as Parent.Entity, and nothing is removed.
		if (document.isConstantUsed(currentConstant, entities)) {
			IUMLEntity entity = entities.get(0);
			String errorMessage = "Sorry, but you can not delete constant '"
					+ currentConstant.getName() + "' because it is referenced by '"
					+ entity.getParentUMLEntity().getName() + "." + entity.getName() + "' tagged value(s)";
			dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
					errorMessage);
		} else {
			result = JOptionPane.showConfirmDialog(null,
					"Are you sure you want to remove this Constant?",
					"Remove Constant", JOptionPane.YES_NO_OPTION);

			// NO or closing the dialog leaves the constant in place.
			if (result == JOptionPane.YES_OPTION) {
				document.removeConstant(currentConstant);
				UMLEditor.propertyChanged();
			}
		}
	}

	protected void showAddOrEditDialog() {

		ConstantDialog constantDialog = new ConstantDialog(type,
				currentConstant, document);
		// Only a modal result of 0 reports a change; any other result leaves the document state
		// unannounced.
		if (constantDialog.getModalResult() == 0) {
			UMLEditor.propertyChanged();
		}
	}

	/**
	 * A null value fails at the toString call below; in ADD mode the dialog opens straight away on
	 * the given constant.
	 */
	public void setValue(Object value) {
		currentConstant = (Constant) value;

		lblValue.setText(currentConstant.toString());

		if (type == BaseEditor.Type.ADD)
			showAddOrEditDialog();
	}

	public Object getValue() {
		return currentConstant;
	}

	public UMLDocument getDocument() {
		return document;
	}

	public void setDocument(UMLDocument document) {
		this.document = document;
	}
}

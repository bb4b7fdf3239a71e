/*
 * Provides a cell editor for one stand-alone pad of the document's root diagram: a name label, a
 * "..." properties button and, in EDIT mode only, an "x" delete button. A shared listener sends
 * each click to PadDialog or to the removal path. Removing an input pad first checks whether
 * expressions refer to it, and if they do, asks the remove helper to clear those links instead of
 * showing a yes/no prompt. setDocument must be called before any button is clicked.
 */
package com.cyvevik.uml2hdl.ui.editors.document;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntityRemoveHelper;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PadEditor extends BaseEditor {

	protected AbstractPort currentPad;
	protected JLabel lblName = new JLabel();
	protected JButton btnProperties = new JButton("...");	//NON-NLS
	protected JButton btnDelete = new JButton("x");	//NON-NLS

	protected UMLDocument document;

	protected BaseEditor.Type type;
	
	public PadEditor(BaseEditor.Type type) {
		this.type = type;
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(btnProperties))
					showAddOrEditDialog();
				else if (e.getSource().equals(btnDelete))
					showRemoveConfirm();
			}
		};

		lblName.setBackground(Color.white);
		btnProperties.setMargin(new Insets(0, 0, 0, 0));
		btnProperties.addActionListener(listener);
		btnDelete.setMargin(new Insets(0, 0, 0, 0));
		btnDelete.addActionListener(listener);
		JPanel panelEditor = new JPanel(new BorderLayout());
		panelEditor.setBackground(Color.white);
		panelEditor.add(lblName);
		JPanel buttonLayout = new JPanel(new GridLayout());
		((GridLayout) buttonLayout.getLayout()).setHgap(0);
		((GridLayout) buttonLayout.getLayout()).setVgap(0);
		buttonLayout.add(btnProperties);

		if (type.equals(BaseEditor.Type.EDIT)) {
			buttonLayout.add(btnDelete);
		}

		panelEditor.add(buttonLayout, BorderLayout.EAST);
		this.editor = panelEditor;
		this.currentPad = null;

	}

	/**
	 * Opens PadDialog with the current mode and pad; only a modal result of 0 triggers
	 * propertyChanged.
	 */
	private void showAddOrEditDialog() {
		PadDialog padDialog = new PadDialog(type, currentPad, document);
		if (padDialog.getModalResult() == 0) {
			UMLEditor.propertyChanged();
		}
	}

	protected void showRemoveConfirm() {
		Set<IUMLEntity> links = new HashSet<IUMLEntity>();
		boolean cannotBeDeleted = false;
		int result = 0;
		// Only an InputPad is checked for use in expressions; for other pad types cannotBeDeleted
		// stays false, so they always go through the yes/no prompt.
		if (currentPad instanceof InputPad)
			cannotBeDeleted = document.isPortUsedInExpressions(
					(InputPad) currentPad, links);
		// A used input pad is removed without the yes/no prompt once the helper agrees; if
		// canRemoveLinksToEntity returns false, the pad and its links stay as they are.
		if (cannotBeDeleted) {
			if (!UMLEntityRemoveHelper.canRemoveLinksToEntity(currentPad, links))
				return;
			else
				UMLEntityRemoveHelper.removeLinksToEntity(currentPad, links);
		} else {
			result = JOptionPane.showConfirmDialog(null,
					"Are you sure you want to remove this pad?",
					"Remove pad", JOptionPane.YES_NO_OPTION);
			// Anything other than YES (closing the dialog or choosing NO) cancels the removal.
			if (result != JOptionPane.YES_OPTION)
				return;
		}
		// Reached either after the links were removed or after YES; clearing currentPad afterwards
		// makes getValue return null.
		this.document.getRootDiagram().removeStandAlonePad(currentPad);
		UMLEditor.propertyChanged();
		this.currentPad = null;
	}

	public void setValue(Object value) {
		// Anything other than an AbstractPort fails this cast with a ClassCastException; ADD mode
		// opens the dialog at once.
		currentPad = (AbstractPort) value;
		if (type == BaseEditor.Type.ADD)
			showAddOrEditDialog();
	}

	public Object getValue() {
		return currentPad;
	}

	public UMLDocument getDocument() {
		return document;
	}

	public void setDocument(UMLDocument document) {
		this.document = document;
	}
}

/*
 * Edits one port of a state diagram object inside a small panel that has a visibility combo, a
 * properties button and a delete button. The combo and the delete button appear only in EDIT mode.
 * `setValue` stores the port in `currentStatePort`, which every handler then reads, so it must be
 * called before any button or combo action. In ADD mode `setValue` opens the properties dialog at
 * once, and the port is added to its parent only if that dialog is confirmed. Deletion refuses the
 * clear and clock inputs, deals with expression references or asks for confirmation, then removes
 * the port, resizes the parent and notifies `UMLEditor`.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.jgraph.editor.JGraphEditorAction;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLEntityRemoveHelper;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.Visibility;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLStateInput;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UMLStatePortEditor extends BaseEditor {

	protected JComboBox comboVisibility = new JComboBox();

	protected JButton btnProperties = new JButton("...");
	protected JButton btnDelete = new JButton("x");
	/**
	 * Set by `setValue` and reset to null after a removal; every handler dereferences it without a
	 * null check.
	 */
	protected AbstractPort currentStatePort;
	protected BaseEditor.Type type;

	public UMLStatePortEditor(BaseEditor.Type type) {
		this.type = type;

		// One listener serves all three components: any source that is not one of the two buttons
		// can only be the combo, so a combo selection leads to `updateVisibility`.
		ActionListener bl = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(btnProperties)) {
					showPropertiesDialog();
				} else if (e.getSource().equals(btnDelete)) {
					showRemoveConfirm();
				} else {
					updateVisibility();
				}
			}
		};

		btnProperties.setMargin(new Insets(0, 0, 0, 0));
		btnProperties.addActionListener(bl);

		btnDelete.setMargin(new Insets(0, 0, 0, 0));
		btnDelete.addActionListener(bl);

		comboVisibility.addActionListener(bl);
		comboVisibility.setBackground(Color.white);

		Visibility v[] = { Visibility.PUBLIC, Visibility.PRIVATE };
		comboVisibility.setModel(new DefaultComboBoxModel(v));

		JPanel panelEditor = new JPanel(new BorderLayout());
		panelEditor.setBackground(Color.white);

		// In ADD mode the panel holds only the properties button, so visibility can't be changed
		// and the port can't be deleted from here.
		if (type == BaseEditor.Type.EDIT)
			panelEditor.add(comboVisibility);

		JPanel pnBtnLayout = new JPanel(new GridLayout());
		((GridLayout) pnBtnLayout.getLayout()).setHgap(0);
		((GridLayout) pnBtnLayout.getLayout()).setVgap(0);

		pnBtnLayout.add(btnProperties);

		if (type == BaseEditor.Type.EDIT)
			pnBtnLayout.add(btnDelete);

		panelEditor.add(pnBtnLayout, BorderLayout.EAST);

		this.editor = panelEditor;
		// Enter also commits the visibility; if the action event already applied it, the unchanged
		// check in `updateVisibility` makes this a no-op.
		comboVisibility.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
					updateVisibility();
			}
		});
	}

	protected void showRemoveConfirm() {
		Set<IUMLEntity> referencedEntities = new HashSet<IUMLEntity>();
		UMLStateDiagramObject parent = (UMLStateDiagramObject) currentStatePort.getParentUMLObject();

		// The clear and clock inputs are mandatory, so deleting them is refused with an error
		// before any dialog or change is made.
		if (currentStatePort.equals(parent.getClearInput())
				|| currentStatePort.equals(parent.getClockInput())) {
			dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
					currentStatePort.getDisplayName() + " cannot be deleted because it is a mandatory port");
			return;
		}

		// `isPortUsedInExpressions` fills `referencedEntities` with whatever references the port.
		// If the port is used, the helper decides whether those links may go and the method
		// returns untouched when they may not. Only unused ports get the plain yes/no
		// confirmation.
		if (parent.getStateDiagram().getDocument().isPortUsedInExpressions(currentStatePort, referencedEntities)) {
			if (!UMLEntityRemoveHelper.canRemoveLinksToEntity(currentStatePort, referencedEntities))
				return;
			else
				UMLEntityRemoveHelper.removeLinksToEntity(currentStatePort, referencedEntities);
		} else {
			int iResult = JOptionPane.showConfirmDialog(null,
					"Are you sure you want to remove this port?", "Remove port",
					JOptionPane.YES_NO_OPTION);
			if (iResult != JOptionPane.YES_OPTION)
				return;
		}

		// Any port that is not a `UMLStateOutput` is cast to `UMLStateInput`.
		if (currentStatePort instanceof UMLStateOutput)
			parent.removeOutput((UMLStateOutput) currentStatePort);
		else
			parent.removeInput((UMLStateInput) currentStatePort);

		// The parent shrinks to fit its remaining ports before listeners are told the document
		// changed.
		parent.resizeToPreferredSize();
		UMLEditor.propertyChanged();

		currentStatePort = null;
	}

	private void showPropertiesDialog() {
		UMLStatePortDialog dlg = new UMLStatePortDialog(type, currentStatePort);
		UMLStateDiagramObject parent = (UMLStateDiagramObject) currentStatePort.getParentUMLObject();
		int result = dlg.getModalResult();

		// 0 means the dialog was confirmed
		if (result == 0) {
			// In EDIT mode the dialog has changed a port that is already attached, so only ADD
			// mode adds it to the parent, and only on confirm.
			if (type == BaseEditor.Type.ADD) {
				if (currentStatePort instanceof UMLStateOutput)
					parent.addOutput((UMLStateOutput) currentStatePort);
				else
					parent.addInput((UMLStateInput) currentStatePort);
			}
			UMLEditor.propertyChanged();
			currentStatePort.getParentUMLEntity().resizeToPreferredSize();
		}
	}

	public void setValue(Object value) {
		this.currentStatePort = (AbstractPort) value;
		// Selecting the port's visibility can fire the combo's action event; `updateVisibility`
		// then finds no difference and returns without touching the document.
		comboVisibility.setSelectedItem(this.currentStatePort.getVisibility());

		if (type == BaseEditor.Type.ADD) {
			showPropertiesDialog();
		}
	}

	public Object getValue() {
		return currentStatePort;
	}

	/**
	 * Notifies that the visibility of the model item has changed.
	 * Updates the document accordingly with this info.
	 */
	private void updateVisibility() {
		// Equal values mean no change, so no `propertyChanged` notification is sent.
		boolean unchanged = currentStatePort.getVisibility().equals(comboVisibility.getSelectedItem());

		if (unchanged) {
			return;
		}

		currentStatePort.updateVisibility((Visibility) comboVisibility.getSelectedItem());
		UMLEditor.propertyChanged();
	}
}

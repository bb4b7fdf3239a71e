/*
 * Edits an output port's visibility and alias through two buttons in a panel handed to the base
 * editor. The left button, by click or Enter, steps the visibility to its next value, and the
 * "..." button opens an alias dialog in add or edit mode. setValue must run first, because both
 * actions use the current port. Each applied change signals propertyChanged, refreshes the parent
 * entity and resizes its parents.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.objects.ports.Visibility;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.ui.editors.document.AliasDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public class OutputPortEditor extends BaseEditor {
	protected OutputPort currentOutputPort;

	protected JButton btnVisibility;

	protected JButton btnAlias;

	public OutputPortEditor() {
		btnVisibility = new JButton(Visibility.PUBLIC.toString());
		btnAlias = new JButton("...");
		// Any source other than the alias button is taken to be the visibility button.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (event.getSource().equals(btnAlias)) {
					showAliasDialog();
				} else {
					updateVisibility();
				}
			}
		};
		btnAlias.setMargin(new Insets(0, 0, 0, 0));
		btnAlias.addActionListener(actionListener);
		btnVisibility.setMargin(new Insets(0, 0, 0, 0));
		btnVisibility.addActionListener(actionListener);
		JPanel pnlEditor = new JPanel(new BorderLayout());
		pnlEditor.setBackground(Color.white);
		pnlEditor.add(btnVisibility);
		pnlEditor.add(btnAlias, BorderLayout.EAST);
		editor = pnlEditor;
		currentOutputPort = null;
		btnVisibility.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					updateVisibility();
				}
			}
		});
	}

	protected void showAliasDialog() {
		UMLDocument document = currentOutputPort.getParentUMLObject()
				.getParentUMLObjectDiagram().getDocument();
		Type aliasDialogType;
		// EDIT when the port already has an alias, ADD otherwise.
		if (currentOutputPort.hasAlias()) {
			aliasDialogType = Type.EDIT;
		} else {
			aliasDialogType = Type.ADD;
		}
		AliasDialog aliasDialog = new AliasDialog(aliasDialogType,
				currentOutputPort, document);
		// Only a modal result of 0 triggers the change notice and the refresh.
		if (aliasDialog.getModalResult() == 0) {
			UMLEditor.propertyChanged();
			currentOutputPort.getParentUMLEntity().refresh();
			UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(currentOutputPort
					.getParentUMLEntity());
		}
	}

	public void setValue(Object value) {
		currentOutputPort = (OutputPort) value;
		// Sets the button text that updateVisibility later reads back as the current visibility.
		btnVisibility.setText(currentOutputPort.getVisibility().toString());
	}

	public Object getValue() {
		return currentOutputPort;
	}

	private void updateVisibility() {
		// The current value is parsed from the button text, not taken from the port, so the text
		// must stay in step with the port; the code does this by setting it in setValue and after
		// each step.
		Visibility currentVisibility = Visibility.getValueOf(btnVisibility
				.getText());
		Visibility newVisibility = Visibility
				.getNextVisibility(currentVisibility);
		btnVisibility.setText(newVisibility.toString());
		currentOutputPort.updateVisibility(newVisibility);
		UMLEditor.propertyChanged();
		currentOutputPort.getParentUMLEntity().refresh();
		UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(currentOutputPort
				.getParentUMLEntity());
	}

}

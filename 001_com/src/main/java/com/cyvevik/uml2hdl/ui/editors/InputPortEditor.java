/*
 * Edits an input port's visibility and source (link) expression through two buttons in a panel
 * handed to the base editor. setValue must run before either button acts, since both handlers use
 * the current port. The left button cycles visibility: moving off PAD drops the links that
 * reference the port if the remove helper allows it, and moving onto PAD clears a non-empty
 * expression after a yes/no prompt. The "..." button opens the shared expression dialog on
 * linkExpression and, on a 0 result, writes it back through updateLinkExpression.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.jgraph.editor.JGraphEditorAction;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntityRemoveHelper;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.Visibility;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class InputPortEditor extends BaseEditor {
	protected InputPort currentInputPort;

	protected JButton btnVisibility;

	protected JButton btnExpression;

	protected UMLExpression linkExpression;

	public InputPortEditor() {
		btnVisibility = new JButton(Visibility.PUBLIC.toString());
		btnExpression = new JButton("...");
		// Starts from a clone of DEFAULT rather than DEFAULT itself; setValue later replaces it
		// with the port's own expression.
		linkExpression = UMLExpression.DEFAULT.clone();
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// One listener serves both buttons, so any source other than the expression button
				// is taken to be the visibility button.
				if (event.getSource().equals(btnExpression)) {
					showExpressionDialog();
				} else {
					updateVisibility();
				}
			}
		};
		btnExpression.setMargin(new Insets(0, 0, 0, 0));
		btnExpression.addActionListener(actionListener);
		btnVisibility.setMargin(new Insets(0, 0, 0, 0));
		btnVisibility.addActionListener(actionListener);
		JPanel pnlEditor = new JPanel(new BorderLayout());
		pnlEditor.setBackground(Color.white);
		pnlEditor.add(btnVisibility);
		pnlEditor.add(btnExpression, BorderLayout.EAST);
		editor = pnlEditor;
		currentInputPort = null;
		// Enter on the focused visibility button cycles visibility just as a click does.
		btnVisibility.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					updateVisibility();
				}
			}
		});
	}

	private void showExpressionDialog() {
		// A pad takes no source expression, so the dialog is refused with an error instead.
		if (currentInputPort.hasPad()) {
			dialogs.errorDialog(
					JGraphEditorAction.getPermanentFocusOwnerOrParent(),
					currentInputPort.getDisplayName()
							+ " Expression cannot be set "
							+ "because it is a Pad");
			return;
		}
		ExpressionDialog expressionDialog = UMLEditor.getExpressionDialog();
		UMLDiagram diagram = currentInputPort.getParentUMLObject()
				.getParentUMLObjectDiagram();
		expressionDialog.init(linkExpression, diagram, currentInputPort);
		expressionDialog.pack();
		expressionDialog.setLocationRelativeTo(null);
		expressionDialog.setVisible(true);

		// Only a modal result of 0 applies the edit; any other result leaves both the field and
		// the port unchanged.
		if (expressionDialog.getModalResult() == 0) {
			linkExpression = expressionDialog.getExpression();
			updateLinkExpression();
		}
	}

	public void setValue(Object value) {
		currentInputPort = (InputPort) value;
		btnVisibility.setText(currentInputPort.getVisibility().toString());
		// Takes the port's own expression object as the dialog's starting value.
		linkExpression = currentInputPort.getLinkExpression();
	}

	public Object getValue() {
		return currentInputPort;
	}

	private void updateVisibility() {
		Visibility currentVisibility = currentInputPort.getVisibility();
		Visibility newVisibility = Visibility.getNextVisibility(currentVisibility);
		boolean changeVisibility = true;
		// Filled by isPortUsedInExpressions with the entities whose expressions use this port.
		Set<IUMLEntity> links = new HashSet<IUMLEntity>();
		if (currentVisibility.equals(Visibility.PAD) 
				&& !newVisibility.equals(Visibility.PAD)) {
			UMLDocument document = currentInputPort.getParentUMLObject()
					.getParentUMLObjectDiagram().getDocument();
			if (document.isPortUsedInExpressions(currentInputPort, links)) {
				// If removal is allowed, those references are dropped and the change goes ahead;
				// otherwise the button text is reset and the visibility stays.
				if (UMLEntityRemoveHelper.canRemoveLinksToEntity(
								currentInputPort, links)) {
					UMLEntityRemoveHelper.
						removeLinksToEntity(currentInputPort,links);
				} else {
					btnVisibility.setText(currentVisibility.toString());
					changeVisibility = false;
				}
			}
		} else if (newVisibility.equals(Visibility.PAD)
				&& !currentVisibility.equals(Visibility.PAD)) {
			// changing to a pad clears the source expression, after confirmation
			if (!currentInputPort.getLinkExpression().isEmpty()) {
				// An empty expression skips the prompt; declining keeps both the old visibility
				// and the expression.
				if (JOptionPane.showConfirmDialog(null, "Changing this "
						+ "input to a pad will delete its source expression, "
						+ "Are you sure you want to contiune?",
						"Create Input pad", JOptionPane.YES_NO_OPTION) 
						== JOptionPane.YES_OPTION) {
					currentInputPort.
						setLinkExpression(UMLExpression.DEFAULT.clone());					
				} else {
					changeVisibility = false;					
				}
			}
		}
		// Each applied change signals propertyChanged, refreshes the parent entity and resizes its
		// parents.
		if (changeVisibility) {
			btnVisibility.setText(newVisibility.toString());
			currentInputPort.updateVisibility(newVisibility);
			UMLEditor.propertyChanged();
			currentInputPort.getParentUMLEntity().refresh();
			UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(currentInputPort
					.getParentUMLEntity());
		}
	}

	/**
	 * Applies the edited link expression to the port, refreshes its parent
	 * entity and the ports referenced by the old and new expressions.
	 */
	public void updateLinkExpression() {
		// Cloned before the replacement so that refreshExpressionPorts can refresh the ports named
		// by both the old and the new expression.
		UMLExpression oldLinkExpression = currentInputPort.getLinkExpression()
				.clone();
		currentInputPort.setLinkExpression(linkExpression);
		UMLEditor.propertyChanged();
		currentInputPort.getParentUMLEntity().refresh();
		UMLGraphLayoutCache.refreshExpressionPorts(oldLinkExpression,
				linkExpression);
		UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(currentInputPort
				.getParentUMLObject());
	}

	public UMLExpression getLinkExpression() {
		return linkExpression;
	}

	/**
	 * Only stores the value; the port changes only when updateLinkExpression runs.
	 */
	public void setLinkExpression(UMLExpression linkExpression) {
		this.linkExpression = linkExpression;
	}

}

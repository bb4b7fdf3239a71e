/*
 * Shows a transition guard as read-only text beside a "..." button that opens the shared state
 * expression dialog. `setValue` stores the guard and fills the text; the button handler relies on
 * that guard being set. When the dialog is confirmed, the handler stores the new expression,
 * refreshes the guard, resizes its parent entity and notifies `UMLEditor`.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLStateExpression;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UMLTransitionGuardEditor extends BaseEditor {

	protected UMLTransitionGuard currentTransitionGuard;

	protected JTextField txtName = new JTextField();
	protected JButton btnExpression = new JButton("...");
	public static String GUARD_PROPERTY_NAME = "guard";

	public UMLTransitionGuardEditor() {
		ActionListener bl = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(btnExpression)) {
					showExpressionDialog();
				}
			}
		};

		btnExpression.setMargin(new Insets(0, 0, 0, 0));
		btnExpression.addActionListener(bl);

		txtName.setBackground(Color.white);
		txtName.setBorder(null);

		JPanel panelEditor = new JPanel(new BorderLayout());
		panelEditor.setBackground(Color.white);

		panelEditor.add(txtName);
		panelEditor.add(btnExpression, BorderLayout.EAST);

		this.editor = panelEditor;
		this.currentTransitionGuard = null;
	}

	private void showExpressionDialog() {
		// The dialog instance comes from `UMLEditor`, so `init` must reload it with this guard's
		// expression, diagram and guard each time before showing it.
		ExpressionDialog dlg = UMLEditor.getStateExpressionDialog();
		UMLStateExpression expression = currentTransitionGuard.getExpression();

		dlg.init(expression, currentTransitionGuard.getParentUMLDiagram(),
				currentTransitionGuard);
		dlg.pack();
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

		// 0 means the dialog was confirmed
		if (dlg.getModalResult() == 0) {
			// The result is cast to `UMLStateExpression`; refreshing comes before resizing so the
			// parent fits the guard's new content.
			currentTransitionGuard.setExpression((UMLStateExpression) dlg.getExpression());
			currentTransitionGuard.refresh();
			currentTransitionGuard.getParentUMLEntity().resizeToPreferredSize();
			UMLEditor.propertyChanged();
		}
	}

	public void setValue(Object value) {
		currentTransitionGuard = (UMLTransitionGuard) value;

		// Else guards show the literal "else"; every other guard calls `toString` on its
		// expression, so that expression must be non-null.
		if (currentTransitionGuard.isElseGuard())
			txtName.setText("else");
		else
			txtName.setText(currentTransitionGuard.getExpression().toString());

		// The text is display only; edits go through the expression dialog.
		txtName.setEditable(false);
	}

	public Object getValue() {
		return currentTransitionGuard;
	}
}

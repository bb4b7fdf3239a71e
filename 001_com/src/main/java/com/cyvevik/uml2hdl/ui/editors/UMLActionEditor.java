/*
 * A Swing editor for a UML action: a combo box offers the state diagram's output ports plus an
 * entry for adding a new output, and in EDIT mode two buttons open an expression dialog or delete
 * the action. setValue must be called before any handler runs, since every handler works on
 * currentUMLAction. Picking an output, by action event or Enter key, goes through updateOutput.
 * That method may create an output, assigns it and, in ADD mode, attaches the action to its parent
 * state or transition. Each change ends with UMLEditor.propertyChanged() and a resize of the
 * owning entity.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLStateExpression;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UMLActionEditor extends BaseEditor {

	/**
	 * Decides three things: whether the buttons are shown, whether setValue preselects the current
	 * output, and whether updateOutput attaches the action to its parent.
	 */
	protected Type type;
	protected JComboBox comboOutput;
	protected JButton btnExpression;
	protected JButton btnDelete;
	/**
	 * Working expression. It starts from a clone of DEFAULT, is replaced by the action's
	 * expression in setValue, and is replaced again by the dialog result.
	 */
	protected UMLStateExpression expression;
	protected UMLAction currentUMLAction;
	protected ActionListener actionListener;

	public UMLActionEditor(Type type) {
		super();
		comboOutput = new JComboBox();
		btnExpression = new JButton("...");
		btnDelete = new JButton("x");
		expression = UMLStateExpression.DEFAULT.clone();
		this.type = type;
		actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(btnExpression)) {
					showExpressionDialog();
				} else if (e.getSource().equals(comboOutput)) {
					// updateOutput calls setSelectedIndex(-1), which also fires an action event;
					// this index check keeps that event from reaching updateOutput again.
					if (((JComboBox) e.getSource()).getSelectedIndex() >= 0) {
						updateOutput();
					}
				}
			}
		};
		btnDelete.setMargin(new Insets(0,0,0,0));
		btnDelete.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				showRemoveConfirm();
			}
		});
		btnExpression.setMargin(new Insets(0,0,0,0));
		btnExpression.addActionListener(actionListener);
		comboOutput.addActionListener(actionListener);
		comboOutput.setBackground(Color.white);
		comboOutput.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(
					JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel renderer = (JLabel) super
						.getListCellRendererComponent(list, value, index,
								isSelected, cellHasFocus);
				if (value instanceof UMLStateOutput) {
					UMLStateOutput output = (UMLStateOutput) value;
					renderer.setText(output.getName());
				}				
				return renderer;
			}
		});
		JPanel panelEditor = new JPanel(new BorderLayout());
		panelEditor.setBackground(Color.white);
		panelEditor.add(comboOutput);
		// Only EDIT mode gets the expression and delete buttons; ADD mode shows the combo box
		// alone.
		if(type == Type.EDIT) {
			JPanel buttonLayout = new JPanel(new GridLayout());
			((GridLayout)buttonLayout.getLayout()).setHgap(0);
			((GridLayout)buttonLayout.getLayout()).setVgap(0);
			buttonLayout.add(btnExpression);
			buttonLayout.add(btnDelete);
			panelEditor.add(buttonLayout, BorderLayout.EAST);
		}
		editor = panelEditor;
		// Enter re-applies the current selection. updateOutput returns early when that output is
		// already assigned.
		comboOutput.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER && comboOutput.getSelectedIndex() >= 0) {
					UMLActionEditor.this.updateOutput();
				}
			}
		});
	}

	/**
	 * Asks only when the action has a parent. On Yes it removes the action, notifies, resizes the
	 * former parent and clears currentUMLAction, so setValue must run again before further use.
	 */
	protected void showRemoveConfirm() {
		IUMLEntity actionParent = currentUMLAction.getParentUMLEntity();
		if(actionParent != null) {
			if(JOptionPane.showConfirmDialog(null,
					"Are you sure you want to remove this action?",
					"Remove Action", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// Kept before remove() so the former parent can still be resized after the action
				// is gone.
				IUMLEntity oldParent = currentUMLAction.getParentUMLEntity();
				UMLStateOutput output = currentUMLAction.getOutput();
				output.getDefaultExpression();
				currentUMLAction.remove();
				UMLEditor.propertyChanged();
				oldParent.resizeToPreferredSize();
				currentUMLAction = null;
			}
		}
	}

	/**
	 * Uses the dialog instance shared through UMLEditor. The result is read right after
	 * setVisible; only YES_OPTION adopts the dialog's expression and applies it through
	 * updateExpression.
	 */
	private void showExpressionDialog() {
		ExpressionDialog expressionDialog = UMLEditor.getStateExpressionDialog();
		UMLDiagram diagram = currentUMLAction.getParentUMLStateDiagram();
		expressionDialog.init(expression, diagram, currentUMLAction);
		expressionDialog.pack();
		expressionDialog.setLocationRelativeTo(null);
		expressionDialog.setVisible(true);
		if (expressionDialog.getModalResult() == JOptionPane.YES_OPTION) {
			this.expression = (UMLStateExpression) expressionDialog.getExpression();
			updateExpression();
		}
	}
	
	@Override
	public void setValue(Object value) {
		// Precondition: the value must be a UMLAction, otherwise the cast throws.
		currentUMLAction = (UMLAction) value;
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) comboOutput
				.getModel();
		comboBoxModel.removeAllElements();
		UMLStateDiagramObject stateDiagramObject = currentUMLAction.getParentUMLStateDiagram().getStateDiagramObject();
		// Each output below is also inserted at index 0, so this entry ends up last and the
		// outputs appear in reverse order; outputs A, B give B, A, "add output".
		comboBoxModel.insertElementAt(JGraphEditorResources.getString("uml2hdl.editors.umlAction.AddOutput"), 0);
		this.expression = currentUMLAction.getExpression();
		for (OutputPort stateOutput : stateDiagramObject.getOutputs()) {
			comboBoxModel.insertElementAt(stateOutput, 0);
		}
		if(type == Type.EDIT) { 
			// In ADD mode nothing is preselected, so the first choice the user makes fires an
			// action event.
			comboOutput.setSelectedItem(currentUMLAction.getOutput());
		}
	}

	@Override
	public Object getValue() {
		return currentUMLAction;
	}

	private void updateOutput() {
		// If the add-output dialog is cancelled, the selection is cleared and nothing changes. On
		// success the selected item is still this string, so the instanceof check below skips, and
		// the output set by showAddOutputDialog stands.
		if(comboOutput.getSelectedItem().equals(JGraphEditorResources.getString("uml2hdl.editors.umlAction.AddOutput"))) {
			if(showAddOutputDialog() == false) {
				comboOutput.setSelectedIndex(-1);
				return;
			}
		}
		// Choosing the output the action already has is a no-op, so nothing is attached or
		// notified twice.
		if(comboOutput.getSelectedItem().equals(currentUMLAction.getOutput())) {
			return; 
		}
		if(comboOutput.getSelectedItem() instanceof UMLStateOutput) {
			currentUMLAction.setOutput((UMLStateOutput) comboOutput.getSelectedItem());	
		}		
		IUMLEntity parentUMLEntity = currentUMLAction.getParentUMLEntity();
		// ADD mode links the new action into its parent by action type. Under a state,
		// TRANSITION_ACTION is filed with addDo like a do-action; under a transition, only
		// TRANSITION_ACTION is added.
		if (type.equals(Type.ADD)) {
			if(parentUMLEntity instanceof UMLState) {
				UMLState parentUMLState = (UMLState) currentUMLAction.getParentUMLEntity();
				switch (currentUMLAction.getType()) {
				case STATE_DO_ACTION:
					parentUMLState.addDo(currentUMLAction);
					break;
				case STATE_ENTRY:
					parentUMLState.addEntry(currentUMLAction);
					break;
				case STATE_EXIT:
					parentUMLState.addExit(currentUMLAction);
					break;
				case TRANSITION_ACTION:
					parentUMLState.addDo(currentUMLAction);
					break;
				default: break;
				}					
			} else if(parentUMLEntity instanceof UMLTransition) {
				UMLTransition parentUMLTransition = (UMLTransition) currentUMLAction.getParentUMLEntity();
				if(currentUMLAction.getType().equals(UMLAction.Type.TRANSITION_ACTION)) {
					parentUMLTransition.addDo(currentUMLAction);
				}
			}			
		}
		UMLEditor.propertyChanged();
		// The parent is resized so its shape fits the changed action text.
		parentUMLEntity.resizeToPreferredSize();
	}

	/**
	 * Builds a new output whose parent is the diagram's state object and reads the port dialog's
	 * result right after construction. On Yes the output is registered and assigned, and the
	 * action gets a clone of its default expression. Otherwise the new output is dropped and false
	 * is returned.
	 */
	protected boolean showAddOutputDialog() {
		UMLStateDiagramObject stateDiagramObject = currentUMLAction.getParentUMLStateDiagram().getStateDiagramObject();
		UMLStateOutput stateOutput = new UMLStateOutput();
		stateOutput.setParentUMLEntity(stateDiagramObject);
		UMLStatePortDialog statePortDialog = new UMLStatePortDialog(BaseEditor.Type.ADD, 
				stateOutput);
		if(statePortDialog.getModalResult() == JOptionPane.YES_OPTION) {
			stateDiagramObject.addOutput(stateOutput);
			currentUMLAction.setOutput(stateOutput);
			currentUMLAction.setExpression(stateOutput.getDefaultExpression().clone());			
			UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(stateOutput);
			return true;
		}
		return false;
	}

	public void updateExpression() {
		// A clone of the old expression is kept so refreshExpressionPorts can compare old and new
		// after setExpression replaces it.
		UMLStateExpression oldExpression = currentUMLAction.getExpression().clone();
		currentUMLAction.setExpression(expression);
		UMLEditor.propertyChanged();
		currentUMLAction.getParentUMLEntity().resizeToPreferredSize();		
		UMLGraphLayoutCache.refreshExpressionPorts(oldExpression, expression);
	}
}

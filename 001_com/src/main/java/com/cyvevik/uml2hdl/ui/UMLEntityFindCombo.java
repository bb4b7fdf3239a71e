/*
 * A combo box for finding and selecting entities of the active view. refresh rebuilds the list
 * behind a no-selection entry and restores the previous choice. Picking an entry, by action or by
 * Enter, either searches the active HDL editor's text or selects the entity in the active diagram.
 * Picking the no-selection entry clears the diagram selection instead.
 */
package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.parser.gui.HDLEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;

public class UMLEntityFindCombo extends JComboBox {
	/**
	 * Stands for "nothing chosen"; refresh lists it first, and setSelectedItem maps null to it.
	 */
	private NoSelection noSelectionEntry = new NoSelection();
	
	/**
	 * Set while refresh restores the previous choice, so the restore does not repeat the lookup.
	 */
	private boolean restoringSelection = false;
	
	public UMLEntityFindCombo() {
		setMaximumRowCount(5);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!restoringSelection) {
					selectSelectedUMLEntity();
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter runs the lookup directly, without the restoringSelection guard.
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					selectSelectedUMLEntity();
				}
			}
		});
		
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JLabel renderer = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Entries that are not entities, such as the placeholder, keep the default label
				// text.
				if(value instanceof IUMLEntity) {
					renderer.setText(((IUMLEntity)value).getName());
				}
				return renderer;
			}
		});
	}
	
	public IUMLEntity getSelectedUMLEntity() {
		Object selectedItem = getSelectedItem();
		if(selectedItem instanceof IUMLEntity) {
			return (IUMLEntity) getSelectedItem();
		}
		return null;
	}

	private void selectSelectedUMLEntity() {
		Object selectedObject = getSelectedItem();
		if(selectedObject instanceof IUMLEntity) {
			IUMLEntity selectedUMLEntity = (IUMLEntity) selectedObject;
			if(selectedUMLEntity != null) {
				// An active HDL editor takes priority over the diagram. The search text is
				// "Object:" plus the name, so an entity named s1 is searched as "Object:s1".
				HDLEditor hdlEditor = UMLEditor.getUMLPane().getActiveHDLEditor();
				if(hdlEditor != null) {
					hdlEditor.findNextAndSelect("Object:" + selectedUMLEntity.getName());
				}
				else if(UMLEditor.getUMLPane().getActiveUMLDiagramPane() != null) {
					selectedUMLEntity.select();
				}
			}
		}
		else {
			// The placeholder, or no item at all, clears the graph selection.
			JGraphEditorDiagramPane activeDiagramPane = UMLEditor.getUMLPane().getActiveUMLDiagramPane();
			if(activeDiagramPane != null) {
				activeDiagramPane.getGraph().setSelectionCells(new Object[] {});
			}
		}
	}
	
	public void setSelectedItem(Object item) {
		DefaultComboBoxModel listModel = (DefaultComboBoxModel)getModel();
		// Both null and the placeholder select the placeholder, even if the current model does not
		// contain it.
		if(item == null || item instanceof NoSelection) {
			listModel.setSelectedItem(noSelectionEntry);
		}
		else if(item instanceof IUMLEntity) {
			IUMLEntity umlEntity = (IUMLEntity)item;
			if(!isUMLEntityAllowed(umlEntity)) {
				listModel.setSelectedItem(listModel.getSelectedItem());
			}
			// Only an entity already in the list is selected, and re-selecting the current item is
			// skipped, so an unlisted entity leaves the choice as it was.
			if(listModel.getIndexOf(umlEntity) != -1 && umlEntity.equals(listModel.getSelectedItem()) == false) {
				listModel.setSelectedItem(umlEntity);
			}
		}
		// Called in every case. JComboBox compares this against the item it remembers, so item
		// events fire only when the choice really differs.
		selectedItemChanged();
	}
	
	private boolean isUMLEntityAllowed(IUMLEntity umlEntity) {
		// Only Normal states and any UMLObject pass. This same test filters both the refreshed
		// list and setSelectedItem.
		if(umlEntity instanceof UMLState && ((UMLState)umlEntity).getType() == UMLState.StateType.Normal) {
			return true;
		}
		else if(umlEntity instanceof UMLObject) {
			return true;
		}
		return false;
	}

	public void refresh() {
		DefaultComboBoxModel listModel = (DefaultComboBoxModel)getModel();
		// Saved before setModel replaces the model, so it can be restored afterwards.
		Object lastSelectedItem = listModel.getSelectedItem();
		
		JGraph activeGraph = UMLEditor.getUMLPane().getActiveGraph();
		if(activeGraph != null) {
			Object[] cells = DefaultGraphModel.getAll(activeGraph.getModel());
			
			// When an HDL editor shows a state diagram whose parent is an object diagram, that
			// diagram's objects replace the graph cells.
			if(UMLEditor.getUMLPane().getActiveHDLEditor() != null) {
				HDLEditor hdlEditor = UMLEditor.getUMLPane().getActiveHDLEditor();
				if(hdlEditor.getUmlDiagram() instanceof UMLStateDiagram) {
					UMLStateDiagram umlStateDiagram = (UMLStateDiagram) hdlEditor.getUmlDiagram();
					UMLDiagram parent = umlStateDiagram.getParentUMLDiagram();
					if(parent instanceof UMLObjectDiagram) {
						cells = ((UMLObjectDiagram)parent).getUMLObjects().toArray();
					}
				}
			}
			
			ArrayList list = new ArrayList();
			list.add(noSelectionEntry);
			
			for(int i = 0; i < cells.length; ++i) {
				IUMLEntity umlEntity = null;
				// A graph cell contributes its user object, while a bare entity from the object
				// list is used as is. Anything else is skipped.
				if(cells[i] instanceof DefaultGraphCell) {
					DefaultGraphCell cell = (DefaultGraphCell)cells[i];

					if(!(cell.getUserObject() instanceof IUMLEntity)) {
						continue;
					}
					umlEntity = (IUMLEntity)cell.getUserObject();
				}
				else if(cells[i] instanceof IUMLEntity) {
					umlEntity = (IUMLEntity) cells[i];
				}
				else {
					continue;
				}
				
				if(isUMLEntityAllowed(umlEntity)) {
					list.add(umlEntity);
				}
			}
			setModel(new DefaultComboBoxModel(list.toArray()));
		}
		else {
			// With no active graph the list is empty, without even the placeholder.
			setModel(new DefaultComboBoxModel(new Object[] {}));
		}
		
		// The flag mutes the action listener while the old choice is put back, so a refresh
		// neither moves the diagram selection nor searches the HDL text. The finally block clears
		// it even if the restore throws.
		restoringSelection = true;
		try {
			setSelectedItem(lastSelectedItem);
		}
		finally {
			restoringSelection = false;
		}
	}
}

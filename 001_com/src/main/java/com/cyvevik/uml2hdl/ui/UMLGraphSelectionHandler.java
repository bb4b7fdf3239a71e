package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLGraph;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;

/**
 * Listens to the UMLGraph selection changes to update the property pane and the corresponding editors
 * when an object is selected to show its properties in the editor.
 *
 */
public class UMLGraphSelectionHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evnt) {

        String prop = evnt.getPropertyName();
        // The same refresh runs for all four property names; other events are ignored.
        if ("selectionChange".equals(prop) // When selection changes to select a different cell
                || "modelChange".equals(prop) // When the model is changed
                || "undoableChange".equals(prop) // When an undoable change happens
                || "focusedGraph".equals(prop)) // When the focus changes to another graph
        {
			// Use the currently focused graph
			JGraphpadFocusManager focusManager = JGraphpadFocusManager.getCurrentGraphFocusManager();
			JGraph graph = focusManager.getFocusedGraph();
            if (graph == null)
                return;
            Object[] cells = graph.getSelectionCells();

            if (cells == null || cells.length== 0)
			{
				// Nothing selected: show the properties of the last root element
                List roots = ((UMLGraphModel) graph.getModel()).getRoots();

                if(roots!=null&& roots.size()>0){
                    // With nothing selected, the last root in model order stands in for the
                    // selection; a root whose user object is not an IUMLEntity leaves the
                    // properties pane as it was.
                    DefaultGraphCell topCell= (DefaultGraphCell) roots.get(roots.size()-1);
                    Object object = topCell.getUserObject();
                    if(object instanceof IUMLEntity){
                        UMLEditor.getPropertiesPane().setUMLEntity((IUMLEntity)object);
                    }
                }else {
                    UMLEditor.getPropertiesPane().setUMLEntity(null);
                }
                UMLEditor.getUMLEntityFindCombo().setSelectedItem(null);
               
            }
            else {
                // Get all the objects that were selected to update the properties pane accordingly
                for(int i=0;i<cells.length;i++){
                    Object cell = cells[i];
                    Object object = graph.getModel().getValue(cell);
                    if (object instanceof IUMLEntity) {//Check For Cell Type
                        // Push the property editing view for the selected element

                        UMLEditor.getPropertiesPane().setUMLEntity((IUMLEntity) object);
						// Push the selected object's properties to update the UMLEntityComboBox in the toolbar
                        UMLEditor.getUMLEntityFindCombo().setSelectedItem((IUMLEntity) object);
                        // The tree is only updated for UML entities; other cells leave its
                        // selection unchanged.
                        UMLEditor.getUMLTree().setSelectedUMLEntity((IUMLEntity) object );
                    }
                    else {
						// Clear the property editing view for cells that are not UML entities
                        UMLEditor.getPropertiesPane().setUMLEntity(null);
                        UMLEditor.getUMLEntityFindCombo().setSelectedItem(null);
                    }
                }
            }
            // If the selected diagram is of type state diagram, show its Editor panel
            JGraphEditorDiagram activeDiagram= getDiagram(graph);
            if (activeDiagram instanceof UMLStateDiagram){
                // The state diagram editor is only shown when the event swaps one UMLGraph for a
                // different one, as with a focus change; selection changes inside the same state
                // diagram leave it as it is.
                if(evnt.getNewValue() instanceof UMLGraph && evnt.getOldValue() instanceof UMLGraph &&evnt.getNewValue() != evnt.getOldValue())
                {
                    UMLStateDiagram stateDiagram= (UMLStateDiagram) activeDiagram;
                    UMLStateDiagramObject stateDiagramObject = stateDiagram.getStateDiagramObject();
                    UMLEditor.getPropertiesPane().showStateDiagramEditor();
                    UMLEditor.getPropertiesPane().setDiagramObject(stateDiagramObject);
                }
            } else {
                // Not a state diagram
                UMLEditor.getPropertiesPane().hideStateDiagramEditor();
            }
         }
    }
	/**
	 * Returns null when there is no graph, no UML pane or no diagram pane for the graph, which the
	 * caller treats as "not a state diagram".
	 */
	private JGraphEditorDiagram getDiagram(JGraph graph){
	   if(graph==null)
		   return null;
	   if(UMLEditor.getUMLPane()==null)
		   return null;
	   if(UMLEditor.getUMLPane().getDiagramPane4Graph(graph)==null)
		   return null;
	   else 
		   return UMLEditor.getUMLPane().getDiagramPane4Graph(graph).getDiagram();
    }
}

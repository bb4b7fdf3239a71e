/*
 * Brings the document tab that shows a chosen diagram to the front, and can also select an entity
 * inside that diagram. diagramSelected accepts a diagram or a state diagram object. objectSelected
 * treats the entity's parent as the diagram and passes the entity along to be selected. Both lead
 * into activateDiagram, which finds the owning file and scans that document's tabs.
 */
package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.ui.umltree.UMLEntitySelectedEvent;

import javax.swing.JTabbedPane;

public class SelectionHandler {
	public static void diagramSelected(UMLEntitySelectedEvent event) {
		UMLDiagram diagram = null;
		if(event.getUMLEntity() instanceof UMLDiagram) {
			diagram = (UMLDiagram) event.getUMLEntity();
		}
		else if(event.getUMLEntity() instanceof UMLStateDiagramObject) {
			diagram = ((UMLStateDiagramObject) event.getUMLEntity()).getStateDiagram();
		}
		else {
			// Other entity types are ignored and no tab changes.
			return;
		}
		activateDiagram(diagram, null);
	}

	private static void activateDiagram(UMLDiagram diagram, IUMLEntity umlEntityToSelect) {
		if(diagram == null) {
			return;
		}
		
		// The parent file decides which document's tab pane is searched; a diagram with no file is
		// left alone.
		JGraphEditorFile file = JGraphEditorModel.getParentFile(diagram);
		if(file != null) {
			JTabbedPane tabbedPane = UMLEditor.getUMLPane().getJTabbedPane4Document((UMLDocument)file);
			
			int i = tabbedPane.getTabCount();
			// Counts down from the last tab. Each tab holds a nested pane, and that pane's
			// UML-titled tab is compared to the diagram by identity.
			while(i-- > 0) {
				JTabbedPane uml_hdl_pane = (JTabbedPane)tabbedPane.getComponentAt(i);
				JGraphEditorDiagramPane pane = (JGraphEditorDiagramPane) UMLEditor.getUMLPane().getTabWithTitle(uml_hdl_pane, UMLPane.UML_TAB_TITLE);
				if(pane.getDiagram() == diagram) {
					tabbedPane.setSelectedComponent(uml_hdl_pane);
					if(umlEntityToSelect != null) {
						// The entity is selected only after its tab is brought forward.
						umlEntityToSelect.select();
					}
				}
			}
		}
	}

	public static void objectSelected(UMLEntitySelectedEvent event) {
		IUMLEntity umlEntity = event.getUMLEntity();
		// The parent must be a UMLDiagram or null; any other type makes this cast throw.
		activateDiagram((UMLDiagram) umlEntity.getParentUMLEntity(), umlEntity);
	}
}

/*
 * Supplies graphs, diagram panes and toolbar buttons for the editor. Graph creation is delegated
 * to the UMLEditor, after which label and group editing are switched off and ports are shown for
 * object diagrams. Each diagram pane wraps such a graph in a UMLDiagramPane, and action buttons
 * get an extra selected-state icon from the resources.
 */
package com.cyvevik.uml2hdl;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.ui.UMLDiagramPane;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;

public class UMLEditorFactory extends JGraphEditorFactory {

	public final static String SUFFIX_SELECTED_ICON = ".selectedIcon";

	private UMLEditor umlEditor;

	private JGraphEditor editor;

	public UMLEditorFactory(JGraphEditor anEditor, UMLEditor anUMLEditor) {
		super(anEditor.getKit());
		umlEditor = anUMLEditor;
		editor = anEditor;
	}

	public JGraph createGraph(GraphLayoutCache graphLayoutCache) {
		JGraph graph = umlEditor.createGraph(editor, graphLayoutCache);
		// Don't want to edit labels of edges, vertices or fragments of UML
		graph.setEditable(false);
		graph.setGroupsEditable(false);

		// Both checks must hold: the cache must be a UMLGraphLayoutCache and its parent diagram a
		// UMLObjectDiagram; any other cache keeps the default.
		if (graphLayoutCache instanceof UMLGraphLayoutCache
				&& ((UMLGraphLayoutCache) graphLayoutCache)
						.getParentDiagram() instanceof UMLObjectDiagram) {
			// Ports are not visible by default; Show them for object diagrams
			graph.setPortsVisible(true);
		}

		return graph;
	}

	@Override
	public JGraphEditorDiagramPane createDiagramPane(
			JGraphEditorDiagram diagram) {

		JGraph graph = createGraph(diagram.getGraphLayoutCache());
		return new UMLDiagramPane(diagram, graph);

	}

	@Override
	public void configureActionItem(AbstractButton button,
			JGraphEditorAction action) {
		super.configureActionItem(button, action);
		// The resource key is the action name plus SUFFIX_SELECTED_ICON; for an action named x,
		// the key x.selectedIcon names the image to load.
		String name = action.getName();
		// Load selectedIcon
		ImageIcon selectedIcon = JGraphEditorResources
				.getImage(getString(name + SUFFIX_SELECTED_ICON));
		// When no image is found, the button keeps its current selected icon.
		if (selectedIcon != null) {
			button.setSelectedIcon(selectedIcon);
		}

	}

}

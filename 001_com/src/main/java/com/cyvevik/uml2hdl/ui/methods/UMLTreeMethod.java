/*
 * Builds the navigator's tree view: an object-diagram UMLTree with single selection, inside a
 * padded scroll pane on a one-tab tabbed pane. The tab becomes the bottom of the navigator split
 * pane that must already be in the editor settings. The split pane is returned, and the tree is
 * stored under KEY_UML_TREE.
 */
package com.cyvevik.uml2hdl.ui.methods;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.factory.JGraphpadPane;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.ui.umltree.UMLTree;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Node;

@SuppressWarnings("serial")
public class UMLTreeMethod extends JGraphEditorFactoryMethod {

	public static final String NAME = "UMLTreeMethod";
	public static final String KEY_UML_TREE = "UMLTree";
	
	protected JGraphEditor editor;

	public UMLTreeMethod(JGraphEditor editor) {
		super(NAME);
		this.editor = editor;
	}

	@Override
	public Component createInstance(Node configuration) {
		UMLTree umlTree = new UMLTree(UMLDiagram.DiagramType.OBJECT);
		// A toggle click count of zero stops clicks from expanding or collapsing nodes, so clicks
		// only select.
		umlTree.setToggleClickCount(0);
		umlTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		JScrollPane scroll = new JScrollPane(umlTree);
		JTabbedPane tabbedPane = new JTabbedPane();

		tabbedPane.add(JGraphEditorResources.getString("uml2hdl.panes.TreeNavigator.title"), scroll);

		Border border = scroll.getBorder();
		// Wraps the scroll pane's existing border in a 5-pixel empty margin on every side.
		scroll.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), border));
		// Reuses the split pane stored under JGraphpadPane.KEY_NAVIGATORSPLIT, so that pane must
		// be built before this method runs.
		JSplitPane navigatorSplit = (JSplitPane) editor.getSettings()
				.getObject(JGraphpadPane.KEY_NAVIGATORSPLIT);
		navigatorSplit.setBottomComponent(tabbedPane);
		// Places the divider at a third of the split pane's current size.
		navigatorSplit.setDividerLocation(0.33);

		// Ties the tabbed pane to the "Navigator" help topic.
		UMLHelpHandler.enableHelpForComponent(tabbedPane, "Navigator");
		
		editor.getSettings().putObject(KEY_UML_TREE, umlTree);
		return navigatorSplit;
	}
}

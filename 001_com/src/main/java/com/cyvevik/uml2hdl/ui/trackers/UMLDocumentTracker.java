package com.cyvevik.uml2hdl.ui.trackers;

import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.pad.factory.JGraphpadPane;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.ui.UMLPane;

import javax.swing.JTabbedPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeNode;

/**
 * Keeps the UML pane in step with the editor model: inserted documents get a
 * frame and inserted diagrams a tab (each with the diagrams below it), the
 * changed ones are retitled, closed documents are removed through the editor
 * and removed diagrams lose their tabs. Libraries are left to the library
 * tracker. After each insertion or removal the document concerned becomes
 * the active document, so the tree and properties pane show its diagrams.
 */
public class UMLDocumentTracker extends JGraphpadPane.DocumentTracker {

    /**
     * The pane that shows the documents.
     */
    protected UMLPane umlPane;

    /**
     * @param pane the UML pane the documents are shown in
     */
    public UMLDocumentTracker(JGraphpadPane pane) {
        super(pane);
        umlPane = (UMLPane) pane;
    }

    /**
     * super runs first, so the frame or tab exists before the document is made active.
     */
    public void treeNodesInserted(TreeModelEvent e) {
        super.treeNodesInserted(e);
        Object[] children = e.getChildren();
        // Each inserted node activates its document; a node outside any UML document activates
        // nothing.
        for (int i = 0; children != null && i < children.length; i++) {
            activate(getDocument((TreeNode) children[i]));
        }
    }

    /**
     * Adds a UML document or a diagram of a UML document to the pane, with the
     * diagrams below it.
     */
    protected void added(Object node) {
        // A diagram counts only when its nearest file ancestor is a UML document; other nodes are
        // ignored.
        if (node instanceof UMLDocument
                || (node instanceof JGraphEditorDiagram && getDocument((TreeNode) node) != null)) {
            super.added(node);
        }
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        Object[] children = e.getChildren();
        if (children == null) {
            return;
        }
        // The removed nodes are detached, so their document is found from the former parent.
        UMLDocument document = getDocument((TreeNode) e.getTreePath().getLastPathComponent());
        // When the former parent lies in no UML document, no diagram tabs are removed and nothing
        // is activated.
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof UMLDocument) {
                // Clears the properties pane and the tree, and removes the frame.
                UMLEditor.getInstance().removeDocument((UMLDocument) children[i]);
            } else if (children[i] instanceof JGraphEditorDiagram && document != null) {
                removeDiagram(document, (JGraphEditorDiagram) children[i]);
            }
        }
        activate(document);
    }

    /**
     * Removes the tabs of the diagram and of the diagrams below it from the
     * frame of the document. Each tab holds the UML and HDL views of one
     * diagram.
     */
    protected void removeDiagram(UMLDocument document, JGraphEditorDiagram diagram) {
        // Inner diagrams go first, so the whole subtree loses its tabs. A frame or tab that is not
        // found is skipped.
        for (int i = 0; i < diagram.getChildCount(); i++) {
            if (diagram.getChildAt(i) instanceof JGraphEditorDiagram) {
                removeDiagram(document, (JGraphEditorDiagram) diagram.getChildAt(i));
            }
        }
        JTabbedPane tabPane = umlPane.getJTabbedPane4Document(document);
        if (tabPane != null) {
            int index = umlPane.getTabIndexForDiagram(tabPane, diagram);
            if (index >= 0) {
                tabPane.removeTabAt(index);
            }
        }
    }

    /**
     * Makes the document the active one, once the editor panes exist and it
     * holds its root diagram.
     */
    protected void activate(UMLDocument document) {
        // The child count check waits for the root diagram, and the pane checks skip activation
        // while the editor panes do not exist yet.
        if (document != null && document.getChildCount() > 0 && UMLEditor.getPropertiesPane() != null
                && UMLEditor.getUMLTree() != null) {
            UMLEditor.getInstance().setActiveDocument(document);
        }
    }

    /**
     * @return the UML document the node belongs to (the node itself or its
     *         first file ancestor), or null
     */
    protected UMLDocument getDocument(TreeNode node) {
        // Stops at the nearest file. If that file is not a UML document, null is returned even
        // when a UML document lies higher up.
        while (node != null && !(node instanceof JGraphEditorFile)) {
            node = node.getParent();
        }
        return (node instanceof UMLDocument) ? (UMLDocument) node : null;
    }

}

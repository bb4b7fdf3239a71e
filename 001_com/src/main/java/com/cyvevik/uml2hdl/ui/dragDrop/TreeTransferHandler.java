/*
 * Starts drags from the UML tree: createTransferable wraps the selected node's tree path in a
 * TransferableTreeNode, which TableTransferHandler later reads with TREE_PATH_FLAVOR. It offers
 * only port nodes that pass TransferValidation.isTransferableSource and are not output ports
 * private to the tree's current diagram. The tree itself refuses every drop.
 */
package com.cyvevik.uml2hdl.ui.dragDrop;

import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.ui.umltree.TransferableTreeNode;
import com.cyvevik.uml2hdl.ui.umltree.UMLTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTransferHandler extends TransferHandler {

    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        if (c instanceof UMLTree) {
            UMLTree tree = (UMLTree) c;
            // With no selection there is nothing to drag, so no transferable is made and the drag
            // does not start.
            TreePath selTreePath = tree.getSelectionPath();
            if (selTreePath == null) {
                return null;
            }
            DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode) selTreePath.getLastPathComponent();
            if (selTreeNode == null) {
                return null;
            }

            if (!TransferValidation.isTransferableSource(selTreeNode)) {
                return null;
            }
            // The cast relies on isTransferableSource having already checked that the user object
            // is an AbstractPort.
            AbstractPort umlObject = (AbstractPort) selTreeNode.getUserObject();
            if (umlObject instanceof OutputPort && umlObject.isPrivateToDiagram(tree.getCurrentDiagram()))
                return null;

            return new TransferableTreeNode(selTreePath);
        }
        return null;
    }

    /**
     * Always false, so the tree serves only as a drag source.
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        return false;
    }
}

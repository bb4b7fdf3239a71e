package com.cyvevik.uml2hdl.ui.dragDrop;

import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.UMLStateExpression;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.states.UMLStateInput;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.ui.umltree.TransferableTreeNode;

import java.awt.Point;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Accepts tree ports dropped onto a property sheet row and rewrites that row's input port link
 * expression from the port's display name.
 */
public class TableTransferHandler extends TransferHandler {

    /**
     * Links the dropped tree port to the input port in the table row under the drop point.
     */
    public boolean importData(TransferHandler.TransferSupport support) {

        if (!canImport(support)) {
            return false;
        }

        PropertySheetTable sheetTable = (PropertySheetTable) support.getComponent();
        // The target row comes from the drop point, the same row that canImport checked.
        int row = sheetTable.rowAtPoint(support.getDropLocation().getDropPoint());
        if (row == -1) {
            return false;
        }

        Transferable transferable = support.getTransferable();
        TreePath path;
        try {
            // Any failure to read the tree path, such as an unsupported flavor or a stale
            // transferable, just rejects the drop.
            path = (TreePath) transferable.getTransferData(TransferableTreeNode.TREE_PATH_FLAVOR);
        } catch (Exception e) {
            return false;
        }

        // the destination must be an input port not linked to a pad
        Object dstUMLObj = sheetTable.getModel().getValueAt(row, 1);
        // The destination is checked again before the link is rewritten.
        if (!TransferValidation.isValidDestination(dstUMLObj)) {
            return false;
        }

        // The source is checked here because canImport only inspects the destination row.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (!TransferValidation.isTransferableSource(treeNode)) {
            return false;
        }
        AbstractPort umlObject = (AbstractPort) treeNode.getUserObject();

        InputPort absPort = (InputPort) dstUMLObj;
        UMLExpression linkExpr = null;
        // State inputs need a UMLStateExpression subtype, and every other input port gets a plain
        // UMLExpression.
        if (absPort instanceof UMLStateInput) {
            linkExpr = new UMLStateExpression();
        } else {
            linkExpr = new UMLExpression();
        }

        // The dropped port's display name is parsed as Verilog text within the diagram that owns
        // the destination port.
        UMLExpression.parseExpression(absPort.getParentUMLObject().getParentUMLObjectDiagram(), linkExpr, umlObject.getDisplayName(), FileType.Verilog, false);
        // The old expression is cloned before it is replaced so that refreshExpressionPorts can
        // compare the old and new links.
        UMLExpression oldExpr = absPort.getLinkExpression().clone();
        absPort.setLinkExpression(linkExpr);

        // The editor is notified first, then the entity, the expression ports and the parent sizes
        // are refreshed in that order.
        UMLEditor.propertyChanged();
        absPort.getParentUMLEntity().refresh();
        UMLGraphLayoutCache.refreshExpressionPorts(oldExpr, linkExpr);
        UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(absPort.getParentUMLObject());

        return true;
    }

    /**
     * Only tree paths dropped onto a valid destination row are accepted.
     */
    public boolean canImport(TransferHandler.TransferSupport support) {

        // make sure the component is correct
        if (!(support.getComponent() instanceof PropertySheetTable)) {
            return false;
        }

        // ensure there is something to transfer
        if (support.getTransferable() == null) {
            return false;
        }

        // make sure the data is acceptable
        if (!support.getTransferable().isDataFlavorSupported(TransferableTreeNode.TREE_PATH_FLAVOR)) {
            return false;
        }

        PropertySheetTable sheetTable = (PropertySheetTable) support.getComponent();

        // Here the row comes from the drop point, as it does in importData.
        Point dropLocation = support.getDropLocation().getDropPoint();
        int row = sheetTable.rowAtPoint(dropLocation);
        // A drop below the last row yields -1, and that is rejected before the model is read.
        if (row == -1) {
            return false;
        }
        Object dstUMLObj = sheetTable.getModel().getValueAt(row, 1);

        if (!TransferValidation.isValidDestination(dstUMLObj)) {
            return false;
        }

        // The action is forced to COPY, so the tree source is never asked to remove the node.
        support.setDropAction(TransferHandler.COPY);
        return true;
    }

    /**
     * We support both copy and move actions.
     */
    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY_OR_MOVE;
    }
}

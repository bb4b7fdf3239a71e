package com.cyvevik.uml2hdl.ui.umltree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Carries the path of a node dragged out of a {@link UMLTree} within this program.
 */
public class TransferableTreeNode implements Transferable {

    /**
     * The flavor of a {@link TreePath} passed by reference inside the running program.
     */
    public static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TreePath.class.getName(), "Tree Path");

    /**
     * Shared by every instance. getTransferDataFlavors hands out copies, so no caller can change
     * this array.
     */
    private static final DataFlavor[] FLAVORS = { TREE_PATH_FLAVOR };

    protected TreePath path;

    public TransferableTreeNode(TreePath path) {
        this.path = path;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return TREE_PATH_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Returns the same TreePath object, not a copy. The JVM-local flavor keeps it inside this
        // process.
        return path;
    }
}

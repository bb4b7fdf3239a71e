package com.cyvevik.uml2hdl.ui.dragDrop;

import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Holds the shared drag-and-drop rules that both the tree handler and the table handler apply.
 */
public class TransferValidation {

    /**
     * Returns true only for an InputPort without a pad, and rejects null and any non-port value.
     */
    public static boolean isValidDestination(Object dstUMLObj) {
        if (!(dstUMLObj instanceof AbstractPort)) {
            return false;
        }

        AbstractPort absPort = (AbstractPort) dstUMLObj;
        if (absPort instanceof InputPort) {
            // input port can be connected only
            // when it hasn't been linked to pad
            if (!(absPort instanceof InputPort) || !(absPort.hasPad())) {
                return true;
            }
        }

        return false;
    }

    /**
     * A port with a pad may be dragged unless it is an output, and a port without a pad may be
     * dragged unless it is an input.
     */
    public static boolean isTransferableSource(DefaultMutableTreeNode node) {

        // Tree nodes that are not ports, such as grouping nodes, are never draggable.
        if (!(node.getUserObject() instanceof AbstractPort)) {
            return false;
        }

        AbstractPort umlObject = (AbstractPort) node.getUserObject();
        if (umlObject.hasPad()) {
            // ports connected to pad can be connected to ports ONLY
            if (umlObject instanceof OutputPort) {
                return false;
            }
        } else {
            // local port can be connected to pad ONLY
            if (umlObject instanceof InputPort) {
                return false;
            }
        }

        return true;
    }

}

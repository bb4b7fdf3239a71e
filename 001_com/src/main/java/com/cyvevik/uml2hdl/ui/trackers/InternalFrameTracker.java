package com.cyvevik.uml2hdl.ui.trackers;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.ui.UMLPane;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Listens to the document frames of the UML pane and makes the document of
 * the activated frame the active document of the editor (properties pane,
 * tree and actions follow it).
 */
public class InternalFrameTracker extends InternalFrameAdapter {

    /**
     * Only activation is handled; other frame events do nothing here.
     */
    public void internalFrameActivated(InternalFrameEvent e) {
        // The pane may not exist yet, and the event is then ignored.
        UMLPane umlPane = UMLEditor.getUMLPane();
        if (umlPane != null) {
            UMLDocument document = umlPane.getFrameFile(e.getInternalFrame());
            // Frames without a document (none are expected) are ignored.
            if (document != null) {
                UMLEditor.getInstance().setActiveDocument(document);
            }
        }
    }

}

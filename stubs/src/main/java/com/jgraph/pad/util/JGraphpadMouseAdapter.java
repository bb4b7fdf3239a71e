/*
 * Replacement, written for this project from its callers, of the editor
 * framework's popup mouse adapter.
 */
package com.jgraph.pad.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorSettings;

/**
 * Shows a popup menu built from the node of the UI configuration with the
 * given name when the popup trigger is pressed on the component.
 */
public class JGraphpadMouseAdapter extends MouseAdapter {

    protected JGraphEditor editor;

    /** Name of the node of the UI configuration that describes the menu. */
    protected String configName;

    public JGraphpadMouseAdapter(JGraphEditor editor, String configName) {
        this.editor = editor;
        this.configName = configName;
    }

    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    /**
     * Shows the popup menu at the mouse if the event is a popup trigger and
     * the configuration has the node.
     */
    protected void maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        Node node = getConfiguration();
        if (node != null) {
            JPopupMenu menu = editor.getFactory().createPopupMenu(node);
            if (menu != null && menu.getComponentCount() > 0) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Returns the node of the UI configuration named by the config name
     * (a child of the root element), or null.
     */
    protected Node getConfiguration() {
        Document doc = editor.getSettings().getDocument(JGraphpad.KEY_UICONFIG);
        if (doc == null || doc.getDocumentElement() == null) {
            return null;
        }
        return JGraphEditorSettings.getNodeByName(doc.getDocumentElement()
                .getChildNodes(), configName);
    }

}

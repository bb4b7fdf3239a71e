/*
 * Replacement, written for this project from its callers, of the editor
 * framework's marquee handler of the graphs.
 */
package com.jgraph.pad.graph;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorSettings;

/**
 * Marquee handler of the diagrams: rubber-band selection as
 * {@link org.jgraph.graph.BasicMarqueeHandler}, and a popup menu built from
 * the UI configuration node {@link #NODENAME_GRAPHPOPUPMENU} (if the
 * configuration has one) on the popup trigger. A right click on an unselected
 * cell selects it first.
 */
public class JGraphpadMarqueeHandler extends
        org.jgraph.graph.BasicMarqueeHandler {

    /** Name of the UI configuration node of the graph's popup menu. */
    public static String NODENAME_GRAPHPOPUPMENU = "graphpopup";

    protected JGraphEditor editor;

    public JGraphpadMarqueeHandler(JGraphEditor editor) {
        this.editor = editor;
    }

    /**
     * Takes right clicks (so that the popup is shown over cells, too).
     */
    public boolean isForceMarqueeEvent(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e)
                || super.isForceMarqueeEvent(e);
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            JGraph graph = getGraphForEvent(e);
            if (graph != null) {
                Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
                if (cell != null && !graph.isCellSelected(cell)) {
                    graph.setSelectionCell(cell);
                }
                if (e.isPopupTrigger()) {
                    showPopup(graph, e);
                }
            }
            e.consume();
        } else {
            super.mousePressed(e);
        }
    }

    /**
     * The graph's Escape key releases without an event.
     */
    public void mouseReleased(MouseEvent e) {
        if (e != null && SwingUtilities.isRightMouseButton(e)) {
            JGraph graph = getGraphForEvent(e);
            if (graph != null && e.isPopupTrigger()) {
                showPopup(graph, e);
            }
            e.consume();
        } else {
            super.mouseReleased(e);
        }
    }

    /**
     * Shows the popup menu of the configuration at the mouse.
     */
    protected void showPopup(JGraph graph, MouseEvent e) {
        Document doc = (editor != null) ? editor.getSettings().getDocument(
                JGraphpad.KEY_UICONFIG) : null;
        if (doc == null || doc.getDocumentElement() == null) {
            return;
        }
        Node node = JGraphEditorSettings.getNodeByName(doc
                .getDocumentElement().getChildNodes(), NODENAME_GRAPHPOPUPMENU);
        if (node != null) {
            JPopupMenu menu = editor.getFactory().createPopupMenu(node);
            if (menu != null && menu.getComponentCount() > 0) {
                menu.show(graph, e.getX(), e.getY());
            }
        }
    }

}

/*
 * Replacement, written for this project from its callers, of the editor
 * framework's graph component.
 */
package com.jgraph.pad.graph;

import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;

/**
 * Graph component of the diagrams; shows a tooltip for the cell under the
 * mouse, as returned by {@link #getToolTipForCell(Object)}.
 */
public class JGraphpadGraph extends JGraph {

    /**
     * Constructs a graph for the given layout cache and registers it with
     * the tooltip manager.
     */
    public JGraphpadGraph(GraphLayoutCache cache) {
        super(cache);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Returns the tooltip of the cell under the mouse as HTML, or null if
     * there is no cell or it has no tooltip.
     */
    public String getToolTipText(MouseEvent event) {
        if (event == null) {
            return null;
        }
        Object cell = getFirstCellForLocation(event.getX(), event.getY());
        if (cell != null) {
            String tip = getToolTipForCell(cell);
            if (tip != null && tip.length() > 0) {
                return "<html>" + tip + "</html>";
            }
        }
        return null;
    }

    /**
     * Returns the HTML body of the tooltip for the given cell: its label
     * with markup characters escaped.
     */
    protected String getToolTipForCell(Object cell) {
        String label = convertValueToString(cell);
        if (label == null) {
            return null;
        }
        return label.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\n", "<br>");
    }

}

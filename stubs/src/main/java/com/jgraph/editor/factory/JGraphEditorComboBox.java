/*
 * Replacement, written for this project from its callers, of the editor
 * framework's style combo boxes: factory methods for combo boxes that set
 * the border, line end, line width or dash pattern of the selected cells of
 * the focused graph.
 */
package com.jgraph.editor.factory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.border.Border;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Node;

import com.jgraph.editor.JGraphEditorAction;

/**
 * A combo box of labelled attribute values; choosing an entry applies its
 * value to the selected cells of the graph that has the permanent focus.
 */
public class JGraphEditorComboBox extends JComboBox {

    /** Labels shown in the list. */
    protected String[] labels;

    /** One attribute map per label, applied when it is chosen. */
    protected Map[] values;

    public JGraphEditorComboBox(String[] labels, Map[] values) {
        super(labels);
        this.labels = labels;
        this.values = values;
        setFocusable(false);
        setMaximumSize(getPreferredSize());
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applySelection();
            }
        });
    }

    /**
     * Applies the attributes of the chosen entry to the selected cells of
     * the focused graph.
     */
    protected void applySelection() {
        int index = getSelectedIndex();
        JGraph graph = JGraphEditorAction.getPermanentFocusOwnerGraph();
        if (index >= 0 && graph != null && !graph.isSelectionEmpty()) {
            graph.getGraphLayoutCache().edit(graph.getSelectionCells(),
                    new AttributeMap(values[index]));
        }
    }

    /**
     * Returns a map that removes the given attribute.
     */
    protected static Map removing(String key) {
        Map map = new AttributeMap();
        GraphConstants.setRemoveAttributes(map, new Object[] { key });
        return map;
    }

    public static class BorderComboFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static String NAME = "createBorderCombo";

        public BorderComboFactoryMethod() {
            super(NAME);
        }

        public Component createInstance(Node configuration) {
            Border[] borders = { null,
                    BorderFactory.createLineBorder(Color.black),
                    BorderFactory.createRaisedBevelBorder(),
                    BorderFactory.createLoweredBevelBorder(),
                    BorderFactory.createEtchedBorder() };
            String[] labels = { "None", "Line", "Raised", "Lowered", "Etched" };
            Map[] values = new Map[borders.length];
            values[0] = removing(GraphConstants.BORDER);
            for (int i = 1; i < borders.length; i++) {
                values[i] = new AttributeMap();
                GraphConstants.setBorder(values[i], borders[i]);
            }
            return new JGraphEditorComboBox(labels, values);
        }

    }

    public static class LineDecorationComboFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static String NAME = "createLineDecorationCombo";

        public LineDecorationComboFactoryMethod() {
            super(NAME);
        }

        public Component createInstance(Node configuration) {
            int[] ends = { GraphConstants.ARROW_NONE,
                    GraphConstants.ARROW_CLASSIC,
                    GraphConstants.ARROW_TECHNICAL,
                    GraphConstants.ARROW_SIMPLE, GraphConstants.ARROW_CIRCLE,
                    GraphConstants.ARROW_LINE,
                    GraphConstants.ARROW_DOUBLELINE,
                    GraphConstants.ARROW_DIAMOND };
            String[] labels = { "None", "Classic", "Technical", "Simple",
                    "Circle", "Line", "Double line", "Diamond" };
            Map[] values = new Map[ends.length];
            for (int i = 0; i < ends.length; i++) {
                values[i] = new AttributeMap();
                GraphConstants.setLineEnd(values[i], ends[i]);
            }
            return new JGraphEditorComboBox(labels, values);
        }

    }

    public static class LineWidthComboFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static String NAME = "createLineWidthCombo";

        public LineWidthComboFactoryMethod() {
            super(NAME);
        }

        public Component createInstance(Node configuration) {
            float[] widths = { 1, 2, 3, 4, 5, 6, 8, 10 };
            String[] labels = new String[widths.length];
            Map[] values = new Map[widths.length];
            for (int i = 0; i < widths.length; i++) {
                labels[i] = String.valueOf((int) widths[i]);
                values[i] = new AttributeMap();
                GraphConstants.setLineWidth(values[i], widths[i]);
            }
            return new JGraphEditorComboBox(labels, values);
        }

    }

    public static class DashPatternComboFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static String NAME = "createDashPatternCombo";

        public DashPatternComboFactoryMethod() {
            super(NAME);
        }

        public Component createInstance(Node configuration) {
            float[][] patterns = { null, { 2, 2 }, { 5, 5 }, { 10, 5 },
                    { 10, 5, 2, 5 } };
            String[] labels = { "Solid", "Dotted", "Dashed", "Long dashes",
                    "Dash dot" };
            Map[] values = new Map[patterns.length];
            values[0] = removing(GraphConstants.DASHPATTERN);
            for (int i = 1; i < patterns.length; i++) {
                values[i] = new AttributeMap();
                GraphConstants.setDashPattern(values[i], patterns[i]);
            }
            return new JGraphEditorComboBox(labels, values);
        }

    }

}

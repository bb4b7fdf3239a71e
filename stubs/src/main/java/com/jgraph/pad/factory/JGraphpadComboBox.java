/*
 * Replacement, written for this project from its callers, of the editor
 * framework's combo boxes that set the shape and colors of the selected
 * cells.
 */
package com.jgraph.pad.factory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Node;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.graph.JGraphpadGraphConstants;
import com.jgraph.pad.util.JGraphpadFocusManager;

/**
 * Holder of the combo box factory methods. Choosing an entry edits the
 * selected cells of the focused graph (one undoable edit).
 */
public class JGraphpadComboBox {

    /**
     * Sets the attribute changes made by <code>change</code> on the
     * selected cells of the focused graph.
     */
    protected static void editSelection(AttributeChange change) {
        JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager()
                .getFocusedGraph();
        if (graph == null || graph.isSelectionEmpty()) {
            return;
        }
        Object[] cells = graph.getSelectionCells();
        Map nested = new Hashtable();
        for (int i = 0; i < cells.length; i++) {
            AttributeMap attrs = new AttributeMap();
            if (change.apply(graph, cells[i], attrs)) {
                nested.put(cells[i], attrs);
            }
        }
        if (!nested.isEmpty()) {
            graph.getGraphLayoutCache().edit(nested, null, null, null);
        }
    }

    /**
     * A change of the attributes of one cell.
     */
    protected interface AttributeChange {

        /**
         * Puts the new attributes of the cell into <code>attrs</code>;
         * returns false if the cell is not changed.
         */
        boolean apply(JGraph graph, Object cell, AttributeMap attrs);

    }

    /**
     * Creates a combo box of vertex shapes (rectangle, ellipse, diamond,
     * rounded rectangle) for the selected vertices.
     */
    public static class VertexShapeComboFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static final String NAME = "createVertexShapeCombo";

        protected static final String[] SHAPES = { "Rectangle", "Ellipse",
                "Diamond", "RoundRect" };

        public VertexShapeComboFactoryMethod() {
            super(NAME);
        }

        public Component createInstance(Node configuration) {
            String[] labels = new String[SHAPES.length];
            for (int i = 0; i < SHAPES.length; i++) {
                String label = JGraphEditorResources.getString(SHAPES[i]);
                labels[i] = (label != null) ? label : SHAPES[i];
            }
            final JComboBox combo = new JComboBox(labels);
            combo.setFocusable(false);
            combo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final int shape = combo.getSelectedIndex();
                    editSelection(new AttributeChange() {
                        public boolean apply(JGraph graph, Object cell,
                                AttributeMap attrs) {
                            if (graph.getModel().isEdge(cell)
                                    || graph.getModel().isPort(cell)) {
                                return false;
                            }
                            JGraphpadGraphConstants.setVertexShape(attrs,
                                    shape);
                            return true;
                        }
                    });
                }
            });
            return combo;
        }

    }

    /**
     * Creates a combo box of colors (the first entry, none, removes the
     * color) that sets the fill color ({@link #TYPE_FILL}), gradient color
     * ({@link #TYPE_GRADIENT}) or line color ({@link #TYPE_LINE}: of edges,
     * and the border color of vertices) of the selected cells.
     */
    public static class ColorComboFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static final String NAME = "createFillColorCombo";

        public static final int TYPE_FILL = 0, TYPE_GRADIENT = 1,
                TYPE_LINE = 2;

        protected static final Color[] COLORS = { null, Color.white,
                Color.lightGray, Color.gray, Color.black, Color.red,
                Color.orange, Color.yellow, Color.green, Color.cyan,
                Color.blue, Color.magenta, Color.pink };

        protected int type;

        public ColorComboFactoryMethod() {
            this(NAME, TYPE_FILL);
        }

        public ColorComboFactoryMethod(String name, int type) {
            super(name);
            this.type = type;
        }

        public Component createInstance(Node configuration) {
            final JComboBox combo = new JComboBox(COLORS);
            combo.setFocusable(false);
            combo.setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list,
                        Object value, int index, boolean selected,
                        boolean focus) {
                    JLabel label = (JLabel) super.getListCellRendererComponent(
                            list, "", index, selected, focus);
                    label.setIcon(new ColorIcon((Color) value));
                    if (value == null) {
                        String none = JGraphEditorResources.getString("None");
                        label.setText((none != null) ? none : "None");
                    }
                    return label;
                }
            });
            combo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final Color color = (Color) combo.getSelectedItem();
                    editSelection(new AttributeChange() {
                        public boolean apply(JGraph graph, Object cell,
                                AttributeMap attrs) {
                            return setColor(graph, cell, attrs, color);
                        }
                    });
                }
            });
            return combo;
        }

        /**
         * Puts the color for the type of the method into the attributes of
         * the cell (or removes it if the color is null).
         */
        protected boolean setColor(JGraph graph, Object cell,
                AttributeMap attrs, Color color) {
            if (graph.getModel().isPort(cell)) {
                return false;
            }
            boolean edge = graph.getModel().isEdge(cell);
            String key;
            if (type == TYPE_LINE) {
                key = (edge) ? GraphConstants.LINECOLOR
                        : GraphConstants.BORDERCOLOR;
            } else if (edge) {
                return false;
            } else {
                key = (type == TYPE_GRADIENT) ? GraphConstants.GRADIENTCOLOR
                        : GraphConstants.BACKGROUND;
            }
            if (color != null) {
                attrs.put(key, color);
                if (GraphConstants.BACKGROUND.equals(key)) {
                    GraphConstants.setOpaque(attrs, true);
                }
            } else {
                GraphConstants.setRemoveAttributes(attrs, new Object[] { key });
            }
            return true;
        }

    }

    /**
     * A square of a color (crossed out for no color).
     */
    protected static class ColorIcon implements Icon {

        protected Color color;

        public ColorIcon(Color color) {
            this.color = color;
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 12;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, 15, 11);
            }
            g.setColor(Color.black);
            g.drawRect(x, y, 15, 11);
            if (color == null) {
                g.drawLine(x, y + 11, x + 15, y);
            }
        }

    }

}

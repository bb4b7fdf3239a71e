package com.cyvevik.uml2hdl.ui.renderers;

import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.ui.UMLObjectPane;
import com.cyvevik.uml2hdl.ui.borders.RoundedBorder;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.VertexRenderer;

/**
 * <p>
 * Draws a UML object as a rounded box: a title "name : Class", then one row per port, inputs on
 * the left and outputs on the right, and a row per in-out port with its name on both sides. The
 * port cells of the object are placed on the box edges at the height of their rows, so that the
 * links meet the object where the ports are written.
 * </p>
 */
public class UMLObjectRenderer extends VertexRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Arc of the rounded corners.
     */
    protected static final int ARC = 20;

    /**
     * Horizontal gap between the left and right columns.
     */
    protected static final int GAP = 12;

    protected static final Color BORDER_COLOR = Color.DARK_GRAY;

    protected boolean needBorder = true;

    /**
     * Measures of the last drawn box, the same for every object since they depend on the fonts
     * only: top inset, title height and row height.
     */
    protected int topInset;

    protected int titleHeight;

    protected int rowHeight;

    public UMLObjectRenderer() {
        super();
    }

    /**
     * @param needBorder
     *            whether the box has its rounded border (not in tooltips)
     */
    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
    }

    /**
     * Builds a new pane on each call. As a side effect it records the measures used to place the
     * port cells, and moves those cells.
     */
    @Override
    public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus,
            boolean preview) {
        DefaultGraphCell cell = (DefaultGraphCell) view.getCell();
        Object userObject = cell.getUserObject();

        UMLObjectPane pane = new UMLObjectPane(this, new BorderLayout(), ARC);
        pane.setRounded(true);
        pane.setGradientColor(getPaneColor());

        Font font = graph.getFont();
        JLabel title = new JLabel(getTitle(userObject), SwingConstants.CENTER);
        title.setFont(font.deriveFont(Font.BOLD));
        title.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));

        List<String> left = new ArrayList<String>();
        List<String> right = new ArrayList<String>();
        collectRows(userObject, left, right);
        // An object without ports gives zero rows; GridLayout allows this because the column count
        // is 2.
        int rows = Math.max(left.size(), right.size());
        JPanel grid = new JPanel(new GridLayout(rows, 2, GAP, 0));
        grid.setOpaque(false);
        // A one-space label gives the height of a text row from the font alone, even when there
        // are no rows or a row is empty.
        JLabel sample = new JLabel(" ");
        sample.setFont(font);
        for (int i = 0; i < rows; i++) {
            grid.add(createLabel(i < left.size() ? left.get(i) : "", font, SwingConstants.LEFT));
            grid.add(createLabel(i < right.size() ? right.get(i) : "", font, SwingConstants.RIGHT));
        }

        JPanel content = new JPanel(new BorderLayout());
        content.setOpaque(false);
        content.add(title, BorderLayout.NORTH);
        content.add(grid, BorderLayout.CENTER);
        // Placed at the top so the grid keeps its preferred row height instead of being stretched
        // over the box; the port positions assume that height.
        pane.add(content, BorderLayout.NORTH);

        Border padding = BorderFactory.createEmptyBorder(4, 8, 4, 8);
        if (needBorder) {
            Color color = sel ? graph.getHighlightColor() : BORDER_COLOR;
            RoundedBorder border = new RoundedBorder(color, ARC, new BasicStroke(sel ? 2f : 1f));
            pane.setBorder(BorderFactory.createCompoundBorder(border, padding));
        } else {
            pane.setBorder(padding);
        }

        // Covers the rounded border and the padding, or only the padding when there is no border.
        Insets insets = pane.getInsets();
        topInset = insets.top;
        // The preferred height includes the 2-pixel bottom border of the title.
        titleHeight = title.getPreferredSize().height;
        rowHeight = sample.getPreferredSize().height;

        pane.setJGraph(graph);
        pane.setCellView(view);
        // Must come after the measures are set. Until the first drawing rowHeight is 0, and no
        // port is moved.
        updatePortsLocations(graph, cell, (int) view.getBounds().getHeight());
        return pane;
    }

    protected JLabel createLabel(String text, Font font, int alignment) {
        JLabel label = new JLabel(text, alignment);
        label.setFont(font);
        return label;
    }

    /**
     * @return the end colour of the background gradient
     */
    protected Color getPaneColor() {
        return new Color(255, 255, 183);
    }

    protected String getTitle(Object userObject) {
        if (userObject instanceof UMLObject) {
            UMLObject object = (UMLObject) userObject;
            if (object.getClazz() != null && object.getClazz().getName() != null) {
                return object.getName() + " : " + object.getClazz().getName();
            }
            return object.getName();
        }
        return userObject == null ? "" : userObject.toString();
    }

    /**
     * Fills the texts of the left and right column, row by row; an in-out port takes a row of
     * its own below the others, on both sides.
     */
    protected void collectRows(Object userObject, List<String> left, List<String> right) {
        if (!(userObject instanceof UMLObject)) {
            return;
        }
        UMLObject object = (UMLObject) userObject;
        for (InputPort port : object.getInputs()) {
            left.add(getPortText(port));
        }
        for (OutputPort port : object.getOutputs()) {
            right.add(getPortText(port));
        }
        // Must match the first in-out row computed in updatePortsLocations, or the port cells
        // leave their rows.
        int inOutRow = Math.max(left.size(), right.size());
        while (left.size() < inOutRow) {
            left.add("");
        }
        while (right.size() < inOutRow) {
            right.add("");
        }
        for (InOutPort port : object.getInOuts()) {
            left.add(getPortText(port));
            right.add(getPortText(port));
        }
    }

    protected String getPortText(AbstractPort port) {
        return port.getName() + port.getWidthsString();
    }

    /**
     * Places each port cell of the object on the left (inputs, in side of in-outs) or right
     * (outputs, out side of in-outs) edge, at the middle of its row. Edges of moved ports are
     * updated and the graph repainted.
     *
     * @param height
     *            height of the drawn box; ports are kept inside it
     */
    public void updatePortsLocations(JGraph graph, DefaultGraphCell cell, int height) {
        if (graph == null || cell == null || !(cell.getUserObject() instanceof UMLObject) || rowHeight == 0) {
            return;
        }
        UMLObject object = (UMLObject) cell.getUserObject();
        // The same first in-out row that collectRows builds.
        int inOutRow = Math.max(object.getInputs().size(), object.getOutputs().size());
        GraphLayoutCache cache = graph.getGraphLayoutCache();

        List<Object> movedPorts = new ArrayList<Object>();
        for (Object child : cell.getChildren()) {
            if (!(child instanceof DefaultPort)) {
                continue;
            }
            DefaultPort port = (DefaultPort) child;
            Object portObject = port.getUserObject();
            int row;
            boolean onLeft;
            if (portObject instanceof InOutPortCellValue) {
                // For an in-out port that is not found, indexOf gives -1, so the row is inOutRow -
                // 1, which the check below skips.
                row = inOutRow + indexOf(object.getInOuts(), ((InOutPortCellValue) portObject).getPort());
                onLeft = ((InOutPortCellValue) portObject).isIn();
            } else if (indexOf(object.getInputs(), portObject) >= 0) {
                row = indexOf(object.getInputs(), portObject);
                onLeft = true;
            } else {
                // A port that is no output either gets -1 and is skipped.
                row = indexOf(object.getOutputs(), portObject);
                onLeft = false;
            }
            if (row < 0 || (portObject instanceof InOutPortCellValue && row < inOutRow)) {
                continue;
            }
            // Middle of the row. With a top inset of 5, a title of 18 and rows 16 high, row 2 lies
            // at 5 + 18 + 32 + 8 = 63.
            double y = topInset + titleHeight + rowHeight * row + rowHeight / 2.0;
            if (height > 0) {
                // Keeps the port inside the box when the view is shorter than its rows.
                y = Math.min(y, height - 1);
            }
            // x is relative, 0 for the left edge and PERMILLE for the right one; only y is
            // absolute.
            Point2D offset = new Point2D.Double(onLeft ? 0 : GraphConstants.PERMILLE, y);
            // Only a change in the cell attributes counts as a move for the edge update.
            if (setOffset(port.getAttributes(), offset)) {
                movedPorts.add(port);
            }
            // The view keeps attributes of its own, so they get the same offset. The local
            // attributes are set as well when they are a separate map.
            CellView portView = cache.getMapping(port, false);
            if (portView != null) {
                setOffset(portView.getAllAttributes(), offset);
                if (portView.getAttributes() != portView.getAllAttributes()) {
                    setOffset(portView.getAttributes(), offset);
                }
            }
        }

        // Edges attached to moved ports are refreshed so that they end at the new port positions.
        if (!movedPorts.isEmpty()) {
            Object[] edges = DefaultGraphModel.getEdges(graph.getModel(), movedPorts.toArray()).toArray();
            for (CellView edgeView : cache.getMapping(edges)) {
                if (edgeView instanceof EdgeView) {
                    edgeView.update(cache);
                }
            }
            graph.repaint();
        }
    }

    /**
     * Sets an offset with an absolute y in the attributes.
     *
     * @return true if they had another offset
     */
    private static boolean setOffset(Map attributes, Point2D offset) {
        // Null attributes are left alone and count as unchanged.
        if (attributes == null) {
            return false;
        }
        // An equal offset still counts as a change while y is not absolute, since the same numbers
        // mean another place when relative.
        boolean changed = !offset.equals(GraphConstants.getOffset(attributes))
                || !GraphConstants.isAbsoluteY(attributes);
        if (changed) {
            GraphConstants.setOffset(attributes, offset);
            GraphConstants.setAbsoluteY(attributes, true);
        }
        return changed;
    }

    /**
     * Compares by identity, so ports that are equal by equals() still get their own rows.
     */
    private static int indexOf(List<?> list, Object element) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == element) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Each render call checks the cell's user object and builds a new component for it. Anything that
 * is not a UMLState is left to the default vertex renderer. An initial state becomes the small
 * InitialState component. A super state gets only a framed name at a fixed size. Any other state
 * gets a column of action lines, and its box size is the larger of its content size and the state
 * minimum. The border colour and stroke width follow the selection the same way in the state
 * branches.
 */
package com.cyvevik.uml2hdl.ui.renderers;

import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLSuperState;
import com.cyvevik.uml2hdl.ui.GradientPane;
import com.cyvevik.uml2hdl.ui.borders.RoundedBorder;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;

/**
 * Draws the states of a state diagram: the initial state as a filled circle, a state as a rounded
 * box with its name and its entry, do and exit actions, and a super state as a rounded frame with
 * its name, around its inner states.
 */
public class UMLStateRenderer extends VertexRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus,
            boolean preview) {
        Object userObject = ((DefaultGraphCell) view.getCell()).getUserObject();
        // The colour is chosen before the type check but is used only by the state branches;
        // selection swaps black for the graph's highlight colour.
        Color borderColor = sel ? graph.getHighlightColor() : Color.BLACK;
        if (!(userObject instanceof UMLState)) {
            return super.getRendererComponent(graph, view, sel, focus, preview);
        }
        UMLState state = (UMLState) userObject;
        if (state.isInitial()) {
            // The fill is read from the view's merged attributes, so a background set on the cell
            // overrides the default green.
            Color background = GraphConstants.getBackground(view.getAllAttributes());
            return new InitialState(background == null ? new Color(50, 200, 100) : background, borderColor);
        }

        Font font = graph.getFont();
        GradientPane pane = new GradientPane(new BorderLayout(), IConstants.SHAPE_ARC);
        pane.setRounded(true);
        pane.setBorder(BorderFactory.createCompoundBorder(
                new RoundedBorder(borderColor, IConstants.SHAPE_ARC, new BasicStroke(sel ? 2f : 1f)),
                BorderFactory.createEmptyBorder(6, 10, 6, 10)));

        // A super state's name is aligned left, while a plain state's name is centred.
        JLabel name = new JLabel(state.getName(),
                state instanceof UMLSuperState ? SwingConstants.LEFT : SwingConstants.CENTER);
        name.setFont(font.deriveFont(Font.BOLD));
        pane.add(name, BorderLayout.NORTH);

        // The preferred size is the state size plus one inset on each side, for example
        // STATE_WIDTH + 2 * INSET wide. It depends neither on the name nor on how many inner
        // states there are.
        if (state instanceof UMLSuperState) {
            // the inner states are cells of their own, drawn over the plain frame
            pane.setPreferredSize(new Dimension(IConstants.STATE_WIDTH + 2 * IConstants.INSET,
                    IConstants.STATE_HEIGHT + 2 * IConstants.INSET));
            return pane;
        }

        // The actions are stacked vertically in a fixed order (entry, then do, then exit), with a
        // 4-pixel gap under the name.
        JPanel actions = new JPanel();
        actions.setOpaque(false);
        actions.setLayout(new BoxLayout(actions, BoxLayout.Y_AXIS));
        actions.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        addActions(actions, "entry", state.getEntries(), font);
        addActions(actions, "do", state.getDos(), font);
        addActions(actions, "exit", state.getExits(), font);
        pane.add(actions, BorderLayout.CENTER);

        // The preferred size is read only after all labels are added, then raised to at least
        // STATE_WIDTH by STATE_HEIGHT. A state without actions still gets the minimum box, while a
        // long action line widens it.
        Dimension size = pane.getPreferredSize();
        pane.setPreferredSize(new Dimension(Math.max(size.width, IConstants.STATE_WIDTH),
                Math.max(size.height, IConstants.STATE_HEIGHT)));
        return pane;
    }

    /**
     * Adds one line "kind / output = expression" for each action.
     */
    protected void addActions(JPanel panel, String kind, List<UMLAction> actions, Font font) {
        // A null list is skipped; an empty list adds no line either.
        if (actions == null) {
            return;
        }
        for (UMLAction action : actions) {
            // The part after "=" is the action's toString, so whatever it returns is what is
            // shown.
            JLabel label = new JLabel(kind + " / " + action.getName() + " = " + action);
            label.setFont(font);
            panel.add(label);
        }
    }

    /**
     * A filled circle with a border.
     */
    protected static class InitialState extends JComponent {

        private static final long serialVersionUID = 1L;

        private final Color fill;

        private final Color border;

        public InitialState(Color fill, Color border) {
            this.fill = fill;
            this.border = border;
            // 15 by 15 is only the preferred size; the circle is painted to the component's actual
            // bounds.
            setPreferredSize(new Dimension(15, 15));
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            // Antialiasing smooths the edge of the oval.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The diameter follows the smaller side, so the circle stays round in a non-square
            // cell. Subtracting one keeps the stroked outline inside the bounds, so a 15 by 20
            // component gives a 14-pixel circle.
            int diameter = Math.min(getWidth(), getHeight()) - 1;
            g2d.setColor(fill);
            g2d.fillOval(0, 0, diameter, diameter);
            g2d.setColor(border);
            g2d.drawOval(0, 0, diameter, diameter);
        }
    }
}

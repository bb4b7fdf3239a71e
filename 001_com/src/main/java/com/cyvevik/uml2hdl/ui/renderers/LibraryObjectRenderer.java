/*
 * Every call builds a new rounded gradient pane holding one centred label, whose text getText
 * picks from the cell's user object. The border and preferred size are set on the pane, so each
 * entry asks for the same fixed library size whatever its label length.
 */
package com.cyvevik.uml2hdl.ui.renderers;

import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.ui.GradientPane;
import com.cyvevik.uml2hdl.ui.borders.RoundedBorder;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.VertexRenderer;

/**
 * Draws an entry of a library palette: a small rounded box with the name of the class the entry
 * makes objects of.
 */
public class LibraryObjectRenderer extends VertexRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * The same arc is given to the pane's rounded fill and to its border, so the two curves line
     * up.
     */
    protected static final int ARC = 10;

    @Override
    public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus,
            boolean preview) {
        Object userObject = ((DefaultGraphCell) view.getCell()).getUserObject();

        GradientPane pane = new GradientPane(new BorderLayout(), ARC);
        pane.setRounded(true);
        JLabel label = new JLabel(getText(userObject), SwingConstants.CENTER);
        Font font = graph.getFont();
        label.setFont(font);
        pane.add(label, BorderLayout.CENTER);
        // A selected entry gets the graph's highlight colour with a 2-pixel stroke, and an
        // unselected one dark grey with a 1-pixel stroke.
        Color color = sel ? graph.getHighlightColor() : Color.DARK_GRAY;
        pane.setBorder(new RoundedBorder(color, ARC, new BasicStroke(sel ? 2f : 1f)));
        Dimension size = new Dimension(IConstants.LIB_ENTRY_WIDTH, IConstants.LIB_DEF_ENTRY_HEIGHT);
        pane.setPreferredSize(size);
        return pane;
    }

    /**
     * An object without a class, or whose class has no name, falls back to its own name. A null
     * user object gives an empty label rather than null text.
     */
    protected String getText(Object userObject) {
        if (userObject instanceof UMLObject) {
            UMLObject object = (UMLObject) userObject;
            if (object.getClazz() != null && object.getClazz().getName() != null) {
                return object.getClazz().getName();
            }
            return object.getName();
        }
        return userObject == null ? "" : userObject.toString();
    }
}

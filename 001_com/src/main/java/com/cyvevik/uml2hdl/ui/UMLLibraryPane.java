package com.cyvevik.uml2hdl.ui;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.factory.JGraphpadLibraryPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;

import org.jgraph.graph.CellView;

/**
 * UMLLibraryPane displays tools and predefined objects.
 * This class is responsible of showing customized tooltips, according to the type of the displayed element.
 * It customizes the default JGraphpadLibraryPane to use the customized VertextTooltip to convey information
 * about the hovered element.
 *
 */
public class UMLLibraryPane extends JGraphpadLibraryPane{
	protected VertextTooltip tooltip = new VertextTooltip();
	/**
	 * Returned when the pointer is over no entry, placing the tooltip far off screen instead of
	 * showing an empty one.
	 */
	protected Point hiddenPoint = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

    public UMLLibraryPane(JGraphEditor editor, JGraphpadLibrary aLibrary) {
        super(editor, aLibrary);
		// Adds the backing graph to this pane as a child component.
		add(backingGraph);
        setAutoBoxing(true);
    }

	/**
	 * Creates the VertextTooltip to be displayed when the mouse hovers over a specific vertext.
	 * @return The instance of VertextTooltip to be displayed.
	 */
	public JToolTip createToolTip() {
		// Configures the tooltip for display and ignores the superclass behavior
		tooltip.setComponent(this);
		// The same tooltip instance is reused for every hover; its content is changed through
		// setView.
		return tooltip;
	}

	/**
	 * Determines the point where the tooltip will be displayed.
	 * @param event The mouse event that triggered the tooltip
	 * @return The point to show the tooltip in.
	 */
	public Point getToolTipLocation(MouseEvent event) {
		// Location of the created tooltip on screen
		int index = getIndexAt(event.getX(), event.getY());
		if (index != -1) {
			Object cell = getBackingGraph().getRoots()[index];
			CellView view = getBackingGraph().getGraphLayoutCache().getMapping(cell, false);
			if (view != null) {
				tooltip.setComponent(this);
				tooltip.setView(view);
				// A changing tooltip text makes the tooltip refresh for each element
				super.setToolTipText(String.valueOf(Math.random()));
				Dimension dim = tooltip.getPreferredSize();
				Point point = event.getPoint();
				// Moves the point to x = -dim.width, so the tooltip's right edge sits at the
				// pane's left edge; for a 120 pixel wide tooltip it starts at x = -120.
				point.translate(-(point.x + dim.width), 0);
				return point;
			}
		}
		tooltip.setView(null);
		return hiddenPoint;
	}
}

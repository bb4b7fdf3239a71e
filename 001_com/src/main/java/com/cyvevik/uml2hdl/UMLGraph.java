/*
 * Graph view whose tooltip for a UMLEdge lists the edge's source and target, each with a localized
 * label and ending in an HTML line break; every other cell gets the superclass tooltip.
 */
package com.cyvevik.uml2hdl;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.graph.JGraphpadGraph;
import com.cyvevik.uml2hdl.ui.UMLEdge;

import org.jgraph.graph.GraphLayoutCache;

public class UMLGraph extends JGraphpadGraph {

	public UMLGraph(GraphLayoutCache cache) {
		super(cache);
	}

	@Override
	protected String getToolTipForCell(Object cell) {
		if (cell instanceof UMLEdge) {
			// A missing end leaves out its part, so an edge with neither end gets an empty
			// tooltip.
			String s = "";
			if (getModel().getSource(cell) != null)
				s += JGraphEditorResources.getString("Source") + ": "
						+ getModel().getSource(cell) + "<br>";
			if (getModel().getTarget(cell) != null)
				s += JGraphEditorResources.getString("Target") + ": "
						+ getModel().getTarget(cell) + "<br>";
			return s;
		} else {
			return super.getToolTipForCell(cell);
		}
	}

}

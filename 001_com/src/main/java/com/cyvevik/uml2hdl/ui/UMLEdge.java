/*
 * Edge routing that asks the UML layout cache's table layout for each edge's path, checking the
 * editor's global routing switch first.
 */
package com.cyvevik.uml2hdl.ui;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;

import java.util.Collections;
import java.util.List;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphLayoutCache;

public class UMLEdge extends DefaultEdge {
	public static class UMLTableChannelRouting extends org.jgraph.graph.DefaultEdge.LoopRouting {
		/** 
		 * Takes the edge path from the table layout; no points while routing is disabled.
		 */
		protected List routeEdge(GraphLayoutCache cache, EdgeView edge) {
			if(UMLEditor.getInstance().isRoutingEnabled() == false) {
				return Collections.EMPTY_LIST;
			}
			
			// Works only with a UMLGraphLayoutCache; any other cache type makes this cast fail.
			return ((UMLGraphLayoutCache) cache).getTableLayout().getEdgePath(edge);
		}
	}
}

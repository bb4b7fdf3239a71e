/*
 * Tests of the vertex and edge tools written for this project (replacement
 * of the editor framework's tools).
 */
package com.jgraph.pad.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.junit.Test;

import com.jgraph.pad.graph.JGraphpadGraphLayoutCache;
import com.jgraph.pad.graph.JGraphpadGraphModel;

public class JGraphpadToolsTest {

    /** Model that marks the user objects it clones. */
    static class MarkingModel extends JGraphpadGraphModel {
        protected Object cloneUserObject(Object userObject) {
            return "copy of " + userObject;
        }
    }

    static MouseEvent mouse(JGraph graph, int id, int x, int y) {
        return new MouseEvent(graph, id, 0, InputEvent.BUTTON1_DOWN_MASK, x,
                y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void toolsInsertCopiesMadeByTheModelAndConnectPorts() {
        JGraph graph = new JGraph(new JGraphpadGraphLayoutCache(
                new MarkingModel(), new org.jgraph.graph.DefaultCellViewFactory()));
        DefaultGraphCell prototype = new DefaultGraphCell("state");
        GraphConstants.setBounds(prototype.getAttributes(),
                new Rectangle2D.Double(0, 0, 40, 30));
        prototype.add(new DefaultPort());
        JGraphpadVertexTool vertexTool = new JGraphpadVertexTool("v", prototype);

        vertexTool.mousePressed(mouse(graph, MouseEvent.MOUSE_PRESSED, 10, 10));
        vertexTool.mouseReleased(mouse(graph, MouseEvent.MOUSE_RELEASED, 10, 10));
        vertexTool.mousePressed(mouse(graph, MouseEvent.MOUSE_PRESSED, 200, 200));
        vertexTool.mouseReleased(mouse(graph, MouseEvent.MOUSE_RELEASED, 200, 200));

        assertEquals(2, graph.getModel().getRootCount());
        DefaultGraphCell a = (DefaultGraphCell) graph.getModel().getRootAt(0);
        DefaultGraphCell b = (DefaultGraphCell) graph.getModel().getRootAt(1);
        assertNotSame(prototype, a);
        assertEquals("copy of state", a.getUserObject());
        assertEquals(1, a.getChildCount());
        assertTrue(graph.getModel().contains(a.getChildAt(0)));
        assertEquals(200, GraphConstants.getBounds(b.getAttributes()).getX(), 0.5);

        JGraphpadEdgeTool edgeTool = new JGraphpadEdgeTool(new DefaultEdge("t"));
        edgeTool.mousePressed(mouse(graph, MouseEvent.MOUSE_PRESSED, 20, 20));
        edgeTool.mouseDragged(mouse(graph, MouseEvent.MOUSE_DRAGGED, 210, 210));
        edgeTool.mouseReleased(mouse(graph, MouseEvent.MOUSE_RELEASED, 210, 210));

        assertEquals(3, graph.getModel().getRootCount());
        DefaultEdge edge = (DefaultEdge) graph.getModel().getRootAt(2);
        assertEquals("copy of t", edge.getUserObject());
        assertSame(a.getChildAt(0), edge.getSource());
        assertSame(b.getChildAt(0), edge.getTarget());
    }

}

/*
 * Lets the user place a new state or superstate in the editor graph and nests it inside the
 * superstate found under the mouse. mouseReleased walks the cell views stacked at the release
 * point, stores the first superstate cell it finds in currentSuperStateUnderMouse, and then passes
 * the event to the superclass. execute reads that field, so the parent it uses is the one found by
 * the most recent release. The tool name chooses whether the factory builds a superstate or the
 * prototype cell is inserted as a plain state.
 */
package com.cyvevik.uml2hdl.tools;

import com.jgraph.pad.graph.JGraphpadGraphConstants;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.cyvevik.uml2hdl.UMLStateElementsFactory;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.states.UMLSuperState;
import com.cyvevik.uml2hdl.views.UMLEditorVertexView;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;

/**
 * A class which creates either a state or a superstate, depending on the name (tool name) set
 */
public class UMLVertexTool extends JGraphpadVertexTool {

    /**
     * Superstate cell found at the last release point, or null when none was there.
     */
    private DefaultGraphCell currentSuperStateUnderMouse;

    public UMLVertexTool(String name, Object prototype) {
        super(name, prototype);
    }

    // Inserts a superstate or a state, nested in the superstate found under the mouse if there is one
    protected void execute(JGraph graph, Object cell) {
        final DefaultGraphCell finalCell = (DefaultGraphCell) cell;
        // A superstate is built by the factory at the prototype cell's origin and inserted here
        // directly, without calling super.execute.
        if (name.equals(IConstants.VERTEX_SUPER_STATE_NAME)) {
            final Point originPoint = getOriginPoint(finalCell);

            DefaultGraphCell superState = UMLStateElementsFactory.createSuperStateCell(originPoint, finalCell);
            // The parent link is set on the model cell before the insert call.
            if (currentSuperStateUnderMouse != null) {
                currentSuperStateUnderMouse.add(superState);
            }
            graph.getGraphLayoutCache().insert(superState);
            // Returning here skips the repaint at the end of the method.
            return;
        } else if (name.equals(IConstants.VERTEX_STATE_NAME)) {
            // Any other tool name runs neither branch and only repaints.
            if (currentSuperStateUnderMouse != null) {
                currentSuperStateUnderMouse.add(finalCell);
            }
            super.execute(graph, cell);
        }
        graph.repaint();
    }

    public void mouseReleased(MouseEvent event) {
        JGraph graph = (JGraph) event.getSource();
        // Passing null gives the topmost view at the point. Each later call gives the next view
        // beneath it, so the loop looks through the stack for a vertex whose user object is a
        // UMLSuperState.
        CellView prevCellView = graph.getNextViewAt(null, event.getX(), event.getY(), false);
        final CellView initialCellView = prevCellView;
        DefaultGraphCell cell = null;

        while (prevCellView != null) {
            if (prevCellView instanceof UMLEditorVertexView) {
                final UMLEditorVertexView editorVertexView = ((UMLEditorVertexView) prevCellView);

                final DefaultGraphCell vertexCell = (DefaultGraphCell) editorVertexView.getCell();
                final Object userObject = vertexCell.getUserObject();
                if (userObject instanceof UMLSuperState) {
                    cell = vertexCell;
                    break;
                }
            }
            CellView tempCellView = graph.getNextViewAt(prevCellView, event.getX(), event.getY(), false);
            // The view sequence can repeat or wrap back to the first view, so the loop stops there
            // instead of cycling forever.
            if ((tempCellView == prevCellView) || (tempCellView == initialCellView)) {
                // Break infinite loop
                break;
            } else {
                prevCellView = tempCellView;
            }
        }

        // After the break, prevCellView is still the view of the found superstate, so a leaf
        // superstate is expanded before anything is added to it.
        if (cell != null && prevCellView.isLeaf()) {
            graph.getGraphLayoutCache().expand(new Object[]{prevCellView.getCell()});
        }
        // Assigning null when nothing was found stops an older superstate from being reused.
        currentSuperStateUnderMouse = cell;
        super.mouseReleased(event);
    }

    private Point getOriginPoint(DefaultGraphCell finalCell) {
        // The bounds' top-left corner is truncated to int, for example (12.7, 30.2) becomes (12,
        // 30).
        final Rectangle2D rectangle2D = JGraphpadGraphConstants.getBounds(finalCell.getAttributes());
        return new Point((int) rectangle2D.getX(), (int) rectangle2D.getY());
    }

}

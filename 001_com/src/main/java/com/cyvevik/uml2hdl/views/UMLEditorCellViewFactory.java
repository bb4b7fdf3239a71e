/*
 * Chooses the view object that displays each graph cell in the editor. Edges and ports get custom
 * views based on the cell's runtime type, or for ports on the user object held by the port's
 * parent cell. Cells that match no case fall back to the default factory's views, while every
 * vertex gets the editor's own vertex view. One shared instance is exposed for reuse.
 */
package com.cyvevik.uml2hdl.views;

import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.ui.UMLEdge;
import com.cyvevik.uml2hdl.ui.UMLStateEdge;

import org.jgraph.graph.CellViewFactory;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

/**
 * <p>
 * UMLEditorCellViewFactory
 * </p>
 *
 */
public class UMLEditorCellViewFactory extends DefaultCellViewFactory {

    /**
     * Use this constant<br>
     * <code>instance</code>.
     */
    public static final CellViewFactory instance = new UMLEditorCellViewFactory();

    /*
     * @see
     * org.jgraph.graph.DefaultCellViewFactory#createEdgeView(java.lang.Object)
     */
    protected EdgeView createEdgeView(Object cell) {
        // Tested before the plain UMLEdge case, so a state edge gets the state view even if it is
        // also a UMLEdge.
        if (cell instanceof UMLStateEdge) {
            return new UMLStateEdgeView(cell);
        } else
            if (cell instanceof UMLEdge) {
                return new UMLObjectEdgeView(cell);
            }
        return super.createEdgeView(cell);
    }

    /*
     * @see
     * org.jgraph.graph.DefaultCellViewFactory#createPortView(java.lang.Object)
     */
    protected PortView createPortView(Object cell) {
        // A port's view depends on what its parent cell holds. A port whose parent is not a
        // DefaultGraphCell, or whose parent holds neither a UMLState nor a UMLObject, gets the
        // default port view.
        if (cell instanceof DefaultPort && ((DefaultPort) cell).getParent() instanceof DefaultGraphCell
                && ((DefaultGraphCell) ((DefaultPort) cell).getParent()).getUserObject() instanceof UMLState) {
            return new UMLStatePortView(cell);
        } else
            if (cell instanceof DefaultPort && ((DefaultPort) cell).getParent() instanceof DefaultGraphCell
                    && ((DefaultGraphCell) ((DefaultPort) cell).getParent()).getUserObject() instanceof UMLObject) {
                return new UMLObjectPortView(cell);
            }
        return super.createPortView(cell);
    }

    /**
     * Called from <code>createView</code> when the cell is a vertex.
     */
    protected VertexView createVertexView(Object v) {
        // No type test here, so the renderer for each kind of vertex is picked later by the vertex
        // view itself.
        return new UMLEditorVertexView(v);
    }

}

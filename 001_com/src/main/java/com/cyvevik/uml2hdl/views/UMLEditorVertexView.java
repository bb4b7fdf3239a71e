/*
 * Picks how each vertex is drawn from the type of the user object stored in its cell. getRenderer
 * reads that object and delegates to the static getRendererForUMLEntity. That method returns one
 * of the shared renderer constants, and it also sets a border flag on some of them before
 * returning. Cells whose object is not an IUMLEntity use the superclass renderer. Because every
 * view shares these renderer instances, any setting changed on one renderer affects every vertex
 * drawn with it afterwards.
 */
package com.cyvevik.uml2hdl.views;

import com.jgraph.pad.graph.JGraphpadVertexView;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.ui.renderers.DocumentObjectRenderer;
import com.cyvevik.uml2hdl.ui.renderers.HDLObjectRenderer;
import com.cyvevik.uml2hdl.ui.renderers.LibraryObjectRenderer;
import com.cyvevik.uml2hdl.ui.renderers.UMLObjectDiagramRenderer;
import com.cyvevik.uml2hdl.ui.renderers.UMLObjectRenderer;
import com.cyvevik.uml2hdl.ui.renderers.UMLStateDiagramObjectRenderer;
import com.cyvevik.uml2hdl.ui.renderers.UMLStateRenderer;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;

/**
 * <p>
 * UMLEditorVertexView is extended from JGraphpadVertexView. For custom
 * rendering, the renderer is chosen based on the type of the user object
 * </p>
 * 
 * 
 */
public class UMLEditorVertexView extends JGraphpadVertexView {

    /**
     * Each renderer is created once and shared by all vertex views, so changes to its state are
     * global.
     */
    public final static LibraryObjectRenderer LIBRARY_RENDERER = new LibraryObjectRenderer();
    public final static UMLObjectRenderer UML_OBJECT_RENDERER = new UMLObjectRenderer();
    public final static HDLObjectRenderer HDL_OBJECT_RENDERER = new HDLObjectRenderer();
    public final static UMLStateRenderer UML_STATE_RENDERER = new UMLStateRenderer();
    public final static UMLObjectDiagramRenderer UML_OBJECT_DIAGRAM_RENDERER = new UMLObjectDiagramRenderer();
    public final static DocumentObjectRenderer DOCUMENT_OBJECT_RENDERER = new DocumentObjectRenderer();
    public final static UMLStateDiagramObjectRenderer UML_STATE_DIAGRAM_OBJECT_RENDERER = new UMLStateDiagramObjectRenderer();

    /**
     * Simple constructor
     */
    public UMLEditorVertexView() {
        super();
    }

    /**
     * Constructor 2
     * 
     * @param cell
     */
    public UMLEditorVertexView(Object cell) {
        super(cell);
    }

    @Override
    public CellViewRenderer getRenderer() {
        // Assumes the cell is a DefaultMutableTreeNode; any other cell type fails this cast.
        Object entity = ((DefaultMutableTreeNode) getCell()).getUserObject();

        if (entity instanceof IUMLEntity) {
            return getRendererForUMLEntity((IUMLEntity) entity);
        }
        // A null user object, or one that is not an IUMLEntity, gets the default JGraphpad
        // renderer.
        return super.getRenderer();
    }

    /**
     * Returns the proper renderer for a {@link IUMLEntity} object
     * 
     * @param umlEntity
     * 
     * @return the {@link VertexRenderer} to be used
     */
    public static VertexRenderer getRendererForUMLEntity(final IUMLEntity umlEntity) {
        if (umlEntity instanceof UMLObject) {

            UMLObject umlObject = (UMLObject) umlEntity;
            // Tested before any subtype, so an object without a parent diagram is always drawn
            // with the library renderer. This includes a state diagram object or an HDL object.
            if (umlObject.getParentUMLObjectDiagram() == null) {
                return LIBRARY_RENDERER;
            }

            // Order of tests matters. A state diagram object is matched here before the HDL and
            // document checks, and it gets no border setting.
            if (umlEntity instanceof UMLStateDiagramObject) {
                return UML_STATE_DIAGRAM_OBJECT_RENDERER;
            } else
                if (umlObject instanceof HDLObject) {
                    // Set on every call because the renderer is shared. No path in this class sets
                    // the flag back to false.
                    HDL_OBJECT_RENDERER.setNeedBorder(true);
                    return HDL_OBJECT_RENDERER;
                } else
                    if (umlObject instanceof DocumentObject) {
                        DOCUMENT_OBJECT_RENDERER.setNeedBorder(true);
                        return DOCUMENT_OBJECT_RENDERER;
                    } else {
                        UML_OBJECT_RENDERER.setNeedBorder(true);
                        return UML_OBJECT_RENDERER;
                    }

        } else
            if (umlEntity instanceof UMLState) {
                return UML_STATE_RENDERER;
            } else
                if (umlEntity instanceof UMLObjectDiagram) {
                    return UML_OBJECT_DIAGRAM_RENDERER;
                }
        // Any other IUMLEntity type lands here. getRenderer returns this null directly instead of
        // using the superclass renderer.
        return null;
    }
}

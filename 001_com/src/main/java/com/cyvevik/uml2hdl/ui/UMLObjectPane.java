package com.cyvevik.uml2hdl.ui;

import com.cyvevik.uml2hdl.ui.renderers.UMLObjectRenderer;

import java.awt.Graphics;
import java.awt.LayoutManager;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;

/**
 * The document object is represented visually as JPanel containing different types of components corresponding to
 * the displayed elements.
 * This class provides the container that has references to the rendered UMLObject and a callback
 * to position the ports of the object on the rendered shape.
 */
public class UMLObjectPane extends GradientPane {
    protected JGraph jGraph;
    protected CellView cellView;
    protected UMLObjectRenderer renderer;

    /**
     * Constructs the pane with the renderer that renders it.
     * @param renderer          The `UMLObjectRenderer` instance that constructed the given object.
     * @param layout            Layout of the pane itself.
     * @param arc               Arc used for the rounded corners.
     */
    public UMLObjectPane(UMLObjectRenderer renderer, LayoutManager layout,
                         int arc) {
        super(layout, arc);
        this.renderer=renderer;
    }
    /**
     * Paints the component and then updates the positions of the ports on the rendered shape.
     * @param graphics          The `Graphics` context in which to paint.
     */
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // Port positions are only updated once the graph, cell view and renderer are all set;
        // until then only the shape is painted.
        if(getJGraph()!=null && getCellView()!=null && getRenderer()!=null)
            getRenderer().updatePortsLocations(getJGraph(),(DefaultGraphCell) getCellView().getCell(), getHeight());
    }
    /**
     * @return Returns the host JGraph object
     */
    public JGraph getJGraph() {
        return jGraph;
    }
    /**
     * Sets the host JGraph object.
     * @param jGraph
     */
    public void setJGraph(JGraph jGraph) {
        this.jGraph = jGraph;
    }
    /**
     * @return Returns the corresponding cellView description of the rendered element.
     */
    public CellView getCellView() {
        return cellView;
    }
    /**
     * Sets the CellView description of the rendered object.
     * @param cellView
     */
    public void setCellView(CellView cellView) {
        this.cellView = cellView;
    }
    /**
     * @return the renderer used to construct the object
     */
    public UMLObjectRenderer getRenderer() {
        return renderer;
    }
    /**
     * Sets the renderer used to construct the object
     * @param renderer
     */
    public void setRenderer(UMLObjectRenderer renderer) {
        this.renderer = renderer;
    }
}

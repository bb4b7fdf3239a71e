/*
 * Keeps the graph layout for one UML diagram and maps UML model entities to graph cells by
 * scanning the model. It sizes cells to the preferred size reported by the graph UI. After each
 * change it refreshes a cell's ports, connected edges and view, then repaints. While routing is
 * enabled it also runs a table layout and pushes overlapping vertex cells apart. The diagram
 * behind the cache is stored on its UMLGraphModel, and most methods look up the JGraph for that
 * diagram through the editor pane. Searching, selection, removal together with connected edges,
 * and visibility edits round it out.
 */
package com.cyvevik.uml2hdl.pad;

import com.jgraph.pad.graph.JGraphpadGraphConstants;
import com.jgraph.pad.graph.JGraphpadGraphLayoutCache;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.UMLRootDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.views.UMLEditorCellViewFactory;
import com.cyvevik.uml2hdl.views.UMLEditorVertexView;
import com.cyvevik.uml2hdl.views.UMLStateEdgeView;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoableEdit;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

public class UMLGraphLayoutCache extends JGraphpadGraphLayoutCache {
    /**
     * Holds the cell matched by the last successful findNextAndSelect, so the next search starts
     * just after it and wraps around the model's cells.
     */
    protected DefaultGraphCell lastFoundCell;
    /**
     * Runs on every refreshCellAndRepaint call while routing is enabled, before the cell itself is
     * refreshed.
     */
    private UMLGraphTableLayout tableLayout = new UMLGraphTableLayout();
	public UMLGraphTableLayout getTableLayout() {
		return tableLayout;
	}
	public void setTableLayout(UMLGraphTableLayout tableLayout) {
		this.tableLayout = tableLayout;
	}

    /**
     * Uses a fresh UMLGraphModel with no visible set and partial mode on, so the constructor makes
     * no cells visible up front.
     */
    public UMLGraphLayoutCache() {
        this(new UMLGraphModel(), (Set)null, true);
    }
	/* (non-Javadoc)
	 * @see org.jgraph.graph.GraphLayoutCache#update(org.jgraph.graph.CellView)
	 */

	@Override
	public void update(CellView view) {
		// The curve point of a state edge is updated only after the base class has updated the
		// view.
		super.update(view);
		if (view instanceof UMLStateEdgeView)
			((UMLStateEdgeView)view).updateCurvePointLocation(this);
	}
	
	/**
	 * The model must be a UMLGraphModel because getParentDiagram casts graphModel to it. With a
	 * null or empty visible set, the visibility, root reload and port update steps are all
	 * skipped.
	 */
	public UMLGraphLayoutCache(UMLGraphModel model, Set visibleSet, boolean partial) {
        super(model, UMLEditorCellViewFactory.instance, null, null, partial);

        if (visibleSet != null && !visibleSet.isEmpty()) {
            setVisibleImpl(visibleSet.toArray(), true);
            reloadRoots();
            updatePorts();
        }
    }

    /**
     * The diagram lives on the model, not on this cache, so every cache sharing a model reports
     * the same diagram.
     */
    public UMLDiagram getParentDiagram() {
        return ((UMLGraphModel)graphModel).getParentDiagram();
    }

    public void setParentDiagram(UMLDiagram parentDiagram) {
       ((UMLGraphModel)graphModel).setParentDiagram(parentDiagram);
    }

   @Override
	// overridden to disable object editing when new objects are created in available graph cache
   protected GraphLayoutCache.GraphLayoutCacheEdit createLocalEdit(Object[] inserted, Map nested,Object[] visible, Object[] invisible) {
	     // Each inserted DefaultGraphCell whose nested entry is a Map is marked not editable
	     // before the base class builds the edit. Cells inserted through this cache therefore
	     // cannot be edited in place, and cells without such an entry are left as they are.
	     if (inserted != null) {
	            for (Object obj : inserted) {
	                if (obj instanceof DefaultGraphCell) {
	                	if((nested.get(obj) !=null) && (nested.get(obj) instanceof Map)){
		                	Map<Object, Map> attributeMap = (Map<Object, Map>)nested.get(obj);
		                	JGraphpadGraphConstants.setEditable(attributeMap, false);
	                	}
	                }
	            }
	     }
	     return super.createLocalEdit(inserted, nested, visible, invisible);
	 }

    /**
     * Walks up the parent chain, resizing each parent but not the entity itself, and stops at a
     * UMLRootDiagram or at null. For a port P inside block B inside root R, only B is resized.
     */
    public static void updateParentsSizeOfUMLEntity(IUMLEntity entity) {
        IUMLEntity parent;
        if (entity == null) return;
        parent = entity.getParentUMLEntity();
        while (!(parent instanceof UMLRootDiagram) && parent != null) {
            parent.resizeToPreferredSize();
            parent = parent.getParentUMLEntity();            
        }
    }

    public DefaultGraphCell getCellForUMLEntity(IUMLEntity umlEntity) {
        return getCellForUMLEntity(getModel(), umlEntity);
    }

    /**
     * Runs a linear scan over all cells and returns the first one whose user object equals the
     * entity, or null if none matches. umlEntity must be non-null because equals is called on it.
     */
    public static DefaultGraphCell getCellForUMLEntity(GraphModel graphModel, IUMLEntity umlEntity) {
        DefaultGraphCell cell, cellSelected = null;
        Object[] cells = DefaultGraphModel.getAll(graphModel);
        for (Object object : cells) {
            if (object instanceof DefaultGraphCell) {
                cell = (DefaultGraphCell)object;
                if (umlEntity.equals(cell.getUserObject())) {
                	cellSelected = cell;
                	break;
                }
            }
        }
        return cellSelected;
    }

	
    public void resizeUMLEntityToPreferredSize(IUMLEntity entity) {
        resizeCellToPreferredSize(getCellForUMLEntity(entity));
    }

    public void resizeCellToPreferredSize(DefaultGraphCell cell) {
        resizeCell(cell, false);
    }

    public void stretchUMLEntityToPreferredSizeOrLarger(IUMLEntity entity) {
        stretchCellToPreferredSizeOrLarger(getCellForUMLEntity(entity));
    }

    public void stretchCellToPreferredSizeOrLarger(DefaultGraphCell cell) {
        resizeCell(cell, true);
    }

    /**
     * The preferred size comes from the graph UI for this cell's view. In stretch mode each side
     * takes the larger of the current and preferred value, so the cell only grows. With a current
     * size of 120x40 and a preferred size of 100x60, stretch gives 120x60 and resize gives 100x60.
     * The position is kept, snapped to the grid, and written straight into the cell's attribute
     * map rather than through a model edit.
     */
    protected void resizeCell(DefaultGraphCell cell, boolean preferredSizeOrLarge) {
        JGraph graph;
        CellView cellView;
        Rectangle2D rect;
        Dimension2D size;
        double maxWidth, maxHeight;
        graph = UMLEditor.getUMLPane().getGraphForDiagram(getParentDiagram());
        if (graph == null) return;
        // Passing true creates the view if the cell has none yet.
        cellView = getMapping(cell, true);
        if (cellView == null) return;
        rect = GraphConstants.getBounds(cell.getAttributes());
        // A cell without bounds starts as a zero rectangle at the origin, and a missing preferred
        // size counts as zero.
        if (rect == null) {
            rect = new Rectangle2D.Float();
        }
        size = graph.getUI().getPreferredSize(graph, cellView);
        if (size == null) {
            size = new Dimension();
        }
        maxWidth = size.getWidth();
        maxHeight = size.getHeight();
        if (preferredSizeOrLarge) {
            maxWidth = Math.max(rect.getWidth(), size.getWidth());
            maxHeight = Math.max(rect.getHeight(), size.getHeight());
        }
        rect.setFrame(rect.getX(), rect.getY(), maxWidth, maxHeight);
        graph.snap(rect);
        GraphConstants.setBounds(cell.getAttributes(), rect);
        refreshCellAndRepaint(graph, cell);
    }

    public void refreshAllCellsAndRepaint(JGraph graph) {
        // Refresh every cell of the graph
        GraphLayoutCache layoutCache = graph.getGraphLayoutCache();
        // Each cell is refreshed on its own, so with routing enabled the table layout runs once
        // per cell.
        CellView[] views = layoutCache.getAllViews();
        for (Object cell : layoutCache.getCells(views)) {
        	if (cell instanceof DefaultGraphCell) {
        		refreshCellAndRepaint(graph, (DefaultGraphCell)cell);
        	}
        }
    }

    public void refreshCellAndRepaint(JGraph graph, DefaultGraphCell cell) {
        if (cell == null) return;
        // The layout runs first so the refresh below sees the bounds it sets.
        if (UMLEditor.getInstance().isRoutingEnabled())
        	tableLayout.doLayout(this, graph);
        refreshCellAndRepaintNC(graph, cell);
    }

    /**
     * Does the same work as refreshCellAndRepaint without the table layout. Ports are refreshed
     * first, then the edges attached to the cell, then the cell view and its handle, then
     * overlaps. Last, the offscreen buffer is cleared and the graph repainted.
     */
    public void refreshCellAndRepaintNC(JGraph graph, DefaultGraphCell cell) {
        CellView cellView;
        refreshCellPortsAndEdges(graph, cell);
        refreshEdgeViews(graph, cell);
        cellView = getMapping(cell, true);
        cellView.refresh(this, this, false);
        graph.getUI().updateHandle();   // refresh handle position
        resolveCellOverlapping(graph, cellView);
        graph.clearOffscreen();
        graph.repaint();
    }

    /**
     * Set while resolveCellOverlapping runs. That method calls refreshCellAndRepaint, which calls
     * back into it, so this flag makes the nested calls return at once.
     */
    private boolean resolvingOverlap;

    private void resolveCellOverlapping(JGraph graph, CellView cellView) {
    	if (!UMLEditor.getInstance().isRoutingEnabled() || resolvingOverlap)
    		return;
    	resolvingOverlap = true;
    	try {
    	// Only pairs where both views are UMLEditorVertexView are compared. Ancestor and
    	// descendant pairs are skipped because a nested cell lies inside its container's bounds.
    	DefaultGraphCell cell = (DefaultGraphCell) cellView.getCell();
    	for (CellView otherView : getAllViews()) {
    		DefaultGraphCell otherCell = (DefaultGraphCell) otherView.getCell();
    		if (otherCell == cell)
    			continue;
    		if (!(cellView instanceof UMLEditorVertexView) ||
    			!(otherView instanceof UMLEditorVertexView))
    			continue;
    		if (isAncestorOf(otherCell, cell) || isAncestorOf(cell, otherCell))
    			continue;
    		// Any overlap found moves the cell and then re-enters refreshCellAndRepaint. That call
    		// can run the table layout; its nested call into this method returns at once, so the
    		// remaining views of this loop are checked against the moved cell.
    		if (otherView.getBounds().intersects(cellView.getBounds())) {
       			Rectangle2D newBounds = moveCellAwayFrom(cellView, otherView);
    			GraphConstants.setBounds(cell.getAttributes(), newBounds);
    	        refreshCellAndRepaint(graph, cell);
    		}
    	}
    	} finally {
    		// Cleared in finally so an exception during a refresh does not leave overlap
    		// resolution switched off for good.
    		resolvingOverlap = false;
    	}
	}
    
    /**
     * Returns true when firstCell is secondCell itself or appears on its parent chain, so a cell
     * counts as its own ancestor.
     */
    private boolean isAncestorOf(TreeNode firstCell, TreeNode secondCell) {
    	TreeNode iterator = secondCell;
    	boolean ancestorFound = false;
    	while (iterator != null) {
    		if (iterator == firstCell) {
    			ancestorFound = true;
    			break;
    		}
    		iterator = iterator.getParent();
    	}
		return ancestorFound;
	}
    
	/**
	 * Picks a random direction from 0 to 3 and places the cell that far beside the other one:
	 * left, right, above or below, each with a 15 pixel gap. Say the other cell is at x=50 with
	 * width 50, and the cell has width 80. Direction 0 gives x = 50-80-15 = -45, which is
	 * negative, so the cell goes right to x = 50+50+15 = 115. The rectangle from
	 * cellView.getBounds() is modified in place and returned.
	 */
	private Rectangle2D moveCellAwayFrom(CellView cellView, CellView otherView) {
		Rectangle2D cellBounds = cellView.getBounds();
    	Rectangle2D otherBounds = otherView.getBounds();
    	int offset = 15;
    	double newX = cellBounds.getX();
    	double newY = cellBounds.getY();
    	double width = cellBounds.getWidth();
    	double height = cellBounds.getHeight();
    	// Math.random()*4 lies in [0,4), so the cast yields 0 to 3.
    	int randDirection = (int) ((Math.random() * 4) % 4);
    	if (randDirection == 0) newX = otherBounds.getX() - cellBounds.getWidth() - offset;
    	// The negative check also applies when the direction is not 0, so a cell that already sits
    	// at a negative x is moved to the right.
    	if (newX < 0 || randDirection == 1) newX = otherBounds.getX() + otherBounds.getWidth() + offset;
    	
    	if (randDirection == 2) newY = otherBounds.getY() - cellBounds.getHeight() - offset;
    	if (newY < 0 || randDirection == 3) newY = otherBounds.getY() + otherBounds.getHeight() + offset;
    	cellBounds.setRect(newX, newY, width, height);
    	return cellBounds;
	}
	
	
	/**
     * Refresh edge view of given cell.
     */
    public void refreshEdgeViews(JGraph graph, DefaultGraphCell cell) {
        // The last argument picks incoming and then outgoing edges, self loops included, and both
        // lists go into one refresh call.
        List connectedEdges = getEdges(cell, null, false, true, true);
        connectedEdges.addAll(getEdges(cell, null, false, true, false));
        CellView[] connectedEdgeViews = getMapping(connectedEdges.toArray());
        refresh(connectedEdgeViews, true);
    }
    
    /**
     * Add corresponding PortView for ports in cell.
     * Remove stub edges and ports when there is no child. 
     */
    public void refreshCellPortsAndEdges (JGraph graph, DefaultGraphCell cell) {
    	// The ports handler adds or removes ports and stub edges first, so the port views
    	// refreshed next match the cell's current children.
    	UMLObjectPortsHandler.refresCellPortsAndEdges(graph, cell);
        updatePorts(cell);
    }

    /**
     * Only direct DefaultPort children are visited, and their views are created if they are
     * missing.
     */
    protected void updatePorts(DefaultGraphCell cell) {
        CellView view;
        DefaultPort port;
        for (Object child : cell.getChildren()) {
            if (!(child instanceof DefaultPort)) continue;
            port = (DefaultPort)child;
            view = getMapping(port, true);
            if (view != null) {
                view.refresh(this, this, false);
            }
        }
    }
    public void refreshUMLEntity(IUMLEntity umlEntity) {
        CellView cellView;
        DefaultGraphCell cell = getCellForUMLEntity(umlEntity);
        cellView = getMapping(cell, true);
        if (cellView != null) {
            // The model is told of the change only when the cell has a view, so no cellsChanged is
            // sent otherwise.
            cellView.refresh(this, this, false);
            ((UMLGraphModel)getModel()).cellsChanged(new DefaultGraphCell[] { cell });
        }
    }

    public static void refreshExpressionPorts(UMLExpression oldExpression, UMLExpression newExpression) {
        JGraph graph;

        	// Parents of the ports of both the old and the new expression are resized, so
        	// containers fit both the ports that went away and the ones that were added.
        	for(AbstractPort expressionPort : oldExpression.getUMLExpressionPorts())
        		UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(expressionPort.getParentUMLEntity());

        	for(AbstractPort expressionPort : newExpression.getUMLExpressionPorts())
        		UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(expressionPort.getParentUMLEntity());

        	graph = UMLEditor.getUMLPane().getGraphForDiagram(newExpression.getParentUMLDiagram());
        	if (graph == null) return;

        	// Port and edge refresh happens only when the new expression belongs to a port, and
        	// only if its diagram has a graph.
        	if (newExpression.getParentUMLEntity() instanceof AbstractPort) {
        		AbstractPort port = (AbstractPort)newExpression.getParentUMLEntity();
        		UMLObjectPortsHandler.refreshPortAndEdges(graph, port);
        	}
        	else return;
        
    }
    /**
     * Collects visible outgoing edges, without self loops, from every port of the source. It
     * returns true when the parent of some edge's target port is exactly the target cell. Only
     * edges attached to ports count.
     */
    public boolean isEdgeExist(CellView sourceVertex,CellView targetVertex) {
    	if (sourceVertex == null || targetVertex == null) return false;
    	
    	Collection ports = getPorts(sourceVertex.getCell());
    	List edges = new ArrayList();
    	for (Object port :ports){

        	edges.addAll(getEdges(port, null, true, false, false));
    	}
    	for (Object tempEdge : edges) {
    		if (tempEdge instanceof Edge) {
    			Object edgeTargetPort = ((Edge)tempEdge).getTarget();
    			if (edgeTargetPort instanceof DefaultMutableTreeNode) {
    				TreeNode tempEdgeTargetVertex = ((DefaultMutableTreeNode) edgeTargetPort).getParent();
					if (tempEdgeTargetVertex == targetVertex.getCell()) return true;
    			}    			
    		}
    	}
    	return false;
    }

    @Override
    public void remove(Object[] cells) {
        Object[] cell,edge;
        cell = cells;
        if ((cell != null) && (cell.length > 0)) {
            // Edges connected to the removed cells are removed together with them. A null or empty
            // array removes nothing.
            edge = DefaultGraphModel.getEdges(getModel(), cell).toArray();
            Object[] newCells = new Object[cell.length + edge.length];
            System.arraycopy(cell,  0, newCells, 0,           cell.length);
            System.arraycopy(edge,  0, newCells, cell.length, edge.length);
            super.remove(newCells);
        }
    }

    /**
     * If the cell is already selected, the current selection is kept, which may hold several
     * cells. Otherwise the selection is replaced by this cell alone. Either way the graph is
     * focused and scrolled to show the cell.
     */
    public void selectCell(DefaultGraphCell cellToSelect) {
        JGraphpadFocusManager jpfm;
        JGraph graph = UMLEditor.getUMLPane().getGraphForDiagram(getParentDiagram());
        jpfm = JGraphpadFocusManager.getCurrentGraphFocusManager();
        jpfm.setFocusedGraph(graph);
        boolean isPreviouslySelected = false;
        for(Object selectedCell : graph.getSelectionModel().getSelectionCells())
        	if(selectedCell == cellToSelect) isPreviouslySelected = true;
        if(!isPreviouslySelected){
	        graph.getSelectionModel().clearSelection();
	        graph.getSelectionModel().setSelectionCell(cellToSelect);
        }
        graph.scrollCellToVisible(cellToSelect);
    }

    public void selectUMLEntity(IUMLEntity umlEntity) {
        selectCell(getCellForUMLEntity(umlEntity));
    }

    /**
     * An unset search string or a model with no cells returns true without searching. The string
     * is a regular expression, matched anywhere in an entity name through find. With 5 cells and
     * the last match at index 2, indices 3, 4, 0, 1, 2 are checked in that order, so a sole match
     * is found again. If lastFoundCell is absent, the search starts at index 1 and ends at index
     * 0. Every cell is cast to DefaultGraphCell.
     */
    public boolean findNextAndSelect(String lastSearchString) {
        Pattern lastSearchPattern;
        Object[] cells;
        DefaultGraphCell cell;
        int lastFoundCellIndex = 0;
        boolean found = false;
        if (lastSearchString == null) return true;
        lastSearchPattern = Pattern.compile(lastSearchString);
        cells = DefaultGraphModel.getAll(getModel());
        if (cells == null) return true;
        for (int i = 0; i < cells.length; ++i) {
            if (cells[i] == lastFoundCell) {
                lastFoundCellIndex = i;
                break;
            }
        }
        for (int j = 0; j < cells.length; ++j) {
            cell = (DefaultGraphCell)cells[(j + lastFoundCellIndex + 1) % cells.length];
            if (cell.getUserObject() instanceof IUMLEntity) {
                IUMLEntity umlEntity = (IUMLEntity)cell.getUserObject();
                String string = umlEntity.getName();
                Matcher matcher = lastSearchPattern.matcher(string);
                if (matcher.find()) {
                    lastFoundCell = cell;
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            selectCell( lastFoundCell);
            return true;
        } else {
            return false;
        }
    }
    /* (non-Javadoc)
     * @see org.jgraph.graph.GraphLayoutCache#toggleCollapsedState(java.lang.Object[], boolean, boolean)
     */
    @Override
    public void toggleCollapsedState(Object[] cells, boolean collapseOnly,
    		boolean expandOnly) {
    	// The offscreen buffer is cleared so collapsed or expanded cells are redrawn from scratch.
    	super.toggleCollapsedState(cells, collapseOnly, expandOnly);
    	JGraph graph = UMLEditor.getUMLPane().getGraphForDiagram(getParentDiagram());
    	graph.clearOffscreen();
        graph.repaint();
    }

	/**
	 * Resizes the parents of each entity, not the entities themselves.
	 */
	public void updateParentSizesOfEntities(Set<IUMLEntity> links) {
		for (IUMLEntity entity : links) {
			updateParentsSizeOfUMLEntity(entity);
		}
	}


	/**
	 * Builds a visibility edit with no inserted cells, ends it, and passes it as an extra edit to
	 * the model's edit call together with the attributes and connection set.
	 */
	public void setVisible(Object[] visible, Object[] invisible, Map attributes, ConnectionSet cs) {
		GraphLayoutCacheEdit edit = new UMLVisibilityEdit(null, attributes, visible, invisible);
		edit.end();
		graphModel.edit(attributes, cs, null, new UndoableEdit[] { edit });		
	}
	
    /**
     * An inner class, so each edit is tied to the cache that created it. It only forwards to the
     * base edit constructor.
     */
    public class UMLVisibilityEdit extends GraphLayoutCacheEdit {

	    public UMLVisibilityEdit(Object[] inserted, Map attributes,
					    Object[] visible, Object[] invisible) {
	    	super(inserted, attributes, visible, invisible);
	    }
    }
}

/*
 * Computes a grid layout for a JGraph model by grouping vertices into columns by centre X and rows
 * by centre Y, then moving each vertex to its column's and row's offset. Edges are routed
 * orthogonally: each edge becomes a UMLLayoutEdgePath that runs from its source port through an
 * out channel, sometimes a row and an in channel, to its target port. The cell-to-column and
 * cell-to-row maps link the grouping step to edge routing. doLayout must finish before getEdgePath
 * returns anything but an empty list.
 */
package com.cyvevik.uml2hdl.pad;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * Arranges the vertices of a graph in columns and rows and routes the edges
 * through channels between them.
 */
public class UMLGraphTableLayout {

	private static final Logger log = Logger
			.getLogger(UMLGraphTableLayout.class);

	/**
	 * Spacing between neighbouring edge channels; UMLLayoutColumn uses it as its per-channel step.
	 */
	public static final int TRACE_WIDTH = 15;

	/**
	 * Heads of the column and row chains; each is linked forward by setNext and backward by
	 * setPrev, and positionNodes walks them from here.
	 */
	private UMLLayoutColumn rootCol;
	private UMLLayoutRow rootRow;

	/**
	 * Filled by createColumns and createRows; createEdges reads them to find each endpoint's
	 * column and row.
	 */
	private Map<DefaultGraphCell, UMLLayoutColumn> cellColumnMap = new HashMap<DefaultGraphCell, UMLLayoutColumn>();
	private Map<DefaultGraphCell, UMLLayoutRow> cellRowMap = new HashMap<DefaultGraphCell, UMLLayoutRow>();
	private Map<EdgeView, UMLLayoutEdgePath> edgePathMap = new HashMap<EdgeView, UMLLayoutEdgePath>();

	/**
	 * Runs the UMLGraphTableLayout algorithm.
	 */
	public void doLayout(UMLGraphLayoutCache cache, JGraph graph) {
		List<DefaultGraphCell> vertexList = getVertices(cache);
		List<EdgeView> edges = getEdges(cache);

		createColumns(vertexList);
		createRows(vertexList);

		// Edges are registered after the grid exists because they look up their endpoints' columns
		// and rows, and before positioning because each registered channel widens its column.
		createEdges(edges);

		positionNodes(cache, graph);
	}

	private void createColumns(List<DefaultGraphCell> vertexList) {

		// determine and create columns
		int colidx = 0;

		// A root column is created even for an empty vertex list, so rootCol is never null after
		// this call.
		UMLLayoutColumn umlCol = new UMLLayoutColumn(colidx++);
		this.rootCol = umlCol;
		List<DefaultGraphCell> cvL = new ArrayList<DefaultGraphCell>();
		cvL.addAll(vertexList);
		Collections.sort(cvL, new Comparator<DefaultGraphCell>() {
			public int compare(DefaultGraphCell arg0, DefaultGraphCell arg1) {
				Rectangle2D rec0 = GraphConstants.getBounds(arg0.getAttributes());
				Rectangle2D rec1 = GraphConstants.getBounds(arg1.getAttributes());
				return Double.compare(rec0.getCenterX(), rec1.getCenterX());
			}			
		});
		while (!cvL.isEmpty()) {
			DefaultGraphCell dgc = cvL.remove(0);
			// Only the current, last column is tested, so a cell that misses it opens a new column
			// and never joins an earlier one.
			if (umlCol.isInCol(dgc)) {
				umlCol.add(dgc);
				cellColumnMap.put(dgc, umlCol);
			}
			else {
				UMLLayoutColumn umlColTemp = new UMLLayoutColumn(colidx++);
				umlColTemp.setPrev(umlCol);
				umlCol.setNext(umlColTemp);
				umlColTemp.add(dgc);
				cellColumnMap.put(dgc, umlColTemp);
				umlCol = umlColTemp;
			}
		}		
	}
	private void createRows(List<DefaultGraphCell> vertexList) {

		// determine and create rows
		int rowidx = 0;

		UMLLayoutRow umlRow = new UMLLayoutRow(rowidx++);
		this.rootRow = umlRow;
		List<DefaultGraphCell> cvL = new ArrayList<DefaultGraphCell>();
		cvL.addAll(vertexList);
		// Rows are built exactly as columns are, but on centre Y and the vertical span of the
		// row's first cell.
		Collections.sort(cvL, new Comparator<DefaultGraphCell>() {
			public int compare(DefaultGraphCell arg0, DefaultGraphCell arg1) {
				Rectangle2D rec0 = GraphConstants.getBounds(arg0.getAttributes());
				Rectangle2D rec1 = GraphConstants.getBounds(arg1.getAttributes());
				return Double.compare(rec0.getCenterY(), rec1.getCenterY());
			}			
		});
		while (!cvL.isEmpty()) {
			DefaultGraphCell dgc = cvL.remove(0);
			if (umlRow.isInRow(dgc)) {
				umlRow.add(dgc);
				cellRowMap.put(dgc, umlRow);
			}
			else {
				UMLLayoutRow umlRowTemp = new UMLLayoutRow(rowidx++);
				umlRowTemp.setPrev(umlRow);
				umlRow.setNext(umlRowTemp);
				umlRowTemp.add(dgc);
				cellRowMap.put(dgc, umlRowTemp);
				umlRow = umlRowTemp;
			}
		}		
	}

	void createEdges(List<EdgeView> edges) {
		for (EdgeView edge : edges) {
			UMLLayoutEdgePath lep = new UMLLayoutEdgePath(edge);
			edgePathMap.put(edge, lep);
			
			// Edge ends are port views, so the vertex is the port's parent cell.
			DefaultGraphCell source = (DefaultGraphCell) edge.getSource().getParentView().getCell();
			DefaultGraphCell target = (DefaultGraphCell) edge.getTarget().getParentView().getCell();
			
			UMLLayoutColumn sC = this.cellColumnMap.get(source);
			UMLLayoutRow sR = this.cellRowMap.get(source);
			UMLLayoutColumn tC = this.cellColumnMap.get(target);
			UMLLayoutRow tR = this.cellRowMap.get(target);
			
			lep.addPathElement(edge.getSource());
			// For example, source in column 2 at row 1 and target in column 3 at row 4 share one
			// vertical out channel of column 2 spanning rows 1 to 4.
			if ((tC.getIndx()-sC.getIndx()) == 1) { //column direct neighbours!
				sC.addOutEdge(
					lep, 
					Math.min(sR.getIndx(), tR.getIndx()), 
					Math.max(sR.getIndx(), tR.getIndx())
				);
				lep.addPathElement(new UMLLayoutColOutChan(sC));
			}
			else { //more columns involved
				//source column 
				sC.addOutEdge(
					lep, 
					sR.getIndx(), 
					sR.getIndx()
				);
				lep.addPathElement(new UMLLayoutColOutChan(sC));
				// row that is used
				sR.addEdge(
					lep, 
					Math.min(sC.getIndx(), tC.getIndx()), 
					Math.max(sC.getIndx(), tC.getIndx())
				);
				lep.addPathElement(sR);
				
				//target column 
				tC.addInEdge(
					lep, 
					Math.min(sR.getIndx(), tR.getIndx()), 
					Math.max(sR.getIndx(), tR.getIndx())
				);
				lep.addPathElement(new UMLLayoutColInChan(tC));
			}
			lep.addPathElement(edge.getTarget());
		}
	}

	private void positionNodes(UMLGraphLayoutCache cache, JGraph graph) {
		// Each column's vertex offset depends on all earlier columns' widths and channels, so it
		// is read only after every edge has been registered.
		UMLLayoutColumn pC = this.rootCol;
		while(pC != null) {
			modifyXCord(pC.getCells(), pC.calcVertexOffset(), cache, graph);
			pC = pC.getNext();
		}
		UMLLayoutRow pR = this.rootRow;
		while(pR != null) {
			modifyYCord(pR.getCells(), pR.calcVertexOffset(), cache, graph);
			pR = pR.getNext();
		}
		
	}

	private void modifyXCord(ArrayList<DefaultGraphCell> cells, int xCord, UMLGraphLayoutCache cache, JGraph graph) {
		for (DefaultGraphCell cell : cells) {
			Rectangle2D rec = GraphConstants.getBounds(cell.getAttributes());
			// Only X changes here; the row pass below sets Y, so each vertex ends at its column's
			// X and its row's Y.
			rec.setRect(xCord, rec.getY(), rec.getWidth(), rec.getHeight());
			GraphConstants.setBounds(cell.getAttributes(), rec);
			cache.refreshCellAndRepaintNC(graph, cell);
		}
	}

	private void modifyYCord(ArrayList<DefaultGraphCell> cells, int yCord, UMLGraphLayoutCache cache, JGraph graph) {
		for (DefaultGraphCell cell : cells) {
			Rectangle2D rec = GraphConstants.getBounds(cell.getAttributes());
			rec.setRect(rec.getX(), yCord, rec.getWidth(), rec.getHeight());
			GraphConstants.setBounds(cell.getAttributes(), rec);
			cache.refreshCellAndRepaintNC(graph, cell);
		}
	}

	private List<EdgeView> getEdges(GraphLayoutCache cache) {
		List<EdgeView> edgeList = new ArrayList<EdgeView>();
		CellView[] cells = cache.getAllViews();
		for (int i = 0; i < cells.length; i++) {
			Object root = cells[i];
			if (root instanceof EdgeView) {
				edgeList.add((EdgeView) root);
			}
		}
		return edgeList;
	}

	private List<DefaultGraphCell> getVertices(GraphLayoutCache cache) {
		GraphModel model = cache.getModel();
		List<DefaultGraphCell> cellList = new ArrayList<DefaultGraphCell>();
		for (int i = 0; i < model.getRootCount(); i++) {
			Object root = model.getRootAt(i);
			// An exact class match, so subclasses of DefaultGraphCell are not treated as vertices.
			if (root.getClass().equals(DefaultGraphCell.class)) {
				cellList.add((DefaultGraphCell) root);
			}
		}
		return cellList;
	}

	public List<Point2D> getEdgePath(EdgeView edge) {
		UMLLayoutEdgePath path = this.edgePathMap.get(edge);
		// An edge that was not laid out, or any edge before doLayout, yields an empty list.
		return (path == null ? Collections.emptyList() : path.calcPath());
	}
}

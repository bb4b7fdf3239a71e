/*
 * Records one edge's route as an ordered list of ports, column channels and rows, and turns it
 * into points on request. calcPath reads live positions from ports and from column and row
 * channels, so it reflects the layout at the time it is called.
 */
package com.cyvevik.uml2hdl.pad;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.jgraph.graph.EdgeView;
import org.jgraph.graph.PortView;

class UMLLayoutEdgePath {

	private EdgeView edge;
	private ArrayList<Object> pathElements = new ArrayList<Object>();

	UMLLayoutEdgePath(EdgeView edge) {
		this.edge = edge;
	}

	public EdgeView getEdge() {
		return edge;
	}

	public void setEdge(EdgeView edge) {
		this.edge = edge;
	}

	public ArrayList<Object> getPathParts() {
		return pathElements;
	}

	void addPathElement(Object source) {
		this.pathElements.add(source);
	}

	/**
	 * Ports add one point each; a channel adds a vertical pair at its X, between the Y values of
	 * its neighbours; a row adds a horizontal pair at its Y, between the X values of its
	 * neighbours. [source, out channel, target] gives source, (cx, sy), (cx, ty), target.
	 */
	public List<Point2D> calcPath() {
		List<Point2D> pathList = new ArrayList<Point2D>();
		for (int idx = 0; idx < this.pathElements.size(); idx++) {
			Object element = this.pathElements.get(idx);
			Object nextObj = null;
			if (idx+1 < this.pathElements.size()) { //not the last element
				nextObj = this.pathElements.get(idx+1);
			} 
			if (element instanceof UMLLayoutColChan) {
				// A channel or row is never first, because createEdges always starts a path with
				// the source port.
				Object prevObj = this.pathElements.get(idx-1);
				int yp = getYCord(prevObj);
				int yn = getYCord(nextObj);
				int x =  getXCord(element);
				pathList.add(new Point(x, yp));
				pathList.add(new Point(x, yn));
			}
			else if (element instanceof UMLLayoutRow) {
				Object prevObj = this.pathElements.get(idx-1);
				int xp = getXCord(prevObj);
				int xn = getXCord(nextObj);
				int y =  getYCord(element);
				pathList.add(new Point(xp, y));
				pathList.add(new Point(xn, y));
			}
			else if (element instanceof PortView) {
				int y = getYCord(element);
				int x = getXCord(element);
				pathList.add(new Point(x, y));
			}
		}
		return pathList;
	}

	/**
	 * A row's X is never asked for in paths built by createEdges, because a row always sits
	 * between two channels.
	 */
	private int getXCord(Object element) {
		if (element instanceof UMLLayoutColChan) {
			UMLLayoutColChan col = (UMLLayoutColChan) element;
			return col.calcChanPos(this);
		}
		else if (element  instanceof UMLLayoutRow) {
			throw new UnsupportedOperationException("Cannot get X pos of row");
		}
		else if (element instanceof PortView) {
			return (int) ((PortView)element).getLocation().getX();
		}
		else {
			return 0;
		}
	}

	private int getYCord(Object element) {
		if (element instanceof UMLLayoutColumn) {
			throw new UnsupportedOperationException("Cannot get Y pos of col");
		}
		else if (element instanceof UMLLayoutRow) {
			UMLLayoutRow row = (UMLLayoutRow) element;
			return row.calcChanPos(this);
		}
		else if (element instanceof PortView) {
			return (int) ((PortView)element).getLocation().getY();
		}
		else {
			return 0;
		}
	}

}

/*
 * Holds one column of vertices and the vertical edge channels on either side of it. Positions are
 * never stored: each offset is recomputed from the previous column's final offset plus channel
 * widths and the widest cell, so the chain from the root column must stay linked. Edges are packed
 * into in and out channels first-fit, so paths with disjoint row spans can share one channel.
 */
package com.cyvevik.uml2hdl.pad;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

class UMLLayoutColumn {

	private UMLLayoutColumn prev = null;
	private UMLLayoutColumn next = null;
	private ArrayList<DefaultGraphCell> cells;
	/**
	 * Each map is one channel, mapping a path to its row span as a Point with x as the lower row
	 * index and y as the upper.
	 */
	private ArrayList<Map<UMLLayoutEdgePath, Point>> inPaths = new ArrayList<Map<UMLLayoutEdgePath, Point>>();
	private ArrayList<Map<UMLLayoutEdgePath, Point>> outPaths = new ArrayList<Map<UMLLayoutEdgePath, Point>>();
	private int indx;
	private static final int CHANNEL_OFFSET = UMLGraphTableLayout.TRACE_WIDTH;

	UMLLayoutColumn(int index) {
		this.cells = new ArrayList<DefaultGraphCell>();
		this.indx = index;
	}
	
	public String toString() {
		return "Col "+this.indx+": " +
			"["+this.calcStartPos()+"]" + 
			"-"+this.calcInChanWidth()+"-" +
			"["+this.calcVertexOffset()+"]" +
			"-"+this.getMaxElementWidth()+"-" +
			"["+this.calcVertexEndOffset()+"]" +
			"-"+this.calcOutChanWidth()+"-" +
			"["+this.calcFinalOffset()+"]" 
		;
	}
	
	private int getMaxElementWidth() {
		int width = 0;
		for (DefaultGraphCell cell : this.cells) {
			Rectangle2D rec = GraphConstants.getBounds(cell.getAttributes());
			width = (int)(rec.getWidth() > width ? rec.getWidth() : width);
		}
		return width;
	}
	
	
	/**
	 * Finds the channel that holds the path; for example, with a vertex offset of 115, channel 0
	 * lies at 100 and channel 1 at 85. A path not found gives 0.
	 */
	int calcInChanPos(UMLLayoutEdgePath path) {
		for (int i = 0; i < this.inPaths.size(); i++) {
			Map<UMLLayoutEdgePath, Point> chan = this.inPaths.get(i);
			Point poisition = chan.get(path);
			if (poisition != null) {
				return this.calcVertexOffset() 
						- (UMLLayoutColumn.CHANNEL_OFFSET*(i+1));
			}
		}
		return 0;
	}
	
	int calcOutChanPos(UMLLayoutEdgePath path) {
		for (int i = 0; i < this.outPaths.size(); i++) {
			Map<UMLLayoutEdgePath, Point> chan = this.outPaths.get(i);
			Point poisition = chan.get(path);
			if (poisition != null) {
				return this.calcFinalOffset() 
						- (UMLLayoutColumn.CHANNEL_OFFSET*(i+1));
			}
		}
		return 0;
	}
	
	/**
	 * One step more than the channel count, so even a column with no channels keeps a gap of 15.
	 */
	public int calcInChanWidth() {
		return (1 + this.inPaths.size()) * UMLLayoutColumn.CHANNEL_OFFSET;
	}
	
	private int calcOutChanWidth() {
		return (1 + this.outPaths.size()) * UMLLayoutColumn.CHANNEL_OFFSET;
	}

	private int calcVertexEndOffset() {
		return this.calcVertexOffset() + this.getMaxElementWidth();
	}
	
	/**
	 * Example: start 0, no in channels, widest cell 100 and two out channels give vertex offset
	 * 15, vertex end 115 and final offset 15 + 100 + 45 = 160, where the next column starts.
	 */
	public int calcFinalOffset() {
		return this.calcVertexOffset() 
				+ this.getMaxElementWidth()
				 + this.calcOutChanWidth();
	}

	public int calcVertexOffset() {
		return this.calcStartPos() + this.calcInChanWidth();
	}

	/**
	 * Recurses through every earlier column, so its cost grows with the column index.
	 */
	private int calcStartPos() {
		return (this.prev == null 
				? 0 
				: this.prev.calcFinalOffset());
	}

	public UMLLayoutColumn getNext() {
		return this.next;
	}

	public UMLLayoutColumn getPrev() {
		return this.prev;
	}

	void add(DefaultGraphCell dgc) {
		this.cells.add(dgc);
	}

	/**
	 * A cell belongs if its centre X lies within the first cell's horizontal span, ends included;
	 * an empty column accepts any cell.
	 */
	boolean isInCol(DefaultGraphCell dgc) {
		if (this.cells.isEmpty()) {
			return true;
		}
		DefaultGraphCell master = this.cells.get(0);
		Rectangle2D recM = GraphConstants.getBounds(master.getAttributes());
		Rectangle2D recN = GraphConstants.getBounds(dgc.getAttributes());
		return (recM.getMaxX() >= recN.getCenterX() && recM.getMinX() <= recN.getCenterX());
	}

	public ArrayList<DefaultGraphCell> getCells() {
		return cells;
	}

	public void setCells(ArrayList<DefaultGraphCell> cells) {
		this.cells = cells;
	}

	public int getIndx() {
		return indx;
	}

	public void setIndx(int indx) {
		this.indx = indx;
	}

	void setPrev(UMLLayoutColumn umlCol) {
		this.prev = umlCol;
	}

	void setNext(UMLLayoutColumn umlCol) {
		this.next = umlCol;
	}

	/**
	 * First-fit: takes the first channel whose spans all miss [indxMin, indxMax], else adds a
	 * channel. Spans conflict when either end falls inside an existing span or the new span
	 * encloses it, so (1,3) and (3,4) conflict through the shared row 3, while (1,3) and (4,5)
	 * share a channel.
	 */
	void addOutEdge(UMLLayoutEdgePath lep, int indxMin, int indxMax) {
		Map<UMLLayoutEdgePath, Point> chan = null;
		for (Map<UMLLayoutEdgePath, Point> map : this.outPaths) {
			chan = map; //the current map;
			Collection<Point> val = map.values();
			for (Point p : val) {
				boolean minLeY = (indxMin <= p.y);
				boolean minGeX = (indxMin >= p.x);
				boolean maxLeY = (indxMax <= p.y);
				boolean maxGeX = (indxMax >= p.x);
				boolean minLtX = (indxMin < p.x);
				boolean maxGtY = (indxMax > p.y);
				if ((minLeY && minGeX)
						|| (maxLeY && maxGeX)
						|| (minLtX && maxGtY)) { 
					chan = null;
					break;
				}
			}
			if (chan != null) { //no conflict with other points!
				break;
			}
		}
		if (chan == null) {
			chan = new HashMap<UMLLayoutEdgePath, Point>();
			this.outPaths.add(chan);
		}
		chan.put(lep, new Point(indxMin, indxMax));
	}

	/**
	 * The same first-fit channel assignment as addOutEdge, applied to the in channels.
	 */
	void addInEdge(UMLLayoutEdgePath lep, int indxMin, int indxMax) {
		Map<UMLLayoutEdgePath, Point> chan = null;
		for (Map<UMLLayoutEdgePath, Point> map : this.inPaths) {
			chan = map; //the current map;
			Collection<Point> val = map.values();
			for (Point p : val) {
				boolean minLeY = (indxMin <= p.y);
				boolean minGeX = (indxMin >= p.x);
				boolean maxLeY = (indxMax <= p.y);
				boolean maxGeX = (indxMax >= p.x);
				boolean minLtX = (indxMin < p.x);
				boolean maxGtY = (indxMax > p.y);
				if ((minLeY && minGeX)
						|| (maxLeY && maxGeX)
						|| (minLtX && maxGtY)) { 
					chan = null;
					break;
				}
			}
			if (chan != null) { //no conflict with other points!
				break;
			}
		}
		if (chan == null) {
			chan = new HashMap<UMLLayoutEdgePath, Point>();
			this.inPaths.add(chan);
		}
		chan.put(lep, new Point(indxMin, indxMax));
	}

}

/*
 * Base class for the UML diagrams of a document, arranged as a tree in which each child is itself
 * a UMLDiagram. It decides which graph cells a diagram accepts and walks its child diagrams. It
 * checks and generates diagram names across the whole document. It deep-copies a diagram with its
 * cells. Refreshing, resizing, stretching and selecting a diagram are passed to the layout cache
 * of its parent diagram, so they act on this diagram as a node drawn inside its parent.
 */
package com.cyvevik.uml2hdl.model;

import com.jgraph.pad.JGraphpadDiagram;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.ParentMap;

public abstract class UMLDiagram extends JGraphpadDiagram implements IUMLEntity {

	public static enum DiagramType {
		OBJECT, STATE
	}

	protected UMLDocument document;

	/**
	 * Ports are always accepted so that connections can attach. Cells holding an IUMLEntity go
	 * through acceptChildUserObject, which subclasses can narrow. Any other cell is rejected.
	 */
	public boolean acceptChild(DefaultGraphCell cell) {
		if (cell.getUserObject() instanceof IUMLEntity) {
			return acceptChildUserObject((IUMLEntity) cell.getUserObject());
		} else if (cell instanceof DefaultPort) {
			return true;
		}
		return false;
	}

	public boolean acceptChildUserObject(IUMLEntity entity) {
		return true;
	}

	public abstract DiagramType getType();

	public UMLDiagram(String groupName, GraphLayoutCache graphLayoutCache) {
		this(groupName, graphLayoutCache, new Hashtable());
	}

	public UMLDiagram(String groupName, GraphLayoutCache graphLayoutCache, Map properties) {
		super(groupName, graphLayoutCache, properties);
	}

	/**
	 * No-argument form with an empty group name and no layout cache passed to the superclass.
	 */
	public UMLDiagram() {
		super("");
	}

	public UMLGraphLayoutCache getUMLGraphLayoutCache() {
		return (UMLGraphLayoutCache) super.getGraphLayoutCache();
	}

	/**
	 * Every child is cast to UMLDiagram, so any non-diagram child would raise a ClassCastException
	 * here.
	 */
	public ArrayList<UMLDiagram> getDirectChildDiagrams() {
		ArrayList<UMLDiagram> umlDiagrams = new ArrayList<UMLDiagram>();

		Enumeration childeren = children();
		while (childeren.hasMoreElements()) {
			UMLDiagram childDiagram = (UMLDiagram) childeren.nextElement();
			umlDiagrams.add(childDiagram);
		}

		return umlDiagrams;
	}

	public ArrayList<UMLDiagram> getAllChildDiagrams() {
		ArrayList<UMLDiagram> umlDiagrams = new ArrayList<UMLDiagram>();
		getChildDiagramsRecursivelyIntoList(this, umlDiagrams);
		return umlDiagrams;
	}

	/**
	 * Depth-first pre-order: each child is added before its own descendants, so a tree
	 * root→A(→A1), B yields [A, A1, B].
	 */
	private static void getChildDiagramsRecursivelyIntoList(UMLDiagram diagram, ArrayList<UMLDiagram> umlDiagramsList) {
		Enumeration childeren = diagram.children();
		while (childeren.hasMoreElements()) {
			UMLDiagram childDiagram = (UMLDiagram) childeren.nextElement();
			umlDiagramsList.add(childDiagram);
			getChildDiagramsRecursivelyIntoList(childDiagram, umlDiagramsList);
		}
	}

	@Override
	public IUMLEntity getParentUMLEntity() {
		return (IUMLEntity) getParent();
	}

	@Override
	public UMLDiagram getParentUMLDiagram() {
		return (UMLDiagram) getParentUMLEntity();
	}

	@Override
	public void refresh() {
		// Uses the parent diagram's cache because this diagram is drawn there; a diagram with no
		// parent has none to use.
		getParentUMLDiagram().getUMLGraphLayoutCache().refreshUMLEntity(this);
	}

	@Override
	public void resizeToPreferredSize() {
		// A diagram without a parent diagram is left unchanged.
		if (getParentUMLDiagram() != null) {
			getParentUMLDiagram().getUMLGraphLayoutCache().resizeUMLEntityToPreferredSize(this);
		}
	}

	@Override
	public void stretchToPreferredSizeOrLarger() {
		getParentUMLDiagram().getUMLGraphLayoutCache().stretchUMLEntityToPreferredSizeOrLarger(this);
	}

	@Override
	public void select() {
		getParentUMLDiagram().getUMLGraphLayoutCache().selectUMLEntity(this);
	}

	@Override
	public void setParentUMLEntity(IUMLEntity entity) {
	}

	public void setDocument(UMLDocument document) {
		this.document = document;
	}

	public UMLDocument getDocument() {
		return document;
	}

	public boolean checkNameIsUnique(String diagramName) {
		// Compares against every diagram in the document except this one, so keeping the current
		// name counts as unique; a document must be set first.
		ArrayList<UMLDiagram> diagrams = getDocument().getAllDiagrams();
		for (UMLDiagram diagram : diagrams) {
			if (diagram.equals(this)) {
				continue;
			}
			if (diagram.getName().equals(diagramName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the prefix followed by one more than the largest number found after that prefix. For
	 * example, with prefix "State" and diagrams "State1", "State3" and "StateX", "StateX" fails to
	 * parse and is ignored, the largest number is 3, and the result is "State4". With no match the
	 * result is "State1".
	 */
	public String getNextName(String namePrefix) {
		ArrayList<UMLDiagram> diagrams = getDocument().getAllDiagrams();
		int maxNumber = 0;
		for (UMLDiagram diagram : diagrams) {
			// A name no longer than the prefix cannot carry a number after it.
			if (diagram.getName() == null || diagram.getName().length() <= namePrefix.length()) {
				continue;
			}
			if (diagram.getName().indexOf(namePrefix) == 0) {
				String numberString = diagram.getName().substring(namePrefix.length());
				try {
					int tempNumber = Integer.parseInt(numberString);
					if (tempNumber > maxNumber) {
						maxNumber = tempNumber;
					}
				} catch (Exception e) {
				}
			}
		}
		// Negative or zero suffixes never raise maxNumber, so the result is at least prefix + 1.
		maxNumber++;
		return namePrefix + maxNumber;
	}

	public Object clone() {
		UMLDiagram newDiagram = (UMLDiagram) super.clone();
		newDiagram.setName(this.getName());
		newDiagram.setDocument(this.getDocument());
		// The clone gets its own empty layout cache before cells are copied, so the copy shares no
		// view state with the original.
		newDiagram.setGraphLayoutCache(new UMLGraphLayoutCache());
		cloneCells(newDiagram);
		return newDiagram;
	}

	/**
	 * Copy made by the superclass only, without a new layout cache and without copying cells.
	 */
	public Object cloneSuper() {
		return (UMLDiagram) super.clone();
	}

	protected void cloneCells(UMLDiagram newDiagram) {
		UMLGraphModel thisDiagramGraphModel = (UMLGraphModel) getGraphLayoutCache().getModel();

		Object[] cells = DefaultGraphModel.getAll(thisDiagramGraphModel);
		ConnectionSet cs = ConnectionSet.create(thisDiagramGraphModel, cells, false);
		// The connection set and parent map record edges and grouping among the original cells so
		// that insertClones can rebuild them between the copies.
		ParentMap pm = ParentMap.create(thisDiagramGraphModel, cells, false, true);
		Map viewAttributes = GraphConstants.createAttributes(cells, this.getGraphLayoutCache());
		Map clonedCellsMap = thisDiagramGraphModel.cloneCells(cells);

		// Offsets of 0.0 place the copies at exactly the original positions.
		newDiagram.getGraphLayoutCache().insertClones(cells, clonedCellsMap, viewAttributes, cs, pm, 0.0, 0.0);

		Object[] clonedCells = clonedCellsMap.values().toArray();

		// Re-parent the cloned UML entities to the new diagram
		for (int i = 0; i < clonedCells.length; i++) {
			if (clonedCells[i] instanceof DefaultGraphCell) {
				DefaultGraphCell clonedCell = (DefaultGraphCell) clonedCells[i];

				// Without this, copied entities would still resolve their parent diagram to the
				// source diagram.
				if (clonedCell.getUserObject() instanceof IUMLEntity) {
					IUMLEntity entityClone = (IUMLEntity) clonedCell.getUserObject();
					entityClone.setParentUMLEntity(newDiagram);
				}
			}
		}
	}
}

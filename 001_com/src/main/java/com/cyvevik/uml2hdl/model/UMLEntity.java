/*
 * Base for named UML model elements that may carry an alias. Each element finds its enclosing
 * diagram by walking its parent chain. Display actions such as refresh, resize, stretch and select
 * go to that diagram's layout cache, and the document is reached through the same diagram. Link
 * discovery is passed to UMLExpression.
 */
package com.cyvevik.uml2hdl.model;

import java.util.Set;

public abstract class UMLEntity implements IUMLEntity, IAliasable {

	protected String name = "";

	/**
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	@Override
	public UMLDiagram getParentUMLDiagram() {
		IUMLEntity entity = getParentUMLEntity();
		// Walks up through non-diagram parents, such as nested entities, and stops at the nearest
		// diagram; returns null if the chain ends without one.
		while (entity != null) {
			if (entity instanceof UMLDiagram) {
				return (UMLDiagram) entity;
			}
			entity = entity.getParentUMLEntity();
		}
		return null;
	}

	@Override
	public void refresh() {
		getParentUMLDiagram().getUMLGraphLayoutCache().refreshUMLEntity(this);
	}

	@Override
	public void resizeToPreferredSize() {
		getParentUMLDiagram().getUMLGraphLayoutCache().resizeUMLEntityToPreferredSize(this);
	}

	@Override
	public void stretchToPreferredSizeOrLarger() {
		getParentUMLDiagram().getUMLGraphLayoutCache().stretchUMLEntityToPreferredSizeOrLarger(this);
	}

	public Object clone() {
		UMLEntity clone = null;
		try {
			// Shallow copy: the name and alias references are shared with the original. If copying
			// fails, the stack trace is printed and null is returned.
			clone = (UMLEntity) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return clone;
	}

	@Override
	public UMLDocument getDocument() {
		if (getParentUMLDiagram() != null) {
			return getParentUMLDiagram().getDocument();
		}
		return null;
	}

	@Override
	public void select() {
		getParentUMLDiagram().getUMLGraphLayoutCache().selectUMLEntity(this);
	}

	Alias alias = null;

	@Override
	public Alias getAlias() {
		return alias;
	}

	@Override
	public void setAlias(Alias alias) {
		// The back-reference is set on the new alias; passing null only detaches this side.
		this.alias = alias;
		if (alias != null) {
			this.alias.setAliasable(this);
		}
	}

	@Override
	public boolean hasAlias() {
		if (alias != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean getLinksToEntity(Set<IUMLEntity> links, Set<Object> ignoreSet, UMLDocument document) {
		if (getParentUMLDiagram() != null) {
			// Only entities placed on a diagram mark themselves as ignored.
			ignoreSet.add(this);
		}
		links.addAll(UMLExpression.getLinksToEntity(this, ignoreSet, document));
		// The result is true if the set is non-empty, counting links the caller put in it
		// beforehand.
		return !links.isEmpty();
	}
}

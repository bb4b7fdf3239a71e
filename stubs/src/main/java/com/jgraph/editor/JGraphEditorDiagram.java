/*
 * Replacement, written for this project from its callers, of the editor
 * framework's diagram type: a tree node that owns a graph layout cache.
 */
package com.jgraph.editor;

import javax.swing.tree.MutableTreeNode;

import org.jgraph.graph.GraphLayoutCache;

/**
 * A named diagram in the editor model; diagrams are children of files or of
 * other diagrams.
 */
public interface JGraphEditorDiagram extends MutableTreeNode {

    String getName();

    void setName(String name);

    GraphLayoutCache getGraphLayoutCache();

    void setGraphLayoutCache(GraphLayoutCache cache);

}

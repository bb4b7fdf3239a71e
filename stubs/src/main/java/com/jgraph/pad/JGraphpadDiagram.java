/*
 * Replacement, written for this project from its callers, of the editor
 * framework's diagram: a tree node that holds a graph layout cache.
 */
package com.jgraph.pad;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.graph.GraphLayoutCache;

import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.pad.graph.JGraphpadGraphLayoutCache;

/**
 * A diagram of a file. The name is kept as the user object of the node;
 * child nodes are nested diagrams. Written and read as a bean, its children
 * as <code>add</code> statements.
 */
public class JGraphpadDiagram extends DefaultMutableTreeNode implements
        JGraphEditorDiagram {

    /** Layout cache (and model) of the diagram's graph. */
    protected GraphLayoutCache graphLayoutCache;

    /** Further properties of the diagram. */
    protected Map properties;

    /**
     * Constructs a diagram with the given name and a new empty layout cache.
     */
    public JGraphpadDiagram(String name) {
        this(name, new JGraphpadGraphLayoutCache(), new Hashtable());
    }

    /**
     * Constructs a diagram with the given name and layout cache.
     */
    public JGraphpadDiagram(String name, GraphLayoutCache graphLayoutCache) {
        this(name, graphLayoutCache, new Hashtable());
    }

    /**
     * Constructs a diagram with the given name, layout cache and properties.
     */
    public JGraphpadDiagram(String name, GraphLayoutCache graphLayoutCache,
            Map properties) {
        super(name);
        this.graphLayoutCache = graphLayoutCache;
        this.properties = properties;
    }

    public String getName() {
        Object value = getUserObject();
        return (value != null) ? value.toString() : null;
    }

    public void setName(String name) {
        setUserObject(name);
    }

    public GraphLayoutCache getGraphLayoutCache() {
        return graphLayoutCache;
    }

    public void setGraphLayoutCache(GraphLayoutCache graphLayoutCache) {
        this.graphLayoutCache = graphLayoutCache;
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

}

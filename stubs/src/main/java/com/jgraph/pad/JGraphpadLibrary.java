/*
 * Replacement, written for this project from its callers, of the editor
 * framework's library: a file whose cells are offered in a palette.
 */
package com.jgraph.pad;

import org.jgraph.graph.GraphLayoutCache;

import com.jgraph.pad.graph.JGraphpadGraphLayoutCache;

/**
 * A library of cells, shown by a library pane from which its entries are
 * dragged into diagrams. Its name is its file name.
 */
public class JGraphpadLibrary extends JGraphpadFile {

    /** Layout cache (and model) holding the entries. */
    protected GraphLayoutCache graphLayoutCache;

    /** Whether the entries may be changed in the library pane. */
    protected boolean readOnly = false;

    /**
     * Constructs a new library with the given name and no entries.
     */
    public JGraphpadLibrary(String filename) {
        this(filename, new JGraphpadGraphLayoutCache());
    }

    /**
     * Constructs a new library with the given name whose entries are the
     * roots of the given layout cache.
     */
    public JGraphpadLibrary(String filename, GraphLayoutCache graphLayoutCache) {
        super(filename);
        this.graphLayoutCache = graphLayoutCache;
    }

    /**
     * Returns the file name.
     */
    public String getName() {
        return getFilename();
    }

    public GraphLayoutCache getGraphLayoutCache() {
        return graphLayoutCache;
    }

    public void setGraphLayoutCache(GraphLayoutCache graphLayoutCache) {
        this.graphLayoutCache = graphLayoutCache;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

}

/*
 * Replacement, written for this project from its callers, of the editor
 * framework's graph layout cache.
 */
package com.jgraph.pad.graph;

import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewFactory;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * Layout cache of the diagrams. By default it is partial (each cell must be
 * made visible) over a new {@link JGraphpadGraphModel}.
 */
public class JGraphpadGraphLayoutCache extends GraphLayoutCache {

    /**
     * Constructs a partial layout cache over a new empty model.
     */
    public JGraphpadGraphLayoutCache() {
        this(new JGraphpadGraphModel(), new DefaultCellViewFactory(), null,
                null, true);
    }

    /**
     * Constructs a layout cache for the given model and view factory.
     */
    public JGraphpadGraphLayoutCache(GraphModel model, CellViewFactory factory) {
        this(model, factory, null, null, true);
    }

    /**
     * Constructs a layout cache with the given views (used when decoding).
     */
    public JGraphpadGraphLayoutCache(GraphModel model,
            CellViewFactory factory, CellView[] cellViews,
            CellView[] hiddenCellViews, boolean partial) {
        super(model, factory, cellViews, hiddenCellViews, partial);
    }

}

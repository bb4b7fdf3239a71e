/*
 * Replacement, written for this project from its callers, of the editor
 * framework's tool: a named marquee handler that the toolbox hands the mouse
 * events of the focused graph while it is selected.
 */
package com.jgraph.editor;

import java.awt.event.MouseEvent;

import org.jgraph.graph.BasicMarqueeHandler;

/**
 * Base class of the tools. A tool that is always active receives every mouse
 * event of the graph while it is selected; any other tool receives only the
 * events it forces through {@link #isForceMarqueeEvent(MouseEvent)}, the
 * rest go to the graph's own marquee handler.
 */
public class JGraphEditorTool extends BasicMarqueeHandler {

    protected String name;

    protected boolean isAlwaysActive = true;

    /**
     * Constructs an always active tool with the given name.
     */
    public JGraphEditorTool(String name) {
        this(name, true);
    }

    /**
     * Constructs a tool with the given name.
     */
    public JGraphEditorTool(String name, boolean isAlwaysActive) {
        this.name = name;
        this.isAlwaysActive = isAlwaysActive;
    }

    public String getName() {
        return name;
    }

    public boolean isAlwaysActive() {
        return isAlwaysActive;
    }

    public void setAlwaysActive(boolean isAlwaysActive) {
        this.isAlwaysActive = isAlwaysActive;
    }

}

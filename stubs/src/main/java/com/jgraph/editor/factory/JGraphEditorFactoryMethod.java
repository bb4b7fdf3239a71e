/*
 * Replacement, written for this project from its callers, of the editor
 * framework's factory method: a named builder of a component, executed by
 * name through the factory.
 */
package com.jgraph.editor.factory;

import java.awt.Component;

import org.w3c.dom.Node;

/**
 * A named method that creates a component, optionally from a configuration
 * node of the UI description.
 */
public abstract class JGraphEditorFactoryMethod {

    protected String name;

    public JGraphEditorFactoryMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Creates the component. The configuration may be null.
     */
    public abstract Component createInstance(Node configuration);

}

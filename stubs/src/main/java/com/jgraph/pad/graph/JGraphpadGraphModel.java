/*
 * Replacement, written for this project from its callers, of the editor
 * framework's graph model.
 */
package com.jgraph.pad.graph;

import java.util.List;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Graph model of the diagrams. Cloning cells (copy, paste and the tools all
 * clone through the model) also clones the framework's value objects.
 */
public class JGraphpadGraphModel extends DefaultGraphModel {

    /**
     * Constructs an empty model.
     */
    public JGraphpadGraphModel() {
        super();
    }

    /**
     * Constructs a model with the given roots, attributes and connections
     * (used when a model is decoded).
     */
    public JGraphpadGraphModel(List roots, AttributeMap attributes,
            ConnectionSet cs) {
        super(roots, attributes, cs);
    }

    /**
     * Clones business objects and rich text values; any other user object
     * is handled by the superclass.
     */
    protected Object cloneUserObject(Object userObject) {
        if (userObject instanceof JGraphpadBusinessObject) {
            return ((JGraphpadBusinessObject) userObject).clone();
        } else if (userObject instanceof JGraphpadRichTextValue) {
            return ((JGraphpadRichTextValue) userObject).clone();
        }
        return super.cloneUserObject(userObject);
    }

}

/*
 * Replacement, written for this project from its callers, of the editor
 * framework's business object: a bean that wraps the value of a cell.
 */
package com.jgraph.pad.graph;

import java.io.Serializable;

/**
 * Wraps an arbitrary value to be used as the user object of a cell. The
 * string form of the object is the string form of its value.
 */
public class JGraphpadBusinessObject implements Cloneable, Serializable {

    /** The wrapped value. */
    protected Object value;

    /**
     * Constructs an empty business object (for decoding).
     */
    public JGraphpadBusinessObject() {
        this(null);
    }

    /**
     * Constructs a business object that wraps the given value.
     */
    public JGraphpadBusinessObject(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Returns a copy that wraps the same value.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return (value != null) ? value.toString() : "";
    }

}

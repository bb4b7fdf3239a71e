/*
 * Replacement, written for this project from its callers, of the editor
 * framework's rich text value: a bean holding the text of a cell label.
 */
package com.jgraph.pad.graph;

import java.io.Serializable;

/**
 * Holds the text of a cell label. Written and read as a plain bean (no-arg
 * constructor and the <code>text</code> property).
 */
public class JGraphpadRichTextValue implements Cloneable, Serializable {

    /** The text of the value. */
    protected String text;

    public JGraphpadRichTextValue() {
        this("");
    }

    public JGraphpadRichTextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return (text != null) ? text : "";
    }

}

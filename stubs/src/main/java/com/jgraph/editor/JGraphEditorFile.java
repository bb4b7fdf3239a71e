/*
 * Replacement, written for this project from its callers, of the editor
 * framework's file type: a tree node holding diagrams, with a file name and
 * modified/new flags.
 */
package com.jgraph.editor;

import javax.swing.tree.MutableTreeNode;

/**
 * A document in the editor model; its children are diagrams.
 */
public interface JGraphEditorFile extends MutableTreeNode {

    String getFilename();

    void setFilename(String filename);

    boolean isModified();

    void setModified(boolean modified);

    boolean isNew();

    void setNew(boolean isNew);

}

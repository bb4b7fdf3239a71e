/*
 * Replacement, written for this project from its callers, of the editor
 * framework's file: a tree node holding the diagrams of a document.
 */
package com.jgraph.pad;

import javax.swing.tree.DefaultMutableTreeNode;

import com.jgraph.editor.JGraphEditorFile;

/**
 * A document of the editor. The file name is kept as the user object of the
 * node; child nodes are the diagrams. A file constructed with a name is new
 * (never saved, so the first save asks for a name); a file constructed
 * without one (when it is decoded) is not.
 */
public class JGraphpadFile extends DefaultMutableTreeNode implements
        JGraphEditorFile {

    /** Whether the file has unsaved changes. */
    protected boolean isModified = false;

    /** Whether the file has never been saved. */
    protected boolean isNew = false;

    /**
     * Constructs a file that is not new (used when decoding).
     */
    public JGraphpadFile() {
        super();
    }

    /**
     * Constructs a new file with the given name.
     */
    public JGraphpadFile(String filename) {
        super(filename);
        isNew = true;
    }

    public String getFilename() {
        Object value = getUserObject();
        return (value != null) ? value.toString() : null;
    }

    public void setFilename(String filename) {
        setUserObject(filename);
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        this.isModified = modified;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

}

/*
 * A mutable holder of five independent values with no defaults of its own: each field stays null
 * until its setter is called. Callers fill it field by field, and clone gives a field-for-field
 * copy. Setting a field on the copy then leaves the original unchanged.
 */
package com.cyvevik.uml2hdl.ui.trackers;

import com.cyvevik.uml2hdl.FileType;

/**
 * The settings a new document starts with: its HDL directories, HDL language and state machine
 * encoding.
 */
public class UMLDocumentSettings implements Cloneable {

    protected String hdlOutputDirectory;

    protected String hdlLibraryDirectory;

    protected String hdlImportDirectory;

    protected FileType hdlType;

    /**
     * The encoding is kept as plain text, and nothing here checks it against a known set of
     * values.
     */
    protected String stateMachineEncoding;

    public UMLDocumentSettings() {
    }

    public String getHdlOutputDirectory() {
        return hdlOutputDirectory;
    }

    public void setHdlOutputDirectory(String hdlOutputDirectory) {
        this.hdlOutputDirectory = hdlOutputDirectory;
    }

    public String getHdlLibraryDirectory() {
        return hdlLibraryDirectory;
    }

    public void setHdlLibraryDirectory(String hdlLibraryDirectory) {
        this.hdlLibraryDirectory = hdlLibraryDirectory;
    }

    public String getHdlImportDirectory() {
        return hdlImportDirectory;
    }

    public void setHdlImportDirectory(String hdlImportDirectory) {
        this.hdlImportDirectory = hdlImportDirectory;
    }

    public FileType getHdlType() {
        return hdlType;
    }

    public void setHdlType(FileType hdlType) {
        this.hdlType = hdlType;
    }

    public String getStateMachineEncoding() {
        return stateMachineEncoding;
    }

    public void setStateMachineEncoding(String stateMachineEncoding) {
        this.stateMachineEncoding = stateMachineEncoding;
    }

    /**
     * The covariant return type spares callers a cast. Because the class implements Cloneable, the
     * exception is not expected and is rethrown unchecked.
     */
    @Override
    public UMLDocumentSettings clone() {
        try {
            return (UMLDocumentSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

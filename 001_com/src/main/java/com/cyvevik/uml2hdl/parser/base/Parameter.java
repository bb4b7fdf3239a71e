package com.cyvevik.uml2hdl.parser.base;

/**
 * A parameter (Verilog) or generic (VHDL) of a parsed module header, with the text of its default
 * value. Saved inside documents with the header, hence the bean form.
 */
public class Parameter {

    String name;

    /**
     * This is the default as source text, e.g. "8" or "WIDTH*2". It is not evaluated.
     */
    String value;

    /**
     * Needed by the bean form. Name and value stay null until set.
     */
    public Parameter() {
    }

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

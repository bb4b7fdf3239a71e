package com.cyvevik.uml2hdl.parser.base;

/**
 * A port signal of a parsed module header with its direction. Saved inside documents with the
 * header, hence the bean form.
 */
public class Signal {

    /**
     * Port directions of VHDL and Verilog; LINKAGE exists in VHDL only.
     */
    public static enum Type {
        INPUT, OUTPUT, INOUT, BUFFER, LINKAGE
    }

    String name;

    /**
     * This is null after the no-argument constructor until setType is called.
     */
    Type type;

    public Signal() {
    }

    public Signal(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}

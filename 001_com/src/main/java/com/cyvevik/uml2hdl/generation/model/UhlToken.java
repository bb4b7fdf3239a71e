/*
 * Describes a token: its text, a type string, a token type that starts as UNKNOWN, an optional
 * value and port, and a list of range strings. clone gives a copy whose texts and range list can
 * be changed without touching the original.
 */
package com.cyvevik.uml2hdl.generation.model;

import com.cyvevik.uml2hdl.generation.UHLTokenType;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;

import java.util.ArrayList;

public class UhlToken implements Cloneable {
    String string = "";
    String typeString = "";

    Object value;
    public String getString() {
        return string;
    }

    public String getTypeString() {
        return typeString;
    }

    public UHLTokenType getType() {
        return type;
    }

    public void setString(String st) {
        this.string = st;
    }

    public void setTypeString(String st) {
        this.typeString = st;
    }

    public void setType(UHLTokenType typ) {
        this.type = typ;
    }

    @Override
    public String toString() {
        // A token with text "clk" and no type set prints "clk(UNKNOWN)".
        return (this.getString()+"("+this.getType()+")");
    }

    @Override
    public UhlToken clone() {
        UhlToken tokenClone;
        // try to clone, if it fails we just create it from scratch
        try {
            // super.clone copies every field by reference, so port and value stay shared with the
            // original; the lines below then replace the texts and the range list.
            tokenClone = (UhlToken) super.clone();
            
        } catch (CloneNotSupportedException e) {
            tokenClone = new UhlToken();
        }
        tokenClone.string = new String(this.string);
        tokenClone.typeString = new String(this.typeString);
        tokenClone.type = this.type;
        if(this.ranges !=null)
        {
            // Copies the list but not its strings, which stay shared; a null list stays null in
            // the copy.
            tokenClone.ranges = (ArrayList<String>)this.ranges.clone();
        }
        return tokenClone;
    }

    ArrayList<String> ranges = new ArrayList<String>();
    AbstractPort port;
    UHLTokenType type = UHLTokenType.UNKNOWN;

    public ArrayList<String> getRanges() {
        return ranges;
    }

    public void setRange(ArrayList<String> ranges) {
        this.ranges = ranges;
    }

    public AbstractPort getPort() {
        return port;
    }

    public void setPort(AbstractPort port) {
        this.port = port;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

package com.cyvevik.uml2hdl.model.objects;

import java.util.ArrayList;

/**
 * One input or output of a UML class template with the condition under which an object of the
 * class has it: the port exists when tag operand value holds (operand "=", "!" for not-equal, "*"
 * or empty for always; for the tag REPEAT, value names the tag holding the count and operand "^"
 * makes it a power of two), and when the second condition tag2 operand2 value2 holds too. Saved
 * inside documents with the object's class, hence the bean form.
 */
public class UMLClassIOCondition {

    protected String name;

    /**
     * getRanges returns this list itself, so changes through it change the port.
     */
    protected ArrayList<String> ranges = new ArrayList<String>();

    /**
     * The condition fields start as "" rather than null. An object that never sets them has an
     * empty operand, which means always present.
     */
    protected String tag = "";

    protected String operand = "";

    protected String value = "";

    protected String tag2 = "";

    protected String operand2 = "";

    protected String value2 = "";

    /**
     * The no-argument constructor and the setters are what the bean form of a saved document
     * needs. The name stays null until set.
     */
    public UMLClassIOCondition() {
    }

    public UMLClassIOCondition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the ranges of the port, e.g. "[W]"
     */
    public ArrayList<String> getRanges() {
        return ranges;
    }

    public void setRanges(ArrayList<String> ranges) {
        this.ranges = ranges;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOperand() {
        return operand;
    }

    public void setOperand(String operand) {
        this.operand = operand;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getOperand2() {
        return operand2;
    }

    public void setOperand2(String operand2) {
        this.operand2 = operand2;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}

/*
 * Groups an ordered sequence of constructs into one, as used for a case branch body; toString
 * concatenates each child's own text in order.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

import java.util.Vector;

public class CompoundConstruct extends HDLConstruct{
    public CompoundConstruct(UhlObject uhlObject)
    {
        super(uhlObject);
        this.type = HDLConstructType.COMPOUND;
    }
    Vector<HDLConstruct> constructs = new Vector<HDLConstruct>();

    public Vector<HDLConstruct> getConstructs() {
        return constructs;
    }

    public void setConstructs(Vector<HDLConstruct> constructs) {
        this.constructs = constructs;
    }

    @Override
    public String toString()
    {
        String compoundStr = "Compount construct Begin\n";
        // With no children only the begin and end lines are printed; a null entry would throw
        // NullPointerException.
        for(HDLConstruct construct : constructs)
        {
            compoundStr+= construct.toString();
        }
        compoundStr+= "Compount construct End\n";
        return compoundStr;
    }
}

/*
 * Holds a group of assignments, each kept as a DeclarationConstruct in a vector, and prints them
 * between begin and end marker lines.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

import java.util.Vector;

public class AssignConstruct extends HDLConstruct{
    public AssignConstruct(UhlObject uhlObject)
    {
        super(uhlObject);
        this.type = HDLConstructType.ASSIGN;
    }
    Vector<DeclarationConstruct> declarationConstructs = new Vector<DeclarationConstruct>();
    @Override
    public String toString() {
        String string = "ASSIGN construct Begin\n";
        // Vector formatting puts the entries in square brackets separated by commas, so an empty
        // group prints as "[]".
        string+= "ASSIGN assignments : " + declarationConstructs+"\n";
        string+= "ASSIGN construct End\n";
        return string;
    }

    public Vector<DeclarationConstruct> getDeclarationConstructs() {
        return declarationConstructs;
    }

    public void setDeclarationConstructs(Vector<DeclarationConstruct> assignmentConstructs) {
        this.declarationConstructs = assignmentConstructs;
    }
}

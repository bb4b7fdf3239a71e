/*
 * Gathers the parts of a generated body: at most one variable, one assignment and one constant
 * section, plus lists of functions and of sync-or-combo constructs. Callers fill it through the
 * setters and test the single sections with the has methods before use, since those stay null
 * until set, while the two lists start empty. toString writes every part in a fixed order between
 * marker lines.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

import java.util.Vector;

public class BodyConstruct extends HDLConstruct{
    public BodyConstruct(UhlObject uhlObject)
    {
        super(uhlObject);
        this.type = HDLConstructType.BODY;
    }

    VarConstruct varConstruct;

    AssignConstruct assignConstruct;

    ConstantConstruct constantConstruct;
    Vector<FunctionConstruct> functionsConstructs = new Vector<FunctionConstruct>();
    /**
     * Typed as plain HDLConstruct, so this list can hold any construct kind.
     */
    Vector<HDLConstruct> syncOrComboConstructs = new Vector<HDLConstruct>();

    public Vector<HDLConstruct> getSyncOrComboConstructs() {
        return syncOrComboConstructs;
    }

    public void setSyncOrComboConstructs(Vector<HDLConstruct> syncOrComboConstructs) {
        this.syncOrComboConstructs = syncOrComboConstructs;
    }

    public Vector<FunctionConstruct> getFunctionsConstructs() {
        return functionsConstructs;
    }

    public void setFunctionsConstructs(Vector<FunctionConstruct> functionConstructs) {
        this.functionsConstructs = functionConstructs;
    }

    public AssignConstruct getAssignConstruct() {
        return assignConstruct;
    }

    public void setAssignConstruct(AssignConstruct assignConstruct) {
        this.assignConstruct = assignConstruct;
    }

    public ConstantConstruct getConstantConstruct() {
        return constantConstruct;
    }

    public void setConstantConstruct(ConstantConstruct constantConstruct) {
        this.constantConstruct = constantConstruct;
    }

    public VarConstruct getVarConstruct() {
        return varConstruct;
    }

    public void setVarConstruct(VarConstruct varConstruct) {
        this.varConstruct = varConstruct;
    }

    @Override
    public String toString() {
        String string = "Body construct Begin\n";
        // An unset section prints as "null" here rather than failing.
        string+= "VAR construct : " + varConstruct +"\n";
        string+= "ASSIGN construct : " + assignConstruct +"\n";
        string+= "CONSTANT construct : " + constantConstruct +"\n";
        string+= "Functions constructs : " + functionsConstructs +"\n";
        string+= "Sync or Combo constructs : " + syncOrComboConstructs +"\n";


        string+= "Body construct End\n";
        return string;
    }

    /**
     * True only after setVarConstruct got a non-null value; the two methods below test the
     * assignment and constant sections the same way.
     */
    public boolean hasVarConstruct()
    {
        return varConstruct !=null;
    }

    public boolean hasAssignConstruct()
    {
        return assignConstruct !=null;
    }
    public boolean hasConstantConstruct()
    {
        return constantConstruct !=null;
    }
}

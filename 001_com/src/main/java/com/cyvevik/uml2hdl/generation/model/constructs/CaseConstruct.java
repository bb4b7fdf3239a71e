/*
 * Models a case statement: the selecting expression as a SimpleConstruct and an ordered vector of
 * case items, printed between marker lines.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;

import java.util.Vector;

public class CaseConstruct extends HDLConstruct{
    public CaseConstruct(UhlObject uhlObject)
    {
        super(uhlObject);
        this.type = HDLConstructType.CASE;
    }
    Vector<CaseItemConstruct> caseItems = new Vector<CaseItemConstruct>();

    public Vector<CaseItemConstruct> getCaseItems() {
        return caseItems;
    }

    public void setCaseItems(Vector<CaseItemConstruct> caseItems) {
        this.caseItems = caseItems;
    }

    SimpleConstruct caseStatement;

    public SimpleConstruct getCaseStatement() {
        return caseStatement;
    }

    public void setCaseStatement(SimpleConstruct caseStatement) {
        this.caseStatement = caseStatement;
    }

    @Override
    public String toString() {
        String string = "Case construct Begin\n";
        // caseStatement must be set before toString is called, otherwise this call throws
        // NullPointerException.
        string+= "Case Identifier: " + caseStatement.toString()+"\n";
        // Items print in vector order inside square brackets.
        string+= caseItems+"\n";
        string+= "Case construct End\n";
        return string;
    }
}

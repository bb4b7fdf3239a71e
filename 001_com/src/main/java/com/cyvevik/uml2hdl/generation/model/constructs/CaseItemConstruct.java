/*
 * Models one branch of a case: either a constant to match or the default branch, together with the
 * compound statement that belongs to it.
 */
package com.cyvevik.uml2hdl.generation.model.constructs;

import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;

public class CaseItemConstruct extends HDLConstruct{
    public CaseItemConstruct(UhlObject uhlObject)
    {
        super(uhlObject);
        this.type = HDLConstructType.CASEITEM;
    }

    /**
     * When true the branch is the default one and constantToken is not printed.
     */
    boolean defaultItem = false;
    UhlToken constantToken;
    CompoundConstruct statement;

    @Override
    public String toString()
    {
        String string = "CASEITEM construct Begin\n";
        if(defaultItem == false)
        {
            string+="constantToken  : "+ constantToken+"\n";
        }else
        {
            // A default branch prints "default: " followed by its statement's text, while a
            // constant branch shows the token as text(type), such as "0(UNKNOWN)".
            string+="default: ";
        }
        // A missing statement prints as "null".
        string+=statement;
        string+="\nCASEITEM construct End\n";
        return string;
    }

    public UhlToken getConstantToken() {
        return constantToken;
    }

    public void setConstantToken(UhlToken constantToken) {
        this.constantToken = constantToken;
    }

    public boolean isDefaultItem() {
        return defaultItem;
    }

    public void setDefaultItem(boolean defaultItem) {
        this.defaultItem = defaultItem;
    }

    public CompoundConstruct getStatement() {
        return statement;
    }

    public void setStatement(CompoundConstruct statement) {
        this.statement = statement;
    }
}

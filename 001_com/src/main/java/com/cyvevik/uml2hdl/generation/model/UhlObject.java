/*
 * Wraps a UML object for code generation, pairing it with a list of comment strings and a
 * generated construct that is attached later through setUhlConstruct; each construct class below
 * takes an instance of it in its constructor.
 */
package com.cyvevik.uml2hdl.generation.model;

import com.cyvevik.uml2hdl.generation.model.constructs.UHLConstruct;
import com.cyvevik.uml2hdl.model.objects.UMLObject;

import java.util.ArrayList;

public class UhlObject {
    /**
     * Null until setUhlConstruct is called.
     */
    protected UHLConstruct uhlConstruct;
    protected UMLObject umlObject;
    public UhlObject(UMLObject umlObj)
    {
        this.umlObject = umlObj;
    }
    protected ArrayList<String> comments =  new ArrayList<String>();

    public ArrayList<String> getComments() {
        return comments;
    }

    public void setComments(ArrayList<String> comments) {
        this.comments = comments;
    }

    public UMLObject getUmlObject() {
        return umlObject;
    }

    public void setUmlObject(UMLObject umlObject) {
        this.umlObject = umlObject;
    }

    public UHLConstruct getUhlConstruct() {
        return uhlConstruct;
    }

    public void setUhlConstruct(UHLConstruct uhlConstruct) {
        this.uhlConstruct = uhlConstruct;
    }
}

/*
 * Concrete UMLObject built from an HDLClass template or left empty.
 */
package com.cyvevik.uml2hdl.model.objects;

public class HDLObject extends UMLObject {
    public HDLObject(HDLClass element) {
        super(element);
    }

    public HDLObject() {
        super();
    }
}

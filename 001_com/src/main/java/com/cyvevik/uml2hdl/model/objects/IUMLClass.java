/*
 * Contract for classes that create UML objects and refresh an existing object's ports and settings
 * from the class definition.
 */
package com.cyvevik.uml2hdl.model.objects;

import com.cyvevik.uml2hdl.model.UMLEntity;

public interface IUMLClass {
    public UMLEntity createInstance();
    public void updateObject(UMLObject umlObject, boolean removeParams);
    public void updatePorts(UMLObject umlObject, boolean removeParams);

    public String getName();
    public void setName(String name);
}

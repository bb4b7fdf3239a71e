/*
 * Lets an owner report whether it has pads and remove them from its parent UML object diagram.
 */
package com.cyvevik.uml2hdl.model;

public interface IPadsOwner
{
    boolean hasPads();
    void removePadsFromParentUMLObjectDiagram();
}

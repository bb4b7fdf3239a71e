/*
 * Model entity that can be bound to an Alias within a document.
 */
package com.cyvevik.uml2hdl.model;

public interface IAliasable extends IUMLEntity
{
    Alias getAlias();

    void setAlias(Alias value);

    boolean hasAlias();

    UMLDocument getDocument();
}

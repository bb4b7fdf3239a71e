package com.cyvevik.uml2hdl.model;

import java.util.Set;

/**
 * Common contract for named model elements placed in a UML diagram hierarchy.
 */
public interface IUMLEntity extends Cloneable
{
    public String getName();
    
    public void setName(String name);

    public IUMLEntity getParentUMLEntity();

    public void setParentUMLEntity(IUMLEntity parentUMLEntity);

    public UMLDiagram getParentUMLDiagram();
    
    public void refresh();

    /*
     * Resize entity to allow drawing of its full content
     */
    public void resizeToPreferredSize();


    /*
     * Resize entity to allow drawing of its full content and stretch if the largest object
     * of full content is smaller than current entity bounds
     */
    public void stretchToPreferredSizeOrLarger();

    /*
     * Select object inside its parent UML diagram
     */
    public void select();
    
    /*
     * Get the linking entities to another entity
     * @param linkingEntity the set of the linking entity
     * @param touchedEntities the entities already been checked for linkage
     * @param document the UMLDocument instance
     * @return true if the link has been found
     */
    public boolean getLinksToEntity(
            Set<IUMLEntity> linkingEntity, Set<Object> touchedEntities, UMLDocument document);
    
}

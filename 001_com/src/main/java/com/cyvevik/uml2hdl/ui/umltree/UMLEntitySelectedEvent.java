package com.cyvevik.uml2hdl.ui.umltree;

import com.cyvevik.uml2hdl.model.IUMLEntity;

import java.util.EventObject;

/**
 * Tells which UML entity was selected.
 */
public class UMLEntitySelectedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: a serialized event is written without its entity and reads back with null here.
     */
    protected transient IUMLEntity umlEntity;

    /**
     * @param source
     *            the component in which the entity was selected
     * @param umlEntity
     *            the selected entity
     */
    public UMLEntitySelectedEvent(Object source, IUMLEntity umlEntity) {
        super(source);
        this.umlEntity = umlEntity;
    }

    public IUMLEntity getUMLEntity() {
        return umlEntity;
    }
}

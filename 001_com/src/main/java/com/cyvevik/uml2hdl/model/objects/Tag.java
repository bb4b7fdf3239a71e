/*
 * Holds a named value with a list of allowed variants, attached to a UMLObject; HDLClass creates
 * one for each module parameter. clone copies the variants list, and getVariantsToDisplay expands
 * UNASSIGNED into the document's constants.
 */
package com.cyvevik.uml2hdl.model.objects;

import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLEntity;

import java.util.ArrayList;
import java.util.List;

public class Tag extends UMLEntity implements Cloneable {
    protected Object value;

    /**
     * Typed as UMLObject, so setParentUMLEntity casts and throws for any other kind of entity.
     */
    protected UMLObject parentObject;
    protected List<Object> variants = new ArrayList<Object>();

    public Tag() {
    }

    public Tag(String name, Object value, List<Object> variants) {
        this.name = name;
        this.value = value;
        // The caller's list is kept rather than copied.
        this.variants = variants;
    }

    public List<Object> getVariants() {
        return variants;
    }

    public void setVariants(List<Object> variants) {
        this.variants = variants;
    }

    public void setParentUMLEntity(IUMLEntity parentObject) {
        this.parentObject = (UMLObject) parentObject;
    }

    public void setParentUMLObject(UMLObject object) {
        setParentUMLEntity(object);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The value, the parent and the variant elements stay shared. Only the variants list is new,
     * so editing one copy's list leaves the other's alone. variants must be non-null here.
     */
    public Object clone() {
        Tag copy = (Tag) super.clone();
        copy.name = name;
        copy.value = value;
        copy.parentObject = parentObject;
        copy.variants = new ArrayList<Object>();
        for (int i = 0; i < variants.size(); i++) {
            Object var = variants.get(i);
            copy.variants.add(var);
        }
        return copy;
    }

    public String toString() {
        // Produces a string such as {WIDTH,8,[8]}.
        return new StringBuilder("{").append(name).append(',').append(value)
                .append(',').append(variants).append('}').toString();
    }

    /**
     * Each variant equal to UNASSIGNED, ignoring case, is replaced by the values of the parent
     * diagram's document constants, so a parent and a diagram must be set. For example, [8,
     * unassigned] with constants A and B gives [8, A, B]. A new list is returned on every call.
     */
    public ArrayList getVariantsToDisplay() {
        if (variants == null)
            return new ArrayList();
        ArrayList variantsToDisplay = new ArrayList();

        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).toString().equalsIgnoreCase("UNASSIGNED")) {
                variantsToDisplay.addAll(getParentUMLObject()
                        .getParentUMLObjectDiagram().getDocument()
                        .getConstants().values());
            } else {
                variantsToDisplay.add(variants.get(i));
            }
        }
        return variantsToDisplay;
    }

    public IUMLEntity getParentUMLEntity() {
        return parentObject;
    }

    public UMLObject getParentUMLObject() {
        return (UMLObject) getParentUMLEntity();
    }

    /**
     * @return the parentObject
     */
    public UMLEntity getParentObject() {
        return parentObject;
    }

    /**
     * @param parentObject
     *            the parentObject to set
     */
    public void setParentObject(UMLObject parentObject) {
        this.parentObject = parentObject;
    }
}

package com.cyvevik.uml2hdl.ui.renderers;

import java.awt.Color;

/**
 * Draws the object of a state diagram, placed in an object diagram, like a UML object on an
 * orange background; its ports include the Clock and Clear inputs.
 */
public class UMLStateDiagramObjectRenderer extends UMLObjectRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Only the gradient colour differs from a plain UML object.
     */
    @Override
    protected Color getPaneColor() {
        return new Color(255, 220, 180);
    }
}

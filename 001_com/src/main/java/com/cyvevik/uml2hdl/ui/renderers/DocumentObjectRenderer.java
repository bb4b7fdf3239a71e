package com.cyvevik.uml2hdl.ui.renderers;

import java.awt.Color;

/**
 * Draws an object made from another document like a UML object, on a green background.
 */
public class DocumentObjectRenderer extends UMLObjectRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Only the gradient colour differs from a plain UML object.
     */
    @Override
    protected Color getPaneColor() {
        return new Color(205, 240, 205);
    }
}

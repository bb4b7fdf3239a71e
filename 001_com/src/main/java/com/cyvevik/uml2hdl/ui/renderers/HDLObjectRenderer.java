package com.cyvevik.uml2hdl.ui.renderers;

import java.awt.Color;

/**
 * Draws an object of an HDL module (a VHDL entity or Verilog module) like a UML object, on a
 * blue background.
 */
public class HDLObjectRenderer extends UMLObjectRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Only the gradient colour differs; layout and port placement are inherited.
     */
    @Override
    protected Color getPaneColor() {
        return new Color(200, 220, 255);
    }
}

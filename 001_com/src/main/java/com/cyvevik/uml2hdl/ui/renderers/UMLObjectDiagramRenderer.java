package com.cyvevik.uml2hdl.ui.renderers;

import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;

import java.awt.Color;
import java.util.List;

/**
 * Draws an object diagram placed as a block in its parent diagram: its name, then its pads, input
 * pads on the left, output pads on the right and in-out pads on both sides.
 */
public class UMLObjectDiagramRenderer extends UMLObjectRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected Color getPaneColor() {
        return new Color(225, 225, 225);
    }

    @Override
    protected String getTitle(Object userObject) {
        if (userObject instanceof UMLObjectDiagram) {
            return ((UMLObjectDiagram) userObject).getName();
        }
        return super.getTitle(userObject);
    }

    /**
     * Both columns are made equal in length before the in-out pads, so each in-out pad sits on one
     * row with its text on both sides. For example, 2 inputs and 1 output put the first in-out pad
     * on row 2.
     */
    @Override
    protected void collectRows(Object userObject, List<String> left, List<String> right) {
        if (!(userObject instanceof UMLObjectDiagram)) {
            return;
        }
        UMLObjectDiagram diagram = (UMLObjectDiagram) userObject;
        for (AbstractPort pad : diagram.getInputPads()) {
            left.add(getPadText(pad));
        }
        for (AbstractPort pad : diagram.getOutputPads()) {
            right.add(getPadText(pad));
        }
        while (left.size() < right.size()) {
            left.add("");
        }
        while (right.size() < left.size()) {
            right.add("");
        }
        for (AbstractPort pad : diagram.getInOutPads()) {
            left.add(getPadText(pad));
            right.add(getPadText(pad));
        }
    }

    /**
     * Uses the display name, unlike the port text of a UML object.
     */
    protected String getPadText(AbstractPort pad) {
        return pad.getDisplayName() + pad.getWidthsString();
    }
}

/*
 * Defines an input port for state diagrams whose link expression must be a UMLStateExpression. It
 * starts with its own copy of the default state expression.
 */
package com.cyvevik.uml2hdl.model.states;

import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.UMLStateExpression;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;

public class UMLStateInput extends InputPort {
    public UMLStateInput() {
        this.setLinkExpression(UMLStateExpression.DEFAULT.clone());
    }

    /**
     * Any other expression type only prints a stack trace, so the port keeps its previous
     * expression and the caller gets no exception.
     */
    public void setLinkExpression(UMLExpression linkExpression) {
        if (!(linkExpression instanceof UMLStateExpression)) {
            try {
                throw new Exception("UMLStateInput.setLinkExpression() must be passed a UMLStateExpression, but was passed UMLExpression");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.setLinkExpression(linkExpression);
        }
    }

}

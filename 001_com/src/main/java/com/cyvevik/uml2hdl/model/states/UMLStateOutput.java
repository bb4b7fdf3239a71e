/*
 * Defines an output port for state diagrams that holds a default state expression parented to the
 * port. Whenever the port's widths list changes or is replaced, that expression is told through
 * recieverWidthsUpdated(). Cloning gives the copy its own expression, parented to the copy.
 */
package com.cyvevik.uml2hdl.model.states;

import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLStateExpression;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.util.TransparentArrayList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UMLStateOutput extends OutputPort {
    protected UMLStateExpression defaultExpression = UMLStateExpression.DEFAULT.clone();

    public UMLStateOutput() {
        defaultExpression.setParentUMLEntity(this);
        // The listener is on the list object present at construction. A list set later needs its
        // own listener, which is why setWidths and setWidth call listenToWidths().
        this.widths.addItemStateListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                defaultExpression.recieverWidthsUpdated();
            }
        });
    }

    public UMLStateExpression getDefaultExpression() {
        return defaultExpression;
    }

    /**
     * Re-parenting keeps the expression's parent pointing at the port that now owns it.
     */
    public void setDefaultExpression(UMLStateExpression defaultExpression) {
        this.defaultExpression = defaultExpression;
		this.defaultExpression.setParentUMLEntity(this);
    }

	public UMLStateOutput clone() {
		UMLStateOutput copy = (UMLStateOutput) super.clone();
		
		// Without this, the copy would share the original's expression object, and that
		// expression's parent would still be the original port.
		copy.defaultExpression = defaultExpression.clone();
		copy.defaultExpression.setParentUMLEntity(copy);
		
		return copy;
	}

    /**
     * After replacing the list, the listener is attached to the new list and the
     * expression is told about the change directly.
     */
    public void setWidths(TransparentArrayList<Object> width) {
        super.setWidths(width);
        listenToWidths();
        defaultExpression.recieverWidthsUpdated();
    }

    private void listenToWidths() {
        this.widths.addItemStateListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                defaultExpression.recieverWidthsUpdated();
            }
        });
    }

    /**
     * Like setWidths, this re-attaches the listener through listenToWidths() and then notifies the
     * expression directly.
     */
    public void setWidth(Constant constant) {
        super.setWidth(constant);
        listenToWidths();
        defaultExpression.recieverWidthsUpdated();
    }
}

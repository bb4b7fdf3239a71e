/*
 * An input port whose link expression is told about every change in the port's widths, both when
 * the list is replaced and, through a listener, when its items change. Making it a pad creates an
 * InputPad that shares the width list. Replacing the link expression first reports the old and new
 * expression to the parent object, and each expression is reparented to the port that holds it.
 */
package com.cyvevik.uml2hdl.model.objects.ports;

import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.util.TransparentArrayList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class InputPort extends AbstractPort {
	protected UMLExpression linkExpression = UMLExpression.DEFAULT.clone();
	protected InputPad pad = null;

	@Override
	public void setWidths(TransparentArrayList<Object> width) {
		// Attaches the listener to the new list and notifies the expression at once, since the
		// list swap raises no item event.
		super.setWidths(width);
		listenToWidths();
		linkExpression.recieverWidthsUpdated();
	}

	@Override
	public void setWidth(Constant constant) {
		super.setWidth(constant);
		listenToWidths();
		linkExpression.recieverWidthsUpdated();
	}

	public InputPort() {
		// Field initializers have already run, so both widths and linkExpression exist here.
		linkExpression.setParentUMLEntity(this);
		listenToWidths();
	}

	// Each widths list the port takes, the first and any replacing one, tells the link expression
	// of its changes.
	private void listenToWidths() {
		widths.addItemStateListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				linkExpression.recieverWidthsUpdated();
			}
		});
	}

	@Override
	public void convertToPad() {
		pad = new InputPad();
		pad.setName(name);
		pad.parent = parent;
		pad.setAlias(getAlias());
		// Shared reference, not a copy: the pad and the port see the same width entries.
		pad.widths = widths;
	}

	@Override
	public AbstractPort getPad() {
		return pad;
	}

	@Override
	public void resetPad() {
		pad = null;
	}

	public void setPad(AbstractPort pad) {
		this.pad = (InputPad) pad;
	}

	public UMLExpression getLinkExpression() {
		return linkExpression;
	}

	public void setLinkExpression(UMLExpression linkExpression) {
		// The parent is notified only when one exists and the new expression differs from the
		// current one.
		if (getParentUMLObject() != null) {
			if (!this.linkExpression.equals(linkExpression)) {
				getParentUMLObject().updateInputPortLinkExpression(this, this.linkExpression, linkExpression);
			}
		}
		this.linkExpression = linkExpression;
		// Reparents the incoming expression, so the object passed in now belongs to this port.
		this.linkExpression.setParentUMLEntity(this);
	}

	@Override
	public InputPort clone() {
		InputPort port = (InputPort) super.clone();
		port.pad = pad != null ? (InputPad) pad.clone() : null;
		// A separate expression copy keeps edits to the clone from reaching the original's
		// expression.
		port.linkExpression = linkExpression.clone();
		port.linkExpression.setParentUMLEntity(port);
		return port;
	}
}

/*
 * An output port that turns into an OutputPad when made a pad. That pad shares the port's width
 * list and gets a link expression parsed from the port's display name. Its short hardware name
 * keeps the object name even when an alias is set.
 */
package com.cyvevik.uml2hdl.model.objects.ports;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.UMLExpression;

public class OutputPort extends AbstractPort {
	protected OutputPad pad = null;

	@Override
	public OutputPort clone() {
		OutputPort port = (OutputPort) super.clone();
		port.pad = pad != null ? (OutputPad) pad.clone() : null;
		return port;
	}

	@Override
	public void convertToPad() {
		pad = new OutputPad();
		pad.setName(name);
		pad.parent = parent;
		pad.setAlias(getAlias());
		pad.widths = widths;

		// The pad's link expression is parsed from this port's display name, e.g. "clk:cpu:top",
		// in the parent object's diagram.
		UMLExpression linkExpression = new UMLExpression();
		UMLExpression.parseExpression(getParentUMLObject().getParentUMLObjectDiagram(), linkExpression, getDisplayName(), FileType.Verilog, true);
		// The pad's parent is already set, so if it is a UMLObject this call reports the default
		// and the parsed expression to it.
		pad.setLinkExpression(linkExpression);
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
		this.pad = (OutputPad) pad;
	}

	@Override
	public String getShortHardWareName() {
		// InputPad, a subclass, keeps the base rule, where an alias name is used alone.
		if (this instanceof InputPad) {
			return super.getShortHardWareName();
		} else if (hasAlias()) {
			// Unlike the base rule, an alias still gets the object name: alias "led" on object
			// "board" gives "led_board".
			return getAlias().getName() + "_" + getParentUMLObject().getName();
		} else
			return getName() + "_" + getParentUMLObject().getName();
	}
}

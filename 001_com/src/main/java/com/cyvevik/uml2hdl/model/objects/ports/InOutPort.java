/*
 * An InputPort that turns into an InOutPad when made a pad.
 */
package com.cyvevik.uml2hdl.model.objects.ports;

public class InOutPort extends InputPort {
	/**
	 * This field is separate from the pad field in InputPort; the overrides below read and write
	 * only this one.
	 */
	protected InOutPad pad = null;

	@Override
	public void convertToPad() {
		pad = new InOutPad();
		pad.setName(name);
		pad.parent = parent;
		pad.setAlias(getAlias());
		// The pad shares this port's width list object, so later edits to the list show on both.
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

	@Override
	public void setPad(AbstractPort pad) {
		this.pad = (InOutPad) pad;
	}

	@Override
	public InputPort clone() {
		InOutPort port = (InOutPort) super.clone();
		// The pad and link expression are cloned again here for this class's own pad field.
		port.pad = pad != null ? pad.clone() : null;
		port.linkExpression = linkExpression.clone();
		port.linkExpression.setParentUMLEntity(port);
		return port;
	}
}

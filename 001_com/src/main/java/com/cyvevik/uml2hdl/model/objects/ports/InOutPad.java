/*
 * A bidirectional pad: an InputPort with PAD visibility plus an output-enable expression that is
 * parented to the pad.
 */
package com.cyvevik.uml2hdl.model.objects.ports;

import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.util.TransparentArrayList;

public class InOutPad extends InputPort implements Pad {
	protected UMLExpression outEnable = UMLExpression.DEFAULT.clone();

	public InOutPad() {
		super();
		visibility = Visibility.PAD;
		outEnable.setParentUMLEntity(this);
	}

	public UMLExpression getOutEnable() {
		return outEnable;
	}

	public void setOutEnable(UMLExpression outEnable) {
		// The parent object is told about the old and new expression before the field is
		// overwritten, while the old one is still reachable.
		if (!this.outEnable.equals(outEnable) && getParentUMLObject() != null) {
			getParentUMLObject().updateInputPortLinkExpression(this, this.outEnable, outEnable);
		}
		this.outEnable = outEnable;
		this.outEnable.setParentUMLEntity(this);
	}

	@Override
	public InOutPad clone() {
		InOutPad port = (InOutPad) super.clone();
		// The copy gets its own output-enable expression, parented to the copy rather than to this
		// pad.
		port.outEnable = outEnable.clone();
		port.outEnable.setParentUMLEntity(port);
		return port;
	}

	@Override
	public boolean hasPad() {
		return false;
	}

	public boolean isStandAlone() {
		return true;
	}

	/**
	 * Builds a PUBLIC InOutPort with the same name and parent and its own copy of the width list.
	 */
	public InOutPort getCorrespondingExternalInoutPort() {
		InOutPort inOut = new InOutPort();
		inOut.setName(name);
		inOut.setParentUMLEntity(parent);
		inOut.widths = (TransparentArrayList<Object>) widths.clone();
		inOut.visibility = Visibility.PUBLIC;

		return inOut;
	}
}

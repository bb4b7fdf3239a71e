/*
 * An input pad, built on OutputPort and created with PAD visibility.
 */
package com.cyvevik.uml2hdl.model.objects.ports;

import com.cyvevik.uml2hdl.util.TransparentArrayList;

public class InputPad extends OutputPort implements Pad {
	public InputPad() {
		super();
		visibility = Visibility.PAD;
	}

	public boolean isStandAlone() {
		// True when the parent object is the root diagram's pads object; it needs a parent object
		// and a diagram with a document.
		return getParentUMLObject().equals(getParentUMLDiagram().getDocument().getRootDiagram().getUmlPadsObject());
	}

	@Override
	public boolean hasPad() {
		return false;
	}

	/**
	 * The new InputPort keeps the default PUBLIC visibility and gets a clone of the width list.
	 */
	public InputPort getCorrespondingExternalInputPort() {
		InputPort input = new InputPort();
		input.setName(name);
		input.setParentUMLEntity(parent);
		input.widths = (TransparentArrayList<Object>) widths.clone();
		return input;
	}
}

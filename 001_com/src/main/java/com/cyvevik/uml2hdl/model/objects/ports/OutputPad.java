/*
 * An output pad, built on InputPort and created with PAD visibility.
 */
package com.cyvevik.uml2hdl.model.objects.ports;

import com.cyvevik.uml2hdl.util.TransparentArrayList;

public class OutputPad extends InputPort implements Pad {
	public OutputPad() {
		super();
		visibility = Visibility.PAD;
	}

	public boolean isStandAlone() {
		// Same rule as InputPad: stand-alone means owned by the root diagram's pads object.
		return getParentUMLObject().equals(getParentUMLDiagram().getDocument().getRootDiagram().getUmlPadsObject());
	}

	@Override
	public boolean hasPad() {
		return false;
	}

	/**
	 * The new OutputPort has the same name and parent, default visibility and a cloned width list.
	 */
	public OutputPort getCorrespondingExternalOutputPort() {
		OutputPort output = new OutputPort();
		output.setName(getName());
		output.setParentUMLEntity(getParentUMLEntity());
		output.widths = (TransparentArrayList<Object>) widths.clone();
		return output;
	}
}

/*
 * Marker type with no members, implemented by InputPad, OutputPad and InOutPad.
 */
package com.cyvevik.uml2hdl.model.objects.ports;

public interface Pad {
}

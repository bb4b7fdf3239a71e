/*
 * Computes an X position for an edge path's vertical channel segment.
 */
package com.cyvevik.uml2hdl.pad;

public interface UMLLayoutColChan {

	public abstract int calcChanPos(UMLLayoutEdgePath path);

}

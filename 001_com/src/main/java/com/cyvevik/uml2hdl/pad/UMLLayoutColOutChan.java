/*
 * Routes a path's X position to the out channel beside its source column.
 */
package com.cyvevik.uml2hdl.pad;

public class UMLLayoutColOutChan implements UMLLayoutColChan {
	
	private UMLLayoutColumn target;
	
	public UMLLayoutColOutChan(UMLLayoutColumn target) {
		this.target = target;
	}

	public int calcChanPos(UMLLayoutEdgePath path) {
		return this.target.calcOutChanPos(path);
	}

}

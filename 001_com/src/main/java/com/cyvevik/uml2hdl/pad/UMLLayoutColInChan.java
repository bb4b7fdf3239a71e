/*
 * Routes a path's X position to the in channel beside its target column.
 */
package com.cyvevik.uml2hdl.pad;

public class UMLLayoutColInChan implements UMLLayoutColChan {
	
	private UMLLayoutColumn target;
	
	public UMLLayoutColInChan(UMLLayoutColumn target) {
		this.target = target;
	}

	public int calcChanPos(UMLLayoutEdgePath path) {
		return this.target.calcInChanPos(path);
	}

}

/*
 * Declares a UMLClass subtype that adds only a no-argument constructor calling super.
 */
package com.cyvevik.uml2hdl.model.states;

import com.cyvevik.uml2hdl.model.objects.UMLClass;

public class UMLStateDiagramClass extends UMLClass {

	
	public UMLStateDiagramClass()
	{
		super();
	}
}

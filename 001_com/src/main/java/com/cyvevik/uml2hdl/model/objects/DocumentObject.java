/*
 * A UMLObject tied to a DocumentClass; both constructors only call UMLObject's.
 */
package com.cyvevik.uml2hdl.model.objects;

public class DocumentObject extends UMLObject {

	public DocumentObject() {
		super();
	}

	public DocumentObject(DocumentClass clazz){
		super(clazz);
	}

}

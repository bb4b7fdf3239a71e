/*
 * A Tag that also keeps a UMLDocument reference, set once at construction and read back by
 * getDocument; name, value and variants go to Tag.
 */
package com.cyvevik.uml2hdl.model.objects;

import com.cyvevik.uml2hdl.model.UMLDocument;

import java.util.List;

public class FileTypeTag extends Tag {
	
	private UMLDocument document;

	public FileTypeTag(String name, Object value, List<Object> variants,UMLDocument document) {
		super(name, value,variants);
		this.document=document;
	}

	/**
	 * @return the document
	 */
	public UMLDocument getDocument() {
		return document;
	}
}

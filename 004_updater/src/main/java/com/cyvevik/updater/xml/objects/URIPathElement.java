package com.cyvevik.updater.xml.objects;

/**
 * One element name on the path from the document root to the element being parsed.
 */
public class URIPathElement {

    private String name;

    public URIPathElement(String qName) {
        this.name = qName;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Gives just the element name, nothing added.
        return name;
    }
}

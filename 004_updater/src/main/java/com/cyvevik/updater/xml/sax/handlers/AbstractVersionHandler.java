/*
 * Base SAX handler that keeps a stack of path elements mirroring the XML elements currently open.
 * Subclasses push on element start and pop on element end, and getURI renders the stack as a slash
 * path.
 */
package com.cyvevik.updater.xml.sax.handlers;

import com.cyvevik.updater.xml.objects.URIPathElement;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractVersionHandler extends DefaultHandler {
    protected String baseURI;

    protected List<URIPathElement> uriElements;

    public AbstractVersionHandler(String baseURI) {
        this.baseURI = baseURI;
        uriElements = new Vector<URIPathElement>();
    }

    protected String addURIPathElement(URIPathElement element) {
        uriElements.add(element);
        return this.getURI();
    }

    protected void removeLastURIPathElement() {
        uriElements.remove(uriElements.size() - 1);
    }

    /**
     * Joins each element's toString after a leading slash, with no trailing slash: Version, Dir,
     * File gives "/Version/Dir/File", and an empty stack gives "/".
     */
    protected String getURI() {
        String uriName = "/";
        Iterator i = uriElements.iterator();

        while (i.hasNext()) {
            URIPathElement n = (URIPathElement) i.next();
            if (i.hasNext()) {
                uriName = uriName + n.toString() + "/";
            } else {
                uriName = uriName + n.toString();
            }
        }
        return uriName;
    }

    abstract public Object getResult();
}

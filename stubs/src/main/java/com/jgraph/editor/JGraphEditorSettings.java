/*
 * Replacement, written for this project from its callers, of the editor
 * framework's settings: named objects, named properties, named XML documents
 * and the hooks run when the application ends.
 */
package com.jgraph.editor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the shared objects, properties and documents of the editor.
 */
public class JGraphEditorSettings {

    /**
     * Something to run when the application ends.
     */
    public interface ShutdownHook {

        /**
         * Called once when the editor exits.
         */
        void shutdown();

    }

    protected Map objects = new HashMap();

    protected Map properties = new HashMap();

    protected Map documents = new HashMap();

    protected List shutdownHooks = new ArrayList();

    /**
     * Constructs empty settings.
     */
    public JGraphEditorSettings() {
        // empty
    }

    /**
     * Constructs settings whose objects start with the entries of the map
     * (may be null).
     */
    public JGraphEditorSettings(Map objects) {
        if (objects != null) {
            this.objects.putAll(objects);
        }
    }

    public Object getObject(String key) {
        return objects.get(key);
    }

    public void putObject(String key, Object value) {
        objects.put(key, value);
    }

    public Properties getProperties(String name) {
        return (Properties) properties.get(name);
    }

    public void putProperties(String name, Properties value) {
        properties.put(name, value);
    }

    public Document getDocument(String name) {
        return (Document) documents.get(name);
    }

    public void putDocument(String name, Document value) {
        documents.put(name, value);
    }

    /**
     * Pushes the value to the front of the list held in the named properties
     * as <code>prefix0, prefix1, ...</code>: an equal entry further down is
     * dropped, and at most <code>max</code> entries are kept.
     */
    public void pushListEntryProperty(String name, String prefix, String value,
            int max) {
        Properties props = getProperties(name);
        if (props == null) {
            props = new Properties();
            putProperties(name, props);
        }
        List list = new ArrayList();
        list.add(value);
        for (int i = 0; props.getProperty(prefix + i) != null; i++) {
            String entry = props.getProperty(prefix + i);
            if (!entry.equals(value)) {
                list.add(entry);
            }
        }
        for (int i = 0; props.getProperty(prefix + i) != null; i++) {
            props.remove(prefix + i);
        }
        for (int i = 0; i < list.size() && i < max; i++) {
            props.setProperty(prefix + i, (String) list.get(i));
        }
    }

    public void addShutdownHook(ShutdownHook hook) {
        shutdownHooks.add(hook);
    }

    public void removeShutdownHook(ShutdownHook hook) {
        shutdownHooks.remove(hook);
    }

    /**
     * Runs all shutdown hooks in the order they were added. A failing hook
     * does not keep the others from running.
     */
    public void shutdown() {
        Object[] hooks = shutdownHooks.toArray();
        for (int i = 0; i < hooks.length; i++) {
            try {
                ((ShutdownHook) hooks[i]).shutdown();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the XML document from the stream (and closes the stream).
     */
    public static Document parse(InputStream in)
            throws ParserConfigurationException, SAXException, IOException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            return builder.parse(in);
        } finally {
            in.close();
        }
    }

    /**
     * Returns the first node of the list whose node name equals the given
     * name, or null.
     */
    public static Node getNodeByName(NodeList nodes, String name) {
        if (nodes == null) {
            return null;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns the value of the named attribute of the node, or null.
     */
    public static String getAttributeValue(Node node, String name) {
        if (node == null || node.getAttributes() == null) {
            return null;
        }
        Node attribute = node.getAttributes().getNamedItem(name);
        return (attribute != null) ? attribute.getNodeValue() : null;
    }

}

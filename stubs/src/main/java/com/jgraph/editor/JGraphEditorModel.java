/*
 * Replacement, written for this project from its callers, of the editor
 * framework's document model: a tree of files and diagrams that also reads
 * and writes files through the JavaBeans XML encoding.
 */
package com.jgraph.editor;

import java.beans.BeanInfo;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.DefaultPersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

import com.jgraph.JGraphEditor;

/**
 * Tree model of the editor: the children of the root are files, the children
 * of files are diagrams, and diagrams may hold diagrams. Changes to the graph
 * of a diagram in the tree mark its file modified.
 */
public class JGraphEditorModel extends DefaultTreeModel {

    /** Properties made transient through {@link #makeTransient}. */
    protected static List transients = new ArrayList();

    /** Persistence delegates used when writing objects. */
    protected Map persistenceDelegates = new LinkedHashMap();

    /** Listeners attached to the graphs of the diagrams in the tree. */
    protected Map diagramListeners = new IdentityHashMap();

    /**
     * Constructs an empty model and registers the delegates the graph
     * classes need to be written.
     */
    public JGraphEditorModel() {
        super(new DefaultMutableTreeNode());
        addPersistenceDelegate(DefaultGraphModel.class,
                new DefaultPersistenceDelegate(new String[] { "roots",
                        "attributes" }));
        addPersistenceDelegate(GraphLayoutCache.class,
                new DefaultPersistenceDelegate(new String[] { "model",
                        "factory", "cellViews", "hiddenCellViews", "partial" }));
        addPersistenceDelegate(DefaultEdge.DefaultRouting.class,
                new StaticFactoryDelegate(GraphConstants.class,
                        "getROUTING_SIMPLE"));
        addPersistenceDelegate(DefaultEdge.LoopRouting.class,
                new StaticFactoryDelegate(GraphConstants.class,
                        "getROUTING_DEFAULT"));
    }

    /**
     * Writes objects of a class as the result of a static no-arg method.
     */
    protected static class StaticFactoryDelegate extends PersistenceDelegate {

        protected Class target;

        protected String method;

        public StaticFactoryDelegate(Class target, String method) {
            this.target = target;
            this.method = method;
        }

        protected Expression instantiate(Object oldInstance, Encoder out) {
            return new Expression(oldInstance, target, method, null);
        }

    }

    /**
     * Marks the named property of the class transient so that the XML
     * encoding skips it. Works on the bean info only; the class is not
     * initialised.
     */
    public static void makeTransient(Class clazz, String property) {
        synchronized (transients) {
            transients.add(new Object[] { clazz, property });
        }
        applyTransient(clazz, property);
    }

    /**
     * Sets the transient attribute on the property descriptor of the cached
     * bean info of the class.
     */
    protected static void applyTransient(Class clazz, String property) {
        try {
            BeanInfo info = Introspector.getBeanInfo(clazz);
            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++) {
                if (descriptors[i].getName().equals(property)) {
                    descriptors[i].setValue("transient", Boolean.TRUE);
                }
            }
        } catch (IntrospectionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers the delegate used to write objects of the class. Returns the
     * delegate it replaces or null.
     */
    public Object addPersistenceDelegate(Class clazz,
            PersistenceDelegate delegate) {
        return persistenceDelegates.put(clazz, delegate);
    }

    /**
     * Adds the node as the last child of the root.
     */
    public MutableTreeNode addRoot(MutableTreeNode node) {
        return addChild(node, (MutableTreeNode) getRoot());
    }

    /**
     * Adds the child as the last child of the parent, fires the insertion
     * and starts tracking the graphs of the diagrams in the child. Adding a
     * diagram to a file that was saved or opened marks the file modified.
     */
    public MutableTreeNode addChild(MutableTreeNode child,
            MutableTreeNode parent) {
        insertNodeInto(child, parent, parent.getChildCount());
        installListeners(child);
        if (child instanceof JGraphEditorDiagram) {
            structureChanged(getParentFile(parent));
        }
        return child;
    }

    /**
     * Removes the node from its parent and stops tracking its diagrams.
     * Removing a diagram from a file that was saved or opened marks the
     * file modified.
     */
    public void removeNodeFromParent(MutableTreeNode node) {
        JGraphEditorFile file = (node instanceof JGraphEditorDiagram) ? getParentFile(node
                .getParent()) : null;
        super.removeNodeFromParent(node);
        uninstallListeners(node);
        structureChanged(file);
    }

    /**
     * Marks the file modified after its diagrams changed, unless it is new
     * (never saved: a new file is only worth saving once its graphs
     * change).
     */
    protected void structureChanged(JGraphEditorFile file) {
        if (file != null && !file.isNew() && !file.isModified()) {
            setModified(file, true);
        }
    }

    /**
     * Attaches a listener to the graph model and layout cache of every
     * diagram in the subtree that marks the diagram's file modified.
     */
    protected void installListeners(TreeNode node) {
        if (node instanceof JGraphEditorDiagram
                && !diagramListeners.containsKey(node)) {
            JGraphEditorDiagram diagram = (JGraphEditorDiagram) node;
            GraphLayoutCache cache = diagram.getGraphLayoutCache();
            if (cache != null) {
                DiagramTracker tracker = new DiagramTracker(diagram, cache);
                cache.addGraphLayoutCacheListener(tracker);
                if (cache.getModel() != null) {
                    cache.getModel().addGraphModelListener(tracker);
                }
                diagramListeners.put(diagram, tracker);
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            installListeners(node.getChildAt(i));
        }
    }

    /**
     * Detaches the listeners of the diagrams in the subtree.
     */
    protected void uninstallListeners(TreeNode node) {
        DiagramTracker tracker = (DiagramTracker) diagramListeners.remove(node);
        if (tracker != null) {
            tracker.cache.removeGraphLayoutCacheListener(tracker);
            GraphModel model = tracker.cache.getModel();
            if (model != null) {
                model.removeGraphModelListener(tracker);
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            uninstallListeners(node.getChildAt(i));
        }
    }

    /**
     * Marks the file of a diagram modified when its graph changes.
     */
    protected class DiagramTracker implements GraphModelListener,
            GraphLayoutCacheListener {

        protected JGraphEditorDiagram diagram;

        protected GraphLayoutCache cache;

        public DiagramTracker(JGraphEditorDiagram diagram,
                GraphLayoutCache cache) {
            this.diagram = diagram;
            this.cache = cache;
        }

        public void graphChanged(GraphModelEvent e) {
            changed();
        }

        public void graphLayoutCacheChanged(GraphLayoutCacheEvent e) {
            changed();
        }

        protected void changed() {
            JGraphEditorFile file = getParentFile(diagram);
            if (file != null && !file.isModified()) {
                setModified(file, true);
            }
        }

    }

    /**
     * Returns the first file on the way from the node up to the root
     * (the node itself included), or null.
     */
    public static JGraphEditorFile getParentFile(TreeNode node) {
        while (node != null && !(node instanceof JGraphEditorFile)) {
            node = node.getParent();
        }
        return (JGraphEditorFile) node;
    }

    /**
     * Returns the file in the tree with the given file name, or null.
     */
    public JGraphEditorFile getFileByFilename(String filename) {
        return findFile((TreeNode) getRoot(), filename);
    }

    protected JGraphEditorFile findFile(TreeNode node, String filename) {
        if (node instanceof JGraphEditorFile) {
            String name = ((JGraphEditorFile) node).getFilename();
            if (name != null && name.equals(filename)) {
                return (JGraphEditorFile) node;
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            JGraphEditorFile file = findFile(node.getChildAt(i), filename);
            if (file != null) {
                return file;
            }
        }
        return null;
    }

    /**
     * Sets the modified state of the file; a null file (no active document)
     * is ignored, as the properties editors pass one.
     */
    public void setModified(JGraphEditorFile file, boolean modified) {
        if (file != null) {
            file.setModified(modified);
            nodeChanged(file);
        }
    }

    public void setFilename(JGraphEditorFile file, String filename) {
        file.setFilename(filename);
        nodeChanged(file);
    }

    /**
     * Renames the diagram and marks its file modified.
     */
    public void setName(JGraphEditorDiagram diagram, String name) {
        diagram.setName(name);
        nodeChanged(diagram);
        JGraphEditorFile file = getParentFile(diagram);
        if (file != null && !file.isModified()) {
            setModified(file, true);
        }
    }

    /**
     * Reads the object at the given location and, if it is a file, adds it
     * to the root of the tree. Returns the object read.
     */
    public Object addFile(String uri) throws MalformedURLException,
            IOException {
        Object result = readFile(uri);
        if (result instanceof JGraphEditorFile) {
            addRoot((JGraphEditorFile) result);
        }
        return result;
    }

    /**
     * Reads the object at the given location without adding it to the
     * tree. A file read this way gets the location as its file name.
     */
    public Object readFile(String uri) throws MalformedURLException,
            IOException {
        InputStream in = getInputStream(uri);
        Object result;
        try {
            result = readObject(in);
        } finally {
            in.close();
        }
        if (result instanceof JGraphEditorFile) {
            ((JGraphEditorFile) result).setFilename(uri);
        }
        return result;
    }

    /**
     * Decodes the first object of the stream.
     */
    public Object readObject(InputStream in) throws IOException {
        final List problems = new ArrayList();
        XMLDecoder decoder = new XMLDecoder(in, this, new ExceptionListener() {
            public void exceptionThrown(Exception e) {
                problems.add(e);
            }
        }, getClass().getClassLoader());
        try {
            return decoder.readObject();
        } catch (ArrayIndexOutOfBoundsException e) {
            IOException io = new IOException("No object found in stream");
            if (!problems.isEmpty()) {
                io.initCause((Exception) problems.get(0));
            }
            throw io;
        } finally {
            decoder.close();
        }
    }

    /**
     * Encodes the object to the stream with the registered persistence
     * delegates. The stream stays open. Problems while encoding are thrown
     * as a RuntimeException once the object is written.
     */
    public void writeObject(Object object, OutputStream out) {
        synchronized (transients) {
            for (Iterator it = transients.iterator(); it.hasNext();) {
                Object[] entry = (Object[]) it.next();
                applyTransient((Class) entry[0], (String) entry[1]);
            }
        }
        final List problems = new ArrayList();
        XMLEncoder encoder = new XMLEncoder(new FilterOutputStream(out) {
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            public void close() throws IOException {
                flush();
            }
        });
        encoder.setExceptionListener(new ExceptionListener() {
            public void exceptionThrown(Exception e) {
                problems.add(e);
            }
        });
        for (Iterator it = persistenceDelegates.entrySet().iterator(); it
                .hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            encoder.setPersistenceDelegate((Class) entry.getKey(),
                    (PersistenceDelegate) entry.getValue());
        }
        encoder.writeObject(object);
        encoder.close();
        if (!problems.isEmpty()) {
            Exception e = (Exception) problems.get(0);
            throw new RuntimeException(e.toString(), e);
        }
    }

    /**
     * Opens the location for reading: a URL or a file. Compressed content
     * (gzip) is unpacked.
     */
    public InputStream getInputStream(String uri) throws IOException {
        InputStream in = (JGraphEditor.isURL(uri)) ? new URL(uri).openStream()
                : new FileInputStream(uri);
        BufferedInputStream buffered = new BufferedInputStream(in);
        buffered.mark(2);
        int b0 = buffered.read();
        int b1 = buffered.read();
        buffered.reset();
        if (b0 == 0x1f && b1 == 0x8b) {
            return new GZIPInputStream(buffered);
        }
        return buffered;
    }

    /**
     * Opens the location for writing. A URL gets an in-memory stream (to be
     * posted by the caller); a file whose name ends in <code>.gz</code> is
     * compressed.
     */
    public OutputStream getOutputStream(String uri) throws IOException {
        if (JGraphEditor.isURL(uri)) {
            return new ByteArrayOutputStream();
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(uri));
        if (uri.toLowerCase().endsWith(".gz")) {
            out = new GZIPOutputStream(out);
        }
        return out;
    }

}

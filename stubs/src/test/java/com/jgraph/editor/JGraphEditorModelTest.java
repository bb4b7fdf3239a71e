/*
 * Test of the editor model written for this project: a file with a diagram
 * is marked modified by graph changes, saved gzip-compressed and read back.
 */
package com.jgraph.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.junit.Test;

public class JGraphEditorModelTest {

    /** Minimal file node; "note" is made transient. */
    public static class Doc extends DefaultMutableTreeNode implements
            JGraphEditorFile {
        private String filename, note;
        private boolean modified, isNew;
        public String getFilename() { return filename; }
        public void setFilename(String f) { filename = f; }
        public boolean isModified() { return modified; }
        public void setModified(boolean m) { modified = m; }
        public boolean isNew() { return isNew; }
        public void setNew(boolean n) { isNew = n; }
        public String getNote() { return note; }
        public void setNote(String n) { note = n; }
    }

    /** Minimal diagram node. */
    public static class Diagram extends DefaultMutableTreeNode implements
            JGraphEditorDiagram {
        private GraphLayoutCache cache;
        public String getName() { return (String) getUserObject(); }
        public void setName(String n) { setUserObject(n); }
        public GraphLayoutCache getGraphLayoutCache() { return cache; }
        public void setGraphLayoutCache(GraphLayoutCache c) { cache = c; }
    }

    @Test
    public void savesModifiedFileCompressedAndReadsItBack() throws Exception {
        JGraphEditorModel.makeTransient(Doc.class, "note");
        JGraphEditorModel model = new JGraphEditorModel();
        Doc doc = new Doc();
        doc.setNew(true);
        doc.setNote("not saved");
        Diagram diagram = new Diagram();
        diagram.setName("top");
        GraphModel graphModel = new DefaultGraphModel();
        diagram.setGraphLayoutCache(new GraphLayoutCache(graphModel,
                new DefaultCellViewFactory(), true));
        model.addRoot(doc);
        model.addChild(diagram, doc);
        assertFalse(doc.isModified());

        graphModel.insert(new Object[] { new DefaultGraphCell("cell") }, null,
                null, null, null);
        assertTrue(doc.isModified());

        File file = File.createTempFile("model", ".xml.gz");
        file.deleteOnExit();
        OutputStream out = model.getOutputStream(file.getPath());
        model.writeObject(doc, out);
        out.close();
        InputStream raw = new FileInputStream(file);
        assertEquals(0x1f, raw.read());
        raw.close();

        Doc read = (Doc) new JGraphEditorModel().readFile(file.getPath());
        assertEquals(file.getPath(), read.getFilename());
        assertEquals(null, read.getNote());
        Diagram readDiagram = (Diagram) read.getChildAt(0);
        assertEquals("top", readDiagram.getName());
        Object[] roots = DefaultGraphModel.getRoots(readDiagram
                .getGraphLayoutCache().getModel());
        assertEquals("cell", ((DefaultGraphCell) roots[0]).getUserObject());
    }

}

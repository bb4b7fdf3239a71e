/*
 * Test of the file persistence of the framework classes written for this
 * project (replacement of the editor framework's file and diagram).
 */
package com.jgraph.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.jgraph.graph.DefaultGraphCell;
import org.junit.Test;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorModel;

public class JGraphpadFilePersistenceTest {

    /** Exposes the model configuration of the application. */
    static class Pad extends JGraphpad {
        JGraphEditorModel model() {
            return createModel();
        }
    }

    @Test
    public void fileIsWrittenWithDiagramsAndReadBackAsNotNew() throws Exception {
        JGraphEditorModel model = new Pad().model();
        JGraphpadFile file = new JGraphpadFile("/tmp/a.xml");
        assertTrue(file.isNew());
        JGraphpadDiagram diagram = new JGraphpadDiagram("main");
        diagram.getGraphLayoutCache().insert(new DefaultGraphCell("cell"));
        file.add(diagram);
        file.setModified(true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        model.writeObject(file, out);
        JGraphpadFile read = (JGraphpadFile) model
                .readObject(new ByteArrayInputStream(out.toByteArray()));

        assertFalse(read.isNew());
        assertFalse(read.isModified());
        assertEquals(null, read.getFilename());
        assertEquals(1, read.getChildCount());
        JGraphpadDiagram d = (JGraphpadDiagram) read.getChildAt(0);
        assertEquals("main", d.getName());
        assertEquals(1, d.getGraphLayoutCache().getModel().getRootCount());
        assertEquals("cell", ((DefaultGraphCell) d.getGraphLayoutCache()
                .getModel().getRootAt(0)).getUserObject());
    }

}

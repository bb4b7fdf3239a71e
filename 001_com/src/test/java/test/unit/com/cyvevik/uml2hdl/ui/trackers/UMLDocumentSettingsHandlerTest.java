package test.unit.com.cyvevik.uml2hdl.ui.trackers;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentSettingsHandler;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class UMLDocumentSettingsHandlerTest {

    @BeforeClass
    public static void loadResources() {
        // Loaded once for the class, before any document is created.
        JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.strings");
    }

    /**
     * A new document starts with the settings of the document last edited, as the editor creates
     * it: saved after a property edit, read back for the next "new document".
     */
    @Test
    public void testNewDocumentTakesSettingsOfLastEditedDocument() {
        UMLDocument first = new UMLDocument(UMLDocumentSettingsHandler.getLastSettings(), "Document1");
        first.setHDLType(FileType.VHDL);
        first.setHdlOutputDirectory("build/vhdl");
        // The saved settings become what getLastSettings returns for the next document.
        UMLDocumentSettingsHandler.saveDocumentSettings(first);

        UMLDocument second = new UMLDocument(UMLDocumentSettingsHandler.getLastSettings(), "Document2");
        Assert.assertEquals(FileType.VHDL, second.getHDLType());
        Assert.assertEquals("build/vhdl", second.getHdlOutputDirectory());
        // The test leaves these two settings unchanged, so they must simply carry over from first.
        Assert.assertEquals(first.getHdlLibraryDirectory(), second.getHdlLibraryDirectory());
        Assert.assertEquals(first.getStateMachineEncoding(), second.getStateMachineEncoding());
        // The default HDL type follows the saved document as well.
        Assert.assertEquals(FileType.VHDL, UMLDocumentSettingsHandler.getCurrentDefaultHDLType());
    }
}

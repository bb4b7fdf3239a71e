/*
 * Covers the two parts of exit that can run inside a shared JVM: the save prompt, cancelled here
 * so the editor stays up, and the settings' shutdown hooks, checked through a captured log and the
 * written settings file.
 */
package com.cyvevik.uml2hdl.actions;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;

import java.io.File;
import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * Exit offers the open documents for saving and runs the shutdown hooks of the settings. The final
 * System.exit is not called here: all tests share this JVM.
 */
public class ExitJobTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    @Test
    public void exitOffersTheModifiedDocumentForSavingAndCancelKeepsTheEditor() throws Exception {
        TestEnvironment.setUp();
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        UMLDocument document = EditorDriver.lastDocument();
        TestEnvironment.focus((UMLDiagram) document.getChildAt(0));
        TestEnvironment.performAction("newStateDiagram");
        // a modified document makes exit ask before it could end the JVM
        assertTrue(document.isModified());

        // Set up before the action, since exit blocks on its save prompt until a button is
        // pressed.
        TestEnvironment.answerDialog("Cancel");
        TestEnvironment.performAction("exit");
        // The document is still open and the main window still displayable, so cancelling stopped
        // the exit.
        assertSame(document, EditorDriver.lastDocument());
        assertTrue(UMLEditor.getMainWindow().isDisplayable());
    }

    @Test
    public void shutdownHooksLogTheEndAndStoreTheUserSettings() {
        TestEnvironment.setUp();
        Logger logger = Logger.getLogger(UMLEditor.class);
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Level level = logger.getLevel();
        // INFO is let through so the closing message reaches the captured writer; the level and
        // appender are restored in finally for the tests that follow.
        logger.setLevel(Level.INFO);
        logger.addAppender(appender);
        File settings = new File(System.getProperty("user.home"), "umleditor.ini");
        // The settings file is deleted first, so its existence afterwards shows that shutdown
        // wrote it.
        settings.delete();
        try {
            UMLEditor.getJGraphEditor().getSettings().shutdown();
        } finally {
            logger.removeAppender(appender);
            logger.setLevel(level);
        }
        assertTrue(log.toString().contains("Application closed"));
        assertTrue(settings.exists());
    }

}

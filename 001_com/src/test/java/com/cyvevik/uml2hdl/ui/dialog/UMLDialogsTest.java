package com.cyvevik.uml2hdl.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The document library lists the files that the document pattern matches:
 * plain, gzipped and compressed documents, in any case.
 */
public class UMLDialogsTest {

    @Test
    public void documentPatternMatchesDocumentFilesOnly() {
        // The whole name must match, so the extension has to end it, and case is ignored.
        assertTrue(Pattern.matches(UMLDialogs.allFilesPattern, "adder.uml2hdl"));
        assertTrue(Pattern.matches(UMLDialogs.allFilesPattern, "Adder.UML2HDL.gz"));
        assertTrue(Pattern.matches(UMLDialogs.allFilesPattern, "adder.u2h"));
        assertFalse(Pattern.matches(UMLDialogs.allFilesPattern, "adder.xml"));
        assertFalse(Pattern.matches(UMLDialogs.allFilesPattern, "adder.uml2hdl.bak"));
        // A name that is only an extension, with nothing before it, is not a document.
        assertFalse(Pattern.matches(UMLDialogs.allFilesPattern, ".u2h"));
    }

}

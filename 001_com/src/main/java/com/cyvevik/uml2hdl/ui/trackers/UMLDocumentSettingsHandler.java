package com.cyvevik.uml2hdl.ui.trackers;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.UMLDocument;

/**
 * Remembers the settings of the document the user last opened or edited, so that the next new
 * document starts with them. Until then the defaults are the directories of {@link IConstants},
 * Verilog and binary state encoding.
 */
public class UMLDocumentSettingsHandler {

    /**
     * Null until the first read or save. It is guarded by the class lock of the synchronized
     * methods.
     */
    private static UMLDocumentSettings lastSettings;

    private UMLDocumentSettingsHandler() {
    }

    /**
     * @return a copy of the last settings, never null
     */
    public static synchronized UMLDocumentSettings getLastSettings() {
        // A copy, so a caller that changes it leaves the stored settings as they are.
        return getSettings().clone();
    }

    /**
     * Takes the directories, HDL language and state machine encoding of the document as the
     * settings for the next new document.
     */
    public static synchronized void saveDocumentSettings(UMLDocument document) {
        // A new object replaces the stored one, so copies already handed out keep their values.
        UMLDocumentSettings settings = new UMLDocumentSettings();
        settings.setHdlOutputDirectory(document.getHdlOutputDirectory());
        settings.setHdlLibraryDirectory(document.getHdlLibraryDirectory());
        settings.setHdlImportDirectory(document.getHdlImportDirectory());
        settings.setHdlType(document.getHDLType());
        settings.setStateMachineEncoding(document.getStateMachineEncoding());
        lastSettings = settings;
    }

    /**
     * @return the HDL language of the last settings, used while no document is active
     */
    public static synchronized FileType getCurrentDefaultHDLType() {
        return getSettings().getHdlType();
    }

    /**
     * The defaults are built on first use, once the resources that name the encoding are loaded.
     */
    private static UMLDocumentSettings getSettings() {
        // Not synchronized itself; it is only called from the synchronized methods above, which
        // already hold the lock.
        if (lastSettings == null) {
            UMLDocumentSettings settings = new UMLDocumentSettings();
            settings.setHdlOutputDirectory(IConstants.DEFAULT_OUTPUT_DIRECTORY);
            settings.setHdlLibraryDirectory(IConstants.DEFAULT_LIBRARY_DIRECTORY);
            settings.setHdlImportDirectory(IConstants.DEFAULT_IMPORT_DIRECTORY);
            settings.setHdlType(FileType.Verilog);
            settings.setStateMachineEncoding(JGraphEditorResources
                    .getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.Binary"));
            lastSettings = settings;
        }
        return lastSettings;
    }
}

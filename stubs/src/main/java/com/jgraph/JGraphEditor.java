/*
 * Replacement, written for this project from its callers, of the editor
 * framework's editor object: it holds the settings, model, kit and factory of
 * the running application and ends it.
 */
package com.jgraph;

import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorSettings;

/**
 * Bundles the settings, model, kit and factory of an editor application.
 */
public class JGraphEditor {

    /** Prefixes of file names that are treated as URLs. */
    protected static final String[] URL_PREFIXES = { "http://", "https://",
            "ftp://", "file:", "mailto:" };

    protected JGraphEditorSettings settings;

    protected JGraphEditorModel model;

    protected JGraphEditorKit kit;

    protected JGraphEditorFactory factory;

    /**
     * Constructs an empty editor; the parts are set afterwards.
     */
    public JGraphEditor() {
        // empty
    }

    /**
     * Constructs an editor with the given parts.
     */
    public JGraphEditor(JGraphEditorSettings settings, JGraphEditorModel model,
            JGraphEditorKit kit, JGraphEditorFactory factory) {
        this.settings = settings;
        this.model = model;
        this.kit = kit;
        this.factory = factory;
    }

    /**
     * Runs the shutdown hooks of the settings and ends the application with
     * the given code.
     */
    public void exit(int code) {
        if (settings != null) {
            settings.shutdown();
        }
        System.exit(code);
    }

    /**
     * Returns true if the string form of the given object starts with a URL
     * protocol (http, https, ftp, file, mailto).
     */
    public static boolean isURL(Object value) {
        if (value == null) {
            return false;
        }
        String s = value.toString().toLowerCase();
        for (int i = 0; i < URL_PREFIXES.length; i++) {
            if (s.startsWith(URL_PREFIXES[i])) {
                return true;
            }
        }
        return false;
    }

    public JGraphEditorSettings getSettings() {
        return settings;
    }

    public void setSettings(JGraphEditorSettings settings) {
        this.settings = settings;
    }

    public JGraphEditorModel getModel() {
        return model;
    }

    public void setModel(JGraphEditorModel model) {
        this.model = model;
    }

    public JGraphEditorKit getKit() {
        return kit;
    }

    public void setKit(JGraphEditorKit kit) {
        this.kit = kit;
    }

    public JGraphEditorFactory getFactory() {
        return factory;
    }

    public void setFactory(JGraphEditorFactory factory) {
        this.factory = factory;
    }

}

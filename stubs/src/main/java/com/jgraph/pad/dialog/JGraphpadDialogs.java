/*
 * Replacement, written for this project from its callers, of the editor
 * framework's shared dialogs: message, input, confirm and file dialogs.
 */
package com.jgraph.pad.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;

/**
 * Shared dialogs of the editor (one instance, see
 * {@link #getSharedInstance()}). Dialogs that the user cancels return null,
 * except {@link #confirmDialog(Component, String, boolean)} which throws a
 * {@link CancelException}.
 */
public class JGraphpadDialogs {

    /**
     * Thrown when the user cancels a dialog in the middle of an operation;
     * the operation is then abandoned.
     */
    public static class CancelException extends RuntimeException {

        public CancelException() {
            super();
        }

        public CancelException(String message) {
            super(message);
        }

    }

    /**
     * Accepts directories and files whose name ends with the extension
     * (case insensitive).
     */
    public static class EditorFileFilter extends FileFilter {

        protected String extension, description;

        public EditorFileFilter(String extension, String description) {
            this.extension = extension.toLowerCase();
            this.description = description;
        }

        public boolean accept(File file) {
            return file.isDirectory()
                    || file.getName().toLowerCase().endsWith(extension);
        }

        public String getDescription() {
            return description;
        }

        public String getExtension() {
            return extension;
        }

    }

    /** Extensions offered by the image file dialog. */
    public static String[] IMAGE_EXTENSIONS = { ".png", ".jpg", ".gif",
            ".bmp" };

    protected static JGraphpadDialogs sharedInstance = new JGraphpadDialogs();

    /** Choosers of the editor file dialog, created on first use. */
    protected JFileChooser editorOpenChooser, editorSaveChooser;

    /**
     * Returns the shared instance.
     */
    public static JGraphpadDialogs getSharedInstance() {
        return sharedInstance;
    }

    protected JGraphpadDialogs() {
        // singleton
    }

    /**
     * Shows an error message.
     */
    public void errorDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, getTitle("Error",
                "Error"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows an information message.
     */
    public void informationDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, getTitle(
                "Information", "Information"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks for a value; returns null if the dialog is cancelled.
     */
    public String valueDialog(String title) {
        return valueDialog(title, null);
    }

    /**
     * Asks for a value, showing the given initial value; returns null if the
     * dialog is cancelled.
     */
    public String valueDialog(String title, String initialValue) {
        Object value = JOptionPane.showInputDialog(JGraphEditorAction
                .getPermanentFocusOwnerOrParent(), title, getTitle("Input",
                "Input"), JOptionPane.QUESTION_MESSAGE, null, null,
                initialValue);
        return (value != null) ? value.toString() : null;
    }

    /**
     * Asks a yes/no (or yes/no/cancel) question; returns true for yes and
     * false for no, throws {@link CancelException} for cancel (or if the
     * dialog is closed while it offers cancel).
     */
    public boolean confirmDialog(Component parent, String message,
            boolean withCancel) {
        int result = JOptionPane.showConfirmDialog(parent, message, getTitle(
                "Confirm", "Confirm"),
                (withCancel) ? JOptionPane.YES_NO_CANCEL_OPTION
                        : JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            return true;
        } else if (result == JOptionPane.NO_OPTION || !withCancel) {
            return false;
        }
        throw new CancelException();
    }

    /**
     * Shows a file dialog for files with the given extension and returns
     * the chosen path (the extension is added to a new name without one), or
     * null if cancelled.
     */
    public String fileDialog(Component parent, String title, boolean open,
            String extension, String description, File directory) {
        JFileChooser chooser = new JFileChooser(directory);
        if (extension != null) {
            chooser.setFileFilter(new EditorFileFilter(extension,
                    (description != null) ? description : extension));
        }
        return showChooser(parent, chooser, title, open);
    }

    /**
     * Shows a file dialog for image files and returns the chosen path, or
     * null if cancelled.
     */
    public String imageFileDialog(Component parent, String title,
            boolean open, File directory) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setAcceptAllFileFilterUsed(false);
        for (int i = 0; i < IMAGE_EXTENSIONS.length; i++) {
            chooser.addChoosableFileFilter(new EditorFileFilter(
                    IMAGE_EXTENSIONS[i], IMAGE_EXTENSIONS[i].substring(1)
                            .toUpperCase()
                            + " (*" + IMAGE_EXTENSIONS[i] + ")"));
        }
        chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
        return showChooser(parent, chooser, title, open);
    }

    /**
     * Shows the dialog to open or save editor files, preselecting the given
     * file name, and returns the chosen path, or null if cancelled.
     */
    public String editorFileDialog(Component parent, String title,
            String filename, boolean open, File directory) {
        JFileChooser chooser = (open) ? getEditorOpenChooser()
                : getEditorSaveChooser();
        if (directory != null) {
            chooser.setCurrentDirectory(directory);
        }
        chooser.setSelectedFile((filename != null) ? new File(filename) : null);
        return showChooser(parent, chooser, title, open);
    }

    protected JFileChooser getEditorOpenChooser() {
        if (editorOpenChooser == null) {
            editorOpenChooser = new JFileChooser();
        }
        return editorOpenChooser;
    }

    protected JFileChooser getEditorSaveChooser() {
        if (editorSaveChooser == null) {
            editorSaveChooser = new JFileChooser();
        }
        return editorSaveChooser;
    }

    /**
     * Shows the chooser; on approval returns the path of the selected file
     * with the extension of the selected filter added to a saved name that
     * lacks it. Saving over an existing file must be confirmed.
     */
    protected String showChooser(Component parent, JFileChooser chooser,
            String title, boolean open) {
        chooser.setDialogTitle(title);
        int result = (open) ? chooser.showOpenDialog(parent) : chooser
                .showSaveDialog(parent);
        if (result != JFileChooser.APPROVE_OPTION
                || chooser.getSelectedFile() == null) {
            return null;
        }
        String path = chooser.getSelectedFile().getAbsolutePath();
        if (!open) {
            FileFilter filter = chooser.getFileFilter();
            if (filter instanceof EditorFileFilter
                    && !filter.accept(new File(path))) {
                path += ((EditorFileFilter) filter).getExtension();
            }
            String message = JGraphEditorResources.getString("FileExists",
                    path);
            if (message == null) {
                message = path + " exists. Overwrite?";
            }
            if (new File(path).exists() && !confirmDialog(parent, message, false)) {
                return null;
            }
        }
        return path;
    }

    /**
     * Returns the resource for the key or the default if there is none.
     */
    protected String getTitle(String key, String defaultValue) {
        String value = JGraphEditorResources.getString(key);
        return (value != null) ? value : defaultValue;
    }

}

package com.cyvevik.uml2hdl.ui.dialog;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.cyvevik.uml2hdl.actions.HDLFileDialog;
import com.cyvevik.uml2hdl.model.IConstants;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The shared dialogs of the editor: the framework dialogs, with the editor
 * file dialog working on UML documents (".uml2hdl", ".uml2hdl.gz" and
 * ".u2h").
 */
public class UMLDialogs extends JGraphpadDialogs {

    /**
     * Extension of gzipped UML documents.
     */
    public static final String GZIPPED_DOCUMENT_EXT = IConstants.DOCUMENT_EXT + ".gz";

    /**
     * Matches the names of UML document files (any case).
     */
    public static String allFilesPattern = "(?i).+(\\.uml2hdl|\\.uml2hdl\\.gz|\\.u2h)";

    /**
     * The shared instance.
     */
    protected static UMLDialogs instance = new UMLDialogs();

    protected UMLDialogs() {
        super();
    }

    /**
     * @return the shared instance
     */
    public static UMLDialogs getInstance() {
        return instance;
    }

    /**
     * Rebuilds the choosers of the editor file dialog with the document
     * filters. Called once the resource bundles are loaded, because the
     * filter descriptions come from them.
     */
    public void configureFileChooser() {
        // Opening accepts all three extensions.
        FileFilter allFilter = new HDLFileDialog.MultiFileFilter(
                JGraphEditorResources.getString("AllUMLDocumentFileDescription"),
                new String[] { IConstants.DOCUMENT_EXT, GZIPPED_DOCUMENT_EXT,
                        IConstants.COMPRESSED_DOCUMENT_EXT });
        // Saving offers only the plain and gzipped filters. A typed ".u2h" name is still kept,
        // because it matches allFilesPattern.
        FileFilter plainFilter = new EditorFileFilter(IConstants.DOCUMENT_EXT,
                JGraphEditorResources.getString("UMLDocumentFileDescription"));
        FileFilter gzippedFilter = new EditorFileFilter(GZIPPED_DOCUMENT_EXT,
                JGraphEditorResources.getString("CompressedUMLDocumentFileDescription"));

        // Fresh choosers start in the default directory and lose any earlier choice.
        editorOpenChooser = new JFileChooser();
        editorOpenChooser.addChoosableFileFilter(allFilter);
        editorOpenChooser.addChoosableFileFilter(plainFilter);
        editorOpenChooser.addChoosableFileFilter(gzippedFilter);
        editorOpenChooser.setFileFilter(allFilter);

        editorSaveChooser = new JFileChooser();
        // Without "All files", the chosen save filter is always an EditorFileFilter and supplies
        // the extension.
        editorSaveChooser.setAcceptAllFileFilterUsed(false);
        editorSaveChooser.addChoosableFileFilter(plainFilter);
        editorSaveChooser.addChoosableFileFilter(gzippedFilter);
        editorSaveChooser.setFileFilter(plainFilter);
    }

    /**
     * Shows the open or save dialog for UML documents. A proposed file name
     * without a path is placed in the start directory.
     * 
     * @return the absolute file name, or null if the user cancelled. A saved
     *         name with none of the document extensions gets the extension of
     *         the chosen filter; replacing an existing file must be confirmed.
     */
    public String editorFileDialog(Component parent, String title, String filename,
            boolean open, File directory) {
        JFileChooser chooser = (open) ? getEditorOpenChooser() : getEditorSaveChooser();
        if (directory != null) {
            chooser.setCurrentDirectory(directory);
        }
        File file = null;
        if (filename != null) {
            file = new File(filename);
            if (!file.isAbsolute()) {
                // This runs after the start directory is set, so a bare name lands in that
                // directory.
                file = new File(chooser.getCurrentDirectory(), filename);
            }
        }
        // A null file clears the selection left from the previous dialog.
        chooser.setSelectedFile(file);
        chooser.setDialogTitle(title);
        int result = (open) ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
        if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        String path = chooser.getSelectedFile().getAbsolutePath();
        if (!open) {
            // For example, with the gzipped filter "design" becomes "design.uml2hdl.gz".
            // "design.u2h" is kept, and "design.txt" becomes "design.txt.uml2hdl".
            if (!path.matches(allFilesPattern)) {
                FileFilter filter = chooser.getFileFilter();
                path += (filter instanceof EditorFileFilter)
                        ? ((EditorFileFilter) filter).getExtension() : IConstants.DOCUMENT_EXT;
            }
            // The check is on the final name, after any extension was added. Declining returns
            // null, the same as cancel.
            if (new File(path).exists()
                    && !confirmDialog(parent, JGraphEditorResources.getString("FileExists", path),
                            false)) {
                return null;
            }
        }
        return path;
    }

}

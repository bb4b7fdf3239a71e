/*
 * Replacement, written for this project from its callers, of the editor
 * framework's file actions: new, open, save, close, print, export and exit.
 */
package com.jgraph.pad.action;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.pad.JGraphpadDiagram;
import com.jgraph.pad.JGraphpadFile;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.factory.JGraphpadLibraryPane;

/**
 * File actions. The action named by {@link #getName()} runs on the file,
 * diagram or diagram pane that holds the permanent focus. Closing a modified
 * file asks whether to save it; cancelling that question throws a
 * {@link JGraphpadDialogs.CancelException} which abandons the action (and
 * the exit).
 */
public class JGraphpadFileAction extends JGraphEditorAction {

    /** Number of entries in the list of recent files. */
    public static int MAX_RECENTFILES = 8;

    public static final String NAME_NEWDOCUMENT = "newDocument",
            NAME_NEWLIBRARY = "newLibrary", NAME_OPEN = "open",
            NAME_DOWNLOAD = "download", NAME_CLOSE = "close",
            NAME_CLOSEALL = "closeAll", NAME_SAVE = "save",
            NAME_SAVEAS = "saveAs", NAME_UPLOADAS = "uploadAs",
            NAME_SAVEALL = "saveAll", NAME_REMOVEDIAGRAM = "removeDiagram",
            NAME_RENAMEDIAGRAM = "renameDiagram", NAME_PRINT = "print",
            NAME_PAGESETUP = "pageSetup", NAME_SAVEIMAGE = "saveImage",
            NAME_IMPORTCSV = "importCSV", NAME_EXIT = "exit";

    /** Extension of the files written by {@link #doSaveFile}. */
    public static String DEFAULT_EXTENSION = ".xml";

    /** Page format of printing, shared by all diagram panes. */
    protected static PageFormat pageFormat;

    protected JGraphEditor editor;

    /** Directory of the last file opened or saved. */
    protected File lastDirectory;

    public JGraphpadFileAction(String name, JGraphEditor editor) {
        super(name);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent event) {
        JGraphEditorFile file = getPermanentFocusOwnerFile();
        JGraphEditorDiagram diagram = getPermanentFocusOwnerDiagram();
        JGraphEditorDiagramPane pane = getPermanentFocusOwnerDiagramPane();
        JGraphpadDialogs dialogs = JGraphpadDialogs.getSharedInstance();
        String name = getName();
        try {
            if (name.equals(NAME_NEWDOCUMENT)) {
                doNewDocument();
            } else if (name.equals(NAME_NEWLIBRARY)) {
                doNewLibrary();
            } else if (name.equals(NAME_OPEN)) {
                doOpenFile(dialogs.editorFileDialog(
                        getPermanentFocusOwnerOrParent(), getString("Open"),
                        null, true, lastDirectory), file);
            } else if (name.equals(NAME_DOWNLOAD)) {
                doOpenFile(dialogs.valueDialog(getString("EnterURL"),
                        "http://"), file);
            } else if (name.equals(NAME_CLOSEALL)) {
                doCloseAll();
            } else if (name.equals(NAME_SAVEALL)) {
                doSaveAll();
            } else if (name.equals(NAME_EXIT)) {
                doExit();
            } else if (file != null && name.equals(NAME_CLOSE)) {
                doCloseFile(file, true);
            } else if (file != null && name.equals(NAME_SAVE)) {
                doSaveFile(file, false, false);
            } else if (file != null && name.equals(NAME_SAVEAS)) {
                doSaveFile(file, true, false);
            } else if (file != null && name.equals(NAME_UPLOADAS)) {
                doSaveFile(file, true, true);
            } else if (diagram != null && name.equals(NAME_REMOVEDIAGRAM)) {
                doRemoveDiagram(diagram);
            } else if (diagram != null && name.equals(NAME_RENAMEDIAGRAM)) {
                doRenameDiagram(diagram);
            } else if (pane != null && name.equals(NAME_PRINT)) {
                doPrintDiagramPane(pane);
            } else if (pane != null && name.equals(NAME_PAGESETUP)) {
                doPageSetup(pane);
            } else if (pane != null && name.equals(NAME_SAVEIMAGE)) {
                String filename = dialogs.imageFileDialog(
                        getPermanentFocusOwnerOrParent(),
                        getString("SaveImage"), false, lastDirectory);
                doSaveImage(pane, 5, filename);
            } else if (pane != null && name.equals(NAME_IMPORTCSV)) {
                doImportCSV(pane.getGraph().getGraphLayoutCache(), dialogs
                        .fileDialog(getPermanentFocusOwnerOrParent(),
                                getString("OpenCSVFile"), true, ".csv",
                                getString("CommaSeparatedFileDescription"),
                                lastDirectory));
            }
        } catch (JGraphpadDialogs.CancelException e) {
            // the user abandoned the action
        } catch (Exception e) {
            e.printStackTrace();
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), e
                    .getMessage());
        }
    }

    /**
     * Returns the file of the diagram or library pane that holds the
     * permanent focus, or null.
     */
    public static JGraphEditorFile getPermanentFocusOwnerFile() {
        JGraphEditorDiagram diagram = getPermanentFocusOwnerDiagram();
        if (diagram != null) {
            return JGraphEditorModel.getParentFile(diagram);
        }
        JGraphpadLibraryPane libraryPane = getPermanentFocusOwnerLibraryPane();
        return (libraryPane != null) ? libraryPane.getLibrary() : null;
    }

    /**
     * Returns the library pane that is or contains the permanent focus
     * owner, or null.
     */
    public static JGraphpadLibraryPane getPermanentFocusOwnerLibraryPane() {
        Component owner = getPermanentFocusOwner();
        if (owner instanceof JGraphpadLibraryPane) {
            return (JGraphpadLibraryPane) owner;
        }
        return (owner == null) ? null
                : (JGraphpadLibraryPane) SwingUtilities.getAncestorOfClass(
                        JGraphpadLibraryPane.class, owner);
    }

    /**
     * Returns the string for the key, or the key itself if there is none.
     */
    protected static String getResource(String key) {
        String value = getString(key);
        return (value != null) ? value : key;
    }

    /**
     * Adds a new document with one diagram to the model.
     */
    protected void doNewDocument() {
        JGraphEditorModel model = editor.getModel();
        JGraphpadFile file = new JGraphpadFile(getResource("NewDocument")
                + (getFileCount(false) + 1) + DEFAULT_EXTENSION);
        model.addRoot(file);
        model.addChild(new JGraphpadDiagram(getResource("NewDiagram")), file);
    }

    /**
     * Adds a new empty library to the model.
     */
    protected void doNewLibrary() {
        editor.getModel().addRoot(
                new JGraphpadLibrary(getResource("NewLibrary")
                        + (getFileCount(true) - getFileCount(false) + 1)
                        + DEFAULT_EXTENSION));
    }

    /**
     * Returns the number of files in the model, with or without libraries.
     */
    protected int getFileCount(boolean withLibraries) {
        int count = 0;
        TreeNode root = (TreeNode) editor.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode child = root.getChildAt(i);
            if (child instanceof JGraphEditorFile
                    && (withLibraries || !isLibrary((JGraphEditorFile) child))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true if the file is a library.
     */
    protected boolean isLibrary(JGraphEditorFile file) {
        return file instanceof JGraphpadLibrary;
    }

    /**
     * Returns the files of the model (children of the root).
     */
    protected List getFiles() {
        List files = new ArrayList();
        TreeNode root = (TreeNode) editor.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof JGraphEditorFile) {
                files.add(root.getChildAt(i));
            }
        }
        return files;
    }

    /**
     * Opens the given file (path or URL) unless it is already open, and puts
     * it on the list of recent files.
     */
    protected void doOpenFile(String filename, JGraphEditorFile file)
            throws IOException {
        if (filename == null) {
            return;
        }
        JGraphEditorModel model = editor.getModel();
        if (model.getFileByFilename(filename) != null) {
            JGraphpadDialogs.getSharedInstance().informationDialog(
                    getPermanentFocusOwnerOrParent(),
                    getResource("FileAlreadyOpen"));
            return;
        }
        model.addFile(filename);
        addRecentFile(filename);
    }

    /**
     * Puts the file name on top of the list of recent files.
     */
    protected void addRecentFile(String filename) {
        editor.getSettings().pushListEntryProperty(
                com.jgraph.JGraphpad.NAME_USERSETTINGS,
                com.jgraph.JGraphpad.KEY_RECENTFILES, filename,
                MAX_RECENTFILES);
        if (!JGraphEditor.isURL(filename)) {
            lastDirectory = new File(filename).getAbsoluteFile()
                    .getParentFile();
        }
    }

    /**
     * Writes the file. A new file, or any file if
     * <code>forceFilenameDialog</code> is true, is first given a name (a URL
     * if <code>urlDialog</code> is true, where the written data is posted).
     */
    protected void doSaveFile(JGraphEditorFile file,
            boolean forceFilenameDialog, boolean urlDialog) throws IOException {
        JGraphpadDialogs dialogs = JGraphpadDialogs.getSharedInstance();
        JGraphEditorModel model = editor.getModel();
        String filename = file.getFilename();
        if (file.isNew() || forceFilenameDialog) {
            if (urlDialog) {
                filename = dialogs.valueDialog(getResource("EnterURL"),
                        JGraphEditor.isURL(filename) ? filename : "http://");
            } else {
                filename = dialogs.editorFileDialog(
                        getPermanentFocusOwnerOrParent(),
                        getResource("Save"), filename, false, lastDirectory);
            }
        }
        if (filename == null) {
            return;
        }
        JGraphEditorFile other = model.getFileByFilename(filename);
        if (other != null && other != file) {
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(),
                    getResource("FileAlreadyOpen"));
            return;
        }
        OutputStream out = model.getOutputStream(filename);
        model.writeObject(file, out);
        out.flush();
        out.close();
        if (JGraphEditor.isURL(filename)) {
            URL url = new URL(filename);
            postPlain(url, url.getFile(), out);
        }
        if (!filename.equals(file.getFilename())) {
            model.setFilename(file, filename);
        }
        file.setNew(false);
        model.setModified(file, false);
        addRecentFile(filename);
    }

    /**
     * Posts the data written to <code>data</code> (a byte array stream) to
     * the given URL; returns true if the server accepted it.
     */
    public static boolean postPlain(URL url, String filename, OutputStream data)
            throws IOException {
        byte[] bytes = (data instanceof ByteArrayOutputStream) ? ((ByteArrayOutputStream) data)
                .toByteArray()
                : new byte[0];
        URLConnection connection = url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type",
                "application/octet-stream");
        connection.setRequestProperty("Content-Disposition",
                "attachment; filename=\"" + new File(filename).getName() + "\"");
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestMethod("POST");
        }
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            return code >= 200 && code < 300;
        }
        return true;
    }

    /**
     * Saves every modified file (read-only libraries are skipped).
     */
    protected void doSaveAll() throws IOException {
        List files = getFiles();
        for (int i = 0; i < files.size(); i++) {
            JGraphEditorFile file = (JGraphEditorFile) files.get(i);
            if (file.isModified()
                    && !(file instanceof JGraphpadLibrary && ((JGraphpadLibrary) file)
                            .isReadOnly())) {
                doSaveFile(file, false, false);
            }
        }
    }

    /**
     * Closes the file: if it is modified, asks whether to save it first
     * (cancel throws a CancelException); then removes it from the model if
     * <code>remove</code> is true.
     */
    protected void doCloseFile(JGraphEditorFile file, boolean remove)
            throws IOException {
        if (file.isModified()) {
            String message = JGraphEditorResources.getString("SaveChanges",
                    file.getFilename());
            if (message == null) {
                message = "Save changes to " + file.getFilename() + "?";
            }
            if (JGraphpadDialogs.getSharedInstance().confirmDialog(
                    getPermanentFocusOwnerOrParent(), message, true)) {
                doSaveFile(file, false, false);
            }
        }
        if (remove && file.getParent() != null) {
            editor.getModel().removeNodeFromParent(file);
        }
    }

    /**
     * Closes all files.
     */
    protected void doCloseAll() throws IOException {
        List files = getFiles();
        for (int i = 0; i < files.size(); i++) {
            doCloseFile((JGraphEditorFile) files.get(i), true);
        }
    }

    /**
     * Asks to save each modified file (any cancel stops the exit), then
     * ends the editor.
     */
    protected void doExit() throws IOException {
        List files = getFiles();
        for (int i = 0; i < files.size(); i++) {
            doCloseFile((JGraphEditorFile) files.get(i), false);
        }
        editor.exit(0);
    }

    /**
     * Removes the diagram from its file after confirmation.
     */
    protected void doRemoveDiagram(JGraphEditorDiagram diagram) {
        String message = JGraphEditorResources.getString("RemoveDiagram",
                diagram.getName());
        if (message == null) {
            message = "Remove " + diagram.getName() + "?";
        }
        if (JGraphpadDialogs.getSharedInstance().confirmDialog(
                getPermanentFocusOwnerOrParent(), message, false)) {
            editor.getModel().removeNodeFromParent(diagram);
        }
    }

    /**
     * Asks for a new name of the diagram.
     */
    protected void doRenameDiagram(JGraphEditorDiagram diagram) {
        String name = JGraphpadDialogs.getSharedInstance().valueDialog(
                getResource("EnterName"), diagram.getName());
        if (name != null) {
            editor.getModel().setName(diagram, name);
        }
    }

    /**
     * Shows the page dialog; the chosen format is used for printing.
     */
    protected void doPageSetup(JGraphEditorDiagramPane pane) {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat format = job.pageDialog(getPageFormat(job));
        if (format != null) {
            pageFormat = format;
        }
    }

    protected static PageFormat getPageFormat(PrinterJob job) {
        if (pageFormat == null) {
            pageFormat = job.defaultPage();
        }
        return pageFormat;
    }

    /**
     * Prints the graph of the pane on one page, scaled down to fit.
     */
    protected void doPrintDiagramPane(JGraphEditorDiagramPane pane)
            throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new GraphPrintable(pane.getGraph()),
                getPageFormat(job));
        if (job.printDialog()) {
            job.print();
        }
    }

    /**
     * Prints a graph on one page.
     */
    protected static class GraphPrintable implements Printable {

        protected JGraph graph;

        public GraphPrintable(JGraph graph) {
            this.graph = graph;
        }

        public int print(Graphics g, PageFormat format, int page) {
            if (page > 0) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g;
            java.awt.Dimension size = graph.getPreferredSize();
            double scale = Math.min(1, Math.min(format.getImageableWidth()
                    / Math.max(1, size.width), format.getImageableHeight()
                    / Math.max(1, size.height)));
            g2.translate(format.getImageableX(), format.getImageableY());
            g2.scale(scale, scale);
            RepaintManager manager = RepaintManager.currentManager(graph);
            boolean buffered = manager.isDoubleBufferingEnabled();
            manager.setDoubleBufferingEnabled(false);
            try {
                graph.paint(g2);
            } finally {
                manager.setDoubleBufferingEnabled(buffered);
            }
            return PAGE_EXISTS;
        }

    }

    /**
     * Writes the graph of the pane as an image; the format is taken from the
     * extension of the file name (PNG if it has none known).
     */
    protected void doSaveImage(JGraphEditorDiagramPane pane, int inset,
            String filename) throws IOException {
        if (filename == null) {
            return;
        }
        JGraph graph = pane.getGraph();
        String format = filename.substring(filename.lastIndexOf('.') + 1)
                .toLowerCase();
        if (format.equals("jpeg")) {
            format = "jpg";
        }
        if (!ImageIO.getImageWritersBySuffix(format).hasNext()) {
            format = "png";
        }
        Color background = (format.equals("png")) ? null : graph
                .getBackground();
        BufferedImage image = graph.getImage(background, inset);
        if (image == null) {
            throw new IOException(getResource("EmptyDiagram"));
        }
        ImageIO.write(image, format, new File(filename));
        lastDirectory = new File(filename).getAbsoluteFile().getParentFile();
    }

    /**
     * Imports a comma separated file into the layout cache: the first column
     * of each line names a vertex (created once per name); a second column
     * names a target vertex, connected from the first by an edge labelled
     * with the third column, if any. New vertices are laid out in rows.
     */
    protected void doImportCSV(GraphLayoutCache cache, String filename)
            throws IOException {
        if (filename == null) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                JGraphEditorResources.getInputStream(filename)));
        Map vertices = new HashMap();
        List cells = new ArrayList();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.split(",");
                if (line.trim().length() == 0) {
                    continue;
                }
                DefaultGraphCell source = getVertex(vertices, cells,
                        columns[0].trim());
                if (columns.length > 1 && columns[1].trim().length() > 0) {
                    DefaultGraphCell target = getVertex(vertices, cells,
                            columns[1].trim());
                    DefaultEdge edge = new DefaultEdge(
                            (columns.length > 2) ? columns[2].trim() : null);
                    GraphConstants.setLineEnd(edge.getAttributes(),
                            GraphConstants.ARROW_CLASSIC);
                    edge.setSource(source.getChildAt(0));
                    edge.setTarget(target.getChildAt(0));
                    cells.add(edge);
                }
            }
        } finally {
            reader.close();
        }
        if (!cells.isEmpty()) {
            cache.insert(cells.toArray());
        }
        lastDirectory = new File(filename).getAbsoluteFile().getParentFile();
    }

    /**
     * Returns the vertex with the given label, creating it (with one port)
     * at the next place of the grid if it does not exist.
     */
    protected DefaultGraphCell getVertex(Map vertices, List cells, String label) {
        DefaultGraphCell vertex = (DefaultGraphCell) vertices.get(label);
        if (vertex == null) {
            int n = vertices.size();
            vertex = new DefaultGraphCell(label);
            GraphConstants.setBounds(vertex.getAttributes(),
                    new Rectangle2D.Double(20 + (n % 5) * 140,
                            20 + (n / 5) * 80, 100, 30));
            GraphConstants.setBorderColor(vertex.getAttributes(), Color.black);
            vertex.add(new DefaultPort());
            vertices.put(label, vertex);
            cells.add(vertex);
        }
        return vertex;
    }

    /**
     * The file actions; {@link #update()} enables them for the focused file
     * and diagram. The fields may be replaced by subclasses before
     * {@link #getActions()} and {@link #update()} are called.
     */
    public static class AllActions implements Bundle {

        public JGraphEditorAction actionNewDocument, actionNewLibrary,
                actionOpen, actionClose, actionCloseAll, actionSave,
                actionSaveAs, actionSaveAll, actionRemoveDiagram,
                actionRenameDiagram, actionPrint, actionPageSetup,
                actionSaveImage, actionImportCSV, actionExit;

        public AllActions(JGraphEditor editor) {
            actionNewDocument = new JGraphpadFileAction(NAME_NEWDOCUMENT,
                    editor);
            actionNewLibrary = new JGraphpadFileAction(NAME_NEWLIBRARY, editor);
            actionOpen = new JGraphpadFileAction(NAME_OPEN, editor);
            actionClose = new JGraphpadFileAction(NAME_CLOSE, editor);
            actionCloseAll = new JGraphpadFileAction(NAME_CLOSEALL, editor);
            actionSave = new JGraphpadFileAction(NAME_SAVE, editor);
            actionSaveAs = new JGraphpadFileAction(NAME_SAVEAS, editor);
            actionSaveAll = new JGraphpadFileAction(NAME_SAVEALL, editor);
            actionRemoveDiagram = new JGraphpadFileAction(NAME_REMOVEDIAGRAM,
                    editor);
            actionRenameDiagram = new JGraphpadFileAction(NAME_RENAMEDIAGRAM,
                    editor);
            actionPrint = new JGraphpadFileAction(NAME_PRINT, editor);
            actionPageSetup = new JGraphpadFileAction(NAME_PAGESETUP, editor);
            actionSaveImage = new JGraphpadFileAction(NAME_SAVEIMAGE, editor);
            actionImportCSV = new JGraphpadFileAction(NAME_IMPORTCSV, editor);
            actionExit = new JGraphpadFileAction(NAME_EXIT, editor);
        }

        public JGraphEditorAction[] getActions() {
            return new JGraphEditorAction[] { actionNewDocument,
                    actionNewLibrary, actionOpen, actionClose, actionCloseAll,
                    actionSave, actionSaveAs, actionSaveAll,
                    actionRemoveDiagram, actionRenameDiagram, actionPrint,
                    actionPageSetup, actionSaveImage, actionImportCSV,
                    actionExit };
        }

        public void update() {
            JGraphEditorFile file = getPermanentFocusOwnerFile();
            JGraphEditorDiagram diagram = getPermanentFocusOwnerDiagram();
            boolean hasFile = file != null;
            boolean hasDiagram = diagram != null;
            boolean hasPane = getPermanentFocusOwnerDiagramPane() != null;
            actionClose.setEnabled(hasFile);
            actionSave.setEnabled(hasFile);
            actionSaveAs.setEnabled(hasFile);
            actionRemoveDiagram.setEnabled(hasDiagram);
            actionRenameDiagram.setEnabled(hasDiagram);
            actionSaveImage.setEnabled(hasPane);
            actionImportCSV.setEnabled(hasPane);
        }

    }

}

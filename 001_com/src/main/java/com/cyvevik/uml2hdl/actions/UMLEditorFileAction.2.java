/*
 * Runs the editor's file, diagram, library, search, print, mail, update and HDL generation
 * commands. One instance exists per command name, and actionPerformed picks the handler by
 * comparing getName() with fixed strings. Most handlers find their target from keyboard focus (the
 * focused graph, diagram, file or HDL editor) or from the UMLPane's active document. Library
 * handlers rebuild or extend the palette libraries stored in the editor settings under fixed keys.
 * Generation turns each object diagram into VHDL or Verilog text, parses it again and writes it to
 * the document's output folder. The nested AllActions creates every instance, lists them, and
 * enables or selects them from the current focus in update().
 */
package com.cyvevik.uml2hdl.actions;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorNavigator;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.action.JGraphpadFileAction;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.factory.JGraphpadPane;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.UMLStateElementsFactory;
import com.cyvevik.uml2hdl.generation.VHDLDiagramGenerator;
import com.cyvevik.uml2hdl.generation.VerilogDiagramGenerator;
import com.cyvevik.uml2hdl.generation.model.UhlDiagram;
import com.cyvevik.uml2hdl.mail.MailSettings;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntityRemoveHelper;
import com.cyvevik.uml2hdl.model.UMLRootDiagram;
import com.cyvevik.uml2hdl.model.objects.DocumentClass;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLClass;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;
import com.cyvevik.uml2hdl.parser.gui.HDLEditor;
import com.cyvevik.uml2hdl.parser.gui.HDLProcessor;
import com.cyvevik.uml2hdl.ui.LibraryPaneContainer;
import com.cyvevik.uml2hdl.ui.UMLDiagramPane;
import com.cyvevik.uml2hdl.ui.UMLGenerationConsole;
import com.cyvevik.uml2hdl.ui.UMLPane;
import com.cyvevik.uml2hdl.ui.UMLStateEdge;
import com.cyvevik.uml2hdl.ui.dialog.SendMailDialog;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor;
import com.cyvevik.uml2hdl.ui.editors.PropertiesTabbedPane;
import com.cyvevik.uml2hdl.ui.editors.document.PadDialog;
import com.cyvevik.uml2hdl.ui.helpers.FileTypeConversionHandler;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentSettings;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentSettingsHandler;
import com.cyvevik.uml2hdl.util.FileUtilities;
import com.cyvevik.uml2hdl.util.StringUtilities;
import com.cyvevik.updater.Updater;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * Implements the file, library and diagram actions for the editor.
 */
public class UMLEditorFileAction extends JGraphpadFileAction {

    /**
     * One shared dialog helper serves all instances for file choosers, value prompts and
     * information or error messages.
     */
    protected static UMLDialogs dialogs = UMLDialogs.getInstance();
    /**
     * actionPerformed compares these NAME_ and MAIL_TO_ strings with getName(), and AllActions
     * passes them to the constructors, so an instance runs the branch whose string equals its
     * name.
     */
    public static final String NAME_FIND = "find";
    public static final String NAME_FIND_AGAIN = "findAgain";
    public static final String NAME_FIND_OBJECT = "findObject";
    public static final String NAME_LOAD_DEFAULT_LIBRARY = "loadDefaultLibrary";
    public static final String NAME_GENERATE = "generate";
    public static final String NAME_FIELD_LEVEL_HELP = "fieldLevelHelp";
    public static final String NAME_NEW_OBJECT_DIAGRAM = "newObjectDiagram";
    public static final String NAME_NEW_STATE_DIAGRAM = "newStateDiagram";
    private static final String NAME_IMPORT_HDLMODULE = "importHDLModule";
    private static final String NAME_REFRESH_PALETTE = "refreshPalette";
    private static final String NAME_OPEN_HDLMODULE = "openHDLModule";
    private static final String NAME_OPEN_EXAMPLES = "openExamples";
    private static final String NAME_HELP = "help";
    private static final String NAME_IMPORT_UMLDOCUMENT = "importUMLDocument";
    /**
     * These three strings are the keys under which the palette libraries live in
     * editor.getSettings(). The reload methods put a new library under the key, and the import
     * methods read the current one back with the same key.
     */
    private static final String PRIMITIVES_LIBRARY = "PrimitivesLibrary";
    private static final String HDL_LIBRARY = "HDLLibrary";
    private static final String DOCUMENT_LIBRARY = "DocumentLibrary";
    private static final String NAME_ENABLE_AUTO_PLACEMENT = "enableAutoPlacement";
    private static final String NAME_ENABLE_UMLOBJECT_ROUTING = "enableUMLObjectRouting";
    private static final String NAME_UPDATE_APPLICATION = "updateApplication";
    private static final String MAIL_TO_HELP_REQUEST = "mailToHelpRequest";
    private static final String MAIL_TO_SUGGESTIONS = "mailToSuggestions";
    private static final String MAIL_TO_REPORT_BUG = "mailToReportBug";
    private static final String NAME_SWITCH_DOCUMENT_TYPE = "switchDocumentType";
    private static final String NAME_ADD_INPUT_PAD = "addInputPad";
    private static final String NAME_ADD_OUTPUT_PAD = "addOutputPad";
    /**
     * This is the parent path of the java.class.path value plus data/examples, computed once when
     * the class loads. It is used only as the starting folder of the open-examples dialog.
     */
    private static File exampleDir = new File(new File(System.getProperty("java.class.path")).getParent() + "/data/examples");
    /**
     * Each instance holds the shared HDL file chooser, which the import and open HDL module
     * commands use to pick a file.
     */
    HDLFileDialog hdlFilesDialogInstance = HDLFileDialog.getInstance();
    /**
     * This is static, so the separate find and findAgain instances share one pattern. It starts
     * empty, which makes the first findAgain prompt for a pattern.
     */
    protected static String lastSearchString = "";
    private static final Logger logger = Logger.getLogger(UMLEditorFileAction.class);

    /**
     * Constructs a new file action for the specified parameters.
     *
     * @param name Name of the action.
     * @param editor Reference to the enclosing editor.
     */
    public UMLEditorFileAction(String name, JGraphEditor editor) {
        // The name fixes which branch of actionPerformed this instance takes, so it must equal one
        // of the command strings.
        super(name, editor);
    }

    /**
     * Returns the file for the current focus owner or null.
     */
    public static JGraphEditorFile getPermanentFocusOwnerFile() {
        // The focus sources are tried in a fixed order: the focused diagram's parent file, then
        // the library of a focused library pane, then the UML document behind an HDL editor that
        // owns focus. The result is null when none applies, and that skips the file-dependent
        // branches in actionPerformed.
        JGraphEditorDiagram diagram = getPermanentFocusOwnerDiagram();
        if (diagram != null) {
            return JGraphEditorModel.getParentFile(diagram);
        } else {
            JGraphpadLibraryPane libraryPane = getPermanentFocusOwnerLibraryPane();

            if (libraryPane != null) {
                return libraryPane.getLibrary();
            } else {
                HDLEditor hdlEditor = getPermanentFocusOwnerHDLEditor();
                // An HDL editor with no UML diagram gives no file, so the method falls through to
                // null.
                if (hdlEditor != null && hdlEditor.getUmlDiagram() != null) {
                    return hdlEditor.getUmlDiagram().getDocument();
                }
            }

        }
        return null;
    }

    /**
     * Starts at the permanent focus owner and walks up the AWT parent chain to the first
     * HDLEditor, so focus on any component nested in the editor still counts. Returns null when
     * focus lies outside every HDL editor or nothing has focus.
     */
    public static HDLEditor getPermanentFocusOwnerHDLEditor() {
        Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        while (comp != null) {
            if (comp instanceof HDLEditor) {
                return (HDLEditor) comp;
            }
            comp = comp.getParent();
        }
        return null;
    }

    /**
     * Delegates the function call to the respective action for specified
     * action event.
     *
     * @param e the corresponding action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The graph and the file are read from focus once, before any handler runs. Dialogs opened
        // by one handler therefore cannot change the target of later branches, and the second try
        // block uses this same file for generate and new state diagram.
        final JGraph graph = getPermanentFocusOwnerGraph();
        final JGraphEditorFile file = getPermanentFocusOwnerFile();

        // This first block handles the inherited editor commands. Each group is guarded by what
        // has focus, so "save" or "close" does nothing when no file is focused.
        try {
            if (getName().equals("newDocument")) {
                doNewDocument();
            } else if (getName().equals("newLibrary")) {
                doNewLibrary();
            } else if (getName().equals("saveAll")) {
                doSaveAll();
            } else if (getName().equals("open")) {
                // The chooser starts in lastDirectory. A cancelled chooser ends up in the
                // CancelException catch below, and doOpenFile also ignores a null name.
                String filename = dialogs.editorFileDialog(getActiveFrame(), getString("OpenJGraphpadFile"), null, true, lastDirectory);
                doOpenFile(filename, file);
            } else if (getName().equals("download")) {
                // The typed URL goes to doOpenFile as a file name. There, JGraphEditor.isURL keeps
                // it from changing lastDirectory.
                String filename = dialogs.valueDialog(getString("EnterURL"));
                doOpenFile(filename, file);
            } else if (getName().equals("closeAll")) {
                doCloseAll();
            } else if (getName().equals("exit")) {
                doExit();
            }

            // Has graph focus
            if (graph != null) {
                // CSV import needs graph focus because the rows go into that graph's layout cache.
                if (getName().equals("importCSV")) {
                    String csvFile = dialogs.fileDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
                            getString("OpenCSVFile"), true, ".csv", getString("CommaSeparatedFileDescription"), lastDirectory);
                    doImportCSV(graph.getGraphLayoutCache(), csvFile);
                }
            }

            // Has file focus
            if (file != null) {
                if (getName().equals(NAME_NEW_OBJECT_DIAGRAM)) {
                    doNewObjectDiagram(file);
                } else if (getName().equals("save")) {
                    // The two flags passed to doSaveFile are (force dialog, URL dialog). "save"
                    // asks for a name only when the file is new, "saveAs" always asks for a path,
                    // and "uploadAs" always asks for a URL.
                    doSaveFile(file, false, false);
                } else if (getName().equals("saveAs")) {
                    doSaveFile(file, true, false);
                } else if (getName().equals("uploadAs")) {
                    doSaveFile(file, true, true);
                } else if (getName().equals("close")) {
                    doCloseFile(file, true);
                }
            }

            // Remove and rename act on whichever diagram has focus when these lines run, and each
            // needs its name to match.
            final JGraphEditorDiagram diagram = getPermanentFocusOwnerDiagram();

            if (diagram != null) {
                if (getName().equals("removeDiagram")) {
                    doRemoveDiagram(diagram);
                }
                if (getName().equals("renameDiagram")) {
                    doRenameDiagram(diagram);
                }
            }
            // Print and page setup prefer the active HDL editor over a focused diagram pane.
            // saveImage works only when a diagram pane has focus.
            HDLEditor hdlEditor = UMLEditor.getUMLPane().getActiveHDLEditor();
            JGraphEditorDiagramPane diagramPane = JGraphEditorAction.getPermanentFocusOwnerDiagramPane();
            if (getName().equals("saveImage")) {
                if (diagramPane != null) {
                    String imageFile = dialogs.imageFileDialog(diagramPane,
                            getString("SaveImage"), false, lastDirectory);
                    doSaveImage(diagramPane, 5, imageFile);
                }
            } else if (getName().equals("print")) {
                if (hdlEditor != null) {
                    doPrintHDLEditor(hdlEditor);
                } else if (diagramPane != null) {
                    doPrintDiagramPane(diagramPane);
                }
            } else if (getName().equals("pageSetup")) {
                if (hdlEditor != null) {
                    doPageSetup(hdlEditor);
                } else if (diagramPane != null) {
                    doPageSetup(diagramPane);
                }
            }
        } catch (JGraphpadDialogs.CancelException ex) {
            // ignore
        } catch (Exception ex) {
            // Any failure other than a cancel in the first block is printed and shown with its
            // message. Control then still reaches the second block.
            ex.printStackTrace();
            dialogs.errorDialog(getPermanentFocusOwner(), ex.getMessage());
        }

        // This second block runs for every action, apart from the first one, so an exception in
        // one block does not stop the other. Only the UML-specific names match here.
        try {
            if (getName().equals(NAME_LOAD_DEFAULT_LIBRARY)) {
                doLoadDefaultLibrary();
            } else if (getName().equals(NAME_GENERATE)) {
                doGenerate(file);
            } else if (getName().equals(NAME_FIELD_LEVEL_HELP)) {
                // no action
            } else if (getName().equals(NAME_FIND)) {
                // Find always prompts, with the last pattern filled in. A null or empty answer
                // keeps the old pattern and the search still runs. For example, if the last
                // pattern is "clk" and the user clears the field, the search is for "clk" again.
                String value = JGraphpadDialogs.getSharedInstance().valueDialog(
                        JGraphEditorResources.getString("EnterSearchPattern"),
                        lastSearchString);
                if (value != null && value.length() > 0) {
                    lastSearchString = value;
                }
                doFind();
            } else if (getName().equals(NAME_FIND_AGAIN)) {

                // Find again prompts only while no pattern has been stored. After that it searches
                // silently with lastSearchString.
                if (lastSearchString.isEmpty()) {
                    String value = JGraphpadDialogs.getSharedInstance().valueDialog(
                            JGraphEditorResources.getString("EnterSearchPattern"),
                            "");
                    if (value != null && value.length() > 0) {
                        lastSearchString = value;
                    }
                }
                doFind();
            } else if (getName().equals(NAME_NEW_STATE_DIAGRAM)) {
                // The new state diagram is placed using the file captured from focus at the start
                // of this method.
                doNewStateDiagram(file);
            } else if (getName().equals(NAME_REFRESH_PALETTE)) {
                doRefreshPalette();
            } else if (getName().equals(NAME_IMPORT_HDLMODULE)) {
                doImportHDLModule();
            } else if (getName().equals(NAME_OPEN_HDLMODULE)) {
                doOpenHDLModule();
            } else if (getName().equals(NAME_IMPORT_UMLDOCUMENT)) {
                doImportUMLDocument();
            } else if (getName().equals(NAME_HELP)) {
                doHelp();
            } else if (getName().equals(NAME_ENABLE_AUTO_PLACEMENT)) {
                // The toggle handlers receive the event because the routing toggle reads the
                // button state from its source.
                doEnableAutoPlacement(e);
            } else if (getName().equals(NAME_ENABLE_UMLOBJECT_ROUTING)) {
                doEnableUMLObjectRouting(e);
            } else if (getName().equals(NAME_UPDATE_APPLICATION)) {
                doUpdateApplication();
            } else if (getName().equals(NAME_OPEN_EXAMPLES)) {
                // Opening an example follows the same path as "open", but the chooser starts in
                // exampleDir instead of lastDirectory.
                String filename = dialogs.editorFileDialog(getActiveFrame(), getString("OpenJGraphpadFile"), null, true, exampleDir);
                doOpenFile(filename, file);
            } else if (getName().equals(MAIL_TO_HELP_REQUEST)) {
                doMailToHelpRequest();
            } else if (getName().equals(MAIL_TO_SUGGESTIONS)) {
                doMailToSuggestions();
            } else if (getName().equals(MAIL_TO_REPORT_BUG)) {
                doMailToReportBug();
            } else if (getName().equals(NAME_SWITCH_DOCUMENT_TYPE)) {
                doSwitchDocumentType();
            } else if (getName().equals(NAME_ADD_INPUT_PAD)) {
                doAddInputPad();
            } else if (getName().equals(NAME_ADD_OUTPUT_PAD)) {
                doAddOutputPad();
            }

        } catch (JGraphpadDialogs.CancelException ex) {
            // ignore
        } catch (Exception ex) {
            // Here the failure is logged through log4j rather than printed, then shown with its
            // message.
            Logger.getLogger(getClass()).error("", ex);
            dialogs.errorDialog(getPermanentFocusOwner(), ex.getMessage());
        }
    }

    /**
     * Creates an output pad and opens PadDialog in ADD mode against the document shown in the
     * properties pane. Only an OK result fires propertyChanged and switches the properties pane to
     * the document editor tab. Nothing happens when the pane holds no document.
     */
    private void doAddOutputPad() {
        UMLDocument currentDocument = UMLEditor.getPropertiesPane().getDocument();
        if (currentDocument != null) {
            OutputPad newPad = new OutputPad();
            PadDialog propertiesEditor = new PadDialog(BaseEditor.Type.ADD, newPad, currentDocument);
            if (propertiesEditor.getModalResult() == JOptionPane.OK_OPTION) {
                UMLEditor.propertyChanged();
                UMLEditor.getPropertiesPane().setSelectedEditor(PropertiesTabbedPane.Editor.DocumentEditor);
            }
        }
    }

    /**
     * This mirrors doAddOutputPad with an InputPad. The pad is edited against the properties
     * pane's document, and only OK notifies listeners and selects the document editor tab.
     */
    private void doAddInputPad() {
        UMLDocument currentDocument = UMLEditor.getPropertiesPane().getDocument();
        if (currentDocument != null) {
            InputPad newPad = new InputPad();
            PadDialog propertiesEditor = new PadDialog(BaseEditor.Type.ADD, newPad, currentDocument);
            if (propertiesEditor.getModalResult() == JOptionPane.OK_OPTION) {
                UMLEditor.propertyChanged();
                UMLEditor.getPropertiesPane().setSelectedEditor(PropertiesTabbedPane.Editor.DocumentEditor);
            }
        }
    }

    /**
     * Toggles the active document between the two HDL types. A VHDL document becomes Verilog, and
     * any other type is treated as Verilog and becomes VHDL. The new type is set first, then the
     * conversion handler gets the old and new values, and listeners and the redraw follow.
     */
    private void doSwitchDocumentType() {
        UMLDocument activeDocument = UMLEditor.getUMLPane().getActiveUMLDocument();
        if (activeDocument != null) {
            FileType oldValue, newValue;
            if (activeDocument.getHDLType().equals(FileType.VHDL)) {
                oldValue = FileType.VHDL;
                newValue = FileType.Verilog;
            } else {
                oldValue = FileType.Verilog;
                newValue = FileType.VHDL;
            }
            activeDocument.setHDLType(newValue);
            FileTypeConversionHandler.documentTypeChanged(activeDocument, oldValue, newValue);
            UMLEditor.propertyChanged();
            refreshActiveGraph();
        }

    }

    /**
     * Needs an active graph whose layout cache is a UMLGraphLayoutCache. It refreshes every cell
     * and repaints, so labels that depend on the document type or classes show their new text.
     */
    private void refreshActiveGraph() {
        JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
        UMLGraphLayoutCache umlGraphLayoutCache = (UMLGraphLayoutCache) graph.getGraphLayoutCache();
        umlGraphLayoutCache.refreshAllCellsAndRepaint(graph);
    }

    /**
     * Each mail command opens a SendMailDialog with the recipient taken from MailSettings and a
     * fixed subject label. getModalResult() is called, but its value is not acted upon here.
     */
    private void doMailToHelpRequest() {
        SendMailDialog sendMailDialog = new SendMailDialog(MailSettings.getHelpMail(), "Help Request");
        sendMailDialog.getModalResult();
    }

    private void doMailToSuggestions() {
        SendMailDialog sendMailDialog = new SendMailDialog(MailSettings.getSuggestionMail(), "Suggestion");
        sendMailDialog.getModalResult();
    }

    private void doMailToReportBug() {
        SendMailDialog sendMailDialog = new SendMailDialog(MailSettings.getReportBugMail(), "Bug Report");
        sendMailDialog.getModalResult();
    }

    /**
     * startPrinting runs before the printable and page format are read, and endPrinting runs after
     * the print dialog. endPrinting runs whether the user confirms or cancels, and the job prints
     * only when printDialog returns true.
     */
    private void doPrintHDLEditor(HDLEditor hdlEditor) throws PrinterException {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        hdlEditor.startPrinting();
        printJob.setPrintable(hdlEditor.getPrintable(), hdlEditor.getPageFormat());
        if (printJob.printDialog()) {
            printJob.print();
        }
        hdlEditor.endPrinting();

    }

    /**
     * The editor's own page format seeds the dialog. A non-null result is stored back, and
     * doPrintHDLEditor reads it on the next print.
     */
    protected void doPageSetup(HDLEditor hdlEditor) {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        PageFormat pageFormat = printJob.pageDialog(hdlEditor.getPageFormat());
        if (pageFormat != null) {
            hdlEditor.setPageFormat(pageFormat);
        }
    }

    /**
     * Reapplies layout to the active graph without changing the routing state. It refreshes the
     * routes and pane size, then all cell views, then the table layout, and repaints last so the
     * final positions are drawn.
     */
    private void doEnableAutoPlacement(ActionEvent e) {
        JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
        if (graph != null) {
            refreshRoutes(graph);

            graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getCellViews(), false);

            UMLGraphLayoutCache layoutCache = (UMLGraphLayoutCache) graph.getGraphLayoutCache();
            layoutCache.getTableLayout().doLayout(layoutCache, graph);
            graph.repaint();
        }
    }

    /**
     * The event source must be an AbstractButton, which holds because AllActions marks this action
     * as a toggle. Its selected state turns routing on or off in UMLEditor before the graph is
     * refreshed, so the layout below already sees the new state.
     */
    private void doEnableUMLObjectRouting(ActionEvent e) {
        AbstractButton abstractButton = (AbstractButton) e.getSource();
        boolean selected = abstractButton.isSelected();
        if (selected) {
            UMLEditor.getInstance().enableRouting();
        } else {
            UMLEditor.getInstance().disableRouting();
        }

        JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
        if (graph != null) {
            refreshRoutes(graph);
            graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getCellViews(), false);

            UMLGraphLayoutCache layoutCache = (UMLGraphLayoutCache) graph.getGraphLayoutCache();
            layoutCache.getTableLayout().doLayout(layoutCache, graph);

            // Finally repaint
            graph.repaint();
        }

    }

    /**
     * Refreshes every view in the cache and drops JGraph's offscreen buffer, so the repaint draws
     * fresh instead of reusing a cached image. It then resizes the pane. The pane registered for
     * this graph must be a UMLDiagramPane, or the cast fails.
     */
    private void refreshRoutes(JGraph graph) {

        GraphLayoutCache cache = graph.getGraphLayoutCache();
        cache.refresh(cache.getAllViews(), false);

        graph.clearOffscreen();
        graph.repaint();

        UMLDiagramPane diagramPane = (UMLDiagramPane) UMLEditor.getUMLPane().getDiagramPane4Graph(graph);
        diagramPane.updateSize();
    }

    /**
     * An active HDL editor takes precedence. Otherwise the active graph's layout cache searches
     * its cells for the next match. Both paths use lastSearchString and show NotFound with the
     * pattern when nothing matches.
     */
    private void doFind() {
        HDLEditor hdlEditor = UMLEditor.getUMLPane().getActiveHDLEditor();
        if (hdlEditor == null) {
            JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
            UMLGraphLayoutCache layoutCache = (UMLGraphLayoutCache) graph.getGraphLayoutCache();
            boolean found = layoutCache.findNextAndSelect(lastSearchString);
            if (!found) {
                JGraphpadDialogs.getSharedInstance().errorDialog(getActiveFrame(),
                        JGraphEditorResources.getString("NotFound",
                        lastSearchString));
            }
        } else {
            boolean found = hdlEditor.findNextAndSelect(lastSearchString);
            if (!found) {
                JGraphpadDialogs.getSharedInstance().errorDialog(getActiveFrame(),
                        JGraphEditorResources.getString("NotFound",
                        lastSearchString));
            }
        }
    }

    /**
     * Opens the help navigator window through the broker that UMLHelpHandler supplies.
     */
    private void doHelp() {
        UMLHelpHandler.getHelpBroker().showNavigatorWindow();
    }

    /**
     * Imports the selected UML Document lib file into the documents palette
     */
    protected void doImportUMLDocument() {
        // newFile and copied are declared outside the try so the catch can delete a target that
        // the copy step had begun to write.
        File newFile = null;
        boolean copied = false;
        try {
            String documentLibraryFilePath = dialogs.editorFileDialog(
                    getActiveFrame(),
                    getString("ImportUMLDocument"),
                    null, true, lastDirectory);
            // A null path from the chooser ends the import before anything is touched.
            if (documentLibraryFilePath == null) {
                return;
            }
            File file = new File(documentLibraryFilePath);
            String newFileName = file.getName();
            // The target is Documentlib/ plus the chosen file's name, relative to the working
            // directory. An existing file with that name is replaced only if the user answers Yes.
            newFile = new File("Documentlib/" + newFileName);

            if (newFile.exists()) {
                if (JOptionPane.showConfirmDialog(
                        getPermanentFocusOwnerOrParent(),
                        "File with the same name already exists, Do you want to override it?",
                        "Import Document Library",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }

            }

            // Comparing absolute paths stops a file already in Documentlib from being imported
            // onto itself, which would copy it over itself.
            if (!file.getAbsolutePath().equals(newFile.getAbsolutePath())) {

                // loadTemplate returns null for a file it cannot turn into a document class, and
                // that is reported as empty or corrupt with nothing changed.
                DocumentClass clazz = DocumentClass.loadTemplate(file,
                        editor.getModel());

                if (clazz != null) {
                    JGraphpadLibrary library = (JGraphpadLibrary) editor.getSettings()
                            .getObject(DOCUMENT_LIBRARY);
                    int y = 0;
                    // Only one palette cell is made per imported document, placed at x 10, y 0
                    // with a size of 110 by 25.
                    DocumentObject userObject = clazz.createInstance();
                    AttributeMap map = new AttributeMap();
                    GraphConstants.setBounds(map, map.createRect(
                            10, y, 110, 25));
                    DefaultGraphCell cell = new DefaultGraphCell(userObject, map);

                    UMLGraphModel libraryGraphModel = (UMLGraphModel) library.getGraphLayoutCache().getModel();

                    // Existing palette cells whose document name matches the new one, ignoring
                    // case, are removed before the insert. Reimporting "Adder" therefore replaces
                    // an "adder" entry instead of adding a second one.
                    Object[] cells = DefaultGraphModel.getAll(libraryGraphModel);
                    for (int i = 0; i < cells.length; i++) {
                        if (cells[i] instanceof DefaultGraphCell) {
                            DefaultGraphCell oldCell = (DefaultGraphCell) cells[i];
                            Object object = oldCell.getUserObject();
                            if (object instanceof DocumentObject) {
                                if (((DocumentObject) object).getName().equalsIgnoreCase(userObject.getName())) {
                                    libraryGraphModel.remove(new Object[]{oldCell});
                                }
                            }
                        }
                    }

                    library.getGraphLayoutCache().insert(cell);
                    y += 25;

                    JGraphEditorModel model = editor.getModel();

                    // The flags are set after the insert so the palette stays a read-only library
                    // that is neither new nor modified. nodeChanged lets the model's tree
                    // listeners redraw the library node.
                    library.setNew(false);
                    library.setReadOnly(true);
                    library.setModified(false);

                    model.nodeChanged(library);

                    // The palette container is read from settings under "PalettePane" and switched
                    // to the document library, so the new entry is visible.
                    LibraryPaneContainer palettePane = (LibraryPaneContainer) editor.getSettings().getObject("PalettePane");
                    palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY);
                    dialogs.informationDialog(getPermanentFocusOwnerOrParent(), "File imported successfully");

                    // copied is set before copyFile runs, so a failure inside the copy also
                    // deletes the partly written target. By this point the palette already holds
                    // the new entry and the success message has been shown.
                    copied = true;
                    FileUtilities.copyFile(file, newFile);

                } else {
                    dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Empty or corrupt document");
                }
            } else {
                dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Cannot import file into itself");
            }
        } catch (Exception ex) {
            // Only a target that this import started to write is deleted. A failure before the
            // copy leaves any existing library file alone.
            if (newFile != null && copied) {
                newFile.delete();
            }

            ex.printStackTrace();

            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Error importing document into library");
        }
    }

    /**
     * Imports the selected HDL module file into the library and in memory
     */
    protected void doImportHDLModule() {
        // keepExisting records that a same-named library file existed and the user agreed to
        // override it. While it is true, the failure paths leave that file in place.
        File newFile = null;
        boolean keepExisting = false;
        try {

            // The shared HDL chooser returns null on cancel, which ends the import with nothing
            // changed.
            String fileName = hdlFilesDialogInstance.openHDLFilesDialog(getString("ImportHDLModule"), getPermanentFocusOwnerOrParent());
            if (fileName == null) {
                return;
            }
            File importedFile = new File(fileName);
            // The library copy goes to data/HDLlib/ under the chosen file's name, relative to the
            // working directory.
            newFile = new File("data/HDLlib/" + importedFile.getName());

            if (newFile.exists()) {
                if (JOptionPane.showConfirmDialog(
                        JGraphEditorAction.getPermanentFocusOwnerOrParent(),
                        "File with the same name already exists, Do you want to override it?",
                        "Import HDL file",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }
                // From here on, a parse failure keeps the existing copy.
                keepExisting = true;

            }

            //loading HDL file to extract its ports
            ArrayList<HDLClass> classes = HDLClass.loadTemplate(importedFile);
            // An empty parse result deletes the target file only when no library copy of the same
            // name existed before, so an existing copy is kept.
            if (classes == null || classes.size() <= 0) {
                if (!keepExisting) {
                    newFile.delete();
                }
                dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Empty or corrupt HDL file");
                return;
            }

            // The HDL palette library is the one currently stored under HDL_LIBRARY, which
            // reloadHDLLibrary last put there.
            JGraphpadLibrary library = (JGraphpadLibrary) editor.getSettings().getObject(HDL_LIBRARY);

            // A chosen file that already is the library copy is refused, so a file is never copied
            // onto itself.
            if (!importedFile.getAbsolutePath().equals(newFile.getAbsolutePath())) {

                // Clearing keepExisting before the copy means that any exception from here on
                // deletes the target file, including a copy that existed before.
                keepExisting = false;
                FileUtilities.copyFile(importedFile, newFile);

                //after the HDL file is correct and successfully copied --> safe to add it to library
                int y = 0;
                // One palette cell is made per parsed module, stacked downward. For three modules
                // the cells sit at y 0, 25 and 50, each 110 by 25.
                for (HDLClass clazz : classes) {
                    HDLObject hdlObject = clazz.createInstance();

                    AttributeMap map = new AttributeMap();
                    GraphConstants.setBounds(map, map.createRect(10, y, 110, 25));
                    DefaultGraphCell cell = new DefaultGraphCell(hdlObject, map);

                    UMLGraphModel librartGraphModel = (UMLGraphModel) library.getGraphLayoutCache().getModel();

                    // Before each insert, every library cell whose HDL object name equals the new
                    // module's name, ignoring case, is removed, so a reimported module replaces
                    // its old entry.
                    Object[] cells = DefaultGraphModel.getAll(librartGraphModel);
                    for (int i = 0; i < cells.length; i++) {
                        if (cells[i] instanceof DefaultGraphCell) {
                            DefaultGraphCell oldCell = (DefaultGraphCell) cells[i];
                            Object object = oldCell.getUserObject();
                            if (object instanceof HDLObject) {
                                if (((HDLObject) object).getName().equalsIgnoreCase(hdlObject.getName())) {
                                    librartGraphModel.remove(new Object[]{oldCell});
                                }
                            }
                        }
                    }

                    library.getGraphLayoutCache().insert(cell);
                    y += 25;
                }
                JGraphEditorModel model = editor.getModel();

                // The library is reset to read-only and unmodified after the inserts, then the
                // model is told the node changed so the tree redraws it.
                library.setNew(false);
                library.setReadOnly(true);
                library.setModified(false);

                model.nodeChanged(library);

                // The palette switches to the HDL setup: the states library is disabled, the HDL,
                // UML class and document libraries are enabled, and the HDL library is selected.
                // openHDLEditor's focus listener applies the same setup.
                LibraryPaneContainer palettePane = (LibraryPaneContainer) editor.getSettings().getObject("PalettePane");
                palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.STATES_LIBRARY, false);
                palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.HDL_LIBRARY, true);
                palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY, true);
                palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY, true);
                palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.HDL_LIBRARY);

                FileType type;
                // The extension decides the language: a name ending in ".v" is Verilog and
                // everything else is VHDL. For example, "counter.v" opens as Verilog and
                // "counter.vhd" as VHDL.
                if (fileName.endsWith(".v")) {
                    type = FileType.Verilog;
                } else {
                    type = FileType.VHDL;
                }
                HDLEditor hdlEditor = new HDLEditor(null, false, type, true);

                // The editor opens the originally chosen path, not the copy in data/HDLlib, with
                // two empty lists passed to open.
                hdlEditor.open(fileName, new ArrayList<>(), new ArrayList<>());
                openHDLEditor(hdlEditor);

                dialogs.informationDialog(getPermanentFocusOwnerOrParent(), "File imported successfully");

            } else {
                dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Cannot import file to itself");
            }
        } catch (Exception ex) {
            // Any failure is printed, the target is deleted unless it is a kept existing copy, and
            // a generic import error is shown.
            ex.printStackTrace();
            if (newFile != null && !keepExisting) {
                newFile.delete();
            }
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Error importing HDL module into library");
        }
    }

    /**
     * Updater.downloadFiles reports whether new files were fetched. On true the user is asked to
     * restart, and on Yes an executable is started by name and the process exits with status 0. A
     * failed launch is logged and the exit still happens. The message dialogs are parented to a
     * new JFrame.
     */
    protected void doUpdateApplication() {
        Updater updater = new Updater();
        boolean updated = updater.downloadFiles();
        if (updated == true) {

            if (JOptionPane.showConfirmDialog(new JFrame(), "Restart is required to finish application update. "
                    + "?Do you want to restart the application now?", "Restart required", JOptionPane.YES_NO_OPTION)
                    == JOptionPane.YES_OPTION) {
                try {
                    Runtime.getRuntime().exec("UML2HDL.exe");
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(UMLEditorFileAction.class.getName()).log(
                            Level.SEVERE, null, ex);
                }
                System.exit(0);
            }
        } else {
            JOptionPane.showMessageDialog(new JFrame(), "No new updates found");
        }
    }

    /**
     * Opens an HDL file in a new editor frame without touching any library. The extension rule is
     * the same as in the import: ".v" means Verilog and anything else VHDL.
     */
    protected void doOpenHDLModule() {
        String fileName = hdlFilesDialogInstance.openHDLFilesDialog(getString("OpenHDLModule"), getPermanentFocusOwnerOrParent());
        if (fileName == null) {
            return;
        }

        FileType type;
        if (fileName.endsWith(".v")) {
            type = FileType.Verilog;
        } else {
            type = FileType.VHDL;
        }
        HDLEditor hdlEditor = new HDLEditor(null, false, type, true);

        hdlEditor.open(fileName, new ArrayList<>(), new ArrayList<>());
        openHDLEditor(hdlEditor);

    }

    /**
     * Generates the HDL files for all object diagrams of the given document
     * and reports the result in the generation console.
     */
    protected void doGenerate(JGraphEditorFile file) {
        // The caller passes the file captured from focus, and it must be a UMLDocument. update()
        // enables this action only when the focused file is one.
        UMLDocument document = (UMLDocument) file;
        StringBuilder builder = new StringBuilder("");
        builder.append(
                "GENERATION STARTED\n\r");
        // All diagrams of the document are fetched, and state diagrams are skipped in the loop
        // below, so only the other diagrams produce files.
        ArrayList<UMLDiagram> diagrams = document.getAllDiagrams();

        String fullPath;
        // The output folder comes from the document, with a separator appended so that file names
        // can be concatenated. mkdirs creates any missing parent folders.
        fullPath = document.getHdlOutputDirectory() + File.separator;
        File outputDirectory = new File(fullPath);
        outputDirectory.mkdirs();
        builder.append(
                "[INFO] Output directory:\n\r" + fullPath + "\n\r");

        // errors collects the messages of the first failing diagram. warnings is shared by every
        // diagram and is printed at the end whether or not generation succeeded.
        List<String> errors = new ArrayList<>();
        List<String> warnings = new ArrayList<>();
        Date startingDate = new Date();

        try {
            for (int i = 0; i < diagrams.size(); i++) {
                if (diagrams.get(i) instanceof UMLStateDiagram) {
                    continue;
                }
                List<String> generationErrors = new ArrayList<>();
                // Each diagram gets its own error list, which both the UhlDiagram and the
                // generator fill, while warnings stay shared. The UhlDiagram's name becomes the
                // base file name.
                UhlDiagram diagram = new UhlDiagram(diagrams.get(i), generationErrors, warnings);
                String hdlString = "";
                FileType fileType = null;
                String hdlFileName = diagram.getName();
                // The document type picks the generator and the extension. For example, a diagram
                // named "alu" in a VHDL document is written as "alu.vhd". A type that is neither
                // leaves hdlString empty and fileType null.
                if (document.getHDLType().equals(FileType.Verilog)) {
                    fileType = FileType.Verilog;
                    hdlFileName = hdlFileName + ".v";
                    VerilogDiagramGenerator gen = new VerilogDiagramGenerator((UMLObjectDiagram) diagrams.get(i));
                    hdlString = gen.getDiagramHDL(generationErrors, warnings);
                } else if (document.getHDLType().equals(FileType.VHDL)) {
                    fileType = FileType.VHDL;
                    hdlFileName = hdlFileName + ".vhd";
                    VHDLDiagramGenerator gen = new VHDLDiagramGenerator((UMLObjectDiagram) diagrams.get(i));
                    hdlString = gen.getDiagramHDL(generationErrors, warnings);
                }
                HDLProcessor processor = new HDLProcessor();
                // Parses the generated code to collect its errors
                processor.process(hdlString, true, FileType.convertToParserFileType(fileType));
                // A file is written only when both the generator and the parser reported no
                // errors. The text written is the parser's highlight-engine export of the
                // generated code, not hdlString as generated.
                if (processor.getErrors().size() == 0 && generationErrors.size() == 0) {
                    builder.append("[INFO] Generating " + hdlFileName + " \n\r");

                    writeGeneratedHDLFile(fullPath + hdlFileName, processor.getHighlightEngine().exportToString());
                } else {
                    // A heading naming the diagram goes first, followed by the generator's errors
                    // and then the parser's errors.
                    errors.add(
                            "## WARNINGS for diagram : " + diagrams.get(i).getName() + " \n\r");
                    builder.append(
                            "[WARNING] Failed To Generate " + hdlFileName + "\n\r");
                    errors.addAll(generationErrors);
                    errors.addAll(processor.getErrors());
                    // stops at the first diagram with errors
                    break;

                }
            }
        } catch (Exception ex) {
            // An exception during generation is shown in a dialog, and the summary below is still
            // built from whatever was collected.
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Generation failed due to: " + ex.getMessage());
            ex.printStackTrace();
        }
        // The elapsed time covers the whole diagram loop. For example, 2350 ms between the two
        // dates gives "Total time : 2.35 seconds".
        Date endDate = new Date();
        double seconds;
        if (errors.size() == 0) {
            double milliseconds = endDate.getTime() - startingDate.getTime();
            seconds = milliseconds / 1000.0;
            builder.append(
                    "GENERATION SUCCESSFUL\n\r");
            builder.append(
                    "Total time : " + seconds + " seconds \n\r");
            builder.append(
                    "Finished At " + new Date().toLocaleString() + "\n\r");
            for (String warning : warnings) {
                builder.append(
                        "[WARNING] " + warning + "\n\r");
            }
        } else {
            builder.append(
                    "GENERATION FAILED due to :\n\r");
            for (String error : errors) {
                builder.append(
                        "[ERROR] " + error + "\n\r");
            }
            for (String warning : warnings) {
                builder.append(
                        "[WARNING] " + warning + "\n\r");
            }
        }

        // The console is read from settings under "GenerateConsole". Each run replaces its whole
        // text, and it then requests focus so the report is in view.
        UMLGenerationConsole txtGenerateConsole = (UMLGenerationConsole) editor.getSettings()
                .getObject("GenerateConsole");

        txtGenerateConsole.setText(builder.toString());
        txtGenerateConsole.requestFocusInWindow();
        if (errors.size() == 0) {
            dialogs.informationDialog(getPermanentFocusOwnerOrParent(), "Files generated successfully");
        } else {
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Generation failed, check console for more information");
        }
    }

    /**
     * FileWriter with append set to false overwrites an existing file of that name. Any failure
     * while opening or writing is rethrown as an IOException with a fixed message, and finally
     * closes the writer if it was created.
     */
    private void writeGeneratedHDLFile(String hdlFileName, String hdlString) throws IOException {
        BufferedWriter bufferedWriter = null;
        try {
            // Create file
            FileWriter fstream = new FileWriter(hdlFileName, false);
            bufferedWriter = new BufferedWriter(fstream);

            bufferedWriter.write(hdlString);
            //Close the output stream
            bufferedWriter.close();
        } catch (Exception e) {
            throw new IOException("Error opening the output file, check the output path and try again");
        } finally {
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
        }
    }

    /**
     * Wraps the editor in an internal frame that can be resized, closed, maximized and iconified,
     * sized 400 by 300, on the desktop pane stored in settings. The frame's focus listener resets
     * the palette to the HDL setup whenever the frame gains focus.
     */
    protected void openHDLEditor(HDLEditor hdlEditor) {
        JInternalFrame iFrame = new JInternalFrame("Title", true, true, true, true);
        iFrame.getContentPane()
                .setLayout(new BorderLayout());
        iFrame.setContentPane(hdlEditor);

        JDesktopPane desktopPane = (JDesktopPane) editor.getSettings().getObject(JGraphpadPane.KEY_DESKTOPPANE);
        iFrame.setVisible(true);
        iFrame.setSize(400, 300);

        iFrame.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                LibraryPaneContainer palettePane = (LibraryPaneContainer) editor.getSettings().getObject("PalettePane");
                palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.STATES_LIBRARY, false);
                palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.HDL_LIBRARY, true);
                palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY, true);
                palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY, true);
                palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.HDL_LIBRARY);
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });

        // The frame is added to the desktop before setSelected. If selection is vetoed, the veto
        // is printed and the frame stays unselected.
        desktopPane.add(iFrame);
        try {
            iFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recreates the primitives, document and HDL libraries.
     */
    protected void doLoadDefaultLibrary() {
        // The primitives, document and HDL libraries are rebuilt in that order. Each call removes
        // its old library from the model and adds a fresh one as a root.
        JGraphEditorModel model = editor.getModel();
        this.reloadPrimitivesLibrary(model);
        this.reloadDocumentLibrary(model);
        this.reloadHDLLibrary(model);

    }

    /**
     * First rebuilds the three palettes, then lets every open document refresh its UML objects
     * against the reloaded classes. It then regenerates all panes, fires propertyChanged and
     * confirms with a message.
     */
    protected void doRefreshPalette() {
        this.doLoadDefaultLibrary(); // to reload the libraries

        // Refresh all UMLObjects in all documents
        ArrayList<UMLDocument> alDocs = this.getAllDocuments();
        for (UMLDocument doc : alDocs) {
            UMLDocument.refreshUMLObjectsClasses(doc);
        }

        // Regenerate UMLDiagram
        UMLPane umlPane = UMLEditor.getUMLPane();
        umlPane.getInternalFrames();
        umlPane.regenerateAll();

        UMLEditor.propertyChanged();

        dialogs
                .informationDialog(getPermanentFocusOwnerOrParent(), "Palettes refreshed.");
    }

    /**
     * Reloads the structural document library, so that the document palette
     * matches the currently loaded document classes.
     */
    private void reloadDocumentLibrary(JGraphEditorModel model) {
        // Library is preloaded so delete the previous one
        JGraphpadLibrary library = (JGraphpadLibrary) editor.getSettings().getObject(DOCUMENT_LIBRARY);
        // The previous library is detached from the model first, so the tree never holds two
        // document palettes once the new one is added.
        if (library != null) {
            model.removeNodeFromParent(library);
        }

        UMLGraphModel graphModel = new UMLGraphModel(true);
        UMLGraphLayoutCache layoutCache = new UMLGraphLayoutCache(graphModel, null, true);
        // The new library is stored under DOCUMENT_LIBRARY before it is filled, so any code that
        // reads that key sees the new library.
        library = new JGraphpadLibrary(JGraphEditorResources.getString("uml2hdl.panes.palette.HDLDocs.title"), layoutCache);
        editor.getSettings().putObject(DOCUMENT_LIBRARY, library);
        library.setNew(false);
        library.setReadOnly(true);
        library.setModified(false);
        // DocumentClass.reload(model) rebuilds the static DocumentClass.library map before the
        // loop below reads it.
        DocumentClass.reload(model);
        double y = 0;

        // Adds an entry for every loaded document class, sorted by name
        TreeSet<DocumentClass> sortedTree = getSortedDocumentClassTree(DocumentClass.library.values());
        // One cell per class, in ascending name order, each 110 by 25 and spaced 25 apart from y
        // 0.
        for (DocumentClass clazz : sortedTree) {
            DocumentObject userObject = clazz.createInstance();

            // A class whose createInstance returns null gets no cell and no slot, so y advances
            // only for the entries that are shown.
            if (userObject == null) {
                continue;
            }
            AttributeMap map = new AttributeMap();
            GraphConstants.setBounds(map, map.createRect(10, y, 110, 25));
            DefaultGraphCell cell = new DefaultGraphCell(userObject, map);

            library.getGraphLayoutCache().insert(cell);
            y += 25;
        }
        sortedTree.clear();

        // The library is added as a model root only after it is filled. The flags are set again
        // afterwards, so they hold those values whatever the inserts and addRoot did.
        model.addRoot(library);
        library.setNew(false);
        library.setReadOnly(true);
        library.setModified(false);
    }

    /**
     * Recreates the HDL library and populates it with the loaded HDL classes
     */
    private void reloadHDLLibrary(JGraphEditorModel model) {
        // Library is preloaded so delete the previous one
        JGraphpadLibrary library = (JGraphpadLibrary) editor.getSettings().getObject(HDL_LIBRARY);
        // Same replacement pattern as the document library: the old HDL library is detached, and a
        // new one is stored under HDL_LIBRARY, filled and added as a root.
        if (library != null) {
            model.removeNodeFromParent(library);
        }

        UMLGraphModel graphModel = new UMLGraphModel(true);
        UMLGraphLayoutCache layoutCache = new UMLGraphLayoutCache(graphModel, null, true);
        library = new JGraphpadLibrary(JGraphEditorResources.getString("uml2hdl.panes.palette.HDL.title"), layoutCache);
        editor.getSettings().putObject(HDL_LIBRARY, library);
        library.setNew(false);
        library.setReadOnly(true);
        library.setModified(false);
        // HDLClass.reload() refreshes the static HDLClass.library map that the sorted tree is
        // built from.
        HDLClass.reload();
        double y = 0;

        TreeSet<HDLClass> sortedTree = getSortedHDLClassTree(HDLClass.library.values());
        // Cells are placed in name order from y 0 in steps of 25. Unlike the document library,
        // createInstance is not checked for null here.
        for (HDLClass clazz : sortedTree) {
            HDLObject hdlObject = clazz.createInstance();

            AttributeMap map = new AttributeMap();
            GraphConstants.setBounds(map, map.createRect(10, y, 110, 25));
            DefaultGraphCell cell = new DefaultGraphCell(hdlObject, map);

            library.getGraphLayoutCache().insert(cell);
            y += 25;
        }
        sortedTree.clear();

        model.addRoot(library);
        library.setNew(false);
        library.setReadOnly(true);
        library.setModified(false);
    }

    /**
     * Copies the map into a LinkedHashMap with keys in natural String order. That order is
     * case-sensitive, so "Zed" comes before "and". The return type is HashMap, but the order lives
     * in the LinkedHashMap it returns.
     */
    public HashMap<String, UMLClass> getSortedMap(HashMap<String, UMLClass> hmap) {
        HashMap<String, UMLClass> map = new LinkedHashMap<>();
        List<String> mapKeys = new ArrayList<>(hmap.keySet());
        TreeSet<String> sortedKeys = new TreeSet<>(mapKeys);
        Object[] sortedArray = sortedKeys.toArray();
        int size = sortedArray.length;
        for (int i = 0; i < size; i++) {
            map.put((String) sortedArray[i], hmap.get(sortedArray[i]));
        }
        return map;
    }

    /**
     * The sorted tree returned by this method is in ascending order of the
     * class names.
     */
    public TreeSet<HDLClass> getSortedHDLClassTree(Collection<HDLClass> collection) {
        // The TreeSet uses the comparator for equality too, so of two classes with the same name
        // only the first one added is kept. Every class needs a non-null name, or compareTo
        // throws.
        TreeSet<HDLClass> treeSet = new TreeSet<>(new Comparator<HDLClass>() {
            @Override
            public int compare(HDLClass o1, HDLClass o2) {
                return o1.getName().compareTo((o2.getName()));
            }
        });
        treeSet.addAll(collection);
        return treeSet;
    }

    /**
     * The sorted tree returned by this method is in ascending order of the
     * class names.
     */
    public TreeSet<DocumentClass> getSortedDocumentClassTree(Collection<DocumentClass> collection) {
        // Like the HDL variant, two document classes with equal names collapse into one entry, and
        // a null name makes the comparison throw.
        TreeSet<DocumentClass> treeSet = new TreeSet<>(new Comparator<DocumentClass>() {
            @Override
            public int compare(DocumentClass o1, DocumentClass o2) {
                return o1.getName().compareTo((o2.getName()));
            }
        });
        treeSet.addAll(collection);
        return treeSet;
    }

    /**
     * Recreates the UML class library and populates it with the loaded UML
     * classes
     */
    private void reloadPrimitivesLibrary(JGraphEditorModel model) {
        // Library is preloaded so delete the previous one
        JGraphpadLibrary library = (JGraphpadLibrary) editor.getSettings().getObject(PRIMITIVES_LIBRARY);
        // The old primitives library is detached, and a new one is built under PRIMITIVES_LIBRARY
        // from the reloaded UMLClass.library map.
        if (library != null) {
            model.removeNodeFromParent(library);
        }

        UMLGraphModel graphModel = new UMLGraphModel(true);
        UMLGraphLayoutCache layoutCache = new UMLGraphLayoutCache(graphModel, null, true);
        library = new JGraphpadLibrary(JGraphEditorResources.getString("uml2hdl.panes.palette.UMLClasses.title"), layoutCache);
        editor.getSettings().putObject(PRIMITIVES_LIBRARY, library);
        library.setNew(false);
        library.setReadOnly(true);
        library.setModified(false);
        UMLClass.reload();
        double y = 0;

        // Entries are ordered by their map key, not by the class name, and are laid out from y 0
        // in steps of 25.
        HashMap<String, UMLClass> sortedMap = getSortedMap(UMLClass.library);
        for (UMLClass clazz : sortedMap.values()) {
            UMLObject userObject = clazz.createInstance();

            AttributeMap map = new AttributeMap();
            GraphConstants.setBounds(map, map.createRect(10, y, 110, 25));
            DefaultGraphCell cell = new DefaultGraphCell(userObject, map);

            library.getGraphLayoutCache().insert(cell);
            y += 25;
        }
        sortedMap.clear();

        model.addRoot(library);
        library.setNew(false);
        library.setReadOnly(true);
        library.setModified(false);
    }

    /**
     * Removes the given diagram from its parent document and the model.
     */
    protected void doRemoveDiagram(JGraphEditorDiagram diagram) {

        // The root diagram can never be removed, and trying reports an error and returns.
        if (diagram instanceof UMLRootDiagram) {
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Sorry but you cannot delete Root Diagram!");
            return;
        }

        // Diagrams other than object diagrams, such as state diagrams, skip the link check and are
        // always removed.
        boolean canDelete = true; // Assume to be true

        if (diagram instanceof UMLObjectDiagram) {
            UMLObjectDiagram objectDiagram = (UMLObjectDiagram) diagram;
            UMLDocument document = objectDiagram.getDocument();
            Set<IUMLEntity> links = new HashSet<>();
            // Collects the entities elsewhere in the document that link to this object diagram. If
            // UMLEntityRemoveHelper allows removing them all, the links are removed first and the
            // diagram afterwards. Otherwise nothing changes.
            objectDiagram.getLinksToEntity(links, new HashSet<>(), document);
            if (UMLEntityRemoveHelper.canRemoveLinksToEntity(objectDiagram, links)) {
                UMLEntityRemoveHelper.removeLinksToEntity(objectDiagram, links);
                canDelete = true;
            } else {
                canDelete = false;
            }
        }

        if (canDelete) {
            // The parent document is read while the diagram is still attached to the model, before
            // removeNodeFromParent detaches it.
            UMLDocument document = (UMLDocument) JGraphEditorModel.getParentFile(diagram);
            editor.getModel().removeNodeFromParent(diagram);

            UMLPane umlPane = UMLEditor.getUMLPane();
            // After removal, focus moves to the UML tab inside the document's selected tab. The
            // selected component must be a JTabbedPane holding a tab titled UML_TAB_TITLE.
            JTabbedPane currentPane = umlPane.getJTabbedPane4Document(document);

            JTabbedPane uml_hdl_pane = (JTabbedPane) currentPane.getSelectedComponent();
            JGraphEditorDiagramPane newlyActiveGraphPane = (JGraphEditorDiagramPane) umlPane.getTabWithTitle(uml_hdl_pane, UMLPane.UML_TAB_TITLE);
            newlyActiveGraphPane.getGraph().requestFocus();
        }
    }

    /**
     * Adds a new document with a root diagram
     */
    protected void doNewDocument() {
        JGraphEditorModel model = editor.getModel();

        // No document is made until the properties pane exists, which the new document's editing
        // relies on.
        if (UMLEditor.getPropertiesPane() == null) {
            return;
        }

        // The default name takes a number from the file count plus one. With 2 counted files, the
        // new document is named with suffix 3.
        int number = getFileCount(false) + 1;
        // The new document starts from the last saved document settings, such as the HDL type and
        // output folder.
        UMLDocumentSettings lastSettings = UMLDocumentSettingsHandler.getLastSettings();

        /* instantiates a new document */
        UMLDocument document = new UMLDocument(lastSettings,
                getString("uml2hdl.defaultNames.document") + number);
        // The document must be a model root before doNewRootDiagram adds its root diagram as a
        // child.
        model.addRoot(document);

        /* adds a root diagram to the document */
        doNewRootDiagram(document);
    }

    /**
     * Gives a non-library document its root diagram with a fresh layout cache, added under the
     * document in the model.
     */
    private void doNewRootDiagram(UMLDocument document) {

        // Checks if doc is library
        if (isLibrary(document)) {
            return;
        }

        UMLRootDiagram rootDiagram = new UMLRootDiagram(getString("uml2hdl.generalWords.RootDiagram"),
                new UMLGraphLayoutCache(), document);

        editor.getModel().addChild(rootDiagram, document);
    }

    /**
     * Adds a new object diagram below the focused diagram
     */
    protected void doNewObjectDiagram(final JGraphEditorFile document) {
        // Checks if doc is library
        if (isLibrary(document)) {
            return;
        }
        // The focused diagram becomes the parent of the new one, and a state diagram cannot be a
        // parent.
        UMLDiagram currentDiagram = (UMLDiagram) getPermanentFocusOwnerDiagram();

        if (currentDiagram instanceof UMLStateDiagram) {
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Sorry, but you cannot add an Object Diagram to a State Diagram!");
            return;
        }

        UMLObjectDiagram newObjectDiagram = new UMLObjectDiagram();

        // The document, the next free name and a fresh layout cache are set before the diagram
        // enters the model.
        newObjectDiagram.setDocument((UMLDocument) document);

        newObjectDiagram.setName(newObjectDiagram.getNextName(getString("uml2hdl.generalWords.ObjectDiagram")));
        newObjectDiagram.setGraphLayoutCache(new UMLGraphLayoutCache());

        editor.getModel().addChild(newObjectDiagram, currentDiagram);
        // Deferred to the event queue, so the focused graph is read after the model change has
        // been handled. getCurrGraph may return null, which is why it is checked.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JGraph graph = getCurrGraph();

                if (graph != null) {
                    // Prevents edit of selected cell after quick click (no
                    // drag)
                    graph.setEditable(false);
                    graph.setGroupsEditable(false);
                    graph.setPortsVisible(true);
                }
            }
        });
    }

    @Override
    protected void doCloseFile(JGraphEditorFile file, boolean notify)
            throws IOException {
        // The three palette libraries, recognized by file names equal to their resource titles,
        // are never closed.
        if (file.getFilename().equals(JGraphEditorResources.getString("uml2hdl.panes.palette.UMLClasses.title"))
                || file.getFilename().equals(JGraphEditorResources.getString("uml2hdl.panes.palette.HDL.title"))
                || file.getFilename().equals(JGraphEditorResources.getString("uml2hdl.panes.palette.HDLDocs.title"))) {
            return; // palette libraries are not closed
        } else {
            super.doCloseFile(file, notify);
            JSplitPane navigatorSplit = (JSplitPane) editor.getSettings().getObject(JGraphpadPane.KEY_NAVIGATORSPLIT);
            JGraphEditorNavigator navigator = (JGraphEditorNavigator) navigatorSplit.getTopComponent();
            // After a real close, the navigator shows an empty graph so it no longer draws the
            // closed file's diagram.
            navigator.setCurrentGraph(new JGraph()); // Empty graph
            navigator.repaint();
        }
    }

    /**
     * Adds a new state diagram below the focused diagram
     */
    protected void doNewStateDiagram(JGraphEditorFile document) {
        // Checks if doc is library
        if (isLibrary(document)) {
            return;
        }
        // As with object diagrams, the focused diagram is the parent, and a state diagram cannot
        // hold another state diagram.
        UMLDiagram currentDiagram = (UMLDiagram) getPermanentFocusOwnerDiagram();
        if (currentDiagram instanceof UMLStateDiagram) {
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Sorry, but you cannot add a State Diagram to an State Diagram!");
            return;
        }
        UMLStateDiagram newStateDiagram = new UMLStateDiagram();

        // The diagram and its UMLStateDiagramObject point at each other, and the object takes the
        // diagram's generated name, so both show the same label.
        UMLStateDiagramObject stateDiagramObject = new UMLStateDiagramObject();
        stateDiagramObject.setStateDiagram(newStateDiagram);
        newStateDiagram.setStateDiagramObject(stateDiagramObject);

        newStateDiagram.setDocument((UMLDocument) document);

        newStateDiagram.setName(newStateDiagram.getNextName(getString("uml2hdl.generalWords.StateDiagram")));
        stateDiagramObject.setName(newStateDiagram.getName());
        newStateDiagram.setGraphLayoutCache(new UMLGraphLayoutCache());

        // The diagram is added to the model first and only then filled with the initial and first
        // state in its new layout cache.
        editor.getModel().addChild(newStateDiagram, currentDiagram);
        addInitialStates(newStateDiagram.getGraphLayoutCache());

        // Like the object diagram case this is deferred, but it leaves port visibility unchanged.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JGraph graph = getCurrGraph();

                if (graph != null) {
                    // Prevents edit of selected cell after quick click (no
                    // drag)
                    graph.setEditable(false);
                    graph.setGroupsEditable(false);
                }
            }
        });
    }

    protected void doRenameDiagram(JGraphEditorDiagram diagram) {
        // A null answer counts as a cancel and changes nothing. The name must first pass
        // isNameValid and then be unique among the diagrams before it is applied.
        String newDiagramName = dialogs.valueDialog(getString("EnterName"), diagram
                .getName());

        // Checks if a value was entered
        if (newDiagramName == null) {
            return;
        } else if (!StringUtilities.isNameValid(newDiagramName)) {
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Diagram name is empty, or contains invalid characters");
        } else if (!((UMLDiagram) diagram).checkNameIsUnique(newDiagramName)) {
            dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Diagram name \'" + newDiagramName + "\' is already used");
        } else {
            // Otherwise change the views name in the model
            editor.getModel().setName(diagram, newDiagramName);
        }
    }

    /**
     * Adds an initial state and a first state cell and connects them
     * together using a transition edge.
     */
    public static void addInitialStates(GraphLayoutCache cache) {
        // Creates the initial state at (15,15) and a first state at (60,60), linked by a
        // transition whose start and end are the two states' user objects.
        DefaultGraphCell initialCell = UMLStateElementsFactory.createInitialState(new Point(15, 15));

        DefaultGraphCell firstStateCell = UMLStateElementsFactory.createStateCell(new Point(60, 60));

        UMLTransition data = new UMLTransition();
        data.setStart((UMLState) initialCell.getUserObject());
        data.setEnd((UMLState) firstStateCell.getUserObject());
        UMLStateEdge edge = new UMLStateEdge(data);
        // The edge gets a technical arrowhead and a 12-point plain Dialog font.
        GraphConstants.setLineEnd(edge.getAttributes(), (GraphConstants.ARROW_TECHNICAL));
        GraphConstants.setFont(edge.getAttributes(), new Font("Dialog", Font.PLAIN, 12));

        // The edge attaches to child 0 of each cell, so the factory's cells must carry a
        // DefaultPort as their first child. All three cells go in one insert.
        edge.setSource((DefaultPort) initialCell.getChildAt(0));
        edge.setTarget((DefaultPort) firstStateCell.getChildAt(0));
        cache.insert(new Object[]{initialCell, firstStateCell, edge});
    }

    /**
     * Returns the graph that owns focus. The deferred setup in the new-diagram methods calls this
     * after their model change.
     */
    protected JGraph getCurrGraph() {
        return getPermanentFocusOwnerGraph();
    }

    protected ArrayList<UMLDocument> getAllDocuments() {
        ArrayList<UMLDocument> alDocs
                = new ArrayList<UMLDocument>();

        // Only direct children of the model root that are UMLDocument instances are collected, so
        // libraries and other files are skipped.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) editor.getModel().getRoot();
        Enumeration e = root.children();
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            if (obj instanceof UMLDocument) {
                alDocs
                        .add((UMLDocument) obj);
            }
        }
        return alDocs;
    }

    /**
     * Opens the given file unless it is already open and refreshes an opened
     * UML document.
     *
     * @throws IOException
     * @throws MalformedURLException
     */
    protected void doOpenFile(String filename, JGraphEditorFile file)
            throws MalformedURLException, IOException {
        // A null name does nothing. A file already open under the same name is not read again, and
        // the user is told it is open.
        if (filename != null) {
            JGraphEditorModel model = editor.getModel();
            Object existingFile = model.getFileByFilename(filename);

            if (existingFile != null) {
                dialogs
                        .informationDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
            } else {
                Object ret = null;

                // With inner libraries enabled, a library is attached under the focused document.
                // If a library has focus, its parent file is used instead. Any other file becomes
                // a new root.
                if (JGraphpad.INNER_LIBRARIES) {
                    if (file instanceof JGraphpadLibrary
                            && file.getParent() instanceof JGraphEditorFile) {
                        file = (JGraphEditorFile) file.getParent();
                    }
                    ret = model.readFile(filename);
                    if (file != null
                            && ret instanceof JGraphpadLibrary) {
                        model.addChild((JGraphpadLibrary) ret, file);
                    } else if (ret instanceof JGraphEditorFile
                            && !(ret instanceof JGraphpadLibrary)) {
                        model.addRoot((JGraphEditorFile) ret);
                    }
                } else {
                    ret = model.addFile(filename);
                }
                // A newly opened UML document has its objects refreshed against the loaded classes
                // and its settings recorded as the last used. The properties pane then reloads.
                // Routes are refreshed when routing is on, and the active graph is redrawn.
                if (ret instanceof UMLDocument) {
                    UMLDocument umlDocument = (UMLDocument) ret;
                    UMLDocument.refreshUMLObjectsClasses((UMLDocument) ret);
                    UMLDocumentSettingsHandler.saveDocumentSettings(umlDocument);
                    UMLEditor.getPropertiesPane().refreshDocumentEditor();
                    /**
                     * if routing flag is enabled then call refresh routes
                     */
                    if (UMLEditor.getInstance().isRoutingEnabled() == true) {
                        JGraph graph = UMLEditor.getUMLPane().getGraphForFile(umlDocument);
                        this.refreshRoutes(graph);

                    }

                    /**
                     * Refresh the active graph
                     */
                    refreshActiveGraph();

                }

                // Makes sure the new file is representated in the user settings
                editor.getSettings().pushListEntryProperty(
                        JGraphpad.NAME_USERSETTINGS, "recentFiles",
                        filename, MAX_RECENTFILES);

                // Only local paths move lastDirectory, and the next open dialog starts there.
                if (!JGraphEditor.isURL(filename)) {
                    lastDirectory = new File(filename).getParentFile();
                }
            }
        }
    }

    /**
     * Prompt the user to choose a filename for storing the file and saves the
     * file.
     */
    protected void doSaveFile(JGraphEditorFile file,
            boolean forceFilenameDialog, boolean urlDialog) throws IOException {
        JGraphEditorModel model = editor.getModel();
        // The current file name is the default. A new file or a forced dialog asks for a path or a
        // URL.
        String filename = file.getFilename();

        if (file.isNew() || forceFilenameDialog) {
            if (urlDialog) {
                String initialValue = (JGraphEditor.isURL(file.getFilename())) ? file
                        .getFilename()
                        : "http://";
                filename = dialogs.valueDialog(getString("EnterURL"), initialValue);
            } else {
                // The extension is stripped before the chooser opens: ".uml2hdl.gz" is 11
                // characters and ".uml2hdl" is 8. For example, "design.uml2hdl.gz" becomes
                // "design".
                if (filename.toLowerCase().endsWith(".uml2hdl.gz")) {
                    filename = filename.substring(0, filename.length() - 11);
                } else if (filename.toLowerCase().endsWith(".uml2hdl")) {
                    filename = filename.substring(0, filename.length() - 8);
                }

                filename = dialogs.editorFileDialog(
                        getPermanentFocusOwnerOrParent(),
                        getString("SaveJGraphpadFile"), filename, false,
                        lastDirectory);
            }
        }

        if (filename != null) {
            Object check = model.getFileByFilename(filename);

            // Saving under a name that another open file already uses is refused. Saving a file
            // under its own name is allowed.
            if (check != null && check != file) {
                dialogs.errorDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
            } else {
                // The model writes the file to the output stream for that name. For a URL target
                // the data is then posted, and for a local path lastDirectory moves to the file's
                // folder.
                OutputStream out = editor.getModel().getOutputStream(filename);
                model.writeObject(file, out);
                out.flush();
                out.close();
                if (JGraphEditor.isURL(filename)) {
                    URL url = new URL(filename);
                    postPlain(url, url.getFile(), out);
                } else {
                    lastDirectory = new File(filename).getParentFile();
                }
                // Makes sure the new file is representated in the user settings
                if (file.getFilename() == null
                        || !file.getFilename().equals(filename)) {
                    // The model's file name is updated only when it changed, and then the file is
                    // marked saved and unmodified and added to the recent files list.
                    model.setFilename(file, filename);
                }
                file.setNew(false);
                model.setModified(file, false);
                editor.getSettings().pushListEntryProperty(
                        JGraphpad.NAME_USERSETTINGS, "recentFiles",
                        filename, MAX_RECENTFILES);
            }
        }

        // Action states are refreshed even after a cancel or refused save, so menus match the
        // current file state.
        UMLEditor.getInstance().allActions.update();

    }

    /**
     * Deletes depth-first: children are deleted before the folder itself, and the first child that
     * fails makes the method return false. A plain file is simply deleted.
     */
    public static boolean deleteDirectory(File path) {
        if (path.isDirectory()) {
            String[] children;
            children = path.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(path, children[i]));
                if (!success) {
                    return false;
                }

            }
        }
        return path.delete();
    }

    /**
     * Creates the editor's file-action instances, including this class's extra commands, and
     * exposes them as one array. update() enables or selects each one from the focused file, the
     * diagram and the active document.
     */
    public static class AllActions extends JGraphpadFileAction.AllActions {

        UMLEditorFileAction newObjectDiagramAction;

        UMLEditorFileAction newStateDiagramAction;

        UMLEditorFileAction closeAllAction;

        UMLEditorFileAction loadDefaultLibraryAction;

        UMLEditorFileAction generateAction;

        UMLEditorFileAction fieldLevelHelp;

        UMLEditorFileAction refreshPaletteAction;

        UMLEditorFileAction importHDLModuleAction;

        UMLEditorFileAction updateApplicationAction;

        UMLEditorFileAction openHDLModuleAction;

        UMLEditorFileAction openExamplesAction;

        UMLEditorFileAction importUMLDocumentAction;

        UMLEditorFileAction helpAction;

        UMLEditorFileAction findAction;

        UMLEditorFileAction findAgainAction;

        UMLEditorFileAction findObject;

        UMLEditorFileAction enableAutoPlacementAction;

        UMLEditorFileAction enableUMLObjectRoutingAction;

        UMLEditorFileAction mailToHelpRequestAction;
        UMLEditorFileAction mailToSuggestionAction;
        UMLEditorFileAction mailToReportBugAction;

        UMLEditorFileAction switchDocumentTypeAction;

        UMLEditorFileAction addInputPadAction;
        UMLEditorFileAction addOutputPadAction;

        /**
         * The inherited action fields are reassigned to instances of this class, so the base list
         * and the extra entries all dispatch through this actionPerformed.
         */
        public AllActions(JGraphEditor editor) {
            super(editor);

            actionNewDocument = new UMLEditorFileAction("newDocument", editor);
            newObjectDiagramAction = new UMLEditorFileAction(NAME_NEW_OBJECT_DIAGRAM, editor);
            newStateDiagramAction = new UMLEditorFileAction(NAME_NEW_STATE_DIAGRAM, editor);
            actionNewLibrary = new UMLEditorFileAction(
                    "newLibrary",
                    editor);
            actionRemoveDiagram = new UMLEditorFileAction(
                    "removeDiagram",
                    editor);

            actionRenameDiagram = new UMLEditorFileAction(
                    "renameDiagram",
                    editor);

            actionOpen = new UMLEditorFileAction(
                    "open", editor);
            actionPrint = new UMLEditorFileAction(
                    "print", editor);
            actionPageSetup = new UMLEditorFileAction(
                    "pageSetup", editor);
            actionSave = new UMLEditorFileAction(
                    "save", editor);
            actionSaveAs = new UMLEditorFileAction(
                    "saveAs", editor);
            actionSaveAll = new UMLEditorFileAction(
                    "saveAll", editor);
            actionClose = new UMLEditorFileAction(
                    "close", editor);
            closeAllAction = new UMLEditorFileAction(
                    "closeAll", editor);
            loadDefaultLibraryAction = new UMLEditorFileAction(
                    NAME_LOAD_DEFAULT_LIBRARY, editor);

            generateAction = new UMLEditorFileAction(NAME_GENERATE, editor);
            fieldLevelHelp = new UMLEditorFileAction(NAME_FIELD_LEVEL_HELP,
                    editor);

            refreshPaletteAction = new UMLEditorFileAction(
                    NAME_REFRESH_PALETTE, editor);

            importHDLModuleAction = new UMLEditorFileAction(
                    NAME_IMPORT_HDLMODULE, editor);

            updateApplicationAction = new UMLEditorFileAction(
                    NAME_UPDATE_APPLICATION, editor);
            openHDLModuleAction = new UMLEditorFileAction(NAME_OPEN_HDLMODULE, editor);
            openExamplesAction = new UMLEditorFileAction(NAME_OPEN_EXAMPLES, editor);
            importUMLDocumentAction = new UMLEditorFileAction(
                    NAME_IMPORT_UMLDOCUMENT, editor);
            helpAction = new UMLEditorFileAction(NAME_HELP, editor);
            mailToHelpRequestAction = new UMLEditorFileAction(MAIL_TO_HELP_REQUEST, editor);
            mailToSuggestionAction = new UMLEditorFileAction(MAIL_TO_SUGGESTIONS, editor);
            mailToReportBugAction = new UMLEditorFileAction(MAIL_TO_REPORT_BUG, editor);

            findAction = new UMLEditorFileAction(NAME_FIND,
                    editor);
            findAgainAction = new UMLEditorFileAction(NAME_FIND_AGAIN, editor);
            findObject = new UMLEditorFileAction(NAME_FIND_OBJECT,
                    editor);
            enableAutoPlacementAction = new UMLEditorFileAction(NAME_ENABLE_AUTO_PLACEMENT, editor);

            enableUMLObjectRoutingAction = new UMLEditorFileAction(
                    NAME_ENABLE_UMLOBJECT_ROUTING, editor);
            switchDocumentTypeAction = new UMLEditorFileAction(NAME_SWITCH_DOCUMENT_TYPE, editor);
            addInputPadAction = new UMLEditorFileAction(NAME_ADD_INPUT_PAD, editor);
            addOutputPadAction = new UMLEditorFileAction(NAME_ADD_OUTPUT_PAD, editor);

            // Initial values
            enableUMLObjectRoutingAction.setToggleAction(true);

            // The routing and document type actions are toggles. update() later sets their
            // selected state from routing and the active document's HDL type.
            switchDocumentTypeAction.setToggleAction(true);
        }

        @Override
        public JGraphEditorAction[] getActions() {
            JGraphEditorAction[] actions = super.getActions();
            // The array gets 26 extra slots, and all 26 are filled from the end, so no slot
            // stays null.
            JGraphEditorAction[] result = new JGraphEditorAction[actions.length
                    + 26];

            System.arraycopy(actions, 0, result, 0, actions.length);
            // Entries are placed from the end backwards, so slot result.length - k is the k-th
            // added action. With 10 inherited actions the array holds 36 slots, and
            // loadDefaultLibraryAction lands at index 35.
            result[result.length - 1] = loadDefaultLibraryAction;
            result[result.length - 2] = generateAction;
            result[result.length - 3] = fieldLevelHelp;
            result[result.length - 4] = newStateDiagramAction;
            result[result.length - 5] = closeAllAction;
            result[result.length - 6] = importHDLModuleAction;
            result[result.length - 7] = openHDLModuleAction;
            result[result.length - 8] = openExamplesAction;
            result[result.length - 9] = importUMLDocumentAction;
            result[result.length - 10] = helpAction;
            result[result.length - 11] = newObjectDiagramAction;
            result[result.length - 12] = refreshPaletteAction;
            // The find entry is read through getFindAction(), which returns the findAction field.
            result[result.length - 13] = getFindAction();
            result[result.length - 14] = findAgainAction;
            result[result.length - 15] = findObject;
            result[result.length - 16] = enableAutoPlacementAction;
            result[result.length - 17] = enableUMLObjectRoutingAction;
            result[result.length - 18] = actionPrint;
            result[result.length - 19] = actionPageSetup;
            result[result.length - 20] = updateApplicationAction;
            result[result.length - 21] = mailToHelpRequestAction;
            result[result.length - 22] = mailToSuggestionAction;
            result[result.length - 23] = mailToReportBugAction;

            result[result.length - 24] = switchDocumentTypeAction;

            result[result.length - 25] = addInputPadAction;
            result[result.length - 26] = addOutputPadAction;

            return result;
        }

        /**
         * The base state is applied first, then the UML-specific rules. Generate and save-as need
         * a focused UML document, the two new-diagram actions need a focused object diagram, and
         * the pad actions need an active document.
         */
        @Override
        public void update() {
            super.update();
            JGraphEditorFile activeFile = UMLEditorFileAction.getPermanentFocusOwnerFile();
            JGraphEditorDiagram activeDiagram = UMLEditorFileAction.getPermanentFocusOwnerDiagram();
            UMLDocument activeDocument = null;
            // The UMLPane can be null, for example before it has been created, so it is checked
            // before the active document is read.
            if (UMLEditor.getUMLPane() != null) {
                activeDocument = UMLEditor.getUMLPane().getActiveUMLDocument();
            }
            boolean existActiveDiagram = (activeDiagram != null);
            boolean isObjectDiagramActive = activeDiagram instanceof UMLObjectDiagram;
            boolean isDocumentOrLibrary = false;
            boolean showRouting = UMLEditor.getInstance().isRoutingEnabled();
            boolean existActiveDocument = (activeDocument != null);

            if (activeFile instanceof UMLDocument) {
                isDocumentOrLibrary = true;
            }

            generateAction.setEnabled(isDocumentOrLibrary);
            actionSaveAs.setEnabled(isDocumentOrLibrary);
            newStateDiagramAction.setEnabled(isObjectDiagramActive && existActiveDiagram);
            newObjectDiagramAction.setEnabled(isObjectDiagramActive && existActiveDiagram);

            // These commands do not depend on focus, and each call enables them again.
            refreshPaletteAction.setEnabled(true);
            importHDLModuleAction.setEnabled(true);
            updateApplicationAction.setEnabled(true);
            getFindAction().setEnabled(true);
            findAgainAction.setEnabled(true);
            openHDLModuleAction.setEnabled(true);
            openExamplesAction.setEnabled(true);
            importUMLDocumentAction.setEnabled(true);
            helpAction.setEnabled(true);
            fieldLevelHelp.setEnabled(true);
            mailToHelpRequestAction.setEnabled(true);
            mailToSuggestionAction.setEnabled(true);
            mailToReportBugAction.setEnabled(true);
            enableUMLObjectRoutingAction.setEnabled(true);

            addInputPadAction.setEnabled(existActiveDocument);
            addOutputPadAction.setEnabled(existActiveDocument);

            // Updates the toggle action buttons
            enableUMLObjectRoutingAction.setSelected(showRouting);

            // The document type toggle shows selected for a Verilog document and unselected
            // otherwise. It is left unchanged when no document is active.
            if (UMLEditor.getUMLPane() != null) {
                UMLDocument doc1 = UMLEditor.getUMLPane().getActiveUMLDocument();
                if (doc1 != null) {
                    FileType hdlType = doc1.getHDLType();
                    if (hdlType.equals(FileType.Verilog)) {
                        switchDocumentTypeAction.setSelected(true);
                    } else {
                        switchDocumentTypeAction.setSelected(false);
                    }
                }
            }
        }

		public UMLEditorFileAction getFindAction() {
			return findAction;
		}

		/**
		 * Builds the full action array on each call and returns the first action whose name
		 * matches exactly. Returns null when no action has that name.
		 */
		public JGraphEditorAction getActionByName(String name) {
            for (JGraphEditorAction action : getActions()) {
                if (action.getName().equals(name)) {
                    return action;
                }
            }
            return null;
        }
    }
}

/*
 * Handles the file, diagram, palette library, generation, search, print, mail and help commands of
 * a UML-to-HDL editor built on JGraphpad. Each action object carries one name, and actionPerformed
 * compares that name against fixed strings, first for the base file commands and then for the
 * UML-specific ones, calling the matching do method. Most methods find their target through focus:
 * the permanently focused diagram, library pane, graph or HDL editor, or the active document and
 * graph reported by UMLEditor's pane. Palette libraries are rebuilt from static class registries
 * and stored in the editor settings under fixed keys, and the static search string is shared by
 * every action instance. The nested AllActions class creates the instances, lists them, and sets
 * their enabled and selected states from the current focus.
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
import com.cyvevik.uml2hdl.model.IConstants;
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
import com.cyvevik.uml2hdl.update.UpdateController;
import com.cyvevik.uml2hdl.util.FileUtilities;
import com.cyvevik.uml2hdl.util.StringUtilities;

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

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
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
 * Keeps the base file action's name-based dispatch but replaces the base commands with UML-aware
 * ones; actionPerformed does not call the superclass, so a name matched in neither block does
 * nothing here.
 */
public class UMLEditorFileAction extends JGraphpadFileAction {

	/**
	 * One shared dialog helper serves every prompt, file chooser and error box in this class.
	 */
	protected static UMLDialogs dialogs = UMLDialogs.getInstance();

	/**
	 * Action names must match the strings the AllActions constructor passes, since actionPerformed
	 * picks its branch by string equality on getName().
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
	 * Settings keys for the three palette libraries; the reload methods store a new library under
	 * each key, and the import methods read the current one back by the same key.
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
	 * Built from the class path's parent directory, e.g. a class path of /opt/tool/app.jar gives
	 * /opt/tool/data/examples; the value is fixed once, when the class loads.
	 */
	private static File exampleDir = new File(new File(System.getProperty("java.class.path")).getAbsoluteFile().getParent() + "/data/examples");

	/**
	 * The same file picker is used by both HDL import and HDL open.
	 */
	HDLFileDialog hdlFilesDialogInstance = HDLFileDialog.getInstance();

	/**
	 * Static, so the pattern typed for the find action is seen by the separate find-again
	 * instance; it starts empty, which makes find again prompt first.
	 */
	protected static String lastSearchString = "";

	private static final Logger l = Logger.getLogger(UMLEditorFileAction.class);

	public UMLEditorFileAction(String name, JGraphEditor editor) {
		super(name, editor);

	}

	/**
	 * Returns the file of the current focus of get last focused window of type
	 * JGraphEditorFrame, or null if no file is selected or an error occurs.
	 */
	public static JGraphEditorFile getPermanentFocusOwnerFile() {
		// The checks run in order: a focused diagram wins, then a focused library pane, then an
		// HDL editor bound to a UML diagram; an HDL editor with no diagram yields null.
		JGraphEditorDiagram diagram = getPermanentFocusOwnerDiagram();
		if (diagram != null)
			return JGraphEditorModel.getParentFile(diagram);
		JGraphpadLibraryPane libraryPane = getPermanentFocusOwnerLibraryPane();
		if (libraryPane != null)
			return libraryPane.getLibrary();

		HDLEditor hdlEditor = getPermanentFocusOwnerHDLEditor();
		if (hdlEditor != null) {

			if (hdlEditor.getUmlDiagram() != null)
				return hdlEditor.getUmlDiagram().getDocument();
		}
		return null;
	}

	/**
	 * Returns the hdl editor of the current focus of get last focused window
	 * of type HDLEditor, or null if no editor is selected or an error
	 * occurs.
	 */
	public static HDLEditor getPermanentFocusOwnerHDLEditor() {
		// Walks from the permanent focus owner up through its parents, so the nearest enclosing
		// HDLEditor is found, or the owner itself if it is one.
		for (Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner(); component != null; component = component.getParent()) {
			if (component instanceof HDLEditor) {
				return (HDLEditor) component;
			}
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Focus targets are captured once up front, so every branch works on the graph and file
		// that were focused when the action fired, even after a dialog has opened.
		JGraph graph = getPermanentFocusOwnerGraph();
		JGraphEditorFile file = getPermanentFocusOwnerFile();

		// The first block handles the base file commands; a cancelled dialog ends it quietly, and
		// any other error is printed and shown in a dialog.
		try {

			if (getName().equals("newDocument")) {
				doNewDocument();
			} else if (getName().equals("newLibrary")) {
				doNewLibrary();
			} else if (getName().equals("saveAll")) {
				doSaveAll();
			} else if (getName().equals("open")) {
				// The chooser starts in lastDirectory, which doOpenFile and doSaveFile move to the
				// folder of the last local file.
				String filename = dialogs.editorFileDialog(getActiveFrame(), getString("OpenJGraphpadFile"), null, true, lastDirectory);
				doOpenFile(filename, file);
			} else if (getName().equals("download")) {
				// The URL typed by the user is opened through the same path as a local file.
				String filename = dialogs.valueDialog(getString("EnterURL"));
				doOpenFile(filename, file);
			} else if (getName().equals("closeAll")) {
				doCloseAll();
			} else if (getName().equals("exit")) {
				doExit();
			}

			// CSV import needs a focused graph, and its cells go into that graph's layout cache.
			if (graph != null) {
				if (getName().equals("importCSV")) {
					doImportCSV(graph.getGraphLayoutCache(), dialogs.fileDialog(getPermanentFocusOwnerOrParent(),
							getString("OpenCSVFile"), true, ".csv", getString("CommaSeparatedFileDescription"), lastDirectory));
				}
			}
			// These commands act on the focused file and are skipped when no file has focus.
			if (file != null) {

				if (getName().equals(NAME_NEW_OBJECT_DIAGRAM)) {

					doNewObjectDiagram(file);
				} else if (getName().equals("save")) {
					doSaveFile(file, false, false);
				} else if (getName().equals("saveAs")) {
					doSaveFile(file, true, false);
				} else if (getName().equals("uploadAs")) {
					doSaveFile(file, true, true);
				} else if (getName().equals("close")) {
					doCloseFile(file, true);
				}
			}

			JGraphEditorDiagram diagram = getPermanentFocusOwnerDiagram();

			if (diagram != null) {

				if (getName().equals("removeDiagram")) {
					doRemoveDiagram(diagram);
				}

				if (getName().equals("renameDiagram")) {
					doRenameDiagram(diagram);
				}
			}

			// When an HDL editor is active, print and page setup go to it instead of the diagram
			// pane; saveImage uses only the diagram pane.
			HDLEditor activeHDLEditor = UMLEditor.getUMLPane().getActiveHDLEditor();

			JGraphEditorDiagramPane diagramPane = getPermanentFocusOwnerDiagramPane();
			if (getName().equals("saveImage")) {
				if (diagramPane != null) {
					String fileName = dialogs.imageFileDialog(diagramPane, getString("SaveImage"), false, lastDirectory);
					doSaveImage(diagramPane, 5, fileName);
				}
			} else if (getName().equals("print")) {

				if (activeHDLEditor != null) {
					doPrintHDLEditor(activeHDLEditor);
				} else if (diagramPane != null) {
					doPrintDiagramPane(diagramPane);
				}
			} else if (getName().equals("pageSetup")) {

				if (activeHDLEditor != null) {
					doPageSetup(activeHDLEditor);
				} else if (diagramPane != null) {
					doPageSetup(diagramPane);
				}
			}

		} catch (JGraphpadDialogs.CancelException cancelException) {
			// Ignore
		} catch (Exception e) {
			e.printStackTrace();
			dialogs.errorDialog(getPermanentFocusOwner(), e.getMessage());
		}

		// The second block runs whether or not the first failed, because the first catches every
		// exception; its errors are logged through log4j and shown in a dialog.
		try {

			if (getName().equals(NAME_LOAD_DEFAULT_LIBRARY)) {
				doLoadDefaultLibrary();
			} else if (getName().equals(NAME_GENERATE)) {
				// Generation uses the file captured at the start, and AllActions.update enables it
				// only when that file is a UMLDocument.
				doGenerate(file);
			} else if (getName().equals(NAME_FIELD_LEVEL_HELP)) {
			} else if (getName().equals(NAME_FIND)) {
				// A null or empty answer keeps the previous pattern and the search still runs,
				// e.g. a last pattern 'clk' with an empty answer searches for 'clk' again.
				String value = JGraphpadDialogs.getSharedInstance().valueDialog(JGraphEditorResources.getString("EnterSearchPattern"),
						lastSearchString);
				if ((value != null) && (value.length() > 0)) {
					lastSearchString = value;

				}
				doFind();
			} else if (getName().equals(NAME_FIND_AGAIN)) {
				// Find again prompts only when no pattern exists yet, then searches the same way
				// as find.
				if (lastSearchString.isEmpty()) {
					String value = JGraphpadDialogs.getSharedInstance().valueDialog(JGraphEditorResources.getString("EnterSearchPattern"),
							"");

					if ((value != null) && (value.length() > 0)) {
						lastSearchString = value;
					}
				}

				doFind();

			} else if (getName().equals(NAME_NEW_STATE_DIAGRAM)) {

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
				doEnableAutoPlacement(event);
			} else if (getName().equals(NAME_ENABLE_UMLOBJECT_ROUTING)) {
				doEnableUMLObjectRouting(event);
			} else if (getName().equals(NAME_UPDATE_APPLICATION)) {
				doUpdateApplication();
			} else if (getName().equals(NAME_OPEN_EXAMPLES)) {
				// Works like open, except that the chooser starts in the examples folder next to
				// the class path.
				String filename = dialogs.editorFileDialog(getActiveFrame(),
						getString("OpenJGraphpadFile"), null, true, exampleDir);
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
		} catch (JGraphpadDialogs.CancelException ce) {

		} catch (Exception exc) {

			Logger.getLogger(getClass()).error("", exc);
			dialogs.errorDialog(getPermanentFocusOwner(), exc.getMessage());
		}
	}

	private void doAddOutputPad() {
		// The pad is edited against the document shown in the properties pane, not the active
		// graph, and nothing happens when there is none. Only an OK result notifies listeners and
		// brings the document editor tab forward.
		UMLDocument currentDocument = UMLEditor.getPropertiesPane().getDocument();

		if (currentDocument != null) {
			OutputPad newOutputPad = new OutputPad();
			PadDialog padDialog = new PadDialog(BaseEditor.Type.ADD, newOutputPad, currentDocument);
			if (padDialog.getModalResult() == JOptionPane.OK_OPTION) {
				UMLEditor.propertyChanged();
				UMLEditor.getPropertiesPane().setSelectedEditor(PropertiesTabbedPane.Editor.DocumentEditor);
			}
		}

	}

	private void doAddInputPad() {
		// Same flow as doAddOutputPad, with an input pad.
		UMLDocument currentDocument = UMLEditor.getPropertiesPane().getDocument();

		if (currentDocument != null) {
			InputPad newInputPad = new InputPad();
			PadDialog padDialog = new PadDialog(BaseEditor.Type.ADD, newInputPad, currentDocument);
			if (padDialog.getModalResult() == JOptionPane.OK_OPTION) {
				UMLEditor.propertyChanged();
				UMLEditor.getPropertiesPane().setSelectedEditor(PropertiesTabbedPane.Editor.DocumentEditor);
			}
		}

	}

	private void doSwitchDocumentType() {
		UMLDocument activeDocument = UMLEditor.getUMLPane().getActiveUMLDocument();
		if (activeDocument != null) {
			FileType oldValue;
			FileType newValue;
			// Only VHDL versus anything else is told apart: a VHDL document becomes Verilog, and
			// any other type is recorded as Verilog and switched to VHDL.
			if (activeDocument.getHDLType().equals(FileType.VHDL)) {
				oldValue = FileType.VHDL;
				newValue = FileType.Verilog;
			} else {
				oldValue = FileType.Verilog;
				newValue = FileType.VHDL;
			}

			// The new type is set before the conversion handler runs, and the handler receives
			// both the old and the new value; listeners are notified and the active graph is
			// redrawn last.
			activeDocument.setHDLType(newValue);
			FileTypeConversionHandler.documentTypeChanged(activeDocument, oldValue, newValue);
			UMLEditor.propertyChanged();
			refreshActiveGraph();
		}

	}

	private void refreshActiveGraph() {
		// Needs an active graph whose layout cache is a UMLGraphLayoutCache; the cast fails for
		// any other cache.
		JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
		UMLGraphLayoutCache umlGraphLayoutCache = (UMLGraphLayoutCache) graph.getGraphLayoutCache();
		umlGraphLayoutCache.refreshAllCellsAndRepaint(graph);

	}

	private void doMailToHelpRequest() {
		// Opens a modal mail dialog with the help-request settings and a fixed label; an OK result
		// leads to no further step here.
		SendMailDialog mailDialog = new SendMailDialog(MailSettings.getHelpMail(), "Help Request");
		if (mailDialog.getModalResult() == JOptionPane.OK_OPTION) {
		}

	}

	private void doMailToSuggestions() {

		// Same as the help request, with the suggestion settings.
		SendMailDialog mailDialog = new SendMailDialog(MailSettings.getSuggestionMail(), "Suggestion");
		if (mailDialog.getModalResult() == JOptionPane.OK_OPTION) {
		}
	}

	private void doMailToReportBug() {

		// Same as the help request, with the bug-report settings.
		SendMailDialog mailDialog = new SendMailDialog(MailSettings.getReportBugMail(), "Bug Report");
		if (mailDialog.getModalResult() == JOptionPane.OK_OPTION) {
		}

	}

	private void doPrintHDLEditor(HDLEditor hdlEditor) throws PrinterException {

		// startPrinting is called before the printable and page format are read, and endPrinting
		// runs whether or not the user confirmed the print dialog.
		PrinterJob printJob = PrinterJob.getPrinterJob();
		hdlEditor.startPrinting();
		printJob.setPrintable(hdlEditor.getPrintable(), hdlEditor.getPageFormat());
		if (printJob.printDialog()) {
			printJob.print();
		}
		hdlEditor.endPrinting();

	}

	protected void doPageSetup(HDLEditor hdlEditor) {
		// The editor takes the format returned by the page dialog, and a null result leaves its
		// current format in place.
		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat pageFormat = printJob.pageDialog(hdlEditor.getPageFormat());
		if (pageFormat != null) {
			hdlEditor.setPageFormat(pageFormat);
		}
	}

	private void doEnableAutoPlacement(ActionEvent event) {

		// The toggle event is not read. The active graph is refreshed, laid out by its table
		// layout and repainted, and nothing happens when no graph is active.
		JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
		if (graph != null) {
			refreshRoutes(graph);
			graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getCellViews(), false);
			UMLGraphLayoutCache ch = (UMLGraphLayoutCache) graph.getGraphLayoutCache();
			ch.getTableLayout().doLayout(ch, graph);
			graph.repaint();
		}

	}

	private void doEnableUMLObjectRouting(ActionEvent event) {
		// The event source must be an AbstractButton. Its selected state switches routing on or
		// off editor-wide before the active graph gets the same refresh and layout as auto
		// placement.
		if (((AbstractButton) event.getSource()).isSelected()) {
			UMLEditor.getInstance().enableRouting();

		} else {
			UMLEditor.getInstance().disableRouting();
		}

		JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
		if (graph != null) {
			refreshRoutes(graph);
			graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getCellViews(), false);
			UMLGraphLayoutCache ch = (UMLGraphLayoutCache) graph.getGraphLayoutCache();
			ch.getTableLayout().doLayout(ch, graph);
			graph.repaint();
		}

	}

	private void refreshRoutes(JGraph graph) {

		GraphLayoutCache cache = graph.getGraphLayoutCache();
		// Every view is refreshed and the offscreen buffer is cleared before the repaint, so a
		// stored image of the old routes is not drawn again.
		cache.refresh(cache.getAllViews(), false);
		graph.clearOffscreen();
		graph.repaint();

		// The pane holding this graph is resized last, after the views have their refreshed
		// bounds; it must be a UMLDiagramPane.
		UMLDiagramPane diagramPane = (UMLDiagramPane) UMLEditor.getUMLPane().getDiagramPane4Graph(graph);
		diagramPane.updateSize();
	}

	private void doFind() {

		// An active HDL editor takes priority; otherwise the active graph's layout cache is
		// searched. Both search onward from the current selection via findNextAndSelect, and a
		// miss shows a NotFound message with the pattern.
		HDLEditor hdlEditor = UMLEditor.getUMLPane().getActiveHDLEditor();

		if (hdlEditor == null) {
			JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
			UMLGraphLayoutCache layoutCache = (UMLGraphLayoutCache) graph.getGraphLayoutCache();

			boolean done = layoutCache.findNextAndSelect(lastSearchString);
			if (!done) {
				JGraphpadDialogs.getSharedInstance().errorDialog(getActiveFrame(),
						JGraphEditorResources.getString("NotFound", lastSearchString));
			}
		} else {
			boolean done = hdlEditor.findNextAndSelect(lastSearchString);
			if (!done) {
				JGraphpadDialogs.getSharedInstance().errorDialog(getActiveFrame(),
						JGraphEditorResources.getString("NotFound", lastSearchString));
			}
		}
	}

	private void doHelp() {
		UMLHelpHandler.getHelpBroker().showNavigatorWindow();
	}

	protected void doImportUMLDocument() {
		// copied is set just before the file copy, so a failure in or after that step deletes the
		// target file, while an earlier failure leaves an existing target alone.
		File newFile = null;
		boolean copied = false;
		try {
			String filename = dialogs.editorFileDialog(getActiveFrame(), getString("ImportUMLDocument"), null, true, lastDirectory);
			if (filename == null) {
				return;
			}
			File currentFile = new File(filename);

			String fileName = currentFile.getName();

			// The target keeps only the file name under Documentlib, relative to the working
			// directory, e.g. /tmp/in/alu.uml2hdl becomes Documentlib/alu.uml2hdl.
			newFile = new File("Documentlib/" + fileName);
			if (newFile.exists()) {
				int n = JOptionPane.showConfirmDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
						"File with the same name already exists, Do you want to override it?", "Import Document Library",
						JOptionPane.YES_NO_OPTION);

				if (n != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// Comparing absolute paths stops a file in Documentlib from being imported onto
			// itself.
			if (!currentFile.getAbsolutePath().equals(newFile.getAbsolutePath())) {

				// A null template means the file held nothing usable, and only then is the
				// corrupt-document message shown.
				DocumentClass clazz = DocumentClass.loadTemplate(currentFile, editor.getModel());

				if (clazz != null) {
					JGraphpadLibrary library = (JGraphpadLibrary) editor.getSettings().getObject(DOCUMENT_LIBRARY);
					// The single imported entry is placed at y = 0, the top row of the palette.
					int y = 0;

					DocumentObject instance = clazz.createInstance();

					AttributeMap attrs = new AttributeMap();

					GraphConstants.setBounds(attrs, attrs.createRect(10, y, IConstants.LIB_ENTRY_WIDTH, IConstants.LIB_DEF_ENTRY_HEIGHT));
					DefaultGraphCell cell = new DefaultGraphCell(instance, attrs);

					UMLGraphModel libraryGraphModel = (UMLGraphModel) library.getGraphLayoutCache().getModel();
					// An entry with the same name, ignoring case, is removed first so the palette
					// keeps one entry per name, e.g. an old 'ADDER' is replaced by the new
					// 'Adder'. getAll returns an array, so removals do not disturb the loop.
					Object[] cells = DefaultGraphModel.getAll(libraryGraphModel);
					for (int i = 0; i < cells.length; i++) {
						if (cells[i] instanceof DefaultGraphCell) {
							DefaultGraphCell oldCell = (DefaultGraphCell) cells[i];
							Object oldObject = oldCell.getUserObject();
							if (oldObject instanceof DocumentObject) {
								DocumentObject oldUMLObject = (DocumentObject) oldObject;
								if (oldUMLObject.getName().equalsIgnoreCase(instance.getName())) {
									libraryGraphModel.remove(new Object[] { oldCell });
								}
							}

						}
					}

					library.getGraphLayoutCache().insert(cell);

					y += IConstants.LIB_DEF_ENTRY_HEIGHT;

					JGraphEditorModel model = editor.getModel();

					// The library is marked saved and read-only again and the tree model is told
					// it changed, then the document palette tab is selected.
					library.setNew(false);
					library.setReadOnly(true);
					library.setModified(false);
					model.nodeChanged(library);
					LibraryPaneContainer palettePane = (LibraryPaneContainer) editor.getSettings().getObject("PalettePane");
					palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY);

					// Success is reported before the file copy; if the copy then throws, the catch
					// deletes the target and shows an import error, while the new palette cell
					// stays.
					dialogs.informationDialog(getPermanentFocusOwnerOrParent(), "File imported successfully");

					copied = true;
					FileUtilities.copyFile(currentFile, newFile);

				} else {

					dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Empty or corrupt document");
				}
			} else {
				dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Cannot import file into itself");
			}
		} catch (Exception ex) {
			if (newFile != null && copied) {
				newFile.delete();
			}

			ex.printStackTrace();
			dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Error importing document into library");
		}
	}

	protected void doImportHDLModule() {
		// Uses the same cleanup rule as doImportUMLDocument: the copied target is deleted only if
		// the failure comes at or after the copy.
		File newFile = null;
		boolean copied = false;
		try {

			String filename = hdlFilesDialogInstance.openHDLFilesDialog(getString("ImportHDLModule"), getPermanentFocusOwnerOrParent());
			if (filename == null) {
				return;
			}
			File currentFile = new File(filename);

			// Imported modules are kept by file name only under data/HDLlib, relative to the
			// working directory.
			newFile = new File("data/HDLlib/" + currentFile.getName());

			if (newFile.exists()) {
				int n = JOptionPane.showConfirmDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
						"File with the same name already exists, Do you want to override it?", "Import HDL file",
						JOptionPane.YES_NO_OPTION);

				if (n != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// One HDL file can yield several classes; a null or empty list means nothing was
			// parsed, and then no copy is made.
			ArrayList<HDLClass> classes = HDLClass.loadTemplate(currentFile);

			if (classes != null && classes.size() > 0) {
				JGraphpadLibrary library = (JGraphpadLibrary) editor.getSettings().getObject(HDL_LIBRARY);

				// Here the copy comes before any cell is inserted, so a failed copy leaves the
				// palette untouched.
				if (!currentFile.getAbsolutePath().equals(newFile.getAbsolutePath())) {

					copied = true;
					FileUtilities.copyFile(currentFile, newFile);
					// Each class takes the next row: the k-th class starts at y = k ×
					// LIB_DEF_ENTRY_HEIGHT, so the third sits at twice the row height.
					int y = 0;

					for (HDLClass clazz : classes) {
						HDLObject instance;

						instance = clazz.createInstance();

						AttributeMap attrs = new AttributeMap();

						GraphConstants.setBounds(attrs, attrs.createRect(10, y, IConstants.LIB_ENTRY_WIDTH, IConstants.LIB_DEF_ENTRY_HEIGHT));
						DefaultGraphCell cell = new DefaultGraphCell(instance, attrs);

						UMLGraphModel librartGraphModel = (UMLGraphModel) library.getGraphLayoutCache().getModel();
						// A same-name entry, ignoring case, is removed before each new cell goes
						// in, as in the document import.
						Object[] cells = DefaultGraphModel.getAll(librartGraphModel);
						for (int i = 0; i < cells.length; i++) {
							if (cells[i] instanceof DefaultGraphCell) {
								DefaultGraphCell oldCell = (DefaultGraphCell) cells[i];
								Object oldObject = oldCell.getUserObject();
								if (oldObject instanceof HDLObject) {
									HDLObject oldUMLObject = (HDLObject) oldObject;
									if (oldUMLObject.getName().equalsIgnoreCase(instance.getName())) {
										librartGraphModel.remove(new Object[] { oldCell });
									}
								}

							}
						}
						library.getGraphLayoutCache().insert(cell);

						y += IConstants.LIB_DEF_ENTRY_HEIGHT;
					}
					JGraphEditorModel model = editor.getModel();

					library.setNew(false);
					library.setReadOnly(true);
					library.setModified(false);
					model.nodeChanged(library);
					LibraryPaneContainer palettePane = (LibraryPaneContainer) editor.getSettings().getObject("PalettePane");
					// The states palette is turned off and the other three on, with HDL selected,
					// the same as the focus listener in openHDLEditor does.
					palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.STATES_LIBRARY, false);
					palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.HDL_LIBRARY, true);
					palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY, true);
					palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY, true);
					palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.HDL_LIBRARY);

					FileType fileType;
					// Only a .v suffix means Verilog; everything else is VHDL, e.g. alu.vhd and
					// alu.sv both open as VHDL.
					if (filename.endsWith(".v")) {
						fileType = FileType.Verilog;
					} else {
						fileType = FileType.VHDL;
					}

					// The editor opens the file the user picked, not the copy under data/HDLlib.
					HDLEditor hdlEditor = new HDLEditor(null, false, fileType, true);
					hdlEditor.open(filename, new ArrayList<>(), new ArrayList<>());
					openHDLEditor(hdlEditor);
					dialogs.informationDialog(getPermanentFocusOwnerOrParent(), "File imported successfully");
				} else {

					dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Cannot import file to itself");

				}

			} else {
				dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Empty or corrupt HDL file");
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			if (newFile != null && copied) {
				newFile.delete();
			}

			dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Error importing HDL module into library");
		}
	}

	protected void doUpdateApplication() {

		// The updater runs on its own thread, so this method returns at once and the event thread
		// stays free.
		UpdateController updater = new UpdateController();
		Thread t = new Thread(updater);
		t.start();

	}

	protected void doOpenHDLModule() {

		// A null filename means the dialog was cancelled, and nothing opens.
		String filename = hdlFilesDialogInstance.openHDLFilesDialog(getString("OpenHDLModule"), getPermanentFocusOwnerOrParent());

		if (filename != null) {
			FileType fileType;
			if (filename.endsWith(".v")) {
				fileType = FileType.Verilog;
			} else {
				fileType = FileType.VHDL;
			}

			HDLEditor hdlEditor = new HDLEditor(null, false, fileType, true);
			hdlEditor.open(filename, new ArrayList<>(), new ArrayList<>());

			openHDLEditor(hdlEditor);
		}
	}

	protected void doGenerate(JGraphEditorFile file) {

		// The cast requires a UMLDocument; AllActions.update enables generation only when the
		// focused file is one.
		UMLDocument document = (UMLDocument) file;
		StringBuilder builder = new StringBuilder("");
		builder.append("GENERATION STARTED\n\r");
		ArrayList<UMLDiagram> diagrams = document.getAllDiagrams();
		// The output directory and any missing parents are created up front, e.g. an output
		// directory 'out' gives hdlPath 'out/' where the separator is '/'.
		String hdlPath = document.getHdlOutputDirectory() + File.separator;
		File hdlDirectory = new File(hdlPath);
		hdlDirectory.mkdirs();
		builder.append("[INFO] Output directory:\n\r" + hdlPath + "\n\r");
		// errors collects the failures of the first failing diagram only, while warnings is shared
		// by all diagrams and printed in both outcomes.
		List<String> errors = new ArrayList<String>();
		List<String> warnings = new ArrayList<String>();

		Date startingDate = new Date();
		try {

			for (int i = 0; i < diagrams.size(); i++) {
				// Only object diagrams produce files; state diagrams are skipped, and every other
				// diagram is cast to UMLObjectDiagram.
				if (diagrams.get(i) instanceof UMLStateDiagram) {
					// Skip state diagrams
				} else {

					List<String> generationErrors = new ArrayList<String>();
					// UhlDiagram is built with the per-diagram error list and the shared warnings
					// list, and its name becomes the output file name.
					UhlDiagram diagram = new UhlDiagram(diagrams.get(i), generationErrors, warnings);

					String hdlString = "";

					FileType fileType = null;
					String hdlFileName = diagram.getName();

					// The document type picks both extension and generator: Verilog gives name.v
					// and VHDL gives name.vhd, e.g. a diagram 'counter' in a VHDL document gives
					// counter.vhd.
					if (document.getHDLType().equals(FileType.Verilog)) {
						fileType = FileType.Verilog;
						hdlFileName += ".v";
						VerilogDiagramGenerator gen = new VerilogDiagramGenerator((UMLObjectDiagram) diagrams.get(i));
						hdlString = gen.getDiagramHDL(generationErrors, warnings);
					} else if (document.getHDLType().equals(FileType.VHDL)) {
						fileType = FileType.VHDL;
						hdlFileName += ".vhd";
						VHDLDiagramGenerator gen = new VHDLDiagramGenerator((UMLObjectDiagram) diagrams.get(i));
						hdlString = gen.getDiagramHDL(generationErrors, warnings);
					}

					// The generated text is parsed again in the chosen language, and parser errors
					// count as failures just like generator errors.
					HDLProcessor processor = new HDLProcessor();
					processor.process(hdlString, true, FileType.convertToParserFileType(fileType));

					// At the first failing diagram its errors are recorded under a header and the
					// loop stops, so later diagrams are not generated while files of earlier ones
					// stay written.
					if (processor.getErrors().size() != 0 || generationErrors.size() != 0) {

						errors.add("## WARNINGS for diagram : " + diagrams.get(i).getName() + " \n\r");
						builder.append("[WARNING] Failed To Generate " + hdlFileName + "\n\r");
						errors.addAll(generationErrors);
						errors.addAll(processor.getErrors());
						break;
					} else {
						builder.append("[INFO] Generating " + hdlFileName + " \n\r");
						// The text written is the processor's highlight engine export, not
						// hdlString itself.
						writeGeneratedHDLFile(hdlPath + hdlFileName, processor.getHighlightEngine().exportToString());
					}
				}

			}
		} catch (Exception e) {
			dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Generation failed due to: " + e.getMessage());
			e.printStackTrace();
		}
		Date endDate = new Date();

		if (errors.size() == 0) {
			// Elapsed wall time in seconds, e.g. 2500 ms gives 2.5.
			double milliSeconds = endDate.getTime() - startingDate.getTime();
			double seconds = milliSeconds / 1000.0;
			builder.append("GENERATION SUCCESSFUL\n\r");

			builder.append("Total time : " + seconds + " seconds \n\r");
			builder.append("Finished At " + new Date().toLocaleString() + "\n\r");
			for (String warning : warnings) {
				builder.append("[WARNING] " + warning + "\n\r");
			}
		} else {
			builder.append("GENERATION FAILED due to :\n\r");
			for (String error : errors) {
				builder.append("[ERROR] " + error + "\n\r");
			}
			for (String warning : warnings) {
				builder.append("[WARNING] " + warning + "\n\r");
			}
		}
		// The console is looked up under the GenerateConsole settings key, and this run's log
		// replaces its whole text.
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

	private void writeGeneratedHDLFile(String absolutePath, String hdlString) throws IOException {
		// The file is overwritten, not appended; any failure while opening or writing becomes an
		// IOException with a fixed message, without the cause's details.
		BufferedWriter bufferedWriter = null;

		try {

			bufferedWriter = new BufferedWriter(new FileWriter(absolutePath, false));

			bufferedWriter.write(hdlString);
			bufferedWriter.close();

		} catch (Exception e) {

			throw new IOException("Error opening the output file, check the output path and try again");
		} finally {
			if (bufferedWriter != null) {
				bufferedWriter.close();
			}
		}

	}

	protected void openHDLEditor(HDLEditor hdlEditor) {

		// The frame is resizable, closable, maximizable and iconifiable; its content pane is then
		// replaced by the editor itself.
		JInternalFrame iframe = new JInternalFrame("Title", true, true, true, true);

		iframe.getContentPane().setLayout(new BorderLayout());
		iframe.setContentPane(hdlEditor);
		JDesktopPane desktopPane = (JDesktopPane) editor.getSettings().getObject(JGraphpadPane.KEY_DESKTOPPANE);

		iframe.setVisible(true);
		iframe.setSize(400, 300);
		// Whenever this frame gains focus, the palette switches to the HDL set and the states
		// library is disabled.
		iframe.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent arg0) {
				LibraryPaneContainer palettePane = (LibraryPaneContainer) editor.getSettings().getObject("PalettePane");
				palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.STATES_LIBRARY, false);
				palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.HDL_LIBRARY, true);
				palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY, true);
				palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY, true);
				palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.HDL_LIBRARY);

			}

			@Override
			public void focusLost(FocusEvent arg0) {

			}

		});
		// The frame is added to the shared desktop pane from the editor settings, then selected; a
		// vetoed selection is only printed.
		desktopPane.add(iframe);

		try {
			iframe.setSelected(true);

		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}

	}

	protected void doLoadDefaultLibrary() {

		// The three libraries reload in this order: primitives, documents, HDL; each reload
		// removes the old library node from the model and adds a fresh one.
		JGraphEditorModel model = editor.getModel();
		reloadPrimitivesLibrary(model);
		reloadDocumentLibrary(model);
		reloadHDLLibrary(model);
	}

	protected void doRefreshPalette() {
		doLoadDefaultLibrary();
		// After the palettes are rebuilt, the objects in every open document are rebound to the
		// reloaded classes before all panes are regenerated.
		ArrayList<UMLDocument> documents = getAllDocuments();

		// refresh uml objects classes
		for (UMLDocument document : documents) {
			UMLDocument.refreshUMLObjectsClasses(document);
		}

		UMLPane umlPane = UMLEditor.getUMLPane();
		umlPane.getInternalFrames();
		umlPane.regenerateAll();
		UMLEditor.propertyChanged();

		dialogs.informationDialog(getPermanentFocusOwnerOrParent(), "Palettes refreshed.");
	}

	private void reloadDocumentLibrary(JGraphEditorModel model) {
		// The previous library is detached from the tree model first, so the model holds one
		// document palette.
		JGraphpadLibrary documentLibrary = (JGraphpadLibrary) editor.getSettings().getObject(DOCUMENT_LIBRARY);
		if (documentLibrary != null) {
			model.removeNodeFromParent(documentLibrary);
		}

		UMLGraphModel libraryModel = new UMLGraphModel(true);
		UMLGraphLayoutCache libraryLayoutCache = new UMLGraphLayoutCache(libraryModel, null, true);
		documentLibrary = new JGraphpadLibrary(JGraphEditorResources.getString("uml2hdl.panes.palette.HDLDocs.title"),
				libraryLayoutCache);
		// The new library is stored under its key before it is filled, so readers of
		// DOCUMENT_LIBRARY see the new instance from here on.
		editor.getSettings().putObject(DOCUMENT_LIBRARY, documentLibrary);
		documentLibrary.setNew(false);
		documentLibrary.setReadOnly(true);
		documentLibrary.setModified(false);
		// DocumentClass.reload(model) refills the static DocumentClass.library map that the loop
		// below reads.
		DocumentClass.reload(model);

		double y = 0;

		// Classes are sorted by name, and two classes whose names compare equal count as one
		// element of the TreeSet, so only one of them gets a palette entry.
		TreeSet<DocumentClass> sortedTree = getSortedDocumentClassTree(DocumentClass.library.values());
		for (DocumentClass clazz : sortedTree) {
			DocumentObject instance;

			instance = clazz.createInstance();
			// A class that yields no instance is skipped without using a row.
			if (instance == null) {
				continue;
			}
			AttributeMap attrs = new AttributeMap();

			// Entries stack downward from y = 0 at x = 10, one LIB_DEF_ENTRY_HEIGHT per row, e.g.
			// the third entry sits at twice the row height.
			GraphConstants.setBounds(attrs, attrs.createRect(10, y, IConstants.LIB_ENTRY_WIDTH, IConstants.LIB_DEF_ENTRY_HEIGHT));
			DefaultGraphCell cell = new DefaultGraphCell(instance, attrs);
			documentLibrary.getGraphLayoutCache().insert(cell);

			y += IConstants.LIB_DEF_ENTRY_HEIGHT;
		}
		// Clearing the sorted copy leaves DocumentClass.library unchanged.
		sortedTree.clear();
		model.addRoot(documentLibrary);

		documentLibrary.setNew(false);
		documentLibrary.setReadOnly(true);
		documentLibrary.setModified(false);

	}

	private void reloadHDLLibrary(JGraphEditorModel model) {

		// Follows the same steps as reloadDocumentLibrary, using the HDL key, title and class
		// registry.
		JGraphpadLibrary hdlLibrary = (JGraphpadLibrary) editor.getSettings().getObject(HDL_LIBRARY);
		if (hdlLibrary != null) {
			model.removeNodeFromParent(hdlLibrary);
		}

		UMLGraphModel libraryModel = new UMLGraphModel(true);
		UMLGraphLayoutCache libraryLayoutCache = new UMLGraphLayoutCache(libraryModel, null, true);
		hdlLibrary = new JGraphpadLibrary(JGraphEditorResources.getString("uml2hdl.panes.palette.HDL.title"), libraryLayoutCache);
		editor.getSettings().putObject(HDL_LIBRARY, hdlLibrary);
		hdlLibrary.setNew(false);
		hdlLibrary.setReadOnly(true);
		hdlLibrary.setModified(false);
		// HDLClass.reload refills the static HDLClass.library map read below.
		HDLClass.reload();

		double y = 0;

		// As for documents, equal names collapse to a single palette entry.
		TreeSet<HDLClass> sortedTree = getSortedHDLClassTree(HDLClass.library.values());
		for (HDLClass clazz : sortedTree) {
			HDLObject instance;

			instance = clazz.createInstance();
			AttributeMap attrs = new AttributeMap();

			GraphConstants.setBounds(attrs, attrs.createRect(10, y, IConstants.LIB_ENTRY_WIDTH, IConstants.LIB_DEF_ENTRY_HEIGHT));
			DefaultGraphCell cell = new DefaultGraphCell(instance, attrs);
			hdlLibrary.getGraphLayoutCache().insert(cell);

			y += IConstants.LIB_DEF_ENTRY_HEIGHT;
		}

		sortedTree.clear();
		model.addRoot(hdlLibrary);

		hdlLibrary.setNew(false);
		hdlLibrary.setReadOnly(true);
		hdlLibrary.setModified(false);
	}

	public HashMap<String, UMLClass> getSortedMap(HashMap<String, UMLClass> hmap) {
		// Builds a LinkedHashMap filled in natural key order, so iteration follows sorted keys,
		// e.g. keys b, a, A come out as A, a, b because String order puts uppercase first.
		HashMap<String, UMLClass> map = new LinkedHashMap<String, UMLClass>();
		List<String> mapKeys = new ArrayList<String>(hmap.keySet());
		TreeSet<String> sortedSet = new TreeSet<String>(mapKeys);
		Object[] sortedArray = sortedSet.toArray();
		int size = sortedArray.length;
		for (int i = 0; i < size; i++) {
			map.put((String) sortedArray[i], hmap.get(sortedArray[i]));
		}
		return map;
	}

	public TreeSet<HDLClass> getSortedHDLClassTree(Collection<HDLClass> objects) {
		// Orders by getName() with String.compareTo, so equal names count as duplicates and only
		// the first added is kept.
		TreeSet<HDLClass> sortedSet = new TreeSet<HDLClass>(new Comparator<HDLClass>() {
			@Override
			public int compare(HDLClass arg0, HDLClass arg1) {
				return arg0.getName().compareTo(arg1.getName());
			}
		});
		sortedSet.addAll(objects);
		return sortedSet;
	}

	public TreeSet<DocumentClass> getSortedDocumentClassTree(Collection<DocumentClass> objects) {
		// Same name ordering and duplicate rule as getSortedHDLClassTree.
		TreeSet<DocumentClass> sortedSet = new TreeSet<DocumentClass>(new Comparator<DocumentClass>() {
			@Override
			public int compare(DocumentClass arg0, DocumentClass arg1) {
				return arg0.getName().compareTo(arg1.getName());
			}
		});
		sortedSet.addAll(objects);
		return sortedSet;
	}

	private void reloadPrimitivesLibrary(JGraphEditorModel model) {

		// Follows the same steps as reloadDocumentLibrary, using the primitives key, the UML
		// classes title and UMLClass.library.
		JGraphpadLibrary primitivesLibrary = (JGraphpadLibrary) editor.getSettings().getObject(PRIMITIVES_LIBRARY);
		if (primitivesLibrary != null) {
			model.removeNodeFromParent(primitivesLibrary);
		}

		UMLGraphModel libraryModel = new UMLGraphModel(true);
		UMLGraphLayoutCache libraryLayoutCache = new UMLGraphLayoutCache(libraryModel, null, true);
		primitivesLibrary = new JGraphpadLibrary(JGraphEditorResources.getString("uml2hdl.panes.palette.UMLClasses.title"),
				libraryLayoutCache);
		editor.getSettings().putObject(PRIMITIVES_LIBRARY, primitivesLibrary);
		primitivesLibrary.setNew(false);
		primitivesLibrary.setReadOnly(true);
		primitivesLibrary.setModified(false);
		// UMLClass.reload refills UMLClass.library, which is copied below into a map in name
		// order.
		UMLClass.reload();

		double y = 0;

		HashMap<String, UMLClass> sortedMap = getSortedMap(UMLClass.library);

		for (UMLClass clazz : sortedMap.values()) {
			UMLObject instance;

			instance = clazz.createInstance();
			AttributeMap attrs = new AttributeMap();

			GraphConstants.setBounds(attrs, attrs.createRect(10, y, IConstants.LIB_ENTRY_WIDTH, IConstants.LIB_DEF_ENTRY_HEIGHT));
			DefaultGraphCell cell = new DefaultGraphCell(instance, attrs);
			primitivesLibrary.getGraphLayoutCache().insert(cell);

			y += IConstants.LIB_DEF_ENTRY_HEIGHT;
		}

		// Clears only the ordered copy; UMLClass.library keeps its entries.
		sortedMap.clear();
		model.addRoot(primitivesLibrary);

		primitivesLibrary.setNew(false);
		primitivesLibrary.setReadOnly(true);
		primitivesLibrary.setModified(false);
	}

	protected void doRemoveDiagram(JGraphEditorDiagram diagram) {

		// The root diagram can never be removed; the user is told, and nothing changes.
		if (diagram instanceof UMLRootDiagram) {

			dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Sorry but you cannot delete Root Diagram!");
			return;
		}

		boolean canDelete = true;
		// if object diagram check for links
		if (diagram instanceof UMLObjectDiagram) {

			UMLObjectDiagram objectDiagram = (UMLObjectDiagram) diagram;
			UMLDocument document = objectDiagram.getDocument();
			Set<IUMLEntity> links = new HashSet<IUMLEntity>();
			// Entities linked to this diagram are collected into links; this call passes the
			// second set in empty.
			objectDiagram.getLinksToEntity(links, new HashSet<>(), document);

			// Deletion goes ahead only if every link can be removed, and the links are removed
			// before the diagram. Otherwise nothing changes, and no message is shown here.
			if (UMLEntityRemoveHelper.canRemoveLinksToEntity(objectDiagram, links)) {
				UMLEntityRemoveHelper.removeLinksToEntity(objectDiagram, links);
				canDelete = true;
			} else {

				canDelete = false;
			}

		}
		if (canDelete) {

			UMLDocument document = (UMLDocument) JGraphEditorModel.getParentFile(diagram);
			// The diagram node is removed before focus moves, and focus then goes to the UML tab
			// of the document's selected tab.
			// A diagram shown as a cell of its parent diagram goes with that cell.
			IUMLEntity shown = (diagram instanceof UMLStateDiagram) ? ((UMLStateDiagram) diagram).getStateDiagramObject() : (IUMLEntity) diagram;
			DefaultGraphCell cell = ((UMLDiagram) diagram).getParentUMLDiagram().getUMLGraphLayoutCache().getCellForUMLEntity(shown);
			if (cell != null) {
				((UMLDiagram) diagram).getParentUMLDiagram().getGraphLayoutCache().remove(new Object[] { cell });
			} else {
				editor.getModel().removeNodeFromParent(diagram);
			}

			UMLPane umlPane = UMLEditor.getUMLPane();

			JTabbedPane currentPane = umlPane.getJTabbedPane4Document(document);
			JTabbedPane uml_hdl_pane = (JTabbedPane) currentPane.getSelectedComponent();
			JGraphEditorDiagramPane newlyActiveGraphPane = (JGraphEditorDiagramPane) umlPane.getTabWithTitle(uml_hdl_pane,
					UMLPane.UML_TAB_TITLE);

			newlyActiveGraphPane.getGraph().requestFocus();

		}

	}

	protected void doNewDocument() {

		JGraphEditorModel model = editor.getModel();

		// No document is created until the properties pane exists.
		if (UMLEditor.getPropertiesPane() == null) {
			return;
		}

		// The number is one past getFileCount(false), and it is appended to the default document
		// name.
		int number = getFileCount(false) + 1;

		// A new document starts from the settings last recorded by UMLDocumentSettingsHandler,
		// which doOpenFile updates for each opened document.
		UMLDocumentSettings settings = UMLDocumentSettingsHandler.getLastSettings();
		UMLDocument document = new UMLDocument(settings, getString("uml2hdl.defaultNames.document") + number);
		model.addRoot(document);
		// The document is added as a root before its root diagram is added as its child.
		doNewRootDiagram(document);

	}

	private void doNewRootDiagram(UMLDocument document) {

		// Libraries never get a root diagram.
		if (!isLibrary(document)) {

			UMLRootDiagram rootDiagram = new UMLRootDiagram(getString("uml2hdl.generalWords.RootDiagram"), new UMLGraphLayoutCache(), document);
			editor.getModel().addChild(rootDiagram, document);
		}
	}

	protected void doNewObjectDiagram(JGraphEditorFile document) {

		if (!isLibrary(document)) {

			// The new diagram becomes a child of the focused diagram; update enables this action
			// only when that diagram is an object diagram.
			UMLDiagram currentDiagram = (UMLDiagram) getPermanentFocusOwnerDiagram();
			if (currentDiagram instanceof UMLStateDiagram) {
				dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Sorry, but you cannot add an Object Diagram to a State Diagram!");
				return;
			}

			UMLObjectDiagram diagram = new UMLObjectDiagram();
			diagram.setDocument((UMLDocument) document);

			// getNextName derives an unused name from the localized base name.
			diagram.setName(diagram.getNextName(getString("uml2hdl.generalWords.ObjectDiagram")));
			diagram.setGraphLayoutCache(new UMLGraphLayoutCache());

			editor.getModel().addChild(diagram, currentDiagram);

			// The graph settings are applied later on the event queue, after the model change has
			// been handled; they go to whichever graph holds focus then, and nothing happens when
			// none does.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					JGraph graph = getCurrGraph();
					if (graph != null) {
						graph.setEditable(false);
						graph.setGroupsEditable(false);
						graph.setPortsVisible(true);
					}
				}
			});
		}

	}

	/**
	 * Closes the specified file, unless it is one of the palette libraries.
	 */
	@Override
	protected void doCloseFile(JGraphEditorFile file, boolean remove) throws IOException {
		// Palette libraries are recognised by a file name equal to one of the three palette
		// titles, and they stay open.
		if (file.getFilename().equals(JGraphEditorResources.getString("uml2hdl.panes.palette.UMLClasses.title"))
				|| file.getFilename().equals(JGraphEditorResources.getString("uml2hdl.panes.palette.HDL.title"))
				|| file.getFilename().equals(JGraphEditorResources.getString("uml2hdl.panes.palette.HDLDocs.title"))) {
			// Do Nothing
		} else {
			super.doCloseFile(file, remove);
			// After closing, the navigator is pointed at an empty graph so it no longer shows the
			// closed file's diagram.
			JSplitPane navigatorSplit = (JSplitPane) editor.getSettings().getObject(JGraphpadPane.KEY_NAVIGATORSPLIT);
			JGraphEditorNavigator navigator = (JGraphEditorNavigator) navigatorSplit.getTopComponent();
			navigator.setCurrentGraph(new JGraph());
			navigator.repaint();
		}

	}

	protected void doNewStateDiagram(JGraphEditorFile document) {
		if (!isLibrary(document)) {
			// The parent is the focused diagram, and a state diagram is refused as a parent.
			UMLDiagram currentDiagram = (UMLDiagram) getPermanentFocusOwnerDiagram();
			if (currentDiagram instanceof UMLStateDiagram) {
				dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Sorry, but you cannot add a State Diagram to an State Diagram!");
				return;
			}

			// The diagram and its object are linked both ways before either gets a name.
			UMLStateDiagram newStateDiagram = new UMLStateDiagram();
			UMLStateDiagramObject stateDiagramObject = new UMLStateDiagramObject();
			stateDiagramObject.setStateDiagram(newStateDiagram);
			newStateDiagram.setStateDiagramObject(stateDiagramObject);

			newStateDiagram.setDocument((UMLDocument) document);

			newStateDiagram.setName(newStateDiagram.getNextName(getString("uml2hdl.generalWords.StateDiagram")));

			// The object takes the diagram's name, so both show the same label.
			stateDiagramObject.setName(newStateDiagram.getName());

			newStateDiagram.setGraphLayoutCache(new UMLGraphLayoutCache());

			editor.getModel().addChild(newStateDiagram, currentDiagram);
			// The diagram object stands for the state machine in the parent diagram.
			AttributeMap attrs = new AttributeMap();
			GraphConstants.setBounds(attrs, attrs.createRect(10, 10, 110, 25));
			currentDiagram.getGraphLayoutCache().insert(new DefaultGraphCell(stateDiagramObject, attrs));

			// Every new state diagram starts with an initial state, a first state and a transition
			// between them.
			addInitialStates(newStateDiagram.getGraphLayoutCache());

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					JGraph graph = getCurrGraph();
					if (graph != null) {
						graph.setEditable(false);
						graph.setGroupsEditable(false);
					}
				}
			});

		}
	}

	protected void doRenameDiagram(JGraphEditorDiagram diagram) {

		// A null value means the dialog was cancelled, and nothing changes. The name is checked
		// for valid characters first and for uniqueness second, and each failure shows its own
		// message.
		String value = dialogs.valueDialog(getString("EnterName"), diagram.getName());
		if (value != null) {

			if (!StringUtilities.isNameValid(value)) {
				dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Diagram name is empty, or contains invalid characters");
			} else if (((UMLDiagram) diagram).checkNameIsUnique(value)) {

				editor.getModel().setName(diagram, value);

			} else {
				dialogs.errorDialog(getPermanentFocusOwnerOrParent(), "Diagram name '" + value + "' is already used");
			}
		}
	}

	/**
	 * Inserts an initial state, a first state and the transition between them.
	 */
	public static void addInitialStates(GraphLayoutCache catalog) {

		// The initial state sits at (15, 15) and the first state at (60, 60), so the edge runs
		// down and to the right.
		DefaultGraphCell initialCell = UMLStateElementsFactory.createInitialState(new Point(15, 15));
		DefaultGraphCell firstStateCell = UMLStateElementsFactory.createStateCell(new Point(60, 60));

		// The transition links the two state user objects, while the edge links each cell's first
		// child, which must be a DefaultPort.
		UMLTransition transition = new UMLTransition();
		transition.setStart((UMLState) initialCell.getUserObject());
		transition.setEnd((UMLState) firstStateCell.getUserObject());
		UMLStateEdge edge = new UMLStateEdge(transition);

		GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_TECHNICAL);
		GraphConstants.setFont(edge.getAttributes(), new Font("Dialog", Font.PLAIN, 12));
		edge.setSource((DefaultPort) initialCell.getChildAt(0));
		edge.setTarget((DefaultPort) firstStateCell.getChildAt(0));
		// All three cells go in one insert call, so the edge arrives together with both of its end
		// cells.
		catalog.insert(new Object[] { initialCell, firstStateCell, edge });
	}

	protected JGraph getCurrGraph() {
		return getPermanentFocusOwnerGraph();
	}

	protected ArrayList<UMLDocument> getAllDocuments() {
		ArrayList<UMLDocument> documents = new ArrayList<UMLDocument>();
		// Returns only direct children of the tree root that are UMLDocuments; libraries and
		// nested files are left out.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) editor.getModel().getRoot();

		Enumeration files = root.children();
		while (files.hasMoreElements()) {
			Object object = files.nextElement();
			if (object instanceof UMLDocument) {
				documents.add((UMLDocument) object);
			}
		}
		return documents;
	}

	protected void doOpenFile(String filename, JGraphEditorFile file) throws MalformedURLException, IOException {
		// A null filename, from a cancelled dialog, does nothing.
		if (filename != null) {
			JGraphEditorModel model = editor.getModel();

			// A file already open under the same name is not read again; an information message is
			// shown instead.
			if (model.getFileByFilename(filename) == null) {
				Object newFile = null;
				if (JGraphpad.INNER_LIBRARIES) {

					// When a library inside a file has focus, its parent file becomes the target,
					// so an opened library is attached to that file rather than nested in a
					// library.
					if (file instanceof JGraphpadLibrary
							&& file.getParent() instanceof JGraphEditorFile) {
						file = (JGraphEditorFile) file.getParent();
					}
					newFile = model.readFile(filename);

					// A library with a target file becomes that file's child, and any other file
					// becomes a new root; a library with no target is not added.
					if (file != null && newFile instanceof JGraphpadLibrary) {
						model.addChild((JGraphpadLibrary) newFile, file);

					} else if (newFile instanceof JGraphEditorFile
							&& !(newFile instanceof JGraphpadLibrary)) {

						model.addRoot((JGraphEditorFile) newFile);
					}
				} else {
					newFile = model.addFile(filename);
				}
				// An opened UML document is rebound to the current palette classes and its
				// settings saved before the properties pane and the graphs are refreshed.
				if (newFile instanceof UMLDocument) {
					UMLDocument umlDocument = (UMLDocument) newFile;
					UMLDocument.refreshUMLObjectsClasses(((UMLDocument) newFile));
					UMLDocumentSettingsHandler.saveDocumentSettings(umlDocument);

					UMLEditor.getPropertiesPane().refreshDocumentEditor();

					// Routes are refreshed on the document's own graph only when routing is
					// enabled.
					if (UMLEditor.getInstance().isRoutingEnabled()) {
						JGraph graph = UMLEditor.getUMLPane().getGraphForFile(umlDocument);
						refreshRoutes(graph);
					}
					// Refresh graph editor
					refreshActiveGraph();
				}

				// The name goes to the recent-files list, capped at MAX_RECENTFILES entries.
				editor.getSettings()
						.pushListEntryProperty(JGraphpad.NAME_USERSETTINGS, "recentFiles",
								filename, MAX_RECENTFILES);

				// The last directory follows local files only, not URLs.
				if (!JGraphEditor.isURL(filename)) {
					lastDirectory = new File(filename).getParentFile();
				}
			} else {
				dialogs.informationDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
			}
		}
	}

	protected void doSaveFile(JGraphEditorFile file, boolean forceFilenameDialog, boolean urlDialog)
			throws IOException {
		JGraphEditorModel model = editor.getModel();
		String filename = file.getFilename();

		// A filename dialog appears for a file never saved and for save-as or upload; a plain save
		// of a saved file reuses its name.
		if (file.isNew() || forceFilenameDialog) {
			if (urlDialog) {
				String defaultValue = (JGraphEditor.isURL(file.getFilename())) ? file.getFilename()
						: "http://";
				filename = dialogs.valueDialog(getString("EnterURL"), defaultValue);
			} else {

				// strip the model file suffix before showing the dialog
				if (filename.toLowerCase().endsWith(".uml2hdl.gz")) {
					filename = filename.substring(0, filename.length() - 11);
				} else if (filename.toLowerCase().endsWith(".uml2hdl")) {
					filename = filename.substring(0, filename.length() - 8);
				}

				filename = dialogs.editorFileDialog(getPermanentFocusOwnerOrParent(),
						getString("SaveJGraphpadFile"), filename, false, lastDirectory);
			}
		}

		if (filename != null) {
			// Saving is refused when a different open file already uses the chosen name, while
			// saving a file under its own name goes ahead.
			Object check = model.getFileByFilename(filename);

			if (check != null && check != file) {
				dialogs.errorDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
			} else {
				// The model writes the file to the stream, which is flushed and closed; for a URL
				// target postPlain is then called with that URL.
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
				// The model is told of the new name only when it differs, then the file is marked
				// saved and unmodified.
				if (file.getFilename() == null || !file.getFilename().equals(filename)) {
					model.setFilename(file, filename);
				}

				file.setNew(false);
				model.setModified(file, false);

				editor.getSettings()
						.pushListEntryProperty(JGraphpad.NAME_USERSETTINGS, "recentFiles",
								filename, MAX_RECENTFILES);
			}
		}

		// Runs on every path, including when no filename was chosen, so action states are
		// refreshed after each save attempt.
		UMLEditor.getInstance().allActions.update();
	}

	/**
	 * Deletes depth first, children before their directory, and returns false at the first failed
	 * delete, leaving the rest in place; a plain file is deleted directly.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.isDirectory()) {
			String[] children = path.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirectory(new File(path, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return path.delete();
	}

	/**
	 * Creates every action of this editor as a UMLEditorFileAction, so the base commands also run
	 * through this class's actionPerformed.
	 */
	public static class AllActions extends JGraphpadFileAction.AllActions {

		UMLEditorFileAction loadDefaultLibraryAction;

		UMLEditorFileAction generateAction;

		UMLEditorFileAction fieldLevelHelp;

		UMLEditorFileAction refreshPaletteAction;

		UMLEditorFileAction importHDLModuleAction;

		UMLEditorFileAction updateApplicationAction;

		UMLEditorFileAction openHDLModuleAction;

		UMLEditorFileAction openExamplesAction;

		UMLEditorFileAction importUMLDocumentAction;

		UMLEditorFileAction newStateDiagramAction;

		UMLEditorFileAction newObjectDiagramAction;

		UMLEditorFileAction closeAllAction;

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

		public AllActions(JGraphEditor editor) {
			super(editor);

			// The base-class action fields set by super are reassigned here to instances of this
			// class.
			actionNewDocument = new UMLEditorFileAction("newDocument", editor);
			newObjectDiagramAction = new UMLEditorFileAction(NAME_NEW_OBJECT_DIAGRAM, editor);
			newStateDiagramAction = new UMLEditorFileAction(NAME_NEW_STATE_DIAGRAM, editor);

			actionNewLibrary = new UMLEditorFileAction("newLibrary", editor);
			actionRemoveDiagram = new UMLEditorFileAction("removeDiagram", editor);
			actionRenameDiagram = new UMLEditorFileAction("renameDiagram", editor);
			actionOpen = new UMLEditorFileAction("open", editor);

			actionPrint = new UMLEditorFileAction("print", editor);
			actionPageSetup = new UMLEditorFileAction("pageSetup", editor);

			actionSave = new UMLEditorFileAction("save", editor);
			actionSaveAs = new UMLEditorFileAction("saveAs", editor);
			actionSaveAll = new UMLEditorFileAction("saveAll", editor);
			actionClose = new UMLEditorFileAction("close", editor);
			closeAllAction = new UMLEditorFileAction("closeAll", editor);

			loadDefaultLibraryAction = new UMLEditorFileAction(NAME_LOAD_DEFAULT_LIBRARY, editor);
			generateAction = new UMLEditorFileAction(NAME_GENERATE, editor);

			fieldLevelHelp = new UMLEditorFileAction(NAME_FIELD_LEVEL_HELP, editor);
			refreshPaletteAction = new UMLEditorFileAction(NAME_REFRESH_PALETTE, editor);
			importHDLModuleAction = new UMLEditorFileAction(NAME_IMPORT_HDLMODULE, editor);
			updateApplicationAction = new UMLEditorFileAction(NAME_UPDATE_APPLICATION, editor);
			openHDLModuleAction = new UMLEditorFileAction(NAME_OPEN_HDLMODULE, editor);

			openExamplesAction = new UMLEditorFileAction(NAME_OPEN_EXAMPLES, editor);
			importUMLDocumentAction = new UMLEditorFileAction(NAME_IMPORT_UMLDOCUMENT, editor);

			helpAction = new UMLEditorFileAction(NAME_HELP, editor);

			mailToHelpRequestAction = new UMLEditorFileAction(MAIL_TO_HELP_REQUEST, editor);
			mailToSuggestionAction = new UMLEditorFileAction(MAIL_TO_SUGGESTIONS, editor);
			mailToReportBugAction = new UMLEditorFileAction(MAIL_TO_REPORT_BUG, editor);

			findAction = new UMLEditorFileAction(NAME_FIND, editor);
			findAgainAction = new UMLEditorFileAction(NAME_FIND_AGAIN, editor);
			findObject = new UMLEditorFileAction(NAME_FIND_OBJECT, editor);

			enableAutoPlacementAction = new UMLEditorFileAction(NAME_ENABLE_AUTO_PLACEMENT,
					editor);

			enableUMLObjectRoutingAction = new UMLEditorFileAction(NAME_ENABLE_UMLOBJECT_ROUTING,
					editor);
			switchDocumentTypeAction = new UMLEditorFileAction(NAME_SWITCH_DOCUMENT_TYPE, editor);

			addInputPadAction = new UMLEditorFileAction(NAME_ADD_INPUT_PAD, editor);
			addOutputPadAction = new UMLEditorFileAction(NAME_ADD_OUTPUT_PAD, editor);

			// Routing and document type are toggle actions: their buttons keep a selected state,
			// which update sets and doEnableUMLObjectRouting reads.
			enableUMLObjectRoutingAction.setToggleAction(true);

			switchDocumentTypeAction.setToggleAction(true);
		}

		@Override
		public JGraphEditorAction[] getActions() {
			// E.g. when the base class returns 40 actions the new array has 66 slots, and
			// loadDefaultLibraryAction lands in the last one, index 65.
			JGraphEditorAction[] actions = super.getActions();
			// Room for exactly the 26 actions filled below, so no slot stays null. Adding an action
			// means raising this count and filling the next free negative offset.
			JGraphEditorAction[] newActions = new JGraphEditorAction[actions.length + 26];
			System.arraycopy(actions, 0, newActions, 0, actions.length);

			newActions[newActions.length - 1] = loadDefaultLibraryAction;
			newActions[newActions.length - 2] = generateAction;
			newActions[newActions.length - 3] = fieldLevelHelp;
			newActions[newActions.length - 4] = newStateDiagramAction;
			newActions[newActions.length - 5] = closeAllAction;
			newActions[newActions.length - 6] = importHDLModuleAction;
			newActions[newActions.length - 7] = openHDLModuleAction;
			newActions[newActions.length - 8] = openExamplesAction;
			newActions[newActions.length - 9] = importUMLDocumentAction;
			newActions[newActions.length - 10] = helpAction;
			newActions[newActions.length - 11] = newObjectDiagramAction;
			newActions[newActions.length - 12] = refreshPaletteAction;
			newActions[newActions.length - 13] = getFindAction();
			newActions[newActions.length - 14] = findAgainAction;
			newActions[newActions.length - 15] = findObject;

			newActions[newActions.length - 16] = enableAutoPlacementAction;
			newActions[newActions.length - 17] = enableUMLObjectRoutingAction;
			newActions[newActions.length - 18] = actionPrint;
			newActions[newActions.length - 19] = actionPageSetup;
			newActions[newActions.length - 20] = updateApplicationAction;
			newActions[newActions.length - 21] = mailToHelpRequestAction;
			newActions[newActions.length - 22] = mailToSuggestionAction;
			newActions[newActions.length - 23] = mailToReportBugAction;
			newActions[newActions.length - 24] = switchDocumentTypeAction;
			newActions[newActions.length - 25] = addInputPadAction;
			newActions[newActions.length - 26] = addOutputPadAction;

			return newActions;
		}

		@Override
		public void update() {
			super.update();

			// Focus and the active document are read fresh on each call, so states follow the
			// current window.
			JGraphEditorFile file = UMLEditorFileAction.getPermanentFocusOwnerFile();
			JGraphEditorDiagram diagram = JGraphEditorAction.getPermanentFocusOwnerDiagram();
			UMLDocument currentDocument = null;
			if (UMLEditor.getUMLPane() != null) {
				currentDocument = UMLEditor.getUMLPane().getActiveUMLDocument();
			}

			boolean isDiagramFocused = diagram != null;
			boolean isObjectDiagram = diagram instanceof UMLObjectDiagram;
			boolean documentOrLibrary = false;
			boolean showRouting = UMLEditor.getInstance().isRoutingEnabled();
			boolean documentActive = (currentDocument != null);

			if (file instanceof UMLDocument) {
				documentOrLibrary = true;
			}
			// Generate and save-as need a focused UMLDocument.
			generateAction.setEnabled((documentOrLibrary));
			actionSaveAs.setEnabled((documentOrLibrary));
			// New diagrams can only be added under a focused object diagram, which also keeps
			// state diagrams from being parents.
			newStateDiagramAction.setEnabled(isObjectDiagram && isDiagramFocused);
			newObjectDiagramAction.setEnabled(isObjectDiagram && isDiagramFocused);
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
			// Adding pads needs an active UML document.
			addInputPadAction.setEnabled(documentActive);
			addOutputPadAction.setEnabled(documentActive);

			// The routing toggle shows the editor's current routing flag.
			enableUMLObjectRoutingAction.setSelected(showRouting);

			if (UMLEditor.getUMLPane() != null) {
				UMLDocument activeDocument = UMLEditor.getUMLPane().getActiveUMLDocument();
				if (activeDocument != null) {
					FileType fileType = activeDocument.getHDLType();
					// Selected means Verilog and cleared means any other type; with no active
					// document the previous state stays.
					if (fileType.equals(FileType.Verilog)) {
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

		public JGraphEditorAction getActionByName(String actionName) {

			// A linear search over a freshly built getActions array; the first name match wins,
			// and no match returns null.
			for (JGraphEditorAction action : getActions()) {
				if (action.getName().equals(actionName)) {
					return action;
				}
			}
			return null;
		}

	}

}

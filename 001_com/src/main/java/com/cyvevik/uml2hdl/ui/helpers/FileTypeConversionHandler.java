/*
 * Reacts to a change of a document's type. It gathers the translation errors and warnings held by
 * the document's expressions, appends them to a conversion log in the document's HDL output
 * directory, and shows a dialog if any exist. The graph is then refreshed, and HDL is regenerated
 * only when an HDL tab is active for that document. documentTypeChanged is the entry point and
 * runs the expression check before regeneration.
 */
package com.cyvevik.uml2hdl.ui.helpers;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.ui.UMLPane;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jgraph.JGraph;

public class FileTypeConversionHandler {
	protected static UMLDialogs dialogs = UMLDialogs.getInstance();

	/**
	 * Logging, the dialog and the graph refresh all finish before regeneration, which depends on
	 * the pane's HDL tab state.
	 */
	public static void documentTypeChanged(
			UMLDocument document,
			Object oldType, Object newType) {
		checkConvertedExpressions(document, oldType, newType);
		regenerateHDL(document);
	}

	private static void regenerateHDL(UMLDocument document) {
		UMLPane umlPane = UMLEditor.getUMLPane();
		if (umlPane.isHDLTabActiveForDocument(document))
			UMLEditor.getUMLPane().regenerateAndOpenHDL(document, false);
	}

	private static void checkConvertedExpressions(
			UMLDocument document,
			Object oldType, Object newType) {
		UMLExpression expression;
		ArrayList<UMLExpression> expressions = document
				.getAllExpressions(null);
		boolean translationErrorsExist = false;
		boolean translationWarningsExist = false;
		BufferedWriter out = null;
		String logFileName = "ConversionLog.txt";	//NON-NLS
		String logFileDirectory = document.getHdlOutputDirectory();
		// Path joined with a slash, e.g. output directory "data/output" gives
		// "data/output/ConversionLog.txt".
		String logFilePath = logFileDirectory +
				"/" + logFileName;	//NON-NLS
		List<String> errosMessages = new ArrayList<String>();
		List<String> warningMessages = new ArrayList<String>();
		try {

			// Each expression's errors and warnings are copied into the message lists and then its
			// own lists are cleared, so this method logs each message once.
			for (int j = 0; j < expressions.size(); j++) {
				expression = expressions.get(j);
				String error;

				String path = expression.getExpressionHierarchy();
				for (int i = 0; i < expression.getTranslationErrors().size(); i++) {
					error = expression.getTranslationErrors().get(i);
					// Each entry starts with ". " so that the index written later completes it;
					// for example, error "x" at path "A.B" becomes "1. x, In expression => A.B".
					errosMessages.add(
							". " +	//NON-NLS
							error +
							", In expression => " +	//NON-NLS
							path + UMLEditor.newline);
				}
				path = expression.getExpressionHierarchy();
				for (int i = 0; i < expression.getTranslationWarnings().size(); i++) {
					error = expression.getTranslationWarnings().get(i);
					warningMessages.add(
							". " +	//NON-NLS
							error + ", In :" +	//NON-NLS
							path + UMLEditor.newline);
				}
				expression.getTranslationErrors().clear();
				expression.getTranslationWarnings().clear();
			}

			// Creates the output directory chain if it is missing; the writer opens in append
			// mode, so each conversion adds a new block after the earlier ones.
			new File(logFileDirectory).mkdirs();
			out = new BufferedWriter(new FileWriter(logFilePath, true));
			out.write("======================================="	//NON-NLS
					+ UMLEditor.newline);
			out.write("Document Name : " + document.getName() + UMLEditor.newline);
			out.write("Date : " + new Date().toLocaleString() + UMLEditor.newline);
			out.write("Converted from  " + oldType + " to " + newType + UMLEditor.newline);
			// Counts are written even when zero, e.g. "0 Errors , 2 Warnings"; the sections below
			// are skipped for empty lists.
			out.write(errosMessages.size() + " Errors , " +
					warningMessages.size() + " Warnings" + UMLEditor.newline);
			out.write("---------------------------------------" +
					UMLEditor.newline);
			if (errosMessages.size() > 0) {
				translationErrorsExist = true;
				out.write("Errors:\r\n");	//NON-NLS
				for (int i = 0; i < errosMessages.size(); i++) {
					String errorMessage = errosMessages.get(i);
					out.write((i + 1) + errorMessage);
				}
				out.write("---------------------------------------"	//NON-NLS
						+ UMLEditor.newline);
			}
			if (warningMessages.size() > 0) {
				translationWarningsExist = true;
				out.write("Warnings:\r\n");	//NON-NLS
				for (int i = 0; i < warningMessages.size(); i++) {
					String warningMessage = warningMessages.get(i);
					out.write((i + 1) + (warningMessage));
				}
			}
			out.write("======================================="	//NON-NLS
					+ UMLEditor.newline);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A write failure skips the flag assignments above, so the flags are recomputed from
			// the collected lists and the dialog still appears.
			translationErrorsExist = errosMessages.size() > 0;
			translationWarningsExist = warningMessages.size() > 0;
		} finally {
			if (out != null) {
				try {
					// Runs after the normal close as well; closing an already closed
					// BufferedWriter has no effect.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Errors take precedence: when both are present only the error message is shown, and
		// warnings also use the error dialog.
		if (translationErrorsExist)
			dialogs.errorDialog(UMLEditor.getUMLPane(),
					"Error(s) exist in expression translation\r\n"	//NON-NLS
							+ "You can review the log in the file named: "	//NON-NLS
							+ logFileName + " located in: "	//NON-NLS
							+ logFileDirectory);	//NON-NLS
		else if (translationWarningsExist) {
			dialogs.errorDialog(UMLEditor.getUMLPane(),
					"Expression translated with warning(s)\r\n"	//NON-NLS
							+ "You can review the log in the file named: "	//NON-NLS
							+ logFileName + " located in: "	//NON-NLS
							+ logFileDirectory);	//NON-NLS
		}
		// Runs whether or not the log was written.
		refreshGraph(document);
	}

	private static void refreshGraph(UMLDocument document) {
		JGraph graph = UMLEditor.getUMLPane().getGraphForFile(document);
		UMLGraphLayoutCache umlGraphLayoutCache = 
			(UMLGraphLayoutCache) graph.getGraphLayoutCache();
		umlGraphLayoutCache.refreshAllCellsAndRepaint(graph);
	}
}

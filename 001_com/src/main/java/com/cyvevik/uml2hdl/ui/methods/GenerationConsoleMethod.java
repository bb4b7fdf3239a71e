/*
 * Adds a generation console as a new tab of the tabbed pane that UMLBottomTabFactoryMethod stored
 * in the editor settings, and stores the console itself there under NAME_GENERATE_CONSOLE.
 */
package com.cyvevik.uml2hdl.ui.methods;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.cyvevik.uml2hdl.ui.UMLGenerationConsole;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class GenerationConsoleMethod extends JGraphEditorFactoryMethod {
	
	public static String Title;	
	public static final String NAME = "generationConsole";
	/** Constants used when registerting values in the settings to 
	 * access them easily
	 */
	public static final String NAME_GENERATE_CONSOLE = "GenerateConsole";

	protected JGraphEditor editor;

	public GenerationConsoleMethod(JGraphEditor editor) {
		super(NAME);
		// Title is static, so each construction overwrites the one tab title shared by all
		// instances.
		Title = JGraphEditorResources.getString("uml2hdl.panes.generationPane.generationTabTitle");
		this.editor = editor;
	}
	
	public Component createInstance(Node configuration){
		// Needs the bottom tab method to have run first; otherwise this is null and addTab throws.
		JTabbedPane errorsConsolePane = (JTabbedPane)editor.getSettings().getObject(UMLBottomTabFactoryMethod.KEY_ERRORS_CONSOLE_PANE);
		UMLGenerationConsole genarateConsole = new UMLGenerationConsole();
		editor.getSettings().putObject(NAME_GENERATE_CONSOLE, genarateConsole);
		errorsConsolePane.addTab(Title, editor.getFactory().createScrollPane(genarateConsole));
		return null;
	}
}

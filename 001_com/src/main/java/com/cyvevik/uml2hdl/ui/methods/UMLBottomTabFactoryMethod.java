/*
 * Creates an empty tabbed pane with tabs on top and stores it under KEY_ERRORS_CONSOLE_PANE, where
 * GenerationConsoleMethod adds its tab and RightTabPaneMethod places the pane next to the desktop.
 */
package com.cyvevik.uml2hdl.ui.methods;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.factory.JGraphpadPane;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class UMLBottomTabFactoryMethod extends JGraphpadPane.BottomTabFactoryMethod {
	public static final String KEY_ERRORS_CONSOLE_PANE = "key_errors_console_pane";

	public UMLBottomTabFactoryMethod(JGraphEditor editor) {
		super(editor);
	this.editor = editor;

	}

	public Component createInstance(Node configuration) {
	final JTabbedPane tabPane = editor.getFactory().createTabbedPane(JTabbedPane.TOP);
	editor.getSettings().putObject(KEY_ERRORS_CONSOLE_PANE, tabPane);

	return tabPane;
	}

}

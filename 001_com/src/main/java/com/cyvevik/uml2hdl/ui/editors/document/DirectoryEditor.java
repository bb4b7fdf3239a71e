package com.cyvevik.uml2hdl.ui.editors.document;

import com.cyvevik.uml2hdl.ui.editors.BaseEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Cell editor for a directory row of the document properties: the directory's path as a label
 * and a "..." button that opens a directory chooser. The value is a java.io.File; a chosen
 * directory is reported as a change of value.
 */
public class DirectoryEditor extends BaseEditor {

	protected File currentDirectory;
	protected JLabel lblPath = new JLabel();
	protected JButton btnChoose = new JButton("..."); //NON-NLS

	public DirectoryEditor() {
		// A zero margin keeps the "..." button within the height of a table row.
		btnChoose.setMargin(new Insets(0, 0, 0, 0));
		btnChoose.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showChooser();
			}
		});
		JPanel panelEditor = new JPanel(new BorderLayout());
		panelEditor.setBackground(Color.white);
		panelEditor.add(lblPath);
		panelEditor.add(btnChoose, BorderLayout.EAST);
		editor = panelEditor;
	}

	private void showChooser() {
		// A null directory starts the chooser in the user's default directory.
		JFileChooser chooser = new JFileChooser(currentDirectory);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling changes nothing and fires no event.
		if (chooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION) {
			// The old value is kept before setValue overwrites it, so the event carries both
			// values.
			File oldDirectory = currentDirectory;
			setValue(chooser.getSelectedFile());
			firePropertyChange(oldDirectory, currentDirectory);
		}
	}

	public void setValue(Object value) {
		// A value that is not a File throws ClassCastException. A null value shows an empty label.
		currentDirectory = (File) value;
		lblPath.setText(currentDirectory == null ? "" : currentDirectory.getPath());
	}

	public Object getValue() {
		return currentDirectory;
	}
}

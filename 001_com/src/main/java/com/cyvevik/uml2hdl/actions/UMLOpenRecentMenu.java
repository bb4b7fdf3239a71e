/*
 * Builds the "open recent" menu from the user settings and opens the chosen file into the editor's
 * model. The menu is refilled each time it is selected: numbered recent-file properties are read
 * in order, paths that are not URLs and cannot be read are skipped, and long names are shortened
 * for display. Picking an item adds the file to the model unless it is already open, then
 * refreshes its classes when it is a UMLDocument.
 */
package com.cyvevik.uml2hdl.actions;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.factory.JGraphpadOpenRecentMenu;
import com.cyvevik.uml2hdl.model.UMLDocument;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.w3c.dom.Node;

public class UMLOpenRecentMenu extends JGraphpadOpenRecentMenu {
	public UMLOpenRecentMenu(JGraphEditor editor) {
		super(editor);
	}

	public Component createInstance(Node configuration) {
		final JMenu menu = new JMenu(JGraphEditorResources.getString(KEY_MENULABEL));
		menu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuSelected(MenuEvent e) {
				// Clearing before refilling avoids duplicate items and keeps the list in step with
				// the current settings and with which files are readable.
				menu.removeAll();
				init(menu);
			}
		});
		init(menu);
		return menu;
	}

	protected void init(JMenu menu) {
		Properties props = editor.getSettings().getProperties(JGraphpad.NAME_USERSETTINGS);
		if (props != null) {
			int i = 0;
			// Keys are numbered from 0, and the loop stops at the first missing number, so entries
			// after a gap are never listed.
			String tmp = props.getProperty(JGraphpad.KEY_RECENTFILES + (i++));
			while (tmp != null) {
				// The full path is kept for opening, since tmp may be shortened for the label.
				final String filename = tmp;
				if (!JGraphEditor.isURL(filename) && !(new File(tmp).canRead())) {
					// The index must still advance before continuing, or the loop would re-read
					// the same key forever.
					tmp = props.getProperty(JGraphpad.KEY_RECENTFILES + (i++));
					continue;
				}
				int len = tmp.length();
				if (len > MAX_DISPLAYLENGTH) {
					// With a 40-character path and a limit of 30, this gives "..." followed by
					// characters 10 to 39.
					tmp = "..." + tmp.substring(len - MAX_DISPLAYLENGTH, len);
				}
				JMenuItem item = new JMenuItem(tmp);
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// A file already open is not opened twice, as File > Open refuses it.
							if (editor.getModel().getFileByFilename(filename) != null) {
								JGraphpadDialogs.getSharedInstance().informationDialog(JGraphEditorAction.getPermanentFocusOwner(), JGraphEditorResources.getString("FileAlreadyOpen"));
								return;
							}
							// If the opened file is a UML document, refresh its content.
							Object newFile = editor.getModel().addFile(filename);
							if(newFile instanceof UMLDocument){
								UMLDocument.refreshUMLObjectsClasses((UMLDocument)newFile);
							}
						} catch (Exception ex) {
							// Failures from addFile or the refresh are shown to the user rather
							// than thrown out of the listener.
							JGraphpadDialogs.getSharedInstance().errorDialog(JGraphEditorAction.getPermanentFocusOwner(), ex.getMessage());
						}
					}
				});
				menu.add(item);
				tmp = props.getProperty(JGraphpad.KEY_RECENTFILES + (i++));
			}
		}
	}
}

/*
 * Replacement, written for this project from its callers, of the editor
 * framework's open recent menu.
 */
package com.jgraph.pad.factory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.dialog.JGraphpadDialogs;

/**
 * Creates a menu listing the recent files of the user settings
 * (<code>recentFiles0</code>, <code>recentFiles1</code>, ... up to the
 * first missing one); choosing an entry opens the file. The menu is rebuilt
 * each time it opens.
 */
public class JGraphpadOpenRecentMenu extends JGraphEditorFactoryMethod {

    public static final String NAME = "createOpenRecentMenu";

    /** Resource key of the menu label. */
    public static String KEY_MENULABEL = "openRecent.label";

    /** Longer names are shown with their start cut off. */
    public static int MAX_DISPLAYLENGTH = 40;

    protected JGraphEditor editor;

    public JGraphpadOpenRecentMenu(JGraphEditor editor) {
        super(NAME);
        this.editor = editor;
    }

    public Component createInstance(Node configuration) {
        String label = JGraphEditorResources.getString(KEY_MENULABEL);
        final JMenu menu = new JMenu((label != null) ? label : "Open Recent");
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                fill(menu);
            }

            public void menuDeselected(MenuEvent e) {
                // nothing to do
            }

            public void menuCanceled(MenuEvent e) {
                // nothing to do
            }
        });
        return menu;
    }

    /**
     * Fills the menu with an item per recent file.
     */
    protected void fill(JMenu menu) {
        menu.removeAll();
        Properties props = editor.getSettings().getProperties(
                JGraphpad.NAME_USERSETTINGS);
        if (props == null) {
            return;
        }
        for (int i = 0; props.getProperty(JGraphpad.KEY_RECENTFILES + i) != null; i++) {
            final String filename = props.getProperty(JGraphpad.KEY_RECENTFILES
                    + i);
            String text = (filename.length() > MAX_DISPLAYLENGTH) ? "..."
                    + filename.substring(filename.length() - MAX_DISPLAYLENGTH)
                    : filename;
            JMenuItem item = new JMenuItem(text);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if (editor.getModel().getFileByFilename(filename) == null) {
                            editor.getModel().addFile(filename);
                        }
                    } catch (Exception ex) {
                        JGraphpadDialogs.getSharedInstance().errorDialog(
                                JGraphEditorAction.getPermanentFocusOwner(),
                                ex.getMessage());
                    }
                }
            });
            menu.add(item);
        }
    }

}

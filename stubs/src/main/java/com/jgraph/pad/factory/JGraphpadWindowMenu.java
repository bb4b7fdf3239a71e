/*
 * Replacement, written for this project from its callers, of the editor
 * framework's window menu.
 */
package com.jgraph.pad.factory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

/**
 * Holder of the window menu factory method.
 */
public class JGraphpadWindowMenu {

    /**
     * Creates a menu that cascades or tiles the frames of the desktop pane
     * and lists them (choosing one selects it); rebuilt each time it opens.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static final String NAME = "createWindowMenu";

        protected JGraphEditor editor;

        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.editor = editor;
        }

        public Component createInstance(Node configuration) {
            final JMenu menu = new JMenu(getResource("window.label", "Window"));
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
         * Fills the menu for the current frames.
         */
        protected void fill(JMenu menu) {
            menu.removeAll();
            final JDesktopPane desktop = (JDesktopPane) editor.getSettings()
                    .getObject(JGraphpadPane.KEY_DESKTOPPANE);
            if (desktop == null) {
                return;
            }
            final JInternalFrame[] frames = desktop.getAllFrames();
            JMenuItem cascade = new JMenuItem(getResource("cascade.label",
                    "Cascade"));
            cascade.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    for (int i = 0; i < frames.length; i++) {
                        normalize(frames[i]);
                        frames[i].setBounds(24 * i, 24 * i,
                                desktop.getWidth() * 2 / 3,
                                desktop.getHeight() * 2 / 3);
                    }
                }
            });
            menu.add(cascade);
            JMenuItem tile = new JMenuItem(getResource("tile.label", "Tile"));
            tile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int n = frames.length;
                    int cols = (int) Math.ceil(Math.sqrt(n));
                    int rows = (n + Math.max(1, cols) - 1) / Math.max(1, cols);
                    for (int i = 0; i < n; i++) {
                        normalize(frames[i]);
                        int w = desktop.getWidth() / cols, h = desktop
                                .getHeight()
                                / rows;
                        frames[i].setBounds((i % cols) * w, (i / cols) * h,
                                w, h);
                    }
                }
            });
            menu.add(tile);
            if (frames.length > 0) {
                menu.addSeparator();
            }
            for (int i = 0; i < frames.length; i++) {
                final JInternalFrame frame = frames[i];
                JMenuItem item = new JRadioButtonMenuItem(frame.getTitle(),
                        frame.isSelected());
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            frame.setIcon(false);
                            frame.setSelected(true);
                        } catch (PropertyVetoException ex) {
                            // stays as it is
                        }
                        frame.toFront();
                    }
                });
                menu.add(item);
            }
        }

        protected void normalize(JInternalFrame frame) {
            try {
                frame.setMaximum(false);
                frame.setIcon(false);
            } catch (PropertyVetoException e) {
                // stays as it is
            }
        }

        protected static String getResource(String key, String defaultValue) {
            String value = JGraphEditorResources.getString(key);
            return (value != null) ? value : defaultValue;
        }

    }

}

/*
 * Replacement, written for this project from its callers, of the editor
 * framework's about dialog.
 */
package com.jgraph.pad.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;

/**
 * About dialog: a {@link JGraphpadHeaderPanel} at the top of the content
 * pane, the body returned by {@link #createContent()} in the middle and a
 * close button at the bottom.
 */
public class JGraphpadAboutDialog extends JDialog {

    /**
     * Constructs the dialog with the given icon in the header.
     */
    public JGraphpadAboutDialog(ImageIcon icon) {
        super(JGraphEditorAction.getActiveFrame());
        String name = getResource("application.name", "");
        String version = getResource("application.version", "");
        setTitle(name);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JGraphpadHeaderPanel(icon, name, version),
                BorderLayout.NORTH);
        getContentPane().add(createContent(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton(getResource("Close", "Close"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(close);
        pack();
        setResizable(false);
    }

    /**
     * Returns the body of the dialog: the application name and version.
     */
    protected JComponent createContent() {
        JTextArea text = new JTextArea(getResource("application.name", "")
                + " " + getResource("application.version", ""));
        text.setEditable(false);
        text.setOpaque(false);
        text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        return text;
    }

    protected static String getResource(String key, String defaultValue) {
        String value = JGraphEditorResources.getString(key);
        return (value != null) ? value : defaultValue;
    }

}

/*
 * Modal dialog for editing a comment: the constructor fills a text area with the given text, lays
 * it out under a label, then shows itself. Callers read getComment once the constructor returns,
 * as CommentEditor does.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.ui.BaseDialog;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

public class CommentDialog extends BaseDialog {

    protected static UMLDialogs dlgs = UMLDialogs.getInstance();
    final JLabel label = new JLabel(JGraphEditorResources.getString("uml2hdl.dialogs.commentDialog.Comment"));
    final JTextArea commentTextArea = new JTextArea(new DefaultStyledDocument(new StyleContext()));

    public CommentDialog(String commentText) {

        // No owner frame; the title comes from the resource bundle.
        super((Frame) null, JGraphEditorResources.getString("uml2hdl.dialogs.commentDialog.EditComment"), true);

        commentTextArea.setText(commentText);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        // Linking the label to the text area ties the label to that field for accessibility and
        // mnemonics.
        label.setLabelFor(commentTextArea);
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(new JScrollPane(commentTextArea));
        // A fixed preferred size of 300 by 100 sets the size that pack uses, whatever the
        // comment's length; the scroll pane handles longer text.
        panel.setPreferredSize(new Dimension(300, 100));

        content.add(panel, BorderLayout.CENTER);

        // Pack must come before setVisible so the dialog opens at its laid-out size.
        pack();

        setVisible(true);

    }

    public String getComment() {
        // Returns the text as edited, whether or not the dialog was confirmed.
        return commentTextArea.getText();
    }
}

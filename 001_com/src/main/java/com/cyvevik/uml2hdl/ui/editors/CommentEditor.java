/*
 * Property-sheet editor for a comment string: it shows a label and a "..." button. The button
 * opens a CommentDialog on the current text. Only a confirmed dialog replaces commentText and
 * fires a property change with the old and new values. setValue and getValue just store and return
 * commentText.
 */
package com.cyvevik.uml2hdl.ui.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CommentEditor extends BaseEditor {

    protected JLabel text = new JLabel();
    protected JButton btnProperties = new JButton("...");
    protected String commentText;

    public CommentEditor() {
        super();
        ActionListener listener = new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // The listener is attached only to btnProperties, but the source is still checked
                // before the dialog opens.
                if (event.getSource().equals(btnProperties)) {
                    showEditDialog();
                }
            }
        };
        // Zero insets keep the button no larger than its "..." text next to the label.
        btnProperties.setMargin(new Insets(0, 0, 0, 0));
        btnProperties.addActionListener(listener);

        JPanel panelEditor = new JPanel(new BorderLayout());
        panelEditor.setBackground(Color.white);

        panelEditor.add(text, BorderLayout.CENTER);
        panelEditor.add(btnProperties, BorderLayout.EAST);

        // editor is the component the property sheet displays for this editor.
        editor = panelEditor;

        text.setText(commentText);

    }

    private void showEditDialog() {
        CommentDialog commentDialog = new CommentDialog(commentText);
        // 0 is the modal result of a confirmed dialog
        if (commentDialog.getModalResult() == 0) {
            // The old text is kept so the change event carries both values.
            String oldText = commentText;
            commentText = commentDialog.getComment();
            firePropertyChange(oldText, commentText);
        }

    }

    public void setValue(Object value) {
        // Any non-String value throws ClassCastException here; null is stored as is.
        commentText = (String) value;
    }

    public Object getValue() {
        return commentText;
    }
}

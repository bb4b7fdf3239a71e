/*
 * Dialog with a padded content panel in the centre and OK and Cancel buttons aligned to the
 * trailing edge of the bottom row. Subclasses fill getContent() and, once the dialog has closed,
 * read getModalResult(): 0 after OK, 2 after Cancel, Escape or closing the window. OK is handled
 * by a listener and Cancel by a CancelAction that the Escape key binding also uses.
 */
package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Base JDialog class that incorporate OK and CANCEL buttons
 */
public class BaseDialog extends JDialog {

    /**
     * A single shared dialogs instance is available to every subclass.
     */
    protected static UMLDialogs dialogs = UMLDialogs.getInstance();

    // 2 means the dialog was cancelled, 0 means it was confirmed
    protected int modalResult = 2;

    /**
     * Button labels are looked up from resource keys when each dialog is constructed.
     */
    protected JButton btnOk = new JButton(JGraphEditorResources.getString("uml2hdl.generalWords.Ok"));
    protected JButton btnCancel = new JButton(JGraphEditorResources.getString("uml2hdl.generalWords.Cancel"));

    protected JPanel content = new JPanel();

    private static final String CANCEL_KEY = "Cancel";

    public BaseDialog(final Dialog owner, final String title, final boolean modal) {
        super(owner, title, modal);
        initDialog();
    }

    public BaseDialog(final Frame owner, final String title, final boolean modal) {
        super(owner, title, modal);
        initDialog();
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    protected void initDialog() {

        content.setBorder(new EmptyBorder(5, 5, 5, 5));
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));

        pnlButtons.add(btnOk);
        pnlButtons.add(btnCancel);

        ActionListener lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(btnOk)) {
                    clickOk();
                } else {
                    clickCancel();
                }
            }
        };

        btnOk.addActionListener(lst);

        CancelAction cancelAction = new CancelAction();
        // setAction makes the action's name the button label. That name comes from the same
        // resource key, so the visible text does not change.
        btnCancel.setAction(cancelAction);

        // Closing from the window frame counts as a cancel, so the result is 2.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                modalResult = 2;
            }
        });

        JPanel panel = (JPanel) getContentPane();
        // Escape is bound for the whole focused window, so it cancels no matter which child
        // component has focus.
        panel.getActionMap().put(CANCEL_KEY, cancelAction);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, CANCEL_KEY);

        getContentPane().setLayout(new BorderLayout());
        // Added without a constraint, the content panel takes the BorderLayout centre.
        getContentPane().add(content);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        // Pressing Enter triggers OK through the root pane's default button.
        getRootPane().setDefaultButton(btnOk);

        setLocationRelativeTo(null); // set screen location this window will be displayed
    }

    class CancelAction extends AbstractAction {
        CancelAction() {
            super(JGraphEditorResources.getString("uml2hdl.generalWords.Cancel"));
        }
        public void actionPerformed(ActionEvent e) {
            clickCancel();
        }
    }

    protected void clickCancel() {
        modalResult = 2;
        // dispose closes the dialog, and a modal setVisible(true) call then returns to the caller,
        // which can read the result.
        dispose();
    }

    protected void clickOk() {
        modalResult = 0;
        dispose();
    }

    public int getModalResult() {
        return modalResult;
    }

    public JPanel getContent() {
        return content;
    }

}

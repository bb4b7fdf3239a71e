/*
 * Shows a modal dialog for writing a mail to a fixed recipient, sends it when OK is pressed and
 * records the outcome in modalResult. The constructor fills the fields, builds the grid through
 * initGUI, then shows the dialog; setVisible blocks until dispose is called. clickOk builds a Mail
 * from the fields, hands it to MailSender, reports success or failure, then closes the dialog.
 */
package com.cyvevik.uml2hdl.ui.dialog;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.mail.Mail;
import com.cyvevik.uml2hdl.mail.MailSender;
import com.cyvevik.uml2hdl.ui.BaseDialog;
import com.cyvevik.uml2hdl.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.security.InvalidParameterException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class SendMailDialog extends BaseDialog {

    /**
     * Holds the Mail built by the last clickOk call.
     */
    Mail mail;

    final JTextField toTextBox = new JTextField(10);

    final JLabel toLabel = new JLabel(
            JGraphEditorResources.getString("uml2hdl.sendMailDialog.to"), SwingConstants.TRAILING);

    final JTextField fromTextBox = new JTextField(10);

    final JLabel fromLabel = new JLabel(
            JGraphEditorResources.getString("uml2hdl.sendMailDialog.from"), SwingConstants.TRAILING);

    final JTextField subjectTextBox = new JTextField(10);

    final JLabel subjectLabel = new JLabel(
            JGraphEditorResources.getString("uml2hdl.sendMailDialog.subject"), SwingConstants.TRAILING);

    final JTextArea bodyTextBox = new JTextArea(15, 50);

    final JLabel bodyLabel = new JLabel(
            JGraphEditorResources.getString("uml2hdl.sendMailDialog.message"), SwingConstants.TRAILING);

    String defaultFromAddress;

    public SendMailDialog(String toAddress, String subject) {
        super((Frame)null, JGraphEditorResources.getString("uml2hdl.sendMailDialog.title"), true);
        // Placeholder shown in the sender field; clickOk treats an unchanged field as no sender.
        defaultFromAddress = JGraphEditorResources.getString("uml2hdl.sendMailDialog.defaultFromText"); //$NON-NLS-1$

        toLabel.setLabelFor(toTextBox);
        // The caller fixes the recipient, so the field is shown but cannot be edited.
        toTextBox.setEnabled(false);
        toTextBox.setText(toAddress);

        fromLabel.setLabelFor(fromTextBox);
        fromTextBox.setText(defaultFromAddress);

        subjectLabel.setLabelFor(subjectTextBox);
        subjectTextBox.setText(subject);

        initGUI();

        setSize(600, 400);
        pack();

        // the dialog is modal, so it has to be positioned before it is shown
        setLocationRelativeTo(null);
        setVisible(true);
    }

    protected void initDialog() {
        super.initDialog();
		UMLHelpHandler.enableHelpForComponent(getRootPane(), "Add Alias Dialog");
	}

    protected void initGUI() {

        JPanel springPanel = new JPanel(new SpringLayout());

        springPanel.add(toLabel);
        springPanel.add(toTextBox);

        springPanel.add(fromLabel);
        springPanel.add(fromTextBox);

        springPanel.add(subjectLabel);
        springPanel.add(subjectTextBox);

        springPanel.add(bodyLabel);
        springPanel.add(new JScrollPane(bodyTextBox));

        // Four rows of two columns; the components must be added row by row, label then field, for
        // the grid to pair them.
        SpringUtilities.makeCompactGrid(springPanel, 4, 2, 6, 6, 6, 6);

        content.add(springPanel, BorderLayout.CENTER);

    }

    protected void clickOk() {
        try {
            String from = null;
            // An unchanged placeholder yields an empty sender rather than the placeholder text.
            if (!fromTextBox.getText().equals(defaultFromAddress)) {
                from = fromTextBox.getText();
            } else {
                from = "";
            }
            String to = toTextBox.getText();
            String subject = subjectTextBox.getText();
            String message = bodyTextBox.getText();

            // An InvalidParameterException raised from here reaches the outer catch, which skips
            // dispose, so the dialog stays open for correction.
            mail = new Mail(from, to, subject, message);

            try {
                MailSender.SendMail(mail);
                JOptionPane
                        .showMessageDialog(
                                this,
                                JGraphEditorResources
                                        .getString("uml2hdl.sendMailDialog.mailSendSucceeded"));
                modalResult = JOptionPane.OK_OPTION;
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, JGraphEditorResources
                        .getString("uml2hdl.sendMailDialog.mailSendFailed"),
                        "Error", JOptionPane.ERROR_MESSAGE);
                // Failure is stored as 64, which differs from OK_OPTION (0), so callers can tell
                // the two outcomes apart.
                modalResult = 64;
            }
            // Runs after either outcome and ends the blocking setVisible call in the constructor.
            dispose();

        } catch (InvalidParameterException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * @return Returns the modalResult.
     */
    public int getModalResult() {
        // Read this only after the constructor returns, because the constructor blocks while the
        // modal dialog is open.
        return modalResult;
    }

}

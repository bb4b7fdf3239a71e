package com.cyvevik.uml2hdl.ui.dialog;

import static org.junit.Assert.assertEquals;

import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.mail.MailSettings;
import com.jgraph.editor.JGraphEditorResources;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * With no mail server on the host and port of mail.conf, sending from the dialog ends in its
 * failure message. Needs a display (Xvfb), and nothing listening on the port of mail.conf.
 */
public class SendMailDialogTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    private volatile String shownMessage;

    @Test
    public void withNoMailServerTheDialogSaysTheMailWasNotSent() throws Exception {
        // The dialog's labels and the expected failure text both come from these bundles, so they
        // are added before either is read.
        JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.strings");
        JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.messages");
        // initHelp is not accessible from here, so it is called through reflection on the class,
        // with no instance.
        Method initHelp = UMLHelpHandler.class.getDeclaredMethod("initHelp");
        initHelp.setAccessible(true);
        initHelp.invoke(null);
        MailSettings.loadSettings();

        // The dialog is modal and shows itself in its constructor: this thread writes the
        // message, sends it (OK) and reads the message box that follows.
        Thread user = new Thread(new Runnable() {
            public void run() {
                try {
                    // Waits up to 200 polls of 100 ms, 20 s in all, for the dialog to show;
                    // otherwise the thread fails and shownMessage stays null.
                    final SendMailDialog dialog = (SendMailDialog) waitFor(SendMailDialog.class);
                    // The text box and the OK button are Swing components, so they are used on the
                    // event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dialog.bodyTextBox.setText("The editor stops when I save.");
                            dialog.clickOk();
                        }
                    });
                    // The failure box is a plain JDialog; the exact-class match in waitFor keeps
                    // the send-mail dialog from being taken for it.
                    final JDialog box = (JDialog) waitFor(JDialog.class);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            JOptionPane pane = (JOptionPane) box.getContentPane().getComponent(0);
                            shownMessage = String.valueOf(pane.getMessage());
                            box.dispose();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // As a daemon, a thread still waiting on a window that never shows does not keep the JVM
        // running after the test.
        user.setDaemon(true);
        user.start();

        // The dialog is modal, so this returns only once it has closed, after the user thread has
        // read and closed the failure box.
        SendMailDialog dialog = new SendMailDialog(MailSettings.getReportBugMail(), "Bug Report");

        assertEquals(JGraphEditorResources.getString("uml2hdl.sendMailDialog.mailSendFailed"), shownMessage);
        assertEquals(MailSettings.getReportBugMail(), dialog.toTextBox.getText());
    }

    /* The showing window of that exact class; the send-mail dialog itself is not a message box */
    private static Window waitFor(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // The class must be equal, not assignable: SendMailDialog is a JDialog too, and
                // isInstance would return it when the message box is wanted.
                if (window.isShowing() && window.getClass() == type) {
                    TestEnvironment.momentAfterShowing();
                    return window;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " showed");
    }
}

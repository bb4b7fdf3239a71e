/*
 * Answers dialogs from a separate thread while an action is blocked on them. Each answer method
 * wraps its check in an Answer and hands it to answer, which polls the showing JDialogs and
 * applies the Answer on the event thread until it reports success. Callers must set up the answer
 * before running the action that opens the dialog.
 */
package com.cyvevik.uml2hdl.actions;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.jgraph.editor.JGraphEditorModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import test.fixtures.TestEnvironment;

/**
 * Drives the started editor as a user would: answers the file and value dialogs that the actions
 * open.
 */
class EditorDriver {

    /**
     * @return the last UML document of the editor model
     */
    static UMLDocument lastDocument() {
        JGraphEditorModel model = UMLEditor.getJGraphEditor().getModel();
        Object root = model.getRoot();
        // Casts the model root's last child, which the tests expect to be the document they just
        // added.
        return (UMLDocument) model.getChild(root, model.getChildCount(root) - 1);
    }

    /**
     * Chooses the file in the next file dialog.
     */
    static void answerFileDialog(final File file) {
        answer(new Answer() {
            public boolean tryOn(Container dialog) {
                JFileChooser chooser = find(dialog, JFileChooser.class);
                if (chooser != null) {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
                // True only when a file chooser was found, so other dialogs are passed over and
                // polling goes on.
                return chooser != null;
            }
        });
    }

    /**
     * Types the value into the next input dialog and presses OK.
     */
    static void answerValueDialog(final String value) {
        answer(new Answer() {
            public boolean tryOn(Container dialog) {
                JTextField field = find(dialog, JTextField.class);
                if (field != null) {
                    field.setText(value);
                    // If the dialog has no "OK" button this throws on the event thread,
                    // invokeAndWait fails, and the polling thread ends without an answer.
                    find(dialog, "OK").doClick();
                }
                return field != null;
            }
        });
    }

    /**
     * Presses OK in the next message dialog (one without an input field).
     */
    static void answerMessage() {
        answer(new Answer() {
            public boolean tryOn(Container dialog) {
                AbstractButton ok = find(dialog, "OK");
                // A dialog with a text field is left alone, so a pending value dialog is not
                // closed by a message answer.
                if (ok != null && find(dialog, JTextField.class) == null) {
                    ok.doClick();
                    return true;
                }
                return false;
            }
        });
    }

    interface Answer {
        boolean tryOn(Container dialog);
    }

    static void answer(final Answer answer) {
        Thread answerer = new Thread("answerer") {
            public void run() {
                // Up to 300 rounds, 100 ms apart: about thirty seconds for the dialog to show.
                for (int i = 0; i < 300; i++) {
                    for (final Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing()) {
                            final boolean[] done = new boolean[1];
                            try {
                                TestEnvironment.momentAfterShowing();
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        done[0] = answer.tryOn((Container) window);
                                    }
                                });
                            } catch (Exception e) {
                                // A failure while answering, or an interrupt below, ends the
                                // polling with no answer given.
                                return;
                            }
                            if (done[0]) {
                                return;
                            }
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // As a daemon, a thread still polling does not keep the JVM alive after the tests end.
        answerer.setDaemon(true);
        answerer.start();
    }

    /**
     * Depth-first search for a button with exactly this text; the first match wins, or null.
     */
    static AbstractButton find(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = find((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first component of the given type, or null.
     */
    static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}

/*
 * Replacement, written for this project from its callers, of the editor
 * framework's console: a text area that shows what the application writes
 * to the standard output and error streams.
 */
package com.jgraph.pad.factory;

import java.awt.Component;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

/**
 * Holder of the console factory method.
 */
public class JGraphpadConsole {

    /**
     * Creates a read-only text area in a scroll pane to which
     * <code>System.out</code> and <code>System.err</code> are copied (they
     * still write to their original streams).
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static final String NAME = "createConsole";

        public FactoryMethod() {
            super(NAME);
        }

        public Component createInstance(Node configuration) {
            JTextArea text = new JTextArea();
            text.setEditable(false);
            System.setOut(new PrintStream(new TeeStream(System.out, text), true));
            System.setErr(new PrintStream(new TeeStream(System.err, text), true));
            return new JScrollPane(text);
        }

    }

    /**
     * Writes to a stream and appends the same bytes to a text area (on the
     * event dispatch thread).
     */
    protected static class TeeStream extends OutputStream {

        protected OutputStream out;

        protected JTextArea text;

        public TeeStream(OutputStream out, JTextArea text) {
            this.out = out;
            this.text = text;
        }

        public void write(int b) {
            write(new byte[] { (byte) b }, 0, 1);
        }

        public void write(byte[] b, int off, int len) {
            try {
                out.write(b, off, len);
            } catch (java.io.IOException e) {
                // the copy in the console is still made
            }
            final String s = new String(b, off, len);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    text.append(s);
                }
            });
        }

        public void flush() throws java.io.IOException {
            out.flush();
        }

    }

}

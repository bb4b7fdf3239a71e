package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.parser.gui.HDLEditor;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jgraph.JGraph;

/**
 * This class implements the console to display various messages generated during the HDL generation process.
 * The console displays messages, warnings and errors that may occur during the different processes
 * and the user may double click the item to navigate to the particular line that creates the error or caution
 * in the generated HDL.
 *
 */
public class UMLGenerationConsole extends JPanel  {

    /**
     * The list shows the entries of listModel; plain lines are stored as String and problems as
     * GenerationProblem subclasses, whose toString gives the displayed text.
     */
    JList list= new JList();
    DefaultListModel listModel = new DefaultListModel();

    MouseListener mouseListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                // locationToIndex returns -1 for an empty list, so a double click with no entries
                // is ignored.
                int index = list.locationToIndex(e.getPoint());
                if(index<0)
                    return;
                Object selectedElement = listModel.getElementAt(index);
                if (!(selectedElement instanceof GenerationProblem))
                    return;
                GenerationProblem generationProblem = (GenerationProblem) selectedElement;
                int lineNumber = generationProblem.getLineNumber();
                // Only problems whose message contained "line" followed by digits carry a line
                // number; the rest keep -1 and cannot be navigated to.
                if(lineNumber<0)
                    return;
                UMLPane umlPane = UMLEditor.getUMLPane();
                if(umlPane == null)
                    return;
                HDLEditor activeEditor = umlPane.getActiveHDLEditor();
                if(activeEditor == null){
                    // The case where the selected diagram is UML only
                    JGraphEditorDiagramPane activeDiagramPane = umlPane.getActiveUMLDiagramPane();
                    if(activeDiagramPane == null)
                        return;
                    JGraph activeGraph = activeDiagramPane.getGraph();
                    // Clears the graph selection before switching to the HDL tab.
                    activeGraph.setSelectionCells(new Object[0]);
                    JTabbedPane uml_hdl_pane = umlPane.getJTabbedpane4Graph(activeGraph);
                    activeEditor = umlPane.getHdlEditor4Graph(activeGraph);
                    if(activeEditor == null)
                        return;
                    // Brings the HDL editor tab to the front so the selected line is visible.
                    uml_hdl_pane.setSelectedComponent(activeEditor);
                }
                // Messages count lines from 1 while selectLine takes a zero-based index, so "line
                // 12" selects index 11.
                activeEditor.selectLine(lineNumber-1);
            }
        }

    };
    /**
     * Constructs the console, creates its model, adds mouse listener to
     * facilitate navigation between problem lines and the editor.
     */
    public UMLGenerationConsole() {
        super();
        list.setModel(listModel);
        setLayout(new BorderLayout());
        add(list, BorderLayout.CENTER);
        list.addMouseListener(mouseListener);
        // Registers this panel with the help system under the "Generation Console Tab" topic.
        UMLHelpHandler.enableHelpForComponent(this,"Generation Console Tab"); //NOI18N

    }
    /**
     * Appends a plain line to the console
     * @param string
     */
    public void addLine(String string) {
        listModel.addElement(string);

    }
    /**
     * Replaces the console text using text
     * @param text
     */
    public void setText(String text){
        listModel.clear();
        // A null text throws in extractLines, after the console has already been cleared.
        addText(text);
    }
    /**
     * Fills the console using text
     * @param text
     */
    public void addText(String text) {
        String[] lines = extractLines(text);
        for (String line : lines) {
            addLine(line);
        }
    }
    /**
     * Fills a list of strings using the extracted lines from the given text
     * @param text
     * @return
     */
    private String[] extractLines(String text) {
        // The alternatives are tried left to right, so "\n\r" matches as "\n" and then "\r", which
        // yields an empty line between them; "\r\n" gives an empty line the same way.
        return text.split("\n|\n\r|\r|\r\r");
    }
	/**
	 * Clears the console.
	 * Should be called before starting new run of the generation processes.
	 */
    public void clear() {
        listModel.clear();
    }
    /**
     * Appends an error line to the console. It uses a GenerationError object
     * so the line is prefixed with "[ERROR]".
     * @param message
     */
    public void addError(String message) {
        listModel.addElement(new GenerationError(message));
    }
    /**
     * Appends a warning line to the console. It uses a GenerationWarning object
     * so the line is prefixed with "[Warning]".
     * @param message
     */
    public void addWarning(String message) {
        listModel.addElement(new GenerationWarning(message));
    }

    private class GenerationProblem {
        protected String message;
        /**
         * Stays -1 when the message names no line, which the double click handler treats as "no
         * target".
         */
        int lineNumber = -1;

        public GenerationProblem(String aMessage) {
            this.message = aMessage;
            // Extract line number from generation messages
            Pattern linePattern = Pattern.compile(".*line\\s*(\\d+).*");
            Matcher lineNumberMatcher = linePattern.matcher(aMessage.toLowerCase());
            if(lineNumberMatcher.matches()){
                String strLineNumber = lineNumberMatcher.group(1);
                // A digit run too long for an int makes parseInt throw NumberFormatException out
                // of the constructor.
                lineNumber = Integer.parseInt(strLineNumber);
            }

        }

        public String toString() {
            return super.toString();
        }

		public int getLineNumber(){
			return lineNumber;
		}
    }

    /**
     * Shown with the "[ERROR] " prefix; the line number is parsed from the message without the
     * prefix.
     */
    private class GenerationError extends GenerationProblem {
        public GenerationError(String message) {
            super(message);
        }

        public String toString() {
            return "[ERROR] "+message;
        }
    }
    private class GenerationWarning extends GenerationProblem {
        public GenerationWarning(String aMessage) {
            super(aMessage);
        }

        public String toString() {
            return "[Warning] "+message;
        }
    }
}

/*
 * Swing panel that shows HDL source in a styled text pane, with a line-number gutter beside it and
 * a caret status label below it. open clears the shared document and runs an HDLProcessor over the
 * input. It then copies the processor's highlighting into the document, records the elapsed time
 * and installs key bindings, undo support and the caret listener. Search and line selection only
 * store a pending range and request focus; the panel's focus listener later selects that range and
 * scrolls to it. Each focus gain also writes the processor errors and the stored generation errors
 * and warnings to the shared generation console.
 */
package com.cyvevik.uml2hdl.parser.gui;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.ui.LibraryPaneContainer;
import com.cyvevik.uml2hdl.ui.UMLGenerationConsole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleContext;
import javax.swing.text.html.HTMLEditorKit;

public class HDLEditor extends JPanel {
    public static final Font VIEWING_FONT = new Font("monospaced", Font.PLAIN, 12);

    public static enum PageType {A3, A4}

    private boolean printingNow = false;
    PageFormat pageFormat = new PageFormat();
    String generationTimeElapsed = "";
    StyleContext styleContext = new StyleContext();
    JScrollPane scrollPane;
    DefaultStyledDocument document = new DefaultStyledDocument(styleContext);
    /**
     * Repainting the gutter after every paint of the text keeps the line numbers aligned with the
     * rows when the text scrolls or changes.
     */
    JTextPane textpane = new JTextPane(document){
        @Override
        public void paint(Graphics g) {
            super.paint(g);
            lineNumbersPane.repaint();
        }
    };
    LineNumber lineNumbersPane = new LineNumber();
    UndoableEdit undoableEditListener = new UndoableEdit();
    CaretListenerLabel caretListenerLabel = new CaretListenerLabel("Caret Status", textpane);
    HashMap<Object, Action> actions;
    private UMLDiagram umlDiagram;
    private FileType fileType;
    private boolean textOrFile;

    HDLProcessor processor;

    public UMLDiagram getUmlDiagram() {
        return umlDiagram;
    }

    /**
     * Start offset of the last regex match, or -1 when there is none; the next search resumes one
     * character after it.
     */
    protected int lastFoundMatchIndex = -1;
    /**
     * Pending selection range, applied by the panel's focus listener; -1 in either field means
     * there is nothing to select.
     */
    protected int lastSelectionStart = -1;
    protected int lastSelectionEnd = -1;
    private List<String> generationWarnings = new ArrayList<>();
    private List<String> generationErrors = new ArrayList<>();

    public void setTextOrFile(boolean textOrFile) {
        this.textOrFile = textOrFile;
    }

    public void setUmlDiagram(UMLDiagram umlDiagram) {
        this.umlDiagram = umlDiagram;
    }

    /**
     * Only the A4 page format is applied here. Listeners are registered before setupLayout builds
     * the scroll pane around the text pane and the gutter.
     */
    public HDLEditor(UMLDiagram umlDiagram, boolean textOrFile, FileType fileType, boolean readOnly) {
        this.setPageType(PageType.A4);
        this.setFont(VIEWING_FONT);
        this.umlDiagram = umlDiagram;
        this.textOrFile = textOrFile;
        this.fileType = fileType;
        if (readOnly) {
            textpane.setEditable(false);
        }

        // Focus on the panel is forwarded to the text pane, which is how selectLine and
        // findNextAndSelect get their stored range shown: they call requestFocus, and this
        // listener does the selecting.
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                HDLEditor.this.textpane.requestFocusInWindow();
                showRequestedSelection();
                HDLEditor.this.showErrors();
            }

            public void focusLost(FocusEvent e) {

            }

            private void showRequestedSelection() {
                if (lastSelectionStart < 0 || lastSelectionEnd < 0) {
                    return;
                }
                getTextpane().select(lastSelectionStart, lastSelectionEnd);

                Rectangle visibleRect = new Rectangle();
                getTextpane().computeVisibleRect(visibleRect);
                try {
                    Rectangle modelPosition = getTextpane().modelToView(lastSelectionStart);
                    if (modelPosition != null) {

                        // The view is placed two rows above the selection and 200 pixels to its
                        // left, clamped at 0. Example: with a row at y=320, height 16 and x=150,
                        // the rectangle gets y=288 and x=-50, which is clamped to 0.
                        visibleRect.y = modelPosition.y - 2 * modelPosition.height;
                        visibleRect.x = modelPosition.x - 200;
                        visibleRect.x = visibleRect.x < 0 ? 0 : visibleRect.x;

                        getTextpane().scrollRectToVisible(visibleRect);
                    }
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
            }
        });
        // Focus on the text pane itself refreshes the console and, when no UML diagram is
        // attached, adjusts the palette libraries.
        this.textpane.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                HDLEditor.this.showErrors();
                HDLEditor.this.activateHDLLibrary();
            }

            public void focusLost(FocusEvent e) {

            }
        });
        setupLayout();
    }


    /**
     * Sizes are in points, 72 to the inch. The A3 imageable area starts 72 points in from the
     * top-left corner. The A4 margins are 14.4 points at the sides and 36 at the top and bottom:
     * 594.936 - 2*14.4 = 566.136 and 841.536 - 2*36 = 769.536.
     */
    private void setPageType(PageType pageType) {
        if (pageType.equals(PageType.A3)) {
            pageFormat = new PageFormat();
            Paper paper = new Paper();
            // A3 paper is 297mm x 420mm
            paper.setSize(842.112, 1188.0);
            paper.setImageableArea(72.0, 72.0, 689.112, 1044.0);
            pageFormat.setPaper(paper);
        } else if (pageType.equals(PageType.A4)) {
            pageFormat = new PageFormat();
            Paper paper = new Paper();
            // A4 paper is 21 cm x 29.7 cm
            paper.setSize(594.936, 841.536);
            paper.setImageableArea(14.4, 36.0, 566.136, 769.536);
            pageFormat.setPaper(paper);
        }
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Runs only when umlDiagram is null. It disables the four libraries in the palette fetched
     * from the editor settings, then selects the HDL library.
     */
    protected void activateHDLLibrary() {
        if (umlDiagram == null) {
            LibraryPaneContainer palettePane = (LibraryPaneContainer) UMLEditor.getJGraphEditor().getSettings()
                    .getObject("PalettePane");
            palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.STATES_LIBRARY, false);
            palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.HDL_LIBRARY, false);
            palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY, false);
            palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY, false);
            palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.HDL_LIBRARY);
        }
    }

    /**
     * Returns early until open or openHTMLViewer has created a processor. The console is cleared
     * on each call. textOrFile picks generation wording (true) or parsing wording (false). The
     * failure branch runs when either the processor or the generation step reported errors, and it
     * lists the generation errors before the processor errors. Warnings are printed last in both
     * branches.
     */
    public void showErrors() {
        if (processor == null) {
            return;
        }

        UMLGenerationConsole genarateConsole = (UMLGenerationConsole) UMLEditor.getJGraphEditor().getSettings()
                .getObject("GenerateConsole");
        genarateConsole.clear();
        if (textOrFile) {
            genarateConsole.addLine("GENERATION STARTED\n\r");
            if (umlDiagram != null) {
                genarateConsole.addLine("[INFO] Generating Diagram :" + umlDiagram.getName() + " \n\r");
            }
        } else {
            genarateConsole.addLine("PARSING HDL:");
        }
        if (getErrors().size() > 0 || generationErrors.size() > 0) {
            if (textOrFile) {
                genarateConsole.addLine("WARNING: Failed To Generate \n\r");
            } else {
                genarateConsole.addLine("WARNINGS: \n\r");
            }
            for (String generationError : generationErrors) {
                genarateConsole.addError(generationError);
            }
            if (!textOrFile) {
                genarateConsole.addLine("ERRORS: \n\r");
            }
            for (String error : processor.getErrors()) {
                genarateConsole.addError(error);
            }
        } else {

            if (textOrFile) {
                genarateConsole.addLine("GENERATION SUCCEEDED\n\r");
                genarateConsole.addLine(generationTimeElapsed);
            } else {
                genarateConsole.addLine("NO PROBLEMS FOUND.\n\r");
            }
            // Date.toLocaleString formats the finish time in the default locale.
            genarateConsole.addLine("Finished At " + ((new Date()).toLocaleString()) + "\n\r");
        }
        for (String generationWarning : generationWarnings) {
            genarateConsole.addWarning(generationWarning);
        }
    }


    /**
     * The caller's error and warning lists are kept by reference, so showErrors prints whatever
     * they hold at focus time. An exception from process is only printed, and the highlighting of
     * whatever the processor produced is still exported.
     */
    public void open(String input, List<String> generationErrors, List<String> generationWarnings) {

        try {
            document.remove(0, document.getLength());
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        this.textpane.setDocument(document);

        Date startingDate = new Date();

        this.generationErrors = generationErrors;
        this.generationWarnings = generationWarnings;
        processor = new HDLProcessor();
        try {
            processor.process(input, textOrFile, FileType.convertToParserFileType(fileType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        processor.getHighlightEngine().exportToStyledDocument(this.textpane, document);
        document.getDefaultRootElement();

        Date endDate = new Date();
        // Elapsed time spans processing and export. Example: 1500 ms becomes "Total time : 1.5
        // seconds".
        double milliSeconds = endDate.getTime() - startingDate.getTime();
        double seconds = milliSeconds / 1000;
        generationTimeElapsed = "Total time : " + seconds + " seconds \n\r";
        // The action table and key bindings are built here, after the text has been loaded, rather
        // than in the constructor.
        setupActionsAndMenus();
        document.addUndoableEditListener(undoableEditListener);

        this.textpane.addCaretListener(caretListenerLabel);
    }


    /**
     * The gutter and the text pane share one inner panel, so both scroll together in a single
     * scroll pane. The caret label sits outside the scroll pane and stays visible.
     */
    private void setupLayout() {

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(this.textpane, BorderLayout.CENTER);
        panel.add(lineNumbersPane, BorderLayout.WEST);
        scrollPane = new JScrollPane(panel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getViewport().setBackground(Color.white);
        this.setLayout(new BorderLayout());
        this.add(caretListenerLabel, BorderLayout.PAGE_END);
        this.add(scrollPane, BorderLayout.CENTER);
    }

    private void setupActionsAndMenus() {
        createActionTable(this.textpane);
        addBindings();
    }

    /**
     * Keys are each action's NAME value; if two actions share a name, the later one in the array
     * replaces the earlier.
     */
    private void createActionTable(JTextComponent textComponent) {
        actions = new HashMap<>();
        Action[] actionsArray = textComponent.getActions();
        for (int i = 0; i < actionsArray.length; i++) {
            Action a = actionsArray[i];
            actions.put(a.getValue(Action.NAME), a);
        }
    }

    public JTextPane getTextpane() {
        return textpane;
    }

    /**
     * Adds entries to the text pane's default input map, so other existing bindings stay in place.
     */
    protected void addBindings() {
        InputMap inputMap = this.textpane.getInputMap();

        // Ctrl-b to go backward one character
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
        inputMap.put(key, DefaultEditorKit.backwardAction);

        // Ctrl-p to go up one line
        key = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK);
        inputMap.put(key, DefaultEditorKit.upAction);

        // Ctrl-n to go down one line
        key = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
        inputMap.put(key, DefaultEditorKit.downAction);

        // Ctrl-z to undo
        key = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        // Undo and redo go to the actions of the UndoableEdit listener that open attaches to the
        // document.
        inputMap.put(key, this.undoableEditListener.undoAction);

        // Ctrl-y to redo
        key = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
        inputMap.put(key, this.undoableEditListener.redoAction);

    }

    /**
     * Highlights the input into this editor's document, then treats the input as a path and loads
     * the file input + ".html" into a separate read-only HTML window. A missing or unreadable
     * file, like any other failure here, is only printed.
     */
    public void openHTMLViewer(String input, boolean textOrFile, TokenManager.ParserFileType fileType) {
        processor = new HDLProcessor();
        try {
            processor.process(input, textOrFile, fileType);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        processor.getHighlightEngine().exportToStyledDocument(this.textpane, document);

        String htmlFileName = input + ".html";

        try {
            JEditorPane editor = new JEditorPane();
            HTMLEditorKit kit = new HTMLEditorKit();
            editor.setEditorKitForContentType("text/html", kit);
            editor.setContentType("text/html");
            editor.setBackground(Color.white);
            editor.setFont(new Font("Courier", Font.PLAIN, 12));
            editor.setEditable(false);
            File file = new File(htmlFileName);
            editor.read(new FileReader(file), file);
            JScrollPane scroller = new JScrollPane();
            JViewport vp = scroller.getViewport();
            vp.add(editor);
            vp.setBackingStoreEnabled(true);


            JFrame f = new JFrame("JavaEditorKit: " + htmlFileName);
            f.getContentPane().setLayout(new BorderLayout());
            f.getContentPane().add("Center", scroller);

            f.pack();
            f.setSize(800, 600);
            f.setVisible(true);
            // DISPOSE_ON_CLOSE frees only this viewer window when it is closed, leaving the
            // application running.
            f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Delegates to the processor, which exists only after open or openHTMLViewer has run.
     */
    public List<String> getErrors() {
        return processor.getErrors();
    }

    /**
     * lineIndex is zero-based over the root element's children, one per line. An out-of-range
     * index gives null and leaves the pending selection unchanged. The end offset takes in the
     * line's trailing newline.
     */
    public void selectLine(int lineIndex) {
        Element element = getTextpane().getDocument().getDefaultRootElement().getElement(lineIndex);
        if (element == null) {
            return;
        }
        lastSelectionStart = element.getStartOffset();
        lastSelectionEnd = element.getEndOffset();
        this.requestFocus();
    }

    /**
     * A null search string clears all search and selection state and returns true. Otherwise the
     * string is compiled as a regular expression, not as plain text. The search resumes one
     * character past the previous match start and wraps to the beginning if nothing follows.
     * Example: in "a b a" with pattern "a", the first call finds 0, the next find(1) finds 4, and
     * the third call's find(5) fails and wraps back to 0.
     */
    public boolean findNextAndSelect(String lastSearchString) {

        if (lastSearchString == null) {
            lastFoundMatchIndex = -1;
            lastSelectionStart = -1;
            lastSelectionEnd = -1;
            this.requestFocus();
            return true;
        }

        Pattern lastSearchPattern = Pattern.compile(lastSearchString);

        String hdlEditorText = getTextpane().getText();
        if (hdlEditorText == null) {
            return false;
        }
        Matcher latestUsedMatcher = lastSearchPattern.matcher(hdlEditorText);
        try {
            if (lastFoundMatchIndex >= 0 && latestUsedMatcher.find(lastFoundMatchIndex + 1)) {
                lastFoundMatchIndex = latestUsedMatcher.start();
            } else if (latestUsedMatcher.find(0)) {
                lastFoundMatchIndex = latestUsedMatcher.start();
            } else {
                lastFoundMatchIndex = -1;
            }
        } catch (IndexOutOfBoundsException e) {
            lastFoundMatchIndex = -1;
            return false;
        }
        if (lastFoundMatchIndex >= 0) {
            lastSelectionStart = latestUsedMatcher.start();
            lastSelectionEnd = latestUsedMatcher.end();
            this.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null header and footer formats print the text pane's content with no page header or footer.
     */
    public Printable getPrintable() {
        return this.getTextpane().getPrintable(null, null);
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    /**
     * Gutter with a fixed width of 30 pixels. Each line number is drawn at the vertical position
     * the text pane reports for that line's first character.
     */
    public class LineNumber extends JPanel {
        public LineNumber() {
            super();
            setMinimumSize(new Dimension(30, 30));
            setPreferredSize(new Dimension(30, 30));
            setMinimumSize(new Dimension(30, 30));
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);

            JTextPane pane = getTextpane();
            Element line;
            Element rootElement = pane.getDocument().getDefaultRootElement();
            for (int i = 0; i < rootElement.getElementCount(); i++) {
                line = rootElement.getElement(i);
                Rectangle elementPosition = null;
                try {
                    // If modelToView fails, the error is printed and elementPosition stays null
                    // for the lines that follow.
                    elementPosition = pane.modelToView(line.getStartOffset());
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
                // The number's baseline is the row bottom minus the gutter font's descent, so the
                // digits sit on the same row as the text.
                int baseLineY = (int) (elementPosition.getY() + elementPosition.getHeight() - g.getFontMetrics().getDescent());
                // Rules are drawn at the top and bottom of each row. The 100-pixel width is
                // clipped to the 30-pixel gutter.
                g.drawLine(0, (int) elementPosition.getY(), 100, (int) elementPosition.getY());
                g.drawLine(0, (int) (elementPosition.getY() + elementPosition.getHeight()), 100, (int) (elementPosition.getY() + elementPosition.getHeight()));
                g.drawString(Integer.toString(i + 1), 0, baseLineY);
            }
            // Right-edge rule that separates the gutter from the text.
            g.drawLine(getWidth() - 1, 0, getWidth() - 1, this.getHeight());
        }
    }

    /**
     * startPrinting and endPrinting only set and clear the printingNow flag.
     */
    public void startPrinting() {
        printingNow = true;
    }

    public void endPrinting() {
        printingNow = false;
    }
}

package com.cyvevik.uml2hdl.parser.gui.codecompletion;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * Popup list of the words that complete the word being typed in a text pane. The keys stay with
 * the text pane, which hands them on through {@link #onKeyPressed(KeyEvent)}: Up, Down, Page Up
 * and Page Down move in the list, Enter puts the chosen word in place of the typed one.
 */
public class WordMenuWindow extends JWindow {

    private static final long serialVersionUID = 1L;

    private static final int VISIBLE_ROWS = 8;

    protected JTextPane textPane;

    protected DefaultListModel listModel = new DefaultListModel();

    protected JList list = new JList(listModel);

    protected Word currentTypedWord;

    /**
     * Where the window is shown, relative to the text pane.
     */
    protected Point relativeLocation = new Point();

    public WordMenuWindow(Frame owner, JTextPane textPane) {
        super(owner);
        this.textPane = textPane;
        // An empty Word stands for "no typed word", so the field is never null.
        this.currentTypedWord = new Word(textPane);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(VISIBLE_ROWS);
        // The list, scroll pane and window never take focus, so the text pane keeps the keyboard
        // and typing goes on while the menu is shown.
        list.setFocusable(false);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A single click only selects a word. A double click picks it.
                if (e.getClickCount() == 2) {
                    replaceTypedWord();
                }
            }
        });
        JScrollPane scroll = new JScrollPane(list);
        scroll.setFocusable(false);
        getContentPane().add(scroll, BorderLayout.CENTER);
        setFocusableWindowState(false);
    }

    /**
     * @return the word being completed, never null
     */
    public Word getCurrentTypedWord() {
        return currentTypedWord;
    }

    public void setCurrentTypedWord(Word word) {
        currentTypedWord = word == null ? new Word(textPane) : word;
    }

    /**
     * Shows the window at a point given relative to the text pane.
     */
    public void display(Point point) {
        // The point is copied, so later changes to the caller's Point do not move the window.
        relativeLocation = new Point(point);
        // The window is placed before it is shown, so it never flashes at its old place.
        move();
        setVisible(true);
    }

    /**
     * Fills the list and selects its first word; null or no words clears it and hides the window.
     */
    public void setWords(String[] words) {
        // Clearing first means an empty result leaves no stale words behind.
        listModel.clear();
        if (words == null || words.length == 0) {
            setVisible(false);
            return;
        }
        for (String word : words) {
            listModel.addElement(word);
        }
        list.setSelectedIndex(0);
        list.ensureIndexIsVisible(0);
        // Packing fits the window to the widest new word. The height stays at VISIBLE_ROWS rows.
        pack();
    }

    public void moveStart() {
        select(0);
    }

    public void moveEnd() {
        // On an empty list this index is -1, and select ignores it.
        select(listModel.getSize() - 1);
    }

    /**
     * Keeps the window at its place next to the text pane, e.g. after the owner frame moved.
     */
    public void move() {
        // A pane that is not on screen has no screen position, so the window stays where it was.
        if (textPane.isShowing()) {
            Point location = new Point(relativeLocation);
            SwingUtilities.convertPointToScreen(location, textPane);
            setLocation(location);
        }
    }

    /**
     * Handles the navigation keys while the window is shown, and consumes them.
     */
    public void onKeyPressed(KeyEvent e) {
        // Keys are not consumed while the menu is hidden or empty, so they reach the text pane
        // unchanged.
        if (!isVisible() || listModel.isEmpty()) {
            return;
        }
        int index = list.getSelectedIndex();
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ENTER:
            replaceTypedWord();
            break;
        case KeyEvent.VK_UP:
            select(index - 1);
            break;
        case KeyEvent.VK_DOWN:
            select(index + 1);
            break;
        case KeyEvent.VK_PAGE_UP:
            // A page move is VISIBLE_ROWS rows and select clamps it. With 20 words at index 3,
            // Page Up goes to 0 and Page Down goes to 11.
            select(index - VISIBLE_ROWS);
            break;
        case KeyEvent.VK_PAGE_DOWN:
            select(index + VISIBLE_ROWS);
            break;
        default:
            // Other keys are not consumed and go on to the text pane as typing.
            return;
        }
        e.consume();
    }

    protected void select(int index) {
        if (listModel.isEmpty()) {
            return;
        }
        // The index is clamped into 0..size-1, so moving past either end stays on the first or
        // last word.
        index = Math.max(0, Math.min(index, listModel.getSize() - 1));
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    /**
     * Puts the selected word in place of the typed one and hides the window.
     */
    protected void replaceTypedWord() {
        Object selected = list.getSelectedValue();
        // The window is hidden even when nothing is selected.
        setVisible(false);
        if (selected == null) {
            return;
        }
        int start = currentTypedWord.getStart();
        // A negative start means no typed word. The chosen word is then inserted at the caret and
        // nothing is removed.
        if (start < 0) {
            start = textPane.getCaretPosition();
        }
        int length = currentTypedWord.getStart() < 0 ? 0 : currentTypedWord.getLength();
        try {
            // The typed text is removed, then the chosen word is inserted at the same offset. For
            // example, "cl" at 10 replaced by "clock" leaves the caret at 15.
            textPane.getDocument().remove(start, length);
            textPane.getDocument().insertString(start, selected.toString(), null);
            textPane.setCaretPosition(start + selected.toString().length());
        } catch (BadLocationException ex) {
            // the text changed under the menu: leave it as it is
        }
        // A start of -1 marks the word as used up, so the next replace inserts at the caret.
        currentTypedWord.setBounds(-1, 0);
    }
}

/*
 * Offers word completion for a text pane: a set of known words is filtered by the prefix before
 * the caret and handed to a popup menu window. Ctrl+Space finds the word being typed, places the
 * menu under it and fills it. While the menu is visible, document insert and remove events grow or
 * shrink the tracked Word and refilter the list. Inserting a separator, emptying the word, Escape,
 * a click in the pane or hiding the owner closes the menu. The engine and the menu share one Word
 * through the menu's get/setCurrentTypedWord, and setWords must supply the vocabulary before
 * anything can match.
 */
package com.cyvevik.uml2hdl.parser.gui.codecompletion;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/*
 * Code Completion Engine is to be Attached to every JTextPane
 */
public class CodeCompletionEngine {

	/**
	 * Known words, kept sorted and without duplicates by the TreeSet; replaced as a whole by
	 * setWords.
	 */
	Set<String> wordSet;
	WordMenuWindow wordMenu;
	JTextComponent textComponent;
	Window ownerFrame;
	/**
	 * Characters that end a word when scanning back from the caret, and that close the menu when
	 * inserted; isWordSeparator checks them one by one.
	 */
	static final char[] WORD_SEPARATORS = { ' ', '\r', '\n', '\t', '.', ',',
			';', '!', '?', '\'', '(', ')', '[', ']', '"', '{', '}', '/', '\\',
			'<', '>' };

	/**
	 * Registers every listener right away through setEventManagement, so the engine is active as
	 * soon as it is constructed.
	 */
	public CodeCompletionEngine(Frame owner, JTextPane textPane) {
		super();
		this.wordMenu = new WordMenuWindow(owner, textPane);
		this.ownerFrame = owner;
		this.textComponent = textPane;
		this.wordSet = new TreeSet<String>();
		this.setEventManagement();
	}

	private static boolean isWordSeparator(char aChar) {
		for (int i = 0; i < CodeCompletionEngine.WORD_SEPARATORS.length; i++) {
			if (aChar == CodeCompletionEngine.WORD_SEPARATORS[i]) {
				return true;
			}
		}
		return false;
	}

/**
 * Returns the current typed word (starting with a non-delimiter character)
 * 
 * @return the current typed word
 */
	private Word getCurrentTypedWord() {
		Word word = new Word(this.textComponent);
		int position = this.textComponent.getCaretPosition();

		if (position == 0) {
			word.setBounds(0, 0);
			return word;
		}

		int index = position - 1;
		boolean found = false;
		char current;

		// Walks back from the character before the caret until a separator and starts the word
		// just after it. Example: text "a foo" with the caret at 5 reads 'o', 'o', 'f', then ' '
		// at 1, giving bounds (2, 3) = "foo". With the caret right after a separator the length is
		// 0. The loop stops at index 0 without reading that character.
		while (index > 0 && !found) {
			// If the read fails the character counts as a space, which is a separator, so the scan
			// ends there.
			current = ' ';
			try {
				current = this.textComponent.getText(index, 1).charAt(0);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}

			if (isWordSeparator(current)) {
				found = true;
				index++;
			} else {
				index--;
			}
		}

		word.setBounds(index, position - index);
		return word;
	}

/**
 * Returns an array of words, beginning with a given word.
 * 
 * @param word
 *            the beginning word
 * 
 * @return an array of words, beginning with a given word
 */
	private String[] getWords(String word) {
		// The prefix is lowercased but stored words are compared as stored; an empty prefix
		// matches every word.
		word = word.trim().toLowerCase();
		Set<String> returnSet = new TreeSet<String>();
		String string;

		for (Iterator iterator = this.wordSet.iterator(); iterator.hasNext();) {
			string = (String) iterator.next();

			if (string.startsWith(word)) {
				returnSet.add(string);
			}
		}

		// The TreeSet gives the matches in sorted order.
		return returnSet.toArray(new String[0]);
	}

	/**
	 * Refilters for the word the menu currently holds. With a rectangle and at least one match,
	 * the menu is shown at the rectangle's bottom edge, below the text line. With null, as after
	 * document edits, only the list is replaced and the menu does not move. The list is set even
	 * when it is empty.
	 */
	private void updateMenu(Rectangle rect) {
		final String[] words = this.getWords(this.wordMenu.getCurrentTypedWord()
				.toString());
		if (null != rect && words.length > 0) {
			this.wordMenu.display(new Point(rect.x, rect.y + rect.height));
		}

		this.wordMenu.setWords(words);
	}

	/**
	 * Entry point for Ctrl+Space: the word before the caret becomes the menu's current word, and
	 * the menu is placed at the screen spot of its first character.
	 */
	public void onControlSpace() {
		this.wordMenu
				.setCurrentTypedWord(this.getCurrentTypedWord());
		int index = this.wordMenu.getCurrentTypedWord().getStart();
		if (index == -1) {
			index = this.textComponent.getCaretPosition();
		}

		Rectangle rect = null;

		// modelToView gives the rectangle of that character in pane coordinates; a rejected offset
		// leaves rect null and the key press does nothing.
		try {
			rect = this.textComponent.getUI().modelToView(
					this.textComponent, index);
		} catch (BadLocationException e) {
			// ignored; rect stays null and no menu is shown
		}

		if (null == rect) {
			return;
		}
		this.updateMenu(rect);
		// Focus goes back to the pane so its key listener keeps receiving keys for the menu.
		this.textComponent.requestFocus();
	}

	/**
	 * Runs once from the constructor; each call adds another set of listeners.
	 */
	public void setEventManagement() {
		// ------------------------------------------
		// textComponent
		// ------------------------------------------
		this.textComponent.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// While the menu is shown, focus is pulled back unless it moves to another component
				// of the owner window, so key events keep reaching the menu navigation listener below.
				if (CodeCompletionEngine.this.wordMenu.isVisible()
						&& !CodeCompletionEngine.this.ownerFrame.isAncestorOf(e.getOppositeComponent())) {
					CodeCompletionEngine.this.textComponent.requestFocus();
				}
			}
		});

		// These bindings replace the pane's own handling of Ctrl+Space, Ctrl+Home, Ctrl+End and
		// Escape.
		this.textComponent.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK),
				"controlEspace");
		this.textComponent.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK),
				"home");
		this.textComponent.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK),
				"end");
		this.textComponent.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

		this.textComponent.getActionMap().put("controlEspace",
				new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						CodeCompletionEngine.this.onControlSpace();
					}
				});

		// Ctrl+Home and Ctrl+End call the menu whether or not it is visible.
		this.textComponent.getActionMap().put("home", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				CodeCompletionEngine.this.wordMenu.moveStart();
			}
		});

		this.textComponent.getActionMap().put("end", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				CodeCompletionEngine.this.wordMenu.moveEnd();
			}
		});

		this.textComponent.getActionMap().put("escape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (CodeCompletionEngine.this.wordMenu.isVisible()) {
					CodeCompletionEngine.this.wordMenu.setVisible(false);
				}
			}
		});

		// A click can move the caret off the tracked word, so the menu is closed.
		this.textComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (CodeCompletionEngine.this.wordMenu.isVisible()) {
					CodeCompletionEngine.this.wordMenu.setVisible(false);
				}
			}
		});

		this.textComponent.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Menu navigation keys are handled when the key is pressed.
				CodeCompletionEngine.this.wordMenu
						.onKeyPressed(e);
			}
		});

		// ------------------------------------------
		// ownerFrame
		// ------------------------------------------
		this.ownerFrame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				CodeCompletionEngine.this.wordMenu.setVisible(false);
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				// Moving the owner window repositions a visible menu.
				if (CodeCompletionEngine.this.wordMenu.isVisible()) {
					CodeCompletionEngine.this.wordMenu.move();
				}
			}
		});

		// ------------------------------------------
		// document
		// ------------------------------------------
		this.textComponent.getDocument().addDocumentListener(
				new DocumentListener() {
					// Edits are tracked only while the menu is visible; otherwise typing does not
					// affect the menu.
					public void insertUpdate(DocumentEvent e) {
						if (CodeCompletionEngine.this.wordMenu.isVisible()) {
							String newCharacters;
							// The inserted span is cut out of the whole text using the event's
							// offset and length.
							final int beginIndex = e.getOffset();
							final int endIndex = beginIndex + e.getLength();

							newCharacters = CodeCompletionEngine.this.textComponent
									.getText().substring(beginIndex, endIndex);

							// Any separator in the inserted text ends completion: bounds reset to
							// (-1, 0), the list is cleared and the menu is hidden.
							for (int i = 0; i < WORD_SEPARATORS.length; i++) {
								if (newCharacters.indexOf(WORD_SEPARATORS[i]) != -1) {
									CodeCompletionEngine.this.wordMenu
											.getCurrentTypedWord().setBounds(
													-1, 0);
									CodeCompletionEngine.this.wordMenu
											.setWords(null);
									CodeCompletionEngine.this.wordMenu
											.setVisible(false);
									return;
								}
							}
							// The word grows by the inserted length and the list is refiltered.
							// Example: word "fo" at (2, 2) plus a typed "o" becomes (2, 3) =
							// "foo".
							CodeCompletionEngine.this.wordMenu
									.getCurrentTypedWord().increaseLength(
											e.getLength());

							CodeCompletionEngine.this.updateMenu(null);
						}
					}

					public void removeUpdate(DocumentEvent e) {
						if (CodeCompletionEngine.this.wordMenu.isVisible()) {
							// Deleting shrinks the word; at length 0, for example after
							// backspacing the only letter, the menu closes.
							CodeCompletionEngine.this.wordMenu
									.getCurrentTypedWord().decreaseLength(
											e.getLength());

							if (0 == CodeCompletionEngine.this.wordMenu
									.getCurrentTypedWord().getLength()) {
								CodeCompletionEngine.this.wordMenu
										.setWords(null);
								CodeCompletionEngine.this.wordMenu
										.setVisible(false);
								return;
							}

							CodeCompletionEngine.this.updateMenu(null);
						}
					}

					// Attribute changes leave the text unchanged, so nothing is done.
					public void changedUpdate(DocumentEvent e) {
					}
				});
	}

	/**
	 * Clears the known words, then adds the given ones; duplicates collapse in the set.
	 */
	public void setWords(Vector<String> words) {
		this.wordSet.clear();
		for (int i = 0; i < words.size(); i++) {
			this.wordSet.add(words.get(i));
		}
	}
}

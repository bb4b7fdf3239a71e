/*
 * Replacement, written for this project from its callers, of the help system's
 * main object: it holds the books and shows the help window. This version hands
 * the work on to a JavaHelp help broker.
 */
package oracle.help;

import javax.help.HelpBroker;
import javax.help.InvalidHelpSetContextException;
import javax.help.Map;

import oracle.help.library.Book;

/**
 * Holds the books added to it and shows their topics in one help window, whose navigator is
 * the table of contents of the help sets.
 */
public class Help {

    /**
     * The first book's help set; later books are merged into it.
     */
    private javax.help.HelpSet master;

    private HelpBroker broker;

    public void addBook(Book book) {
        if (master == null) {
            master = book.getHelpSet();
            broker = master.createHelpBroker();
        } else {
            master.add(book.getHelpSet());
        }
    }

    /**
     * Opens the help window with its navigator.
     */
    public void showNavigatorWindow() {
        broker.setDisplayed(true);
    }

    /**
     * Opens the help window at a topic of a book. The book must have been added.
     */
    public void showTopic(Book book, String topicId) {
        try {
            broker.setCurrentID(Map.ID.create(topicId, book.getHelpSet()));
        } catch (InvalidHelpSetContextException e) {
            throw new IllegalArgumentException("book not added to this help: " + topicId, e);
        }
        broker.setDisplayed(true);
    }
}

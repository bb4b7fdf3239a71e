/*
 * Replacement, written for this project from its callers, of the help system's
 * book: a body of help content that a Help object shows. This version hands the
 * content on to a JavaHelp help set.
 */
package oracle.help.library;

import javax.help.HelpSet;

/**
 * A loaded body of help topics.
 */
public abstract class Book {

    /**
     * Returns the JavaHelp help set holding this book's topics.
     */
    public abstract HelpSet getHelpSet();
}

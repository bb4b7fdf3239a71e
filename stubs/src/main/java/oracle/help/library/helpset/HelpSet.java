/*
 * Replacement, written for this project from its callers, of the help system's
 * help set book: help content loaded from a help set file. This version reads a
 * JavaHelp help set (.hs with its map, table of contents and topic pages).
 */
package oracle.help.library.helpset;

import java.net.URL;

import javax.help.HelpSetException;

import oracle.help.library.Book;

/**
 * A book read from the help set file at a URL.
 */
public class HelpSet extends Book {

    private final javax.help.HelpSet helpSet;

    /**
     * Loads the help set. A missing (null) URL or an unreadable file fails with an exception.
     */
    public HelpSet(URL url) throws HelpSetException {
        if (url == null) {
            throw new HelpSetException("no help set URL");
        }
        helpSet = new javax.help.HelpSet(HelpSet.class.getClassLoader(), url);
    }

    public javax.help.HelpSet getHelpSet() {
        return helpSet;
    }
}

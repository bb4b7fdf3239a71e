package com.cyvevik.uml2hdl.util;

/**
 * Names the file that holds the output of "svn info" for the build, written when the program is
 * packaged. Its "Revision: N" line reads as a property, which the about dialog shows; the file is
 * optional.
 */
public class SVNInfoWriter {

    /**
     * Path of the revision info file, relative to the install root.
     */
    public static final String SVN_REVISION_INFO_FILE = "data/svninfo.properties";

    /**
     * Only the constant is used; the private constructor keeps the class from being created.
     */
    private SVNInfoWriter() {
    }
}

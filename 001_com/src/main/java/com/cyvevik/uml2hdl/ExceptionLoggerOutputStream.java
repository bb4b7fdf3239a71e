/*
 * Duplicates text output to two places: each overridden print or println first passes the value to
 * the original stream, then opens the target file in append mode, writes the same value and closes
 * the file again. Because the file is opened and closed on every call, no handle stays open
 * between calls, and lines written to the file by other code in the meantime are kept.
 * ExceptionLogger.init builds one of these over its log file and the previous System.err, then
 * installs it as System.err.
 */
package com.cyvevik.uml2hdl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

// PrintStream that copies everything to the original stream and appends it to a log file.
class ExceptionLoggerOutputStream extends PrintStream {

    /**
     * Receives every value before the file does, so output still reaches the previous error stream
     * even when the file write is skipped.
     */
    PrintStream orig;

    /**
     * Log file that is appended to on every call; only its path is held, never an open stream.
     */
    File target;

    /*
     * Must specify output using the following
     * param: file -- Output file to write to
     * param: original -- original output stream, might be same as file
     */
    public ExceptionLoggerOutputStream(File file,
                                                                  PrintStream orig) throws FileNotFoundException {
        // The superclass writes into an in-memory buffer; only the print and println methods
        // overridden below reach orig and target, while other inherited output methods such as
        // write go to that buffer.
        super(new ByteArrayOutputStream());

        target = file;
        this.orig = orig;
    }

    /**
     * Opens a fresh append stream on each call. Returns a stream that discards its output when
     * the file is not writable or cannot be opened.
     */
    private PrintStream openFileStream() {
        try {
            // File.canWrite is also false when the file does not exist, so a log file removed
            // mid-session is not recreated and values go to a throwaway buffer instead.
            if (!target.canWrite()) {
                return new PrintStream(new ByteArrayOutputStream());
            }
            // Append mode keeps the history that ExceptionLogger.init rewrote and every line added
            // since then.
            return new PrintStream(new FileOutputStream(target, true));
        } catch (FileNotFoundException e) {
           e.printStackTrace();
           return new PrintStream(new ByteArrayOutputStream());
        }
    }

    private void closePrintStream(PrintStream printer) {
         // Closing after each value flushes it to disk and frees the handle before the next call
         // opens a new one.
         printer.close();
    }

    /*
     * Copies data to the file and to the original stream
     */
    @Override
    public void print(boolean value) {
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(boolean value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);
    }

    @Override
    public void print(char value) {
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(char value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);
    }

    @Override
    public void print(char[] value) {
        // A null array makes PrintStream.print(char[]) throw NullPointerException here, before
        // anything reaches the file.
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(char[] value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);
    }

    @Override
    public void print(double value) {
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(double value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);
    }

    @Override
    public void print(float value) {
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(float value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);
    }

    @Override
    public void print(int value) {
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(int value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);
    }

    @Override
    public void print(long value) {
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(long value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);
    }

    @Override
    public void print(Object value) {
        // A null value prints as the text null on both streams.
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(Object value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);
    }

    @Override
    public void print(String value) {
        orig.print(value);
        PrintStream writer = openFileStream();
        writer.print(value);
        closePrintStream(writer);
    }

    @Override
    public void println(String value) {
        orig.println(value);
        PrintStream writer = openFileStream();
        writer.println(value);
        closePrintStream(writer);

    }
    @Override
    public void println() {
        // Writes only the platform line separator to both streams.
        orig.println();
        PrintStream writer = openFileStream();
        writer.println();
        closePrintStream(writer);
    }

}

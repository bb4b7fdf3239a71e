/*
 * Exercises the exceptions log in two ways. The first test writes two dated sessions into
 * exceptions.log in the working directory, runs init and checks which lines remain; the file's
 * earlier contents and System.err are restored afterwards. The second test deletes the log file
 * under a copying stream and checks that printing still reaches the console.
 */
package com.cyvevik.uml2hdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The log of System.err: init keeps the sessions of the last 30 days, and the copying stream
 * goes on printing when its file can no longer be written.
 */
public class ExceptionLoggerTest {

    private static final String SESSION = "##--session start date-->> ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void initDropsOnlyTheSessionsOlderThanThirtyDays() throws Exception {
        File log = new File("exceptions.log");
        byte[] before = log.exists() ? Files.readAllBytes(log.toPath()) : null;
        PrintStream err = System.err;
        String recent = SESSION + daysAgo(1);
        try {
            // Each session is a header line with its date followed by one trace line, one 40 days
            // old and one a day old.
            Files.write(log.toPath(), Arrays.asList(SESSION + daysAgo(40), "old trace", recent,
                    "recent trace"));

            ExceptionLogger.init();

            List<String> lines = Files.readAllLines(log.toPath());
            // Three lines: the recent session's header and trace, then a new session header added
            // by init; the 40-day session is gone.
            assertEquals(3, lines.size());
            assertEquals(recent, lines.get(0));
            assertEquals("recent trace", lines.get(1));
            assertTrue(lines.get(2).startsWith(SESSION));
        } finally {
            System.setErr(err);
            if (before == null) {
                log.delete();
            } else {
                Files.write(log.toPath(), before);
            }
        }
    }

    @Test
    public void printingGoesOnAfterTheLogFileIsGone() throws Exception {
        File log = folder.newFile("exceptions.log");
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        ExceptionLoggerOutputStream out = new ExceptionLoggerOutputStream(log, new PrintStream(console, true));
        log.delete();

        out.println("after the log was removed");

        assertEquals("after the log was removed" + System.lineSeparator(), console.toString());
    }

    @SuppressWarnings("deprecation")
    private static String daysAgo(int days) {
        // The 24L makes the product a long: 40 days is 3,456,000,000 ms, beyond the largest int.
        return new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).toGMTString();
    }
}

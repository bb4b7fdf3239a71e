package com.cyvevik.uml2hdl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.time.DateUtils;

public class ExceptionLogger {
    private static String SESSION_START_ENTRY_PREFIX = "##--session start date-->> ";

    /**
     * Trimming starts at a session start entry older than this many days.
     */
    private static int HISTORY_DAYS = 30;

    /**
     * Trims the log file, adds a session start entry and redirects
     * System.err so that it is also written to the log file.
     *
     * @throws IOException
     */
    public static void init() throws IOException {
        BufferedReader reader = null;
        PrintStream writer = null;

        ArrayList<String> lines = new ArrayList<String>();

        try {
            File file = new File("exceptions.log");

            // Lines are kept in order, except that a session start entry older than HISTORY_DAYS
            // is dropped together with the lines after it, up to the next kept session start entry.
            if (file != null && file.exists()) {
                reader = new BufferedReader(new FileReader(file));
                String line = "";
                boolean tooOld = false;

                while ((line = reader.readLine()) != null) {
                    if (isTooOld(line)) {
                        tooOld = true;
                    } else {
                        if (line.startsWith(SESSION_START_ENTRY_PREFIX)) {
                            tooOld = false;
                        }
                        if (!tooOld) {
                            lines.add(line);
                        }
                    }
                }
            }

            // This text must stay readable by Date.parse in isTooOld, or older session entries
            // could not be aged.
            lines.add(SESSION_START_ENTRY_PREFIX + getCurrDateString());

            /*
             * Write back the file with current session date entry and
             * history, to keep file small.
             */
            writer = new PrintStream(new FileOutputStream(file, false));

            for (String line : lines) {
                writer.println(line);
            }

            // The logger reopens the file in append mode for every write, so closing writer in
            // finally does not cut it off.
            ExceptionLoggerOutputStream logger = new ExceptionLoggerOutputStream(file, System.err);

            System.setErr(logger);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (reader != null) {
                reader.close();
            }

            if (writer != null) {
                writer.close();
            }
        }
    }

    private static String getCurrDateString() {
        Date currDate = new Date(new GregorianCalendar().getTimeInMillis());

        return currDate.toGMTString();
    }

    /**
     * True only for a session start line whose date plus HISTORY_DAYS lies before now. For
     * example, a session started 31 days ago is too old, and one started 29 days ago is kept. Any
     * other line is never too old.
     */
    private static boolean isTooOld(String line) {
        if (line.startsWith(SESSION_START_ENTRY_PREFIX)) {
            String date = line.substring(SESSION_START_ENTRY_PREFIX.length(), line.length());

            Date currDate = new Date(new GregorianCalendar().getTimeInMillis());

            Date logDate = new Date(Date.parse(date));
            logDate  = DateUtils.addDays(logDate, HISTORY_DAYS);

            if (logDate.compareTo(currDate) < 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}

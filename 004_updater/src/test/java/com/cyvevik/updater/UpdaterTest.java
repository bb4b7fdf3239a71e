/*
 * Drives the Updater end to end against installed version 0001. Setup writes the old files and
 * version.xml, starts the HTTP server on a free loopback port and overwrites three settings;
 * restore stops the dialog closer and the server and puts the saved settings back. Each test then
 * checks the paths the server was asked for, what is left in the temporary folder and the contents
 * of the install folder. Two tests run the updater on the event thread while a background thread
 * presses OK on its messages and records their texts.
 */
package com.cyvevik.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The updater against a loopback update server serving version 0002: a.txt changed, b.txt kept,
 * c.txt added, d.txt and the folder old dropped. The settings singleton is pointed at the test's server and folders
 * (and put back afterwards). The updater draws windows: run under a display.
 */
public class UpdaterTest {

    /**
     * Set against the installed version.xml written in setup, only a.txt (1.0 to 2.0) and c.txt
     * (absent before) differ, and these are the only files the tests expect to be fetched.
     */
    private static final String REMOTE = "<Version number=\"0002\"><Dir name=\"root\" location=\"\" version=\"2.0\">"
            + "<File name=\"a.txt\" location=\"/a.txt\" version=\"2.0\"/>"
            + "<File name=\"b.txt\" location=\"/b.txt\" version=\"1.0\"/>"
            + "<File name=\"c.txt\" location=\"/c.txt\" version=\"1.0\"/></Dir></Version>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    /**
     * Paths in the order the server received them; the download test compares the whole list, so
     * any extra request fails it.
     */
    private final List<String> requests = new ArrayList<String>();

    private Properties settings;

    private final Properties saved = new Properties();

    private File install;

    private File temp;

    // what the server sends as version.0002.xml, and a path it answers with 404
    private String remote = REMOTE;

    /**
     * A test sets this to a path to make the server answer 404 for it; it is checked before the
     * file pattern, so it can hide a file that would otherwise be served.
     */
    private String missing = "";

    /**
     * Set only by dismissDialogs; restore interrupts it so that its polling loop ends.
     */
    private Thread closer;

    @Before
    public void installVersionOneAndServeVersionTwo() throws Exception {
        install = folder.newFolder("install");
        // Only named, not created: the tests expect it to be gone again once update has run.
        temp = new File(folder.getRoot(), "updateTemp");
        write(install, "version.xml", "<Version number=\"0001\"><Dir name=\"root\" location=\"\" version=\"1.0\">"
                + "<File name=\"a.txt\" location=\"/a.txt\" version=\"1.0\"/>"
                + "<File name=\"b.txt\" location=\"/b.txt\" version=\"1.0\"/>"
                + "<File name=\"d.txt\" location=\"/d.txt\" version=\"1.0\"/></Dir>"
                + "<Dir name=\"old\" location=\"/old\" version=\"1.0\">"
                + "<File name=\"x.txt\" location=\"/old/x.txt\" version=\"1.0\"/></Dir></Version>");
        write(install, "a.txt", "old a");
        write(folder.newFolder("install", "old"), "x.txt", "old x");
        write(install, "b.txt", "old b");
        write(install, "d.txt", "old d");

        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the update URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // Picks the body by path: the version query, the version file (whatever remote holds),
            // the 404 path, then a, b, c or y .txt at the root or under /new, answered with "new "
            // and its letter. For /new/y.txt the length is 10 and charAt(5) is 'y', giving "new
            // y"; any other path gets 404.
            String text = path.equals("/currentVersion") ? "0002"
                    : path.equals("/version.0002.xml") ? remote
                    : path.equals(missing) ? null
                    : path.matches("(/new)?/[abcy]\\.txt") ? "new " + path.charAt(path.length() - 5) : null;
            byte[] body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server the response has no body, which is why nothing is
            // written for a 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        });
        server.start();

        // The settings object is private, so reflection is the way to change the values every
        // Updater reads; saved keeps a copy of the originals.
        Field field = UpdaterProperties.class.getDeclaredField("properties");
        field.setAccessible(true);
        settings = (Properties) field.get(UpdaterProperties.getInstance());
        saved.putAll(settings);
        settings.setProperty("updateURL", "http://127.0.0.1:" + server.getAddress().getPort());
        settings.setProperty("installDir", install.getPath());
        settings.setProperty("tempDir", temp.getPath());
    }

    @After
    public void restore() {
        // Stopped first, as its loop only ends when interrupted.
        if (closer != null) {
            closer.interrupt();
        }
        server.stop(0);
        // Clearing before putAll removes keys the test added, leaving exactly the saved ones.
        settings.clear();
        settings.putAll(saved);
    }

    @Test
    public void downloadFetchesOnlyTheChangedAndNewFiles() throws Exception {
        assertTrue(new Updater().downloadFiles());

        // The current version number is asked first, then its version file, then only the changed
        // and new files; b.txt, at the same version, is never requested.
        assertEquals(Arrays.asList("/currentVersion", "/version.0002.xml", "/a.txt", "/c.txt"), requests);
        String[] names = temp.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertEquals(Arrays.asList("a.txt", "c.txt", "version.0002.xml"), Arrays.asList(names));
    }

    @Test
    public void updateInstallsTheDownloadAndReplacesVersionXml() throws Exception {
        Updater updater = new Updater();
        updater.downloadFiles();
        // Uses the files downloadFiles left in the temporary folder; d.txt and the old folder are
        // expected to go because version 0002 no longer lists them.
        updater.update();

        assertEquals("new a", read(install, "a.txt"));
        assertEquals("old b", read(install, "b.txt"));
        assertEquals("new c", read(install, "c.txt"));
        assertFalse(new File(install, "d.txt").exists());
        assertFalse(new File(install, "old").exists());
        assertEquals(REMOTE, read(install, "version.xml"));
        assertFalse(temp.exists());
    }

    @Test
    public void failedDownloadLeavesTheInstallationAsItWas() throws Exception {
        // c.txt is requested after a.txt, so this makes the download fail part way through.
        missing = "/c.txt";
        // Started before the updater runs, so the failure message does not block the event thread.
        List<String> shown = dismissDialogs();
        Updater updater = new Updater();
        boolean[] downloaded = new boolean[1];
        // on the event thread, so the updater's windows and its messages do not race each other
        SwingUtilities.invokeAndWait(() -> {
            downloaded[0] = updater.downloadFiles(false);
            // Called although the download failed; the assertions show it must then leave the
            // installed files and version.xml alone while still removing the temporary folder.
            updater.update();
        });

        assertFalse(downloaded[0]);
        assertEquals(Arrays.asList("Could not download new files"), shown);
        assertEquals("old a", read(install, "a.txt"));
        assertTrue(new File(install, "d.txt").exists());
        assertTrue(new File(install, "old").exists());
        assertTrue(read(install, "version.xml").startsWith("<Version number=\"0001\">"));
        assertFalse(temp.exists());
    }

    @Test
    public void updateInstallsANewFolder() throws Exception {
        // Adds a folder that is not installed yet; the server answers /new/y.txt through its file
        // pattern.
        remote = REMOTE.replace("</Version>", "<Dir name=\"new\" location=\"/new\" version=\"1.0\">"
                + "<File name=\"y.txt\" location=\"/new/y.txt\" version=\"1.0\"/></Dir></Version>");
        List<String> shown = dismissDialogs();
        Updater updater = new Updater();
        boolean[] downloaded = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            downloaded[0] = updater.downloadFiles();
            updater.update();
        });

        assertTrue(downloaded[0]);
        // A successful update is expected to show no message at all.
        assertEquals(new ArrayList<String>(), shown);
        assertEquals("new c", read(install, "c.txt"));
        assertEquals("new y", read(new File(install, "new"), "y.txt"));
        assertEquals(remote, read(install, "version.xml"));
        assertFalse(temp.exists());
    }

    /* Presses OK on every message the updater shows and returns their texts */
    private List<String> dismissDialogs() {
        // Written on the event thread and read by the test thread, hence a thread-safe list.
        final List<String> shown = new CopyOnWriteArrayList<String>();
        closer = new Thread(() -> {
            try {
                while (true) {
                    // A modal dialog shown from the event thread keeps dispatching events, so this
                    // task runs while the updater waits on that dialog.
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            if (window instanceof JDialog && window.isShowing()
                                    && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                                JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                                shown.add(String.valueOf(pane.getMessage()));
                                // Setting a value on the pane closes its dialog and returns OK to
                                // the code that showed it.
                                pane.setValue(JOptionPane.OK_OPTION);
                            }
                        }
                    });
                    Thread.sleep(50);
                }
            } catch (Exception stopped) {
                // interrupted by restore()
            }
        });
        // A daemon, so the JVM can still exit if the thread is never interrupted.
        closer.setDaemon(true);
        closer.start();
        return shown;
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.writeString(new File(dir, name).toPath(), text);
    }

    private static String read(File dir, String name) throws Exception {
        return Files.readString(new File(dir, name).toPath());
    }
}

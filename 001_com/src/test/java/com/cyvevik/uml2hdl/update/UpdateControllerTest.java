/*
 * Checks UpdateController.hasUpdate against an HTTP server on the loopback address, and against no
 * server at all. Before each test, reflection reaches the updater's shared Properties and a copy
 * of them is kept. installDir is then pointed at a temporary folder, and an installed version.xml
 * with number 0001 is written there. Each test calls serve, which starts the server and points
 * updateURL at its port. After each test, any server still set is stopped and the saved properties
 * are put back.
 */
package com.cyvevik.uml2hdl.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvevik.updater.UpdaterProperties;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * hasUpdate against a loopback update server and with none. The updater's settings are a
 * singleton read from its resource; the test points updateURL and installDir at its own server
 * and folder and puts them back afterwards.
 */
public class UpdateControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    private Properties settings;

    private final Properties saved = new Properties();

    @Before
    public void installVersionOne() throws Exception {
        // The properties are private and belong to a singleton, so they are reached by reflection.
        // field.get returns the instance's own Properties object, so changes made through settings
        // act on it directly.
        Field field = UpdaterProperties.class.getDeclaredField("properties");
        field.setAccessible(true);
        settings = (Properties) field.get(UpdaterProperties.getInstance());
        saved.putAll(settings);
        settings.setProperty("installDir", folder.getRoot().getPath());
        Files.writeString(new File(folder.getRoot(), "version.xml").toPath(), version("0001"));
    }

    @After
    public void restore() {
        if (server != null) {
            server.stop(0);
        }
        // Clearing before putAll also drops any key the test added that was not there at the
        // start, so every test begins from the same properties.
        settings.clear();
        settings.putAll(saved);
    }

    @Test
    public void aNewerVersionOnTheServerIsAnUpdate() throws Exception {
        serve("0002");
        assertTrue(new UpdateController().hasUpdate());
    }

    @Test
    public void theInstalledVersionIsNoUpdate() throws Exception {
        serve("0001");
        assertFalse(new UpdateController().hasUpdate());
    }

    @Test
    public void withNoServerThereIsNoUpdate() throws Exception {
        serve("0002");
        // Stopping the server leaves updateURL pointing at a closed port. Nulling the field keeps
        // restore from stopping the server a second time.
        server.stop(0);
        server = null;
        assertFalse(new UpdateController().hasUpdate());
    }

    private void serve(final String current) throws Exception {
        // Port 0 lets the system pick a free port. The port actually bound is read back when
        // updateURL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only two paths answer: /currentVersion with the bare number, and the version file
            // named after that number, e.g. /version.0002.xml for serve("0002"). Any other path
            // gets a 404.
            byte[] body = path.equals("/currentVersion") ? current.getBytes(StandardCharsets.US_ASCII)
                    : path.equals("/version." + current + ".xml") ? version(current).getBytes(StandardCharsets.UTF_8)
                    : null;
            // A length of -1 tells HttpServer that the response has no body, which goes with the
            // 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        });
        server.start();
        settings.setProperty("updateURL", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * The same XML shape serves as the installed version.xml and as the served file, differing
     * only in the number attribute.
     */
    private static String version(String number) {
        return "<Version number=\"" + number + "\"><Dir name=\"root\" location=\"\" version=\"1.0\">"
                + "<File name=\"notes.txt\" location=\"/notes.txt\" version=\"1.0\"/></Dir></Version>";
    }
}

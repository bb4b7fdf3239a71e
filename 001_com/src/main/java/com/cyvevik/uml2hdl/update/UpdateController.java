package com.cyvevik.uml2hdl.update;

import com.cyvevik.updater.Updater;
import com.cyvevik.updater.UpdaterProperties;
import com.cyvevik.updater.domain.Version;
import com.cyvevik.updater.factory.VersionFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Updates the application through the updater (com.cyvevik.updater). hasUpdate only compares
 * the update server's current version with the installed version.xml; run downloads the changed
 * files and, when there are any, starts the updater program, which installs them and launches
 * the editor again.
 */
public class UpdateController implements Runnable {

    private static final Logger log = Logger.getLogger(UpdateController.class);

    // milliseconds to connect to the update server and to wait for its answer
    private static final int TIMEOUT = 3000;

    public UpdateController() {
    }

    /**
     * True when the update server names a version other than the installed one. Shows nothing
     * and never throws: false when the server cannot be reached or a version file cannot be read.
     */
    public boolean hasUpdate() {
        File remoteFile = null;
        try {
            String remotePath = UpdaterProperties.getInstance().getProperty("updateURL");
            String localPath = UpdaterProperties.getInstance().getProperty("installDir");

            // the first four characters of currentVersion name the version file, as in the updater
            byte[] id;
            // A missing updateURL or installDir throws, which ends in the catch as false.
            InputStream in = open(remotePath.concat("/currentVersion"));
            try {
                // Reads up to four bytes. A shorter file gives a shorter name.
                id = in.readNBytes(4);
            } finally {
                in.close();
            }
            // For example, the bytes "1234" give "version.1234.xml".
            String remoteVersionFileName = "version." + new String(id, StandardCharsets.US_ASCII) + ".xml";

            // The finally block deletes this temporary copy on every path.
            remoteFile = File.createTempFile("version.", ".xml");
            in = open(remotePath.concat("/").concat(remoteVersionFileName));
            try {
                Files.copy(in, remoteFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            Version remoteVersion = VersionFactory.getInstance().getVersion(remotePath, true, remoteFile);
            Version localVersion = VersionFactory.getInstance().getVersion(localPath, false,
                    new File(localPath.concat("/version.xml")));
            // Any difference counts, so an older version on the server is also reported as an
            // update.
            return !remoteVersion.getVersionNumber().equals(localVersion.getVersionNumber());
        } catch (Exception e) {
            log.info("No update information: " + e);
            return false;
        } finally {
            if (remoteFile != null) {
                remoteFile.delete();
            }
        }
    }

    private static InputStream open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection.getInputStream();
    }

    /**
     * Downloads what changed; then asks to restart and starts the updater program, which
     * installs the files and launches the editor, or says that there is nothing new.
     */
    public void run() {
        Updater updater = new Updater();
        // True when files were downloaded. Nothing is installed until the updater program runs.
        boolean updated = updater.downloadFiles();
        if (updated) {
            // Only an explicit yes restarts. The default NO_OPTION stands if the dialog could not
            // be shown.
            if (ask("Restart is required to finish application update. "
                    + "Do you want to restart the application now?") == JOptionPane.YES_OPTION) {
                try {
                    startUpdater();
                } catch (IOException ex) {
                    // the failure is logged and the application still exits
                    log.error("Could not start the updater", ex);
                }
                System.exit(0);
            }
        } else {
            tell("No new updates found");
        }
    }

    /* Starts "java -cp <this program's classpath> com.cyvevik.updater.Updater" */
    private void startUpdater() throws IOException {
        // Uses the same Java runtime as the running program.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child process is not waited for. inheritIO sends its output to this program's
        // console.
        new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Updater.class.getName())
                .inheritIO().start();
    }

    /* This runs on its own thread: the dialogs are shown on the event thread */
    private int ask(final String question) {
        // An array so the event-thread code can hand back the answer.
        final int[] answer = { JOptionPane.NO_OPTION };
        onEventThread(new Runnable() {
            public void run() {
                answer[0] = JOptionPane.showConfirmDialog(null, question, "Restart required",
                        JOptionPane.YES_NO_OPTION);
            }
        });
        return answer[0];
    }

    private void tell(final String message) {
        onEventThread(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(null, message);
            }
        });
    }

    private void onEventThread(Runnable dialog) {
        try {
            // invokeAndWait cannot be called from the event thread, so there the dialog runs
            // directly.
            if (SwingUtilities.isEventDispatchThread()) {
                dialog.run();
            } else {
                SwingUtilities.invokeAndWait(dialog);
            }
        } catch (Exception e) {
            log.error(e);
        }
    }
}

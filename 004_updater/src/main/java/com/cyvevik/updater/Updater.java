/*
 * Checks a remote update location for a newer application version, stages changed files in a
 * temporary directory, applies them to the install directory, then launches the configured jar.
 * main calls downloadFiles to stage files only when autoUpdate is "yes", then always calls update,
 * which acts only if the temporary directory exists. Version files parsed by VersionFactory drive
 * both phases: directories and files are matched by name and copied only where their version
 * numbers differ. Settings come from UpdaterProperties, and one lazily built status window and
 * label are shared by every step.
 */
package com.cyvevik.updater;

import com.cyvevik.updater.domain.UpdatableDir;
import com.cyvevik.updater.domain.UpdatableFile;
import com.cyvevik.updater.domain.Version;
import com.cyvevik.updater.factory.VersionFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingConstants;

public class Updater {

    /**
     * Built on first use by getStatusLabel and kept so each step can overwrite the same status
     * text.
     */
    private JLabel statusLabel = null;
    /**
     * Built and shown on first use by getStatusWindow; later calls only hide it.
     */
    private JWindow statusWindow = null;

    public static void main(String[] args) {
        Updater updater = new Updater();

        // Any value other than exactly "yes" skips the download phase, so update only applies
        // files staged by an earlier run.
        boolean autoUpdate = UpdaterProperties.getInstance().getProperty("autoUpdate").equals("yes");

        if (autoUpdate) {
            // false keeps the status window open because update reuses it right after.
            updater.downloadFiles(false);
        }

        updater.update();

        String jarToLaunch = UpdaterProperties.getInstance().getProperty("jarToLaunch");

        try {
             // Runs whether or not the update succeeded, so the application starts even after an
             // error dialog.
             Runtime.getRuntime().exec("java -jar " + jarToLaunch);
        } catch (IOException ex) {
             JOptionPane.showMessageDialog(new JFrame(),
                                           "Could not launch application",
                                           "Updater Error",
                                           JOptionPane.ERROR_MESSAGE);
        }

        // Removes the staging directory here as well, since update leaves it in place when it
        // returns early on an error.
        removeDir(UpdaterProperties.getInstance().getProperty("tempDir"));

        System.exit(0);
    }

    private JWindow getStatusWindow() {
         if(statusWindow == null) {
             statusWindow = new JWindow();

             Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

             // Centres a 400x200 window; on a 1920x1080 screen x is (1920-400)/2 = 760 and y is
             // (1080-200)/2 = 440.
             int x = (screen.width-400)/2;
             int y = (screen.height-200)/2;

             statusWindow.setBounds(x,y,400,200);

             Container container = statusWindow.getContentPane();

             container.setLayout(new BorderLayout());

             // Shown as soon as it is created, so any call that reaches the window makes it
             // appear.
             statusWindow.setVisible(true);
         }

         return statusWindow;
    }

    private JLabel getStatusLabel() {
         if(statusLabel == null) {
             JWindow window = getStatusWindow();

             Container container = window.getContentPane();

             JPanel panel = new JPanel();

             panel.setLayout(new BorderLayout());

             statusLabel = new JLabel();

             statusLabel.setHorizontalAlignment(SwingConstants.CENTER);

             panel.add(statusLabel,BorderLayout.CENTER);

             // The label below the status text only adds space beneath it in the window's bottom
             // area.
             JLabel dummyLabel = new JLabel("\n");

             dummyLabel.setHorizontalAlignment(SwingConstants.CENTER);

             panel.add(dummyLabel,BorderLayout.SOUTH);

             container.add(panel,BorderLayout.SOUTH);
         }
         return statusLabel;
    }

    public boolean downloadFiles() {
        return downloadFiles(true);
    }

    /**
     * Returns true when a staged update is waiting in tempDir for update to apply, and false when
     * nothing is newer or a step fails. Every failure path removes tempDir before reporting the
     * error.
     */
    public boolean downloadFiles(boolean closeWindow) {
        String remotePath = UpdaterProperties.getInstance().getProperty("updateURL");
        String tempDir = UpdaterProperties.getInstance().getProperty("tempDir");
        String localPath = UpdaterProperties.getInstance().getProperty("installDir");
        boolean updateAvailable = false;
        boolean filesDownloaded = false;
        JLabel statusLabel = getStatusLabel();
        boolean downloadFiles = true;

        statusLabel.setText("Obtaining remote version file name");

        String remoteVersionFileName = null;

        try {
             remoteVersionFileName = getRemoteVersionFileName(remotePath);
        } catch (Exception ex) {
             showError("Could not obtain remote version file name",closeWindow);
             return false;
        }

        // An existing tempDir means files from an earlier download may still be staged.
        File aux = new File(tempDir);

        if(!aux.exists()) {
             aux.mkdir();
        }
        else {
             updateAvailable = true;
        }

        if(updateAvailable) {
             for(File file : aux.listFiles()) {
                 // Only the first version.*.xml found is checked; the loop stops there whether or
                 // not its name matches.
                 if(file.getName().startsWith("version.") && file.getName().endsWith(".xml")) {
                     if(remoteVersionFileName.equals(file.getName())) {
                         // The staged version file already matches the remote one, so the earlier
                         // download is reused and nothing is fetched again.
                         downloadFiles = false;
                         filesDownloaded = true;
                     }

                     break;
                 }
             }
        }

        if(downloadFiles) {
             statusLabel.setText("Cleaning old downloaded files");

             if(aux.exists()) {
                 // Clears stale staged files so tempDir ends up holding only this download.
                 removeDir(tempDir);
                 aux.mkdir();
             }

             statusLabel.setText("Obtaining remote version file");

             File remoteFile = null;
             Version remoteVersion = null;

             try {
                  remoteFile = getRemoteFile(tempDir.concat("/").concat(remoteVersionFileName),
                                             remotePath.concat("/").concat(remoteVersionFileName));
             }
             catch (Exception ex) {
                  removeDir(tempDir);
                  showError("Could not obtain remote version file",closeWindow);
                  return false;
             }

             try {
                  // true marks the parsed version as remote, with remotePath as its root, and
                  // later file URLs are built from that root.
                  remoteVersion = VersionFactory.getInstance().getVersion(remotePath, true, remoteFile);
             } catch (Exception ex) {
                  removeDir(tempDir);
                  showError("Could not read remote version file",closeWindow);
                  return false;
             }

             statusLabel.setText("Obtaining local version file");

             File localFile = getLocalFile(localPath.concat("/version.xml"));
             Version localVersion = null;

             try {
                  localVersion = VersionFactory.getInstance().getVersion(localPath, false, localFile);
             } catch (Exception ex) {
                  removeDir(tempDir);
                  showError("Could not read local version file",closeWindow);
                  return false;
             }

             statusLabel.setText("Downloading new files");

             // Equal overall version numbers mean nothing is downloaded; otherwise each remote
             // directory is compared with the local directory of the same name, which is null when
             // it is new.
             if (!remoteVersion.getVersionNumber().equals(localVersion.getVersionNumber())) {
               for (UpdatableDir remoteDir : remoteVersion.getDirs()) {
                  try {
                       downloadFiles(getDir(remoteDir.getName(), localVersion), remoteDir);
                  } catch (Exception ex) {
                      removeDir(tempDir);
                      showError("Could not download new files",closeWindow);
                      return false;
                  }
               }

               filesDownloaded = true;
             }

             // Leaves no lone version file behind when nothing newer was found; the check below
             // then removes tempDir itself.
             if(remoteFile != null && !filesDownloaded) {
                remoteFile.delete();
             }
        }

        if(!filesDownloaded) {
           removeDir(tempDir);
        }

        if(closeWindow) {
            getStatusWindow().setVisible(false);
        }

        return filesDownloaded;
    }

    /**
     * Applies a staged update in three passes: change or remove old files, add new ones, then
     * overwrite the local version.xml. The last pass means the next run compares against the new
     * version numbers. Any failure stops the remaining passes without restoring files already
     * changed.
     */
    public void update() {
        String localPath = UpdaterProperties.getInstance().getProperty("installDir");
        String tempDir = UpdaterProperties.getInstance().getProperty("tempDir");
        File aux = new File(tempDir);

        if(aux.exists()) {
          JLabel statusLabel = getStatusLabel();

          statusLabel.setText("Obtaining local version file");

          File localFile = getLocalFile(localPath.concat("/version.xml"));
          Version localVersion = null;

          try {
              localVersion = VersionFactory.getInstance().getVersion(localPath, false, localFile);
          } catch (Exception ex) {
              showError("Could not read local version file",true);
              return;
          }

          statusLabel.setText("Obtaining new version file");

          String remoteVersionFileName = null;

          // Takes the first version.*.xml in tempDir as the staged version file, the one
          // downloadFiles saved there.
          for(File file : aux.listFiles()) {
              if(file.getName().startsWith("version.") && file.getName().endsWith(".xml")) {
                  remoteVersionFileName = file.getName();
                  break;
              }
          }

          File remoteFile = null;
          Version remoteVersion = null;

          try {
              remoteFile = getLocalFile(tempDir.concat("/").concat(remoteVersionFileName));
          }
          catch (Exception ex) {
              showError("Could not obtain new version file",true);
              return;
          }

          try {
              // The staged version is parsed with tempDir as its root, so its directory and file
              // locations resolve against the staged copies.
              remoteVersion = VersionFactory.getInstance().getVersion(tempDir, true, remoteFile);
          } catch (Exception ex) {
              showError("Could not read new version file",true);
              return;
          }

          statusLabel.setText("Updating old files");

          for(UpdatableDir localDir : localVersion.getDirs()) {
             try {
                  // A null match, for a directory missing from the new version, makes
                  // synchronizeDirs delete that directory.
                  synchronizeDirs(localDir,getDir(localDir.getName(),remoteVersion));
             } catch (Exception ex) {
                 showError("Could not update old files",true);
                 return;
             }
          }

          statusLabel.setText("Adding new files");

          for(UpdatableDir remoteDir : remoteVersion.getDirs()) {
              try {
                   // A null match, for a directory missing locally, makes addNewFiles create it
                   // under installDir.
                   addNewFiles(getDir(remoteDir.getName(),localVersion),remoteDir);
              } catch (Exception ex) {
                  showError("Could not add new files",true);
                  return;
              }
          }

          statusLabel.setText("Replacing local version file");

          File newConfig = new File(tempDir.concat("/").concat(remoteVersionFileName));
          File oldConfig = new File(localPath.concat("/version.xml"));

          try {
              copyFile(newConfig,oldConfig);
          } catch (Exception ex) {
              showError("Could not replace local version file",true);
              return;
          }
       }

       if(aux.exists()) {
          removeDir(aux.getAbsolutePath());
       }

       getStatusWindow().setVisible(false);
    }

    /**
     * Copies staged files that have no local counterpart yet. A wholly new directory is created
     * and filled, while an existing directory with a changed version number gets only the files it
     * lacks. Changed existing files are handled by synchronizeDirs instead.
     */
    private void addNewFiles(UpdatableDir localDir, UpdatableDir remoteDir) throws FileNotFoundException, IOException {
        String rootPath = UpdaterProperties.getInstance().getProperty("tempDir");

        if (localDir == null) {
            String installPath = UpdaterProperties.getInstance().getProperty("installDir");
            // resolveInside throws if the directory location would resolve outside installDir, so
            // no directory is created elsewhere.
            File newDir = resolveInside(installPath, new File(installPath, remoteDir.getLocation()).getPath());
            // mkdir creates one level only, so the new directory's parent must already exist.
            newDir.mkdir();
            for (UpdatableFile remoteFile : remoteDir.getFiles()) {
                // Both the staged source and the install target are checked to lie inside their
                // base directories before copying.
                File from = resolveInside(rootPath, new File(new File(rootPath, remoteDir.getLocation()), remoteFile.getName()).getPath());
                File to = resolveInside(installPath, new File(newDir, remoteFile.getName()).getPath());

                copyFile(from, to);
            }
        } else {
            if (!remoteDir.getVersionNumber().equals(localDir.getVersionNumber())) {
                for (UpdatableFile remoteFile : remoteDir.getFiles()) {
                    if (getFile(remoteFile.getName(), localDir) == null) {
                        File from = resolveInside(rootPath, rootPath.concat(localDir.getLocation()).concat("/").concat(remoteFile.getName()));
                        File to = resolveInside(localDir.getVersion().getRootDir(), localDir.getVersion().getRootDir().concat(localDir.getLocation()).concat("/").concat(remoteFile.getName()));

                        copyFile(from, to);
                    }
                }
            }
        }
    }

    /**
     * Overwrites toFile with fromFile's bytes, reading 4096 at a time, while a progress dialog may
     * pop up after about 10 ms. The loop ends when read returns -1 at end of file.
     */
    private void copyFile(File fromFile, File toFile) throws FileNotFoundException, IOException {
        FileInputStream from = new FileInputStream(fromFile);
        ProgressMonitorInputStream pin = new ProgressMonitorInputStream(null,"Copying file " + toFile.getName(),from);
        ProgressMonitor pm = pin.getProgressMonitor();

        // The progress maximum is the file length narrowed to an int.
        pm.setMaximum(new Long(fromFile.length()).intValue());
        pm.setMillisToDecideToPopup(10);
        pm.setMillisToPopup(10);

        FileOutputStream to = new FileOutputStream(toFile);
        byte[] buffer = new byte[4096];
        int bytesRead;

        while ((bytesRead = pin.read(buffer)) > 0) {
            to.write(buffer, 0, bytesRead);
        }

        from.close();
        pin.close();
        to.close();
    }

    /**
     * Linear search by name; null signals that the directory exists in only one of the two
     * versions.
     */
    private UpdatableDir getDir(String name, Version version) {

        for(UpdatableDir dir : version.getDirs()) {
            if(name.equals(dir.getName())) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Reads the small currentVersion file at the update location and builds the version file name
     * from it; for example, content "1234" gives "version.1234.xml".
     */
    private String getRemoteVersionFileName(String remotePath) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new URL(remotePath.concat("/").concat("currentVersion")).openStream());
        BufferedReader br = new BufferedReader(new InputStreamReader(in));

        // the version identifier is read as four characters
        char[] data = new char[4];

        br.read(data);

        String version = new String(data);

        br.close();
        in.close();
        return "version." + version + ".xml";
    }

    /**
     * Deletes depth-first so each subdirectory is emptied before it is deleted. For a missing path
     * or a plain file, listFiles returns null and only the final delete is tried; failed deletes
     * are not reported.
     */
    private static void removeDir(String location) {
        File dir = new File(location);
        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                if(file.isDirectory()) {
                    removeDir(file.getAbsolutePath());
                }
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * Saves one remote file under tempDir at its directory's location and name. This is the same
     * place synchronizeDirs and addNewFiles later copy from.
     */
    private void downloadFile(UpdatableFile remoteFile) throws IOException {
        String rootPath = UpdaterProperties.getInstance().getProperty("tempDir");

        File tempDir = resolveInside(rootPath, rootPath + "/" + remoteFile.getDir().getLocation());

        if(!tempDir.exists()) {
            // mkdir creates only the last path level, so a nested location needs its parent
            // created by an earlier download.
            tempDir.mkdir();
        }
        String targetPath = tempDir.getAbsolutePath().concat("/").concat(remoteFile.getName());
        // The returned File is not used; the call serves only to throw if the target path resolves
        // outside tempDir.
        resolveInside(rootPath, targetPath);
        getRemoteFile(targetPath,
                        remoteFile.getDir().getVersion().getRootDir().concat(remoteFile.getLocation()));
    }

    /**
     * Canonicalising both paths resolves ".." and links before the comparison. For example, base
     * /tmp/u with path /tmp/u/../x becomes /tmp/x and is rejected. Path.startsWith compares whole
     * name elements, so /tmp/up does not count as inside /tmp/u. The uncanonicalised File is what
     * is returned.
     */
    private static File resolveInside(String base, String path) throws IOException {
        File baseDir = new File(base).getCanonicalFile();
        File file = new File(path);
        if (!file.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
            throw new IOException("Path is outside of " + base + ": " + path);
        }
        return file;
    }

    private File getLocalFile(String path) {
        return new File(path);
    }

    /**
     * Streams the URL's content to toPath in 1024-byte chunks and returns a File for that path.
     */
    private File getRemoteFile(String toPath, String fromURL) throws MalformedURLException, IOException {
        URL url = new URL(fromURL);
        URLConnection urlConnection = url.openConnection();
        BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
        ProgressMonitorInputStream pin = new ProgressMonitorInputStream(null,"Downloading file " + fromURL,in);
        ProgressMonitor pm = pin.getProgressMonitor();

        // getContentLength returns -1 when the server sends no length, which leaves the progress
        // maximum unknown.
        pm.setMaximum(urlConnection.getContentLength());
        pm.setMillisToDecideToPopup(10);
        pm.setMillisToPopup(10);

        FileOutputStream fos = new FileOutputStream(toPath);
        BufferedOutputStream out = new BufferedOutputStream(fos);
        byte[] data = new byte[1024];
        int bytesRead;

        while((bytesRead = pin.read(data)) > 0) {
            out.write(data,0,bytesRead);
        }

        out.close();
        fos.close();
        pin.close();
        in.close();

        return new File(toPath);
    }

    /**
     * Chooses which remote files to stage. A directory missing locally is fetched whole. An
     * existing one with a different version number gets only files that are new or whose version
     * numbers differ, and an unchanged directory number means no files are fetched.
     */
    private void downloadFiles(UpdatableDir localDir, UpdatableDir remoteDir) throws IOException {
        if (localDir == null) {
            for (UpdatableFile remoteFile : remoteDir.getFiles()) {
                downloadFile(remoteFile);
            }
        } else {
            if (!remoteDir.getVersionNumber().equals(localDir.getVersionNumber())) {
                for (UpdatableFile remoteFile : remoteDir.getFiles()) {
                    UpdatableFile localFile = getFile(remoteFile.getName(), localDir);

                    if (localFile != null) {
                        if (!remoteFile.getVersionNumber().equals(localFile.getVersionNumber())) {
                            downloadFile(remoteFile);
                        }
                    }
                    else {
                        downloadFile(remoteFile);
                    }
                }
            }
        }
    }

    /**
     * Name match within one directory; null means the file exists only in the other version.
     */
    private UpdatableFile getFile(String name, UpdatableDir dir) {
        for(UpdatableFile file : dir.getFiles()) {
            if(name.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }

    /**
     * A modal dialog on a new JFrame blocks until dismissed, and only then is the status window
     * hidden if requested.
     */
    private void showDialog(String message, String title, int typeOfMessage,boolean closeWindow) {
         JOptionPane.showMessageDialog(new JFrame(),message,title,typeOfMessage);

         if(closeWindow) {
           getStatusWindow().setVisible(false);
         }
    }

    private void showMessage(String message,boolean closeWindow) {
         showDialog(message,"Updater message",JOptionPane.INFORMATION_MESSAGE,closeWindow);
    }

    private void showError(String message,boolean closeWindow) {
         showDialog(message,"Updater Error",JOptionPane.ERROR_MESSAGE,closeWindow);
    }

    /**
     * Brings an existing local directory in line with the staged version. A directory absent from
     * the new version is removed whole. If the directory's version number changed, files missing
     * remotely are deleted and files with a different version are overwritten from tempDir. Files
     * new to the directory are left to addNewFiles.
     */
    private void synchronizeDirs(UpdatableDir localDir, UpdatableDir remoteDir) throws FileNotFoundException, IOException {
        String rootPath = UpdaterProperties.getInstance().getProperty("tempDir");

        if (remoteDir == null) {
            removeDir(localDir.getVersion().getRootDir().concat(localDir.getLocation()));
        } else {
            if (!localDir.getVersionNumber().equals(remoteDir.getVersionNumber())) {
                for (UpdatableFile localFile : localDir.getFiles()) {
                    UpdatableFile remoteFile = getFile(localFile.getName(), remoteDir);

                    if (remoteFile == null) {
                        File file = new File(localDir.getVersion().getRootDir().concat(localDir.getLocation()).concat("/").concat(localFile.getName()));
                        file.delete();
                    } else {
                        if (!localFile.getVersionNumber().equals(remoteFile.getVersionNumber())) {
                            // The staged copy sits at tempDir plus the directory location and file
                            // name, where downloadFile placed it.
                            File from = new File(rootPath.concat("/").concat(localDir.getLocation()).concat("/").concat(localFile.getName()));
                            File to = new File(localDir.getVersion().getRootDir().concat(localDir.getLocation()).concat("/").concat(localFile.getName()));

                            copyFile(from, to);
                        }
                    }
                }
            }
        }
    }
}

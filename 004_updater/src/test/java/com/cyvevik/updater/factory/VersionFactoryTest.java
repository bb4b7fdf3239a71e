/*
 * Writes a small version file and checks how VersionFactory turns it into a Version: the number
 * attribute, the root directory and remote flag passed to getVersion, the Dir elements with their
 * File children in document order, version attributes read as floats, and the back links from each
 * dir to its version and each file to its dir.
 */
package com.cyvevik.updater.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvevik.updater.domain.UpdatableDir;
import com.cyvevik.updater.domain.UpdatableFile;
import com.cyvevik.updater.domain.Version;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aVersionFileIsReadIntoItsDirsAndFiles() throws Exception {
        File file = folder.newFile("version.xml");
        Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Version number=\"0002\">\n"
                + "  <Dir name=\"root\" location=\"\" version=\"2.0\">\n"
                + "    <File name=\"uml2hdl.jar\" location=\"/uml2hdl.jar\" version=\"2.0\"/>\n"
                + "    <File name=\"notes.txt\" location=\"/notes.txt\" version=\"1.5\"/>\n"
                + "  </Dir>\n"
                + "  <Dir name=\"templates\" location=\"/data/templates\" version=\"1.0\"/>\n"
                + "</Version>\n");

        // The root directory and remote flag are taken as given; the assertions read both back
        // unchanged from the result.
        Version version = VersionFactory.getInstance().getVersion("/install", false, file);

        assertEquals("0002", version.getVersionNumber());
        assertEquals("/install", version.getRootDir());
        assertEquals(false, version.isRemote());
        assertEquals(2, version.getDirs().size());
        UpdatableDir root = version.getDirs().get(0);
        assertEquals("root", root.getName());
        // The version attribute "2.0" comes back as a Float.
        assertEquals(Float.valueOf(2.0f), root.getVersionNumber());
        assertSame(version, root.getVersion());
        assertEquals(2, root.getFiles().size());
        // Index 1 relies on files staying in document order, with notes.txt second.
        UpdatableFile notes = root.getFiles().get(1);
        assertEquals("notes.txt", notes.getName());
        assertEquals("/notes.txt", notes.getLocation());
        assertEquals(Float.valueOf(1.5f), notes.getVersionNumber());
        assertSame(root, notes.getDir());
        UpdatableDir templates = version.getDirs().get(1);
        // An empty Dir element still yields a dir, with an empty file list.
        assertEquals("/data/templates", templates.getLocation());
        assertTrue(templates.getFiles().isEmpty());
    }
}

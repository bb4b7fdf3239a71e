/*
 * Turns the SAX events of a version file into one Version. A Version element supplies the version
 * number, each Dir element becomes an UpdatableDir and each File element an UpdatableFile.
 * startElement builds the object and holds it as the current dir or file. endElement attaches it
 * to its parent and clears it. getResult returns the Version filled in so far.
 */
package com.cyvevik.updater.xml.sax.handlers;

import com.cyvevik.updater.domain.ApplicationObject;
import com.cyvevik.updater.domain.UpdatableDir;
import com.cyvevik.updater.domain.UpdatableFile;
import com.cyvevik.updater.domain.UpdatableObjectType;
import com.cyvevik.updater.domain.Version;
import com.cyvevik.updater.xml.objects.URIPathElement;

import org.xml.sax.Attributes;

public class DefaultVersionHandler extends AbstractVersionHandler {
    private UpdatableDir currentDir;

    private UpdatableFile currentFile;

    private Version currentVersion;

    public DefaultVersionHandler() {
        super("/Version");
        currentVersion = new Version();
    }

    @Override
    public void startDocument() {
    }

    // Receive notification of the beginning of an element.
    @Override
    public void startElement(String uriName, String localName, String qName,
            Attributes attributes) {
        // The path stack grows for every element, known or not, and endElement pops it for every
        // element, so the two stay balanced.
        super.addURIPathElement(new URIPathElement(qName));
        if (qName.equals("Version")) {
            currentVersion.setVersionNumber(attributes.getValue("number"));
        } else if (qName.equals("Dir")) {
            currentDir = (UpdatableDir) processUpdatableObject(
                    new UpdatableDir(), attributes);
        } else if (qName.equals("File")) {
            currentFile = (UpdatableFile) processUpdatableObject(
                    new UpdatableFile(), attributes);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
    }

    @Override
    public void endElement(String uriName, String localName, String qName) {
        if (qName.equals("Dir")) {
            currentVersion.addDir(currentDir);
            currentDir = null;
        } else if (qName.equals("File")) {
            // File elements are expected inside a Dir, because the file is added to the current
            // dir, which is set only between a Dir's start and end.
            currentDir.addFile(currentFile);
            currentFile = null;
        }
        super.removeLastURIPathElement();
    }

    @Override
    public void endDocument() {
    }

    @Override
    public Version getResult() {
        return currentVersion;
    }

    private ApplicationObject processUpdatableObject(ApplicationObject object,
            Attributes attributes) {
        object.setLocation(attributes.getValue("location"));
        object.setName(attributes.getValue("name"));
        // A missing or non-numeric version attribute makes the Float constructor throw, which ends
        // the parse.
        object.setVersionNumber(new Float(attributes.getValue("version")));

        // A file is linked back to its enclosing dir, and a dir to the Version being built.
        if (object.getType().equals(UpdatableObjectType.FILE)) {
            ((UpdatableFile) object).setDir(currentDir);
        } else if (object.getType().equals(UpdatableObjectType.DIRECTORY)) {
            ((UpdatableDir) object).setVersion(currentVersion);
        }

        return object;
    }
}

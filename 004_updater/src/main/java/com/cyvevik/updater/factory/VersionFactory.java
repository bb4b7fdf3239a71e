/*
 * Builds a Version from a version XML file. getVersion parses the file with a newly configured
 * non-validating SAX parser and a new DefaultVersionHandler, then stamps the result with the
 * caller's root directory and remote flag. getInstance creates one shared factory on its first
 * call and returns it afterwards. The constructor is protected, so other code goes through
 * getInstance or a subclass.
 */
package com.cyvevik.updater.factory;

import com.cyvevik.updater.domain.Version;
import com.cyvevik.updater.xml.sax.handlers.DefaultVersionHandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VersionFactory {
    private static VersionFactory instance = null;

    private DefaultVersionHandler handler;

    protected VersionFactory() {
    }

    public Version getVersion(String rootDir, boolean remote, File in)
            throws IOException, SAXException {
        SAXParser saxParser = createSAXParser();
        InputSource is = new InputSource(new FileReader(in));
        // Each call gets a new handler, so objects from an earlier parse do not carry into this
        // one; the field keeps only the latest handler.
        handler = new DefaultVersionHandler();
        saxParser.parse(is, handler);
        Version version = handler.getResult();
        // The handler sets only the version number and dirs, so the remote flag and root directory
        // come from the arguments.
        version.setRemote(remote);
        version.setRootDir(rootDir);
        return version;
    }

    public static VersionFactory getInstance() {
        if (instance == null) {
            instance = new VersionFactory();
        }
        return instance;
    }

    private SAXParser createSAXParser() {
        SAXParser saxParser = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(false);
            spf.setValidating(false);
            // Keeps the parser from fetching a DTD named in a DOCTYPE even though validation is
            // off.
            spf.setFeature(
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                    false);
            // no external entities in version files
            spf.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            spf.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            saxParser = spf.newSAXParser();
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(VersionFactory.class.getName()).log(Level.SEVERE,
                    null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(VersionFactory.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
        // On a configuration failure the exception is logged and null is returned.
        return saxParser;
    }
}

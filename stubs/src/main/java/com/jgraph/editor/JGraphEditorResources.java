/*
 * Replacement, written for this project from its callers, of the editor
 * framework's resource access: resource bundles, images and streams.
 */
package com.jgraph.editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Static access to the resource bundles, images and streams of the editor.
 */
public class JGraphEditorResources {

    /** Registered bundles; the last added is searched first. */
    protected static List bundles = new ArrayList();

    private JGraphEditorResources() {
        // static only
    }

    /**
     * Loads the bundle with the given base name for the default locale and
     * puts it in front of the search list. Throws a
     * MissingResourceException if the bundle does not exist.
     */
    public static void addBundle(String basename) {
        ResourceBundle bundle = ResourceBundle.getBundle(basename);
        synchronized (bundles) {
            bundles.add(0, bundle);
        }
    }

    /**
     * Returns the value of the key from the first bundle that holds it, or
     * null if no bundle holds it (or the key is null).
     */
    public static String getString(String key) {
        if (key == null) {
            return null;
        }
        synchronized (bundles) {
            for (int i = 0; i < bundles.size(); i++) {
                ResourceBundle bundle = (ResourceBundle) bundles.get(i);
                try {
                    if (bundle.containsKey(key)) {
                        return bundle.getString(key);
                    }
                } catch (MissingResourceException e) {
                    // try next
                }
            }
        }
        return null;
    }

    /**
     * Returns the value of the key with <code>{0}</code> replaced by the
     * given parameter, or null if the key is not found.
     */
    public static String getString(String key, Object param) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return value.replace("{0}", String.valueOf(param));
    }

    /**
     * Returns the image at the given path, looked up on the classpath first,
     * then as a URL and then as a file. Returns null if the path is null or
     * no image is found there.
     */
    public static ImageIcon getImage(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        URL url = JGraphEditorResources.class.getResource(path);
        if (url == null && !path.startsWith("/")) {
            url = JGraphEditorResources.class.getResource("/" + path);
        }
        if (url == null) {
            try {
                File file = new File(path);
                if (file.isFile()) {
                    url = file.toURI().toURL();
                } else if (path.indexOf(":/") > 1) {
                    url = new URL(path);
                }
            } catch (IOException e) {
                url = null;
            }
        }
        if (url == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(url);
        return (icon.getIconWidth() > 0) ? icon : null;
    }

    /**
     * Opens the resource at the given location: a classpath resource, a URL
     * or a file, in this order.
     */
    public static InputStream getInputStream(String uri) throws IOException {
        InputStream in = JGraphEditorResources.class.getResourceAsStream(uri);
        if (in != null) {
            return in;
        }
        if (isUrl(uri)) {
            return new URL(uri).openStream();
        }
        return new FileInputStream(uri);
    }

    /**
     * Opens an output stream to the file at the given location (a
     * <code>file:</code> URL or a path).
     */
    public static OutputStream getOutputStream(String uri) throws IOException {
        if (uri.startsWith("file:")) {
            try {
                return new FileOutputStream(new File(new URL(uri).toURI()));
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e.getMessage());
            }
        }
        return new FileOutputStream(uri);
    }

    private static boolean isUrl(String uri) {
        int colon = uri.indexOf(':');
        // A one letter prefix is a drive letter
        return colon > 1 && uri.indexOf("://") == colon;
    }

}

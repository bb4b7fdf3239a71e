/*
 * Keeps one shared set of updater settings, built on the first getInstance call and handed back
 * unchanged afterwards; callers read single values through getProperty.
 */
package com.cyvevik.updater;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The updater's settings, read once from the resource /updater.properties: updateURL, tempDir,
 * installDir, autoUpdate and jarToLaunch.
 */
public class UpdaterProperties {

    private static UpdaterProperties instance = null;

    private Properties properties = new Properties();

    protected UpdaterProperties() {
        try (InputStream in = UpdaterProperties.class.getResourceAsStream("/updater.properties")) {
            // With no such resource on the classpath the settings stay empty and every getProperty
            // returns null.
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized UpdaterProperties getInstance() {
        if (instance == null) {
            instance = new UpdaterProperties();
        }
        return instance;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}

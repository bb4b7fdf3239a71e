package com.cyvevik.uml2hdl.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class FileUtilities {

    private FileUtilities() {
    }

    /**
     * Copies a file, replacing the target if it exists; callers ask the user before.
     */
    public static void copyFile(File source, File target) throws IOException {
        // Attributes such as the modification time are copied too. A missing source throws instead
        // of creating a target.
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
    }
}

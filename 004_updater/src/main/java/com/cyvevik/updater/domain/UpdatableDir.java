/*
 * Holds one updatable directory, the version it belongs to and its files in the order added; the
 * XML handler fills it while parsing a version file.
 */
package com.cyvevik.updater.domain;

import java.util.ArrayList;
import java.util.List;

public class UpdatableDir extends ApplicationObject {
    /**
     * getFiles returns this list itself, so changes a caller makes to it change the directory.
     */
    private List<UpdatableFile> files = new ArrayList<UpdatableFile>();

    private Version version;

    @Override
    public UpdatableObjectType getType() {
        return UpdatableObjectType.DIRECTORY;
    }

    public void addFile(UpdatableFile file) {
        files.add(file);
    }

    public List<UpdatableFile> getFiles() {
        return files;
    }

    /**
     * @return the version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(Version version) {
        this.version = version;
    }
}

package com.cyvevik.updater.domain;

import java.util.ArrayList;
import java.util.List;

public class Version {

    /**
     * Stays null until the first addDir, so a version with no Dir elements returns null from
     * getDirs, not an empty list.
     */
    private List<UpdatableDir> dirs = null;

    private boolean remote;

    private String rootDir;

    private String versionNumber;

    public Version() {
    }

    /**
     * Creates the list lazily on first use; duplicates are kept.
     */
    public void addDir(UpdatableDir dir) {
        if (dirs == null) {
            dirs = new ArrayList<UpdatableDir>();
        }
        dirs.add(dir);
    }

    /**
     * Replaces the list outright, including with null.
     */
    public void setDirs(List<UpdatableDir> dirs) {
        this.dirs = dirs;
    }

    public List<UpdatableDir> getDirs() {
        return dirs;
    }

    /**
     * @return the remote
     */
    public boolean isRemote() {
        return remote;
    }

    /**
     * @param remote the remote to set
     */
    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    /**
     * @return the rootDir
     */
    public String getRootDir() {
        return rootDir;
    }

    /**
     * @param rootDir the rootDir to set
     */
    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * @return the versionNumber
     */
    public String getVersionNumber() {
        return versionNumber;
    }

    /**
     * @param versionNumber the versionNumber to set
     */
    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}

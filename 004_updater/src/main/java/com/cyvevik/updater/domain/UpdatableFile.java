package com.cyvevik.updater.domain;

/**
 * File entry; points back to the directory that was open when it was parsed.
 */
public class UpdatableFile extends ApplicationObject {

    private UpdatableDir dir;

    @Override
    public UpdatableObjectType getType() {
        return UpdatableObjectType.FILE;
    }

    /**
     * @return the dir
     */
    public UpdatableDir getDir() {
        return dir;
    }

    /**
     * @param dir the dir to set
     */
    public void setDir(UpdatableDir dir) {
        this.dir = dir;
    }
}

package com.cyvevik.updater.domain;

/**
 * Common part of the entries of a version file: a name, a location and a version number.
 */
public abstract class ApplicationObject {

    private String name;

    private String location;

    /**
     * A Float, so it stays null until set; a version attribute "2.0" is held as 2.0f.
     */
    private Float versionNumber;

    public abstract UpdatableObjectType getType();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Float getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(Float versionNumber) {
        this.versionNumber = versionNumber;
    }
}

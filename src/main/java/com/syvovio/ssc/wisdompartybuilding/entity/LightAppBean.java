package com.syvovio.ssc.wisdompartybuilding.entity;

import java.io.Serializable;

/**
 * A light app: an H5 package by name, its download address, and whether a newer package waits
 * there.
 */
public class LightAppBean implements Serializable {
    private String name;
    private Object fileUrl;
    private boolean upState;

    public String getName() {
        return name;
    }

    public Object getFileUrl() {
        return fileUrl;
    }

    public boolean isUpState() {
        return upState;
    }
}

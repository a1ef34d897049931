/*
 * Groups a named list of LightAppBean items; the getter hands back the stored list itself, so
 * edits through it change this bean.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also needs the list implementation and each LightAppBean in it to be
 * serializable, or writing throws NotSerializableException.
 */
public class ModleLightAppBean implements Serializable {
    private List<LightAppBean> lightAppBeans;
    private String name;

    public List<LightAppBean> getLightAppBeans() {
        return lightAppBeans;
    }

    public void setLightAppBeans(List<LightAppBean> lightAppBeans) {
        this.lightAppBeans = lightAppBeans;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

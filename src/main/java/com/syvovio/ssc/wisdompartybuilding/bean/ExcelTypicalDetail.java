/*
 * Holds one pioneer entry with its deed, title, organisation, year and publish time, each with a
 * read-only getter. Several getters read fields stored under other names.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;

public class ExcelTypicalDetail implements Serializable {
    String id;
    String deed;
    String recommendPublishTime;
    String pioneerIcon;
    String directOrgName;
    String pioneerTypeDesc;
    String orgName;
    String pioneerId;
    String workStation;
    String title;
    String fullName;
    String year;

    public String getId() {
        return id;
    }

    public String getDeed() {
        return deed;
    }

    public String getPioneerIcon() {
        return pioneerIcon;
    }

    /**
     * getName returns fullName, getModifyTime returns recommendPublishTime and getDirOrgName
     * returns directOrgName, so renaming any of these fields must keep the getter mapping.
     */
    public String getName() {
        return fullName;
    }

    public String getModifyTime() {
        return recommendPublishTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getWorkStation() {
        return workStation;
    }

    public String getPioneerTypeDesc() {
        return pioneerTypeDesc;
    }

    public String getDirOrgName() {
        return directOrgName;
    }
    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }
}

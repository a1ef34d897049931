package com.syvovio.ssc.wisdompartybuilding.bean;

/**
 * One row of the study points ranking: the rank, the member's org, name, points and head picture.
 */
public class StudyManageBean {
    String rank;
    String orgFullName;
    String fullName;
    String totalIntegral;
    String icon;

    public String getRank() {
        return rank;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }

    public String getIcon() {
        return icon;
    }
}

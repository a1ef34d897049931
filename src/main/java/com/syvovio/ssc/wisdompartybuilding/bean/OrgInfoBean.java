package com.syvovio.ssc.wisdompartybuilding.bean;

/**
 * One organisation of an org list (deptList): its id, its parent's id (empty for the top one) and
 * its name.
 */
public class OrgInfoBean {
    String deptId;
    String parentId;
    String name;

    public String getDeptId() {
        return deptId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }
}

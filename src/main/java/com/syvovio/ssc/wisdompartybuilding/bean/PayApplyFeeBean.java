package com.syvovio.ssc.wisdompartybuilding.bean;

/**
 * A pending fee declaration of the review list (partyfeechangeapply/search): its id, the declared
 * monthly fee and the member.
 */
public class PayApplyFeeBean {

    String id;
    String fee;
    String staffNo;
    String fullName;

    public String getId() {
        return id;
    }

    public String getFee() {
        return fee;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getFullName() {
        return fullName;
    }
}

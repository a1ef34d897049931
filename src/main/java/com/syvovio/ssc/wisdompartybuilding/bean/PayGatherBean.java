/*
 * Holds one summary of fee payments for an organisation or member, with aplySum, realSum and their
 * counts, the standard and total fees, and noFeeMember as a list of WaitingPayBean. Only getters
 * are declared, and the class does not implement Serializable.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

public class PayGatherBean {
    String date;
    String year;
    /**
     * Sums, counts and fees are all kept as text, so they must be parsed before adding or
     * comparing; as text, for example, "9" sorts after "10".
     */
    String aplySum;
    String realSum;
    String aplyCount;
    String realCount;
    String staffNo;
    String fullName;
    String memberId;
    String orgName;
    String month;
    String orgId;

    String standardFee;
    String totalFee;

    public String getOrgName() {
        return orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public List<WaitingPayBean> getNoFeeMember() {
        return noFeeMember;
    }

    List<WaitingPayBean> noFeeMember;


    public String getAplyCount() {
        return aplyCount;
    }

    public String getAplySum() {
        return aplySum;
    }

    public String getMonth() {
        return month;
    }

    public String getRealCount() {
        return realCount;
    }

    public String getRealSum() {
        return realSum;
    }

    public String getYear() {
        return year;
    }
    public String getStaffNo() {
        return staffNo;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDate() {
        return date;
    }

    public String getStandardFee() {
        return standardFee;
    }

    public String getTotalFee() {
        return totalFee;
    }

}

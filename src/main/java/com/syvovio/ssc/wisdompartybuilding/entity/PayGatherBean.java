/*
 * Holds a payment summary for an org, year and month together with its list of unpaid members,
 * plus a second set of per-member fields such as staffNo and standardFee. Every value but unPayNum
 * and noFeeMember is a String, and nothing is computed here: counts and sums are stored exactly as
 * supplied.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

import java.util.List;

public class PayGatherBean {
    /**
     * Fields have package access, so other classes in this package can read or write them
     * directly, bypassing the accessors.
     */
    String orgId;
    String orgName;
    String year;
    String month;
    /**
     * Counts and sums are Strings, so totals need parsing, e.g. Integer.parseInt(getAplyCount()),
     * which throws NumberFormatException for null or non-numeric text.
     */
    String aplyCount;
    String realCount;
    String aplySum;
    String realSum;
    /**
     * unPayNum is a separate int and is not kept in step with noFeeMember; nothing here sets it
     * from noFeeMember.size().
     */
    int unPayNum;
    List<WaitingPayBean> noFeeMember;

    /**
     * This member-level group sits beside the summary fields; setting one group never touches the
     * other, and any field never set stays null.
     */
    String staffNo;
    String memberId;
    String fullName;
    String date;
    String standardFee;
    String totalFee;

    public int getUnPayNum() {
        return unPayNum;
    }

    public void setUnPayNum(int unPayNum) {
        this.unPayNum = unPayNum;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setAplyCount(String aplyCount) {
        this.aplyCount = aplyCount;
    }

    public void setRealCount(String realCount) {
        this.realCount = realCount;
    }

    public void setAplySum(String aplySum) {
        this.aplySum = aplySum;
    }

    public void setRealSum(String realSum) {
        this.realSum = realSum;
    }

    public void setNoFeeMember(List<WaitingPayBean> noFeeMember) {
        this.noFeeMember = noFeeMember;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public void setStandardFee(String standardFee) {
        this.standardFee = standardFee;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrgName() {

        return orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public List<WaitingPayBean> getNoFeeMember() {
        return noFeeMember;
    }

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

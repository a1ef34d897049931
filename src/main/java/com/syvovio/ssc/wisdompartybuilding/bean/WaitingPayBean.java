/*
 * Holds one member's pending or paid fee record: identity and organization fields, fee amounts,
 * payment account and note, times, state, a remark and a PayBean detail list. Most fields are only
 * read; tOrderFee, staffNo, fullName and remark can also be overwritten through setters.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

public class WaitingPayBean {

    String memberId;
    String fullName;
    String staffNo;
    String orgId;
    String orgName;
    /**
     * tOrderFee is an int that has a setter, while totalOrderFee further down is a String that is
     * read only; they are separate fields.
     */
    int tOrderFee;
    /**
     * totalAplyFee is an int with a getter only; nothing in this class derives it from the other
     * fees.
     */
    int totalAplyFee;
    String payCenAccount;
    String payNote;

    String totalOrderFee;
    String operateTime;
    String payTime;
    String totalPayFee;
    /**
     * Defaults to -1, so a record whose state was never filled can be told apart from any state
     * value of zero or more.
     */
    int payState = -1;

    String remark;

    /**
     * PayBean is taken from this same package, because no import names another one.
     */
    List<PayBean> detailList;

    public List<PayBean> getDetailList() {
        return detailList;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPayCenAccount() {
        return payCenAccount;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public int getTotalAplyFee() {
        return totalAplyFee;
    }

    public int getPayState() {
        return payState;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getTotalOrderFee() {
        return totalOrderFee;
    }

    public String getTotalPayFee() {
        return totalPayFee;
    }

    public int gettOrderFee() {
        return tOrderFee;
    }

    public void settOrderFee(int tOrderFee) {
        this.tOrderFee = tOrderFee;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayNote() {
        return payNote;
    }
}

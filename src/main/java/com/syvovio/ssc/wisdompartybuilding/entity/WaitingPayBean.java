/*
 * Describes one member's payment entry, with a detail list of PayBean entries and fee totals. Most
 * fields have only getters, so they are filled from within this package or by reflection-based
 * mapping; only staffNo, fullName, remark and tOrderFee have setters.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

import java.util.List;

public class WaitingPayBean {
    /**
     * Starts at -1 rather than the int default 0, so a value never assigned stays distinguishable
     * from an explicit 0.
     */
    int payState = -1;
    List<PayBean> detailList;
    String staffNo;
    String memberId;
    String orgId;
    String orgName;
    String fullName;
    String operateTime;
    String payTime;
    String remark;
    String payNote;
    /**
     * totalAplyFee and tOrderFee are ints while totalOrderFee and totalPayFee are Strings; this
     * class neither converts between the two forms nor keeps them equal.
     */
    int totalAplyFee;
    String payCenAccount;
    String totalOrderFee;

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

    String totalPayFee;

    public int gettOrderFee() {
        return tOrderFee;
    }

    public void settOrderFee(int tOrderFee) {
        this.tOrderFee = tOrderFee;
    }

    int tOrderFee;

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

/*
 * Carries a fee query result in one object, covering a result code and a list of unpaid records,
 * merged payment totals and details, per-person identity and fee fields, period fields, and refund
 * status and reasons. Every field is read only; no setters are declared. The lists hold the
 * WaitingPayBean type from the entity package named in the import, not the same-named class in
 * this bean package.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import com.syvovio.ssc.wisdompartybuilding.entity.WaitingPayBean;

import java.io.Serializable;
import java.util.List;

public class WaitingPayTotalInfo implements Serializable {

    int code;
    /**
     * notPayList and detail share the entity WaitingPayBean element type, so values from them are
     * not interchangeable with this package's WaitingPayBean.
     */
    List<WaitingPayBean> notPayList;
    int totalPayFee;
    /**
     * These strings default to "" rather than null, so getters return empty text when nothing has
     * filled them.
     */
    String payTime = "";
    String operateTime = "";
    String payWay = "";
    int totalOrderFee;
    String remark = "";

    /**
     * Defaults to -1, unlike refundState below, which starts at 0.
     */
    int payState = -1;

    String mergId;
    List<WaitingPayBean> detail;


    String id;
    String orgName;
    String fullName;
    String staffNo;
    String isPerson;
    /**
     * payFee, orderFee, tOrderFee and tPayFee are four separate ints that start at 0; none is
     * computed from another here.
     */
    int payFee;
    int orderFee;
    int tOrderFee ;
    int tPayFee ;

    String year;
    String month;
    /**
     * months is a separate String from month, with its own getter.
     */
    String months;
    String memberId;

    String refundStateDesc;
    String returnFailureReason;
    String returnReason;
    /**
     * refundState defaults to 0, and refundStateDesc holds its text separately; nothing in this
     * class keeps the two consistent.
     */
    int refundState;


    public int getTotalPayFee() {
        return totalPayFee;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public int getTotalOrderFee() {
        return totalOrderFee;
    }

    public String getRemark() {
        return remark;
    }

    public int getPayState() {
        return payState;
    }

    public String getMergId() {
        return mergId;
    }

    public int getCode() {
        return code;
    }

    public List<WaitingPayBean> getNotPayList() {
        return notPayList;
    }

    public List<WaitingPayBean> getDetail() {
        return detail;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public int gettPayFee() {
        return tPayFee;
    }

    public int gettOrderFee() {
        return tOrderFee;
    }

    public int getPayFee() {
        return payFee;
    }

    public int getOrderFee() {
        return orderFee;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getId() {
        return id;
    }

    public String getIsPerson() {
        return isPerson;
    }

    public String getMonths() {
        return months;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getRefundState() {
        return refundState;
    }

    public String getRefundStateDesc() {
        return refundStateDesc;
    }

    public String getReturnFailureReason() {
        return returnFailureReason;
    }

    public String getReturnReason() {
        return returnReason;
    }
}

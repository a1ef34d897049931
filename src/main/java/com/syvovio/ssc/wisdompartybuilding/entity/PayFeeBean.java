/*
 * Maps one fee payment record between JSON and Java through Gson, with each field tied to a fixed
 * JSON key and exposed through a getter and setter. Amounts are doubles and states are ints.
 * orgName is an Object that takes whatever JSON type arrives, and the remaining fields are
 * strings.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

import com.google.gson.annotations.SerializedName;

public class PayFeeBean {

    @SerializedName("id")
    private String id;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("finishTime")
    private String finishTime;
    @SerializedName("userId")
    private String userId;
    @SerializedName("userName")
    private String userName;
    @SerializedName("payType")
    private String payType;
    @SerializedName("payTypeName")
    private String payTypeName;
    @SerializedName("phone")
    private String phone;
    @SerializedName("hrDuties")
    private String hrDuties;
    @SerializedName("month")
    private String month;
    /**
     * Gson writes fields directly by reflection, not through the setters, so any logic added to a
     * setter is skipped during parsing; a missing or null key leaves 0.0 here.
     */
    @SerializedName("realFee")
    private double realFee;
    /**
     * Declared as Object, so Gson builds a String, Double, Boolean, List or Map depending on the
     * JSON value; callers must check the runtime type before casting.
     */
    @SerializedName("orgName")
    private Object orgName;
    @SerializedName("aplyFeeName")
    private String aplyFeeName;
    /**
     * Binary doubles cannot hold most decimal fractions exactly, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004, so sums of aplyFee or realFee may need rounding before display.
     */
    @SerializedName("aplyFee")
    private double aplyFee;
    @SerializedName("realFeeName")
    private String realFeeName;
    @SerializedName("payNumber")
    private String payNumber;
    @SerializedName("bizOrderNo")
    private String bizOrderNo;
    @SerializedName("feeExplain")
    private String feeExplain;
    @SerializedName("remark")
    private String remark;
    /**
     * aplyState and payState are primitive ints with no range check, so a missing key and an
     * explicit 0 both read back as 0.
     */
    @SerializedName("aplyState")
    private int aplyState;
    @SerializedName("payState")
    private int payState;
    /**
     * The ...Name fields arrive alongside their counterparts but are not derived from them;
     * setting payState, for example, leaves payStateName unchanged.
     */
    @SerializedName("payStateName")
    private String payStateName;

    /**
     * Accessor order does not matter to Gson, which reads and writes the fields themselves.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayStateName() {
        return payStateName;
    }

    public void setPayStateName(String payStateName) {
        this.payStateName = payStateName;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHrDuties() {
        return hrDuties;
    }

    public void setHrDuties(String hrDuties) {
        this.hrDuties = hrDuties;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Returns the raw Object, so a plain string value still needs a cast, e.g. (String)
     * getOrgName(), which throws ClassCastException if the JSON held a number or an object.
     */
    public Object getOrgName() {
        return orgName;
    }

    public void setOrgName(Object orgName) {
        this.orgName = orgName;
    }

    public String getAplyFeeName() {
        return aplyFeeName;
    }

    public void setAplyFeeName(String aplyFeeName) {
        this.aplyFeeName = aplyFeeName;
    }

    public double getAplyFee() {
        return aplyFee;
    }

    public void setAplyFee(double aplyFee) {
        this.aplyFee = aplyFee;
    }

    public String getRealFeeName() {
        return realFeeName;
    }

    public void setRealFeeName(String realFeeName) {
        this.realFeeName = realFeeName;
    }

    public double getRealFee() {
        return realFee;
    }

    public void setRealFee(double realFee) {
        this.realFee = realFee;
    }

    public String getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }

    public String getFeeExplain() {
        return feeExplain;
    }

    public void setFeeExplain(String feeExplain) {
        this.feeExplain = feeExplain;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getAplyState() {
        return aplyState;
    }

    public void setAplyState(int aplyState) {
        this.aplyState = aplyState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }
}

/*
 * Request body that asks the service to send a verification code before a withholding card is
 * bound. The caller passes the five card-holder fields to the constructor, then adds openId and
 * orderNo through their setters before Gson serializes the object, each value under its
 * @SerializedName key.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 协议支付绑卡申请（发送验证码）
 */
public class AgentPayBindApplyBean {
    @SerializedName("userName")
    String userName;
    @SerializedName("bankCardNo")
    String bankCardNo;
    @SerializedName("idNo")
    String idNo;
    @SerializedName("bankMobile")
    String bankMobile;
    @SerializedName("bankCode")
    String bankCode;
    @SerializedName("openId")
    String openId;
    @SerializedName("orderNo")
    String orderNo;

    /**
     * openId and orderNo stay null until their setters are called.
     */
    public AgentPayBindApplyBean(String userName, String bankCardNo, String idNo, String bankMobile, String bankCode) {
        this.userName = userName;
        this.bankCardNo = bankCardNo;
        this.idNo = idNo;
        this.bankMobile = bankMobile;
        this.bankCode = bankCode;
    }

    /**
     * With Gson's default settings null fields are left out, so a body sent without this call has
     * no openId key at all.
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}

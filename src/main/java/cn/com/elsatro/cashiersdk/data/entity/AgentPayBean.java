/*
 * Request body for a withholding-card payment; the constructor sets every field once and nothing
 * changes them afterwards, so Gson writes the body exactly as it was built, under the annotated
 * keys.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 协议支付：订单、代扣卡和加密后的支付密码
 */
public class AgentPayBean {
    @SerializedName("orderNo")
    String orderNo;
    @SerializedName("cardId")
    String cardId;
    @SerializedName("payPassword")
    String payPassword;

    public AgentPayBean(String orderNo, String cardId, String payPassword) {
        this.orderNo = orderNo;
        this.cardId = cardId;
        this.payPassword = payPassword;
    }
}

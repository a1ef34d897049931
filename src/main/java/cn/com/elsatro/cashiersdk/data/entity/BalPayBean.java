package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of a balance payment. custId and balance are for the screen only and are taken out before
 * sending; reservse.value carries the password digest.
 */
public class BalPayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("custId")
    public String custId;
    @SerializedName("balance")
    public long balance;
    @SerializedName("payInfo")
    public PayInfo payInfo = new PayInfo();
    @SerializedName("reservse")
    public Reservse reservse = new Reservse();

    public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("payType")
        public String payType = PayChannel.BALANCE_PAY.name();
        @SerializedName("amount")
        public String amount;
        @SerializedName("payId")
        public String payId;
    }

    public static class Reservse implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("value")
        public String value;
    }
}

package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A bank the card binding supports: its name (remark) and issuer id.
 */
public class SupportBankTypeBean {
    @SerializedName("issuerId")
    String issuerId;
    @SerializedName("remark")
    String remark;

    public String getIssuerId() {
        return issuerId;
    }

    public String getRemark() {
        return remark;
    }
}

/*
 * Read-only bank entry that Gson fills from a reply's bankName and bankCode keys; it has no
 * constructor arguments or setters.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 银行网点
 */
public class BankSiteBean {
    @SerializedName("bankName")
    String bankName;
    @SerializedName("bankCode")
    String bankCode;

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }
}

/*
 * Holds one bank type record that Gson reads from JSON, matching each field to the key in its
 * SerializedName annotation. Only getters exist, so after deserialization callers can read the
 * values but not change them. Keys missing from the JSON leave the strings null, createdTime 0 and
 * insert false.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 银行类型
 */
public class BankTypeBean {

    /**
     * Each annotation repeats its field name, so renaming a field in Java keeps the JSON key it
     * binds to unchanged.
     */
    @SerializedName("bankType")
    String bankType;
    @SerializedName("englishType")
    String englishType;
    @SerializedName("bankName")
    String bankName;
    @SerializedName("englishName")
    String englishName;
    @SerializedName("shortName")
    String shortName;
    @SerializedName("bankNo")
    String bankNo;
    @SerializedName("createdTime")
    float createdTime;
    @SerializedName("remark")
    String remark;
    @SerializedName("status")
    String status;
    @SerializedName("identity")
    String identity;
    @SerializedName("insert")
    boolean insert;

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankType() {
        return bankType;
    }

    public float getCreatedTime() {
        return createdTime;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getEnglishType() {
        return englishType;
    }

    public String getIdentity() {
        return identity;
    }

    public String getRemark() {
        return remark;
    }

    public String getShortName() {
        return shortName;
    }

    public String getStatus() {
        return status;
    }


    public boolean isInsert() {
        return insert;
    }

    /**
     * Lists all eleven fields. Strings that were missing print as null, and the float and boolean
     * print their defaults.
     */
    @Override
    public String toString() {
        return "BankTypeBean{" +
                "bankType='" + bankType + '\'' +
                ", englishType='" + englishType + '\'' +
                ", bankName='" + bankName + '\'' +
                ", englishName='" + englishName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", bankNo='" + bankNo + '\'' +
                ", createdTime=" + createdTime +
                ", remark='" + remark + '\'' +
                ", status='" + status + '\'' +
                ", identity='" + identity + '\'' +
                ", insert=" + insert +
                '}';
    }
}

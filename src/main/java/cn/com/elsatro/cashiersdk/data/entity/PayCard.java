/*
 * A bound card as Gson reads it from the service, with helpers that turn its raw fields into
 * display text. shortInfo and showCardNum both take the last four characters through last, and the
 * two enums map the service's type and bind codes to Chinese labels, returning null when the input
 * is null.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bound card (bank card, wallet or withholding card) as the payment service lists it.
 */
public class PayCard implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("cardId")
    public String cardId;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("bankType")
    public String bankType;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardNum")
    public String cardNum;
    @SerializedName("phoneNum")
    public String phoneNum;
    @SerializedName("bindType")
    public String bindType;

    /**
     * One line for rows and dialogs, e.g. "工商银行 借记卡(5678)".
     */
    public String shortInfo() {
        String type = Type.getCnName(cardType);
        // A null or unknown cardType drops the type part: bankName "工商银行", cardType "xx" and
        // cardNum "6222001234" give "工商银行(1234)"; a null bankName prints as "null".
        return bankName + (type == null ? "" : " " + type) + "(" + last(cardNum, 4) + ")";
    }

    /**
     * "**** **** **** 5678".
     */
    public String showCardNum() {
        return "**** **** **** " + last(cardNum, 4);
    }

    /**
     * "138****5678".
     */
    public String showPhoneNum() {
        // Null and numbers shorter than 11 characters come back unmasked; longer ones keep the
        // first three characters and everything from index 7, so "13812345678" gives
        // "138****5678".
        if (phoneNum == null || phoneNum.length() < 11) {
            return phoneNum;
        }
        return phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
    }

    private static String last(String text, int count) {
        // Null or empty text gives an empty string, so a missing cardNum shows as "**** **** ****
        // " with nothing after it.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text no longer than count is returned whole: "12" with count 4 stays "12".
        return text.length() > count ? text.substring(text.length() - count) : text;
    }

    public enum Type {
        DBIT("借记卡"),
        CRDT("信用卡"),
        WALLET("数币钱包");

        public String cnName;

        Type(String cnName) {
            this.cnName = cnName;
        }

        /**
         * Null for an unknown or null type; the case of the name doesn't matter.
         */
        public static String getCnName(String type) {
            for (Type value : values()) {
                if (value.name().equalsIgnoreCase(type)) {
                    return value.cnName;
                }
            }
            return null;
        }
    }

    /**
     * What a card is bound for; a card bound for two has both names, e.g. "WITHHOLDCARD/QUICKCARD".
     */
    public enum BindType {
        QUICKCARD("快捷"),
        CASHCARD("提现"),
        WITHHOLDCARD("代扣");

        public String cnName;

        BindType(String cnName) {
            this.cnName = cnName;
        }

        public static String getCnName(String bindType) {
            if (bindType == null) {
                return null;
            }
            StringBuilder names = new StringBuilder();
            // Each slash-separated part must match a constant name exactly, case included; unknown
            // parts are skipped, so "QUICKCARD/OTHER" gives "快捷" and input with no known part
            // gives an empty string rather than null.
            for (String part : bindType.split("/")) {
                for (BindType value : values()) {
                    if (value.name().equals(part)) {
                        // A slash is added only between names actually found, never in front of
                        // the first.
                        names.append(names.length() == 0 ? "" : "/").append(value.cnName);
                    }
                }
            }
            return names.toString();
        }
    }
}

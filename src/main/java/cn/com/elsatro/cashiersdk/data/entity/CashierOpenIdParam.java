/*
 * Builds the identity and signing parameters with the same pattern as the cashier-opening
 * parameters. Chained Builder setters collect the values, build() copies them through the private
 * constructor, and Gson serializes the annotated fields by key.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

public class CashierOpenIdParam {

    @SerializedName("userToken")
    private String userToken;
    @SerializedName("authCode")
    private String authCode;
    @SerializedName("openId")
    private String openId;
    @SerializedName("nonceStr")
    private String nonceStr;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("sign")
    private String sign;
    /**
     * Because the field is transient, Gson neither writes nor reads it, so only code holding the
     * object sees it.
     */
    private transient int env;

    public String getAuthCode() {
        return authCode;
    }

    public int getEnv() {
        return env;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Copies the builder's values once, so changing the Builder afterwards does not affect this
     * instance.
     */
    private CashierOpenIdParam(Builder builder) {
        userToken = builder.userToken;
        authCode = builder.authCode;
        openId = builder.openId;
        nonceStr = builder.nonceStr;
        timestamp = builder.timestamp;
        sign = builder.sign;
        env = builder.env;
    }

    public static class Builder {
        private String userToken;
        private String authCode;
        private String openId;
        private String nonceStr;
        private String timestamp;
        private String sign;
        /**
         * Used when env(int) is not called.
         */
        private int env = 1;


        public Builder() {
        }

        public Builder authCode(String val) {
            authCode = val;
            return this;
        }

        /**
         * Performs no validation. Each unset String field stays null, and Gson leaves null fields
         * out of the JSON by default.
         */
        public CashierOpenIdParam build() {
            return new CashierOpenIdParam(this);
        }

        public Builder env(int val) {
            env = val;
            return this;
        }

        public Builder nonceStr(String val) {
            nonceStr = val;
            return this;
        }

        public Builder openId(String val) {
            openId = val;
            return this;
        }


        public Builder sign(String val) {
            sign = val;
            return this;
        }


        public Builder timestamp(String val) {
            timestamp = val;
            return this;
        }

        public Builder userToken(String val) {
            userToken = val;
            return this;
        }

    }
}

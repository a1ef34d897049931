/*
 * Holds the request parameters for opening the cashier, and can only be built through the nested
 * Builder because the constructor is private. The builder collects values through chained setters,
 * build() copies them into a new instance, and Gson turns the annotated fields into JSON under
 * their SerializedName keys. env is transient, so it stays with the object for local use but is
 * left out of the JSON.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

public class CashierInParam {

    @SerializedName("userToken")
    private String userToken;
    @SerializedName("openId")
    private String openId;
    @SerializedName("authCode")
    private String authCode;
    @SerializedName("orderCode")
    private String orderCode;
    @SerializedName("nonceStr")
    private String nonceStr;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("sign")
    private String sign;
    @SerializedName("supportChannels")
    private String supportChannels;
    /**
     * Because the field is transient, Gson skips it both when writing and when reading JSON, so a
     * deserialized instance has env 0, not the builder's default of 1.
     */
    private transient int env;
    @SerializedName("appSchema")
    private String appSchema;

    public String getAppSchema() {
        return appSchema;
    }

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

    public String getOrderCode() {
        return orderCode;
    }

    public String getSign() {
        return sign;
    }

    public String getSupportChannels() {
        return supportChannels;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Copies every builder field, so later calls on the same Builder do not change an instance
     * already built, and one Builder can produce several instances.
     */
    private CashierInParam(Builder builder) {
        userToken = builder.userToken;
        openId = builder.openId;
        authCode = builder.authCode;
        orderCode = builder.orderCode;
        nonceStr = builder.nonceStr;
        timestamp = builder.timestamp;
        sign = builder.sign;
        supportChannels = builder.supportChannels;
        env = builder.env;
        appSchema = builder.appSchema;
    }


    public static class Builder {
        private String userToken;
        private String openId;
        private String authCode;
        private String orderCode;
        private String nonceStr;
        private String timestamp;
        private String sign;
        private String supportChannels;
        /**
         * Used when env(int) is never called. No range check is applied to any value passed in.
         */
        private int env = 1;
        private String appSchema;

        public Builder() {
        }

        public Builder appSchema(String val) {
            appSchema = val;
            return this;
        }

        public Builder authCode(String val) {
            authCode = val;
            return this;
        }

        /**
         * No field is checked for null or emptiness, so a missing value only shows up where the
         * instance is used.
         */
        public CashierInParam build() {
            return new CashierInParam(this);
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

        public Builder orderCode(String val) {
            orderCode = val;
            return this;

        }

        public Builder sign(String val) {
            sign = val;
            return this;
        }

        public Builder supportChannels(String val) {
            supportChannels = val;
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

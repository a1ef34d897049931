/*
 * Carries the inputs for confirming a card binding by SMS code. The constructor fills phone
 * number, SMS code, card number and pay password, while openId and orderNo stay null until their
 * setters are called. Getters and setters read and write the package-private fields directly, with
 * no checks.
 */
package cn.com.elsatro.cashiersdk.data.entity;

/**
 * 协议支付手机验证
 */
public class AgentPayBindEnsureBean {
    String phoneNo;
    String smsPassword;
    String cardNo;
    String payPassword;
    String openId;
    String orderNo;

    /**
     * Only four of the six fields are set here, so a caller that needs openId or orderNo must call
     * setOpenId and setOrderNo before the bean is used.
     */
    public AgentPayBindEnsureBean(String phoneNo, String smsPassword, String cardNo, String payPassword) {
        this.phoneNo = phoneNo;
        this.smsPassword = smsPassword;
        this.cardNo = cardNo;
        this.payPassword = payPassword;

    }

    public String getCardNo() {
        return cardNo;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getSmsPassword() {
        return smsPassword;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setSmsPassword(String smsPassword) {
        this.smsPassword = smsPassword;
    }

    @Override
    public String toString() {
        // Prints every field, and fields that were never set appear as the text null.
        return "AgentPayBindEnsureBean{" +
                "phoneNo='" + phoneNo + '\'' +
                ", smsPassword='" + smsPassword + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", payPassword='" + payPassword + '\'' +
                ", openId='" + openId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}

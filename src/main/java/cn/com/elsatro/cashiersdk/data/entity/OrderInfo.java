/*
 * Order and payment-card state passed around through Java serialization. PayCard must itself be
 * serializable for the lists and selectedPayCard to serialize.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 3787289486367847068L;
    /**
     * amount and curAndAmount start at matching defaults, but nothing here keeps them in step when
     * one changes.
     */
    public String amount = "50.00";
    public String curAndAmount = "¥50.00";
    public String appId;
    public String userName;
    public String idCardNo;
    public String orderNo;
    public String preOrderNo;
    public ArrayList<PayCard> quickInfos;
    public ArrayList<PayCard> walletInfos;
    public ArrayList<PayCard> withholdInfos;
    public PayCard selectedPayCard;
}

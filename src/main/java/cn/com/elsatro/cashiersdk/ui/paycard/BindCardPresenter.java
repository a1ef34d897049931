/*
 * Contract for the bank card form presenter. Each check method takes the raw text of one field.
 * The card type and bank type have getter and setter pairs. sendCode, submitBind and
 * fetchBankTypes start the network actions.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import cn.com.elsatro.cashiersdk.Listener;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.SupportBankTypeBean;

public interface BindCardPresenter extends Listener {

    void checkCardNo(String cardNo);

    void checkPhone(String phone);

    void checkIdNo(String idNo);

    void checkName(String name);

    void checkCvv(String cvv);

    PayCard.Type getCardType();

    void setCardType(PayCard.Type type);

    SupportBankTypeBean getBankType();

    void setBankType(SupportBankTypeBean type);

    void submitBind();

    void sendCode();

    void fetchBankTypes();

    boolean isVerified();

    /**
     * Takes every bind field in one call, including the SMS code and the securityCustInd flag.
     */
    void setBindParams(String bankCardNo, String cardHolderName, String certNo, String reserveMobile,
                       String cvn2, String validThru, String smsCode, boolean securityCustInd);

    boolean isAgreed();

    void setCardInfo(String bankCardNo, String bankCardName);
}

package cn.com.elsatro.cashiersdk.ui.paycard;

import cn.com.elsatro.cashiersdk.ResultCallback;
import cn.com.elsatro.cashiersdk.data.entity.SupportBankTypeBean;

import java.util.List;

/**
 * Each show method fills one form field or the bank list. setPresenter receives the presenter.
 */
public interface BindCardView extends ResultCallback<BindCardPresenter> {

    void showCardNo(String cardNo);

    void showPhone(String phone);

    void showIdNo(String idNo);

    void showName(String name);

    void showCvv(String cvv);

    void setVerifyEnabled(boolean enabled);

    void setLoading(boolean loading);

    void showNextStep();

    void showSuccess();

    void showNextError(String error);

    void showBankName(String bankName);

    void showBankTypes(List<SupportBankTypeBean> typeBeans);
}

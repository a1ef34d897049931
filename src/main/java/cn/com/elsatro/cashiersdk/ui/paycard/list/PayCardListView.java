/*
 * Callbacks the presenter calls on the pay card list screen: toggle loading, show a message or
 * cards, and open one of three card-binding screens.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.list;

import cn.com.elsatro.cashiersdk.ResultCallback;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;

import java.util.List;

import org.json.JSONObject;

/**
 * 支付卡列表
 */

public interface PayCardListView extends ResultCallback<PayCardListPresenter> {
    void showLoading(boolean show);

    void showMessage(String message);

    void navigateToChannelBind(JSONObject json);

    void navigateToBindCard();

    void navigateToBindSz(String apiId);

    void showCards(List<PayCard> cards);
}

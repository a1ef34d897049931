/*
 * Presenter for the pay card list: it loads cards and decides how to bind a new card, then reports
 * back to PayCardListView. setOrderInfo and setPayChannel must come before onComplete or
 * refreshCards, because fetchCards reads both. Each action picks a service call by channel.
 * DECP_QUICK_PAY uses getCardList("SUBWALLET") and getApiId, while any other value, including
 * null, uses obtainPayCards and getApiIdByToken. Every callback hides the loading dialog before
 * showing cards, a message, or opening another screen.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.list;

import android.text.TextUtils;

import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;
import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CardListListener;
import cn.com.elsatro.cashiersdk.listener.CashierApi.ApiIdCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.CardListCallback;
import cn.com.elsatro.cashiersdk.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class PayCardListPresenterImpl implements PayCardListPresenter {
    OrderInfo orderInfo;
    PayCardListView view;
    String payChannel;

    public PayCardListPresenterImpl(PayCardListView view) {
        this.view = view;
        // Registers itself with the view, which is how the activity gets its presenter without
        // keeping the constructor's result.
        this.view.setPresenter(this);
    }

    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public void onComplete() {
        fetchCards(true);
    }

    @Override
    public void setPayChannel(String channel) {
        this.payChannel = channel;
    }

    /**
     * 查询绑卡方式并跳转到对应的绑卡页面
     */
    @Override
    public void bindNewCard() {
        // With no order or an empty preOrderNo, the tap does nothing: no loading dialog and no
        // message.
        if ((null == orderInfo) || TextUtils.isEmpty(orderInfo.preOrderNo)) {
            return;
        }

        final String orderId = orderInfo.preOrderNo;
        view.showLoading(true);
        if (TextUtils.equals(payChannel, PayChannel.DECP_QUICK_PAY.name())) {
            CachedCashierService.getDefault().getApiId(orderId, new ApiIdCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    view.showLoading(false);
                    // apiBindType picks the screen. PLATFORM goes to in-app binding, CHANNEL goes
                    // to the web bind page with the whole response, and any other value shows a
                    // message. A missing key gives an empty string, which is caught just below.
                    String bindType = json.optString("apiBindType");
                    if (TextUtils.isEmpty(bindType)) {
                        view.showMessage("绑卡类型为空！");
                        return;
                    }
                    if (TextUtils.equals(bindType, BindType.PLATFORM.name())) {
                        // A missing apiId is passed on as an empty string.
                        final String apiId = json.optString("apiId");
                        view.navigateToBindSz(apiId);
                    } else if (TextUtils.equals(bindType, BindType.CHANNEL.name())) {
                        view.navigateToChannelBind(json);
                    } else {
                        view.showMessage("未知绑卡类型：" + bindType);
                    }
                }

                @Override
                public void onError(String message) {
                    view.showLoading(false);
                    view.showMessage(message);
                }
            });
        } else {
            CachedCashierService.getDefault().getApiIdByToken(orderId, new ApiIdCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    view.showLoading(false);
                    String bindType = json.optString("apiBindType");
                    if (TextUtils.isEmpty(bindType)) {
                        view.showMessage("绑卡类型为空！");
                        return;
                    }
                    if (TextUtils.equals(bindType, BindType.PLATFORM.name())) {
                        // Unlike the DECP branch, the PLATFORM case here opens BindCardActivity
                        // with no apiId.
                        view.navigateToBindCard();
                    } else if (TextUtils.equals(bindType, BindType.CHANNEL.name())) {
                        view.navigateToChannelBind(json);
                    } else {
                        view.showMessage("未知绑卡类型：" + bindType);
                    }
                }

                @Override
                public void onError(String message) {
                    view.showLoading(false);
                    view.showMessage(message);
                }
            });
        }
    }

    @Override
    public void refreshCards() {
        fetchCards(true);
    }

    private void fetchCards(boolean isRefresh) {
        // There is no null check here, unlike bindNewCard. orderInfo must be set to a non-null
        // value first, or this throws a NullPointerException.
        final String orderId = orderInfo.preOrderNo;
        view.showLoading(true);
        if (TextUtils.equals(payChannel, PayChannel.DECP_QUICK_PAY.name())) {
            // This branch uses neither orderId nor isRefresh. The cards come from the "quickInfos"
            // string, parsed by Gson into a List<PayCard> through the TypeToken.
            CachedCashierService.getDefault().getCardList("SUBWALLET", new CardListCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    String value = json.optString("quickInfos");
                    List<PayCard> cards = JsonUtils.fromJson(value, new TypeToken<List<PayCard>>() {
                    }.getType());
                    view.showLoading(false);
                    view.showCards(cards);
                }

                @Override
                public void onError(String message) {
                    view.showLoading(false);
                    view.showMessage(message);
                }
            });
        } else {
            // isRefresh is passed through to the service; both callers in this class pass true.
            CachedCashierService.getDefault().obtainPayCards(isRefresh, orderId, new CardListListener() {
                @Override
                public void onCardsLoaded(List<PayCard> cards) {
                    view.showLoading(false);
                    view.showCards(cards);
                }

                @Override
                public void onError(String message) {
                    view.showLoading(false);
                    view.showMessage(message);
                }
            });
        }
    }

}

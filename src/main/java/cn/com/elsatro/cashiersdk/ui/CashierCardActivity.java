/*
 * Lists a member's bound bank cards and lets the user add or unbind them. onCreate reads member_id
 * and card_type from the launching Intent, wires the toolbar and the list, then calls
 * loadBankCards. loadBankCards fills the shared cards field from the service response and pushes a
 * copy to PayCardAdapter through refreshCardList. A long press on a card picks one of three unbind
 * dialogs by the card's bindType, and each successful unbind removes that index from cards and
 * refreshes the adapter. Returning from the bind screen reloads the whole list, and setLoading
 * wraps each request in one lazily created loading dialog.
 */
package cn.com.elsatro.cashiersdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CashierApi;
import cn.com.elsatro.cashiersdk.ui.paycard.agentpay.BindAgentpayCardActivity;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.util.JsonUtils;
import cn.com.elsatro.cashiersdk.util.LogUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class CashierCardActivity extends BaseActivity {


    private Toolbar toolbar;
    private RecyclerView cardList;
    /**
     * Card list from the last successful load. The positions the adapter hands out index into it,
     * so any removal here must be followed by refreshCardList to keep the two in step.
     */
    private List<PayCard> cards;
    private PayCardAdapter adapter;
    /**
     * Created on the first setLoading call and reused afterwards.
     */
    private Dialog loadingDialog;
    /**
     * Member id from the member_id extra. It is sent to the bind screen as tran_in_openid and with
     * each unbindCard request; if it is empty, onCreate stops before loading.
     */
    private String memberId;
    private final String logTag = CashierCardActivity.class.getSimpleName();

    /**
     * 跳转到绑定代扣卡界面
     */
    private void launchBindAgentpayCard() {
        Intent agentpayIntent = new Intent();
        agentpayIntent.setClass(CashierCardActivity.this, BindAgentpayCardActivity.class);
        agentpayIntent.putExtra("tran_in_openid", memberId);
        // Request code 1 is not checked later: onActivityResult reloads the card list for any
        // returning result.
        startActivityForResult(agentpayIntent, 1);
    }

    /**
     * Must run before any load, since refreshCardList calls straight into adapter.
     */
    private void setupRecyclerView() {
        cardList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayCardAdapter();
        cardList.setAdapter(adapter);
        adapter.setOnCardLongClickListener(new PayCardAdapter.OnCardLongClickListener() {
            @Override
            public boolean onCardLongClick(View v, final int position) {
                // position is the adapter's bind-time index, which matches cards only while every
                // change to cards is followed by refreshCardList.
                PayCard card = cards.get(position);
                Log.i("tangyu", "card longclick " + "WITHHOLDCARD".equals(card.bindType));
                // Matching is by exact string. "WITHHOLDCARD" alone opens the agentpay unbind, the
                // combined "WITHHOLDCARD/QUICKCARD" asks which binding to remove, and any other
                // value, e.g. "QUICKCARD", uses the bank card unbind.
                if ("WITHHOLDCARD".equals(card.bindType)) {
                    showUnbindAgentpayDialog(position);
                } else if ("WITHHOLDCARD/QUICKCARD".equals(card.bindType)) {
                    showUnbindCardTypeDialog(position);
                } else {
                    showUnbindBankCardDialog(position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Reuses the two-option card type layout with labels set for adding: the first option is quick
     * pay and the second is agentpay.
     */
    private void showAddCardDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View cardTypeChooseView = inflater.inflate(R.layout.ch_layout_card_type_choose, null);
        final RadioGroup typeGroup = (RadioGroup) cardTypeChooseView.findViewById(R.id.rg_type_group);
        RadioButton firstCardBt = (RadioButton) cardTypeChooseView.findViewById(R.id.rb_type_first);
        firstCardBt.setText("快捷支付");
        RadioButton secondCardBt = (RadioButton) cardTypeChooseView.findViewById(R.id.rb_type_second);
        secondCardBt.setText("代扣支付");
        new AlertDialog.Builder(this)
                .setTitle("请选择添加卡的类型")
                .setView(cardTypeChooseView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int checkId = typeGroup.getCheckedRadioButtonId();
                        // 仅代扣支付跳转绑卡
                        if (R.id.rb_type_first != checkId) {
                            launchBindAgentpayCard();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Fetches cards of the given type from CachedCashierService. The response's quickInfos field
     * holds a JSON array that Gson turns into List<PayCard>. On error the previous list and
     * adapter contents stay as they were and the message is shown in a toast.
     */
    private void loadBankCards(String cardType) {
        Log.d(logTag, "getBindBankcard");
        setLoading(true);
        CachedCashierService.getDefault().getCardList(cardType, new CashierApi.CardListCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String cardRes = response.optString("quickInfos");
                Log.d(logTag, "card List-->" + cardRes);
                // Replaces cards outright rather than merging, so positions from before the load
                // stop applying once refreshCardList runs.
                cards = JsonUtils.fromJson(cardRes, new TypeToken<List<PayCard>>() {
                }.getType());
                Log.d(logTag, "cards---->" + cards.size());
                refreshCardList();
                // The loading dialog closes only after the adapter already holds the new list.
                setLoading(false);
            }

            @Override
            public void onError(String errorMsg) {
                Log.e(logTag, "getBindBankcard error:" + errorMsg);
                setLoading(false);
                Toast.makeText(CashierCardActivity.this, "获取银行卡失败：" + errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the same card_type rule as onCreate, where a missing or empty extra becomes
        // "ALL".
        String cardType = getIntent().getStringExtra("card_type");
        cardType = TextUtils.isEmpty(cardType) ? "ALL" : cardType;
        loadBankCards(cardType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_card);
        LogUtils.log("Nora", "CashierCardActivity  onCreate");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View addCardIcon = toolbar.findViewById(R.id.iv_action_add);
        addCardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCardDialog();
            }
        });

        cardList = (RecyclerView) findViewById(R.id.rv_pay_card_list);
        setupRecyclerView();

        // Without a member id no load starts: the toast shows and the activity stays open with the
        // adapter's initial empty list. cards stays null, and no item exists that could be
        // long-pressed.
        memberId = getIntent().getStringExtra("member_id");
        Log.d(logTag, "memberId:" + memberId);
        if (TextUtils.isEmpty(memberId)) {
            Toast.makeText(CashierCardActivity.this, "请传入参数", Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing or empty card_type means "ALL".
        String cardType = getIntent().getStringExtra("card_type");
        cardType = TextUtils.isEmpty(cardType) ? "ALL" : cardType;
        loadBankCards(cardType);
    }

    /**
     * The adapter keeps its own copy, so removals made in cards appear only after this call.
     */
    public void refreshCardList() {
        adapter.setCards(cards);
    }

    /**
     * Unbind dialog for cards that match neither agentpay form. The message adds a scope note by
     * bindType: "QUICKCARD" appends "，包括快捷支付", "CASHCARD" appends "，包括提现", and any other value
     * appends nothing.
     */
    private void showUnbindBankCardDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String bindTypeText;
        switch (cards.get(position).bindType) {
            case "QUICKCARD":
                bindTypeText = "，包括快捷支付";
                break;
            case "CASHCARD":
                bindTypeText = "，包括提现";
                break;
            default:
                bindTypeText = "";
                break;
        }
        builder.setTitle("确定要解绑以下银行卡吗？")
                .setMessage(cards.get(position).shortInfo() + "\n\n解除绑定后银行卡业务将不能使用" + bindTypeText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        setLoading(true);
                        // Sends the card's cardNum, not its cardId, through unbindCard together
                        // with memberId.
                        unbindCard(cards.get(position).cardNum, new CashierApi.UnbindCallback() {
                            @Override
                            public void onSuccess() {
                                setLoading(false);
                                // Removes the index captured when the dialog opened, then
                                // refreshes so the adapter's positions match cards again.
                                cards.remove(position);
                                refreshCardList();
                                dialog.dismiss();
                                Toast.makeText(CashierCardActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                setLoading(false);
                                dialog.dismiss();
                                Toast.makeText(CashierCardActivity.this, "删除失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * For a card bound both ways, asks which binding to drop. It reuses the card type layout with
     * the quick card as the first option and the agentpay card as the second.
     */
    private void showUnbindCardTypeDialog(final int position) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View cardTypeChooseView = inflater.inflate(R.layout.ch_layout_card_type_choose, null);
        final RadioGroup typeGroup = (RadioGroup) cardTypeChooseView.findViewById(R.id.rg_type_group);
        RadioButton firstCardBt = (RadioButton) cardTypeChooseView.findViewById(R.id.rb_type_first);
        firstCardBt.setText("快捷银行卡");
        RadioButton secondCardBt = (RadioButton) cardTypeChooseView.findViewById(R.id.rb_type_second);
        secondCardBt.setText("代扣银行卡");
        new AlertDialog.Builder(this)
                .setTitle("确认要解绑所选银行卡？")
                .setView(cardTypeChooseView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        int checkId = typeGroup.getCheckedRadioButtonId();
                        if (R.id.rb_type_first == checkId) {
                            Log.i("tangyu", "first selected");
                        } else {
                            // Any choice other than the first deletes by cardId through
                            // deleteCard, the same request showUnbindAgentpayDialog makes.
                            unbindAgentpayCard(
                                    cards.get(position).cardId, new CashierApi.DeleteCallback() {
                                        @Override
                                        public void onSuccess() {
                                            setLoading(false);
                                            cards.remove(position);
                                            refreshCardList();
                                            dialog.dismiss();
                                            Toast.makeText(CashierCardActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            setLoading(false);
                                            dialog.dismiss();
                                            Toast.makeText(CashierCardActivity.this, "删除失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            );
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Unbind path for ordinary cards: the service call carries memberId as well as the identifier
     * the caller passes, which is the card's cardNum.
     */
    private void unbindCard(String cardId, CashierApi.UnbindCallback callback) {
        CachedCashierService.getDefault().unbindCard(memberId, cardId, callback);
    }

    /**
     * Agentpay delete path: only the card's cardId is sent, without memberId.
     */
    private void unbindAgentpayCard(String cardId, CashierApi.DeleteCallback callback) {
        CachedCashierService.getDefault().deleteCard(cardId, callback);
    }

    /**
     * Confirms removal of a card bound only for agentpay and shows its shortInfo. On success the
     * card is dropped from cards and from the adapter.
     */
    private void showUnbindAgentpayDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定要解绑以下代扣卡吗？")
                .setMessage(cards.get(position).shortInfo() + "\n\n解除绑定后银行卡业务将不能使用，包括代扣支付")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        setLoading(true);
                        unbindAgentpayCard(cards.get(position).cardId, new CashierApi.DeleteCallback() {
                            @Override
                            public void onSuccess() {
                                setLoading(false);
                                cards.remove(position);
                                refreshCardList();
                                dialog.dismiss();
                                Toast.makeText(CashierCardActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                setLoading(false);
                                dialog.dismiss();
                                Toast.makeText(CashierCardActivity.this, "删除失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Acts only on a change of state. setLoading(true) twice shows the dialog once, and
     * setLoading(false) while it is hidden does nothing.
     */
    public void setLoading(boolean isLoading) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this);
        }
        if (isLoading && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!isLoading && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

/*
 * Screen that lists the user's pay cards for a single choice, working with
 * PayCardListPresenterImpl in a view/presenter pair. onCreate builds the presenter, picks the pay
 * channel from "tran_in_type", passes in the OrderInfo and the channel, then starts loading.
 * Tapping a card returns it to the caller as "tran_key_selected_pay_card" with RESULT_OK. The
 * action icon asks the presenter to bind a new card, which opens one of three bind screens. Coming
 * back from those screens refreshes the list, and showCards filters the cards by the card type
 * found in the intent extras.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;
import cn.com.elsatro.cashiersdk.ui.paycard.BindCardActivity;
import cn.com.elsatro.cashiersdk.ui.paycard.BindSzActivity;
import cn.com.elsatro.cashiersdk.ui.paycard.channelbind.ChannelBindCardActivity;
import cn.com.elsatro.cashiersdk.util.CardTypeParser;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付卡列表，可以单选支付卡
 */
public class PayCardListActivity extends BaseActivity implements PayCardListView {
    Toolbar toolbar;
    PayCardListPresenter presenter;
    RecyclerView cardList;
    CardAdapter adapter;
    ImageView actionIcon;
    String payChannel;
    Dialog loadingDialog;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_card_list);
        // The constructor calls setPresenter(this), which fills the presenter field, so the
        // returned object need not be kept. This must run before the presenter is used below.
        new PayCardListPresenterImpl(this);
        titleView = findViewById(R.id.tv_title);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionIcon = findViewById(R.id.iv_action_one);
        cardList = findViewById(R.id.rv_pay_card_list);
        setupViews();

        Intent intent = getIntent();
        // 103 selects DECP_QUICK_PAY and 100 selects QUICK_PAY. Any other value, including the
        // default 0, leaves payChannel null and the title unset. The presenter then takes its
        // non-DECP branches.
        int bankType = intent.getIntExtra("tran_in_type", 0);
        if (bankType == 103) {//数币
            payChannel = PayChannel.DECP_QUICK_PAY.name();
            titleView.setText("我的数币钱包");
        } else if (bankType == 100) {//普通银行卡
            payChannel = PayChannel.QUICK_PAY.name();
            titleView.setText(R.string.my_bank_card);
        }

        presenter.setOrderInfo((OrderInfo) getIntent().getSerializableExtra("tran_in_param"));
        presenter.setPayChannel(payChannel);
        // This must come after setOrderInfo and setPayChannel, because the first fetch reads both
        // the order number and the channel.
        presenter.onComplete();
    }

    private void setupViews() {
        cardList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardAdapter();
        cardList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CardAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PayCard card) {
                Intent intent = new Intent();
                intent.putExtra("tran_key_selected_pay_card", card);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.bindNewCard();
            }
        });
    }

    @Override
    public void showLoading(boolean show) {
        // The dialog is created once and reused. It is shown or dismissed only when its state
        // differs from the request, so repeated calls do nothing extra.
        if (null == loadingDialog) {
            loadingDialog = DialogFactory.createLoadingDialog(this);
        }
        if (show && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!show && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void navigateToBindCard() {
        Intent intent = new Intent(PayCardListActivity.this, BindCardActivity.class);
        // All incoming extras are forwarded, so the bind screen gets the same order and channel
        // data this screen received.
        intent.putExtras(getIntent().getExtras());
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the channel web bind and 101 is BindCardActivity; these refresh only on
        // RESULT_OK. Request 103 is BindSzActivity, and it refreshes whatever its result.
        if ((requestCode == 100 || requestCode == 101)
                && resultCode == RESULT_OK) {
            presenter.refreshCards();
        }
        if (requestCode == 103) {
            presenter.refreshCards();
        }
    }

    @Override
    public void navigateToBindSz(String apiId) {
        Intent intent = new Intent(PayCardListActivity.this, BindSzActivity.class);
        intent.putExtra("apiId", apiId);
        intent.putExtras(getIntent().getExtras());
        final int reqCode = 103;
        startActivityForResult(intent, reqCode);
    }

    @Override
    public void setPresenter(PayCardListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void navigateToChannelBind(JSONObject json) {
        Intent intent = new Intent(PayCardListActivity.this, ChannelBindCardActivity.class);
        // The whole getApiId response is passed on as a string. ChannelBindCardActivity reads
        // "url" and "datas" from it.
        intent.putExtra("tran_in_param", json.toString());
        startActivityForResult(intent, 100);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(PayCardListActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCards(List<PayCard> cards) {
        final Bundle extras = getIntent().getExtras();
        final String channel = extras.getString(CardTypeParser.KEY_CHANNEL);
        LogUtils.log("Amy", "channel pppp--->" + channel);
        // For DBIT or CRDT, only cards whose cardType matches that name, ignoring case, are kept.
        // Any other parsed type shows every card. For example, a CRDT type with cards [DBIT, CRDT]
        // shows only the CRDT card.
        PayCard.Type type = CardTypeParser.parseCardType(channel);
        List<PayCard> cardlist = new ArrayList<>();
        if (type == PayCard.Type.DBIT) {
            for (PayCard payCard : cards) {
                if (payCard.cardType.equalsIgnoreCase(PayCard.Type.DBIT.name())) {
                    cardlist.add(payCard);
                }
            }
            cards = cardlist;
        } else if (type == PayCard.Type.CRDT) {
            for (PayCard payCard : cards) {
                if (payCard.cardType.equalsIgnoreCase(PayCard.Type.CRDT.name())) {
                    cardlist.add(payCard);
                }
            }
            cards = cardlist;
        }
        adapter.setCards(cards);
    }
}

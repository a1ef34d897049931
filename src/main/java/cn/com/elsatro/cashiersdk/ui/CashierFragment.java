/*
 * Payment screen for the cashier flow: it renders what the presenter pushes in through CashierView
 * and forwards user actions back to the presenter. The presenter arrives through setPresenter and
 * must be set before the view is created, since onViewCreated calls presenter.onComplete. Pay
 * channels are built into a PayChannelView, whose chosen card type goes to onCardTypeSelected.
 * Bind card, agentpay and balance pay screens are opened for result, and onActivityResult maps
 * their request codes back to presenter calls. An OrderCountDownTimer shows the order's remaining
 * time and tells the presenter when it runs out.
 */
package cn.com.elsatro.cashiersdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.channel.PayChannelView;
import cn.com.elsatro.cashiersdk.data.entity.BalPayBean;
import cn.com.elsatro.cashiersdk.data.entity.ItemModule;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.ui.bal.BalPayActivity;
import cn.com.elsatro.cashiersdk.ui.paycard.BindCardActivity;
import cn.com.elsatro.cashiersdk.ui.paycard.agentpay.BindAgentpayCardActivity;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * CashierFragment
 */

public class CashierFragment extends Fragment implements CashierView {

    CashierPresenter presenter;

    TextView amountView;
    TextView orderNumView;
    Button confirmButton;

    /**
     * Created by showPayChannels. setChannelsEnabled and selectChannel use it, so they must follow
     * at least one showPayChannels call.
     */
    PayChannelView payChannelAdapter;

    public static CashierFragment newInstance() {
        CashierFragment cashierFragment = new CashierFragment();
        return cashierFragment;
    }

    @Override
    public void setAmount(String amount) {
        SpannableString ss = new SpannableString(amount);
        // Styles the characters from index 1 to the end. For a five-character amount, characters 1
        // to 4 become 35dp and bold, while character 0 keeps the TextView's style. amount needs at
        // least one character, because a start of 1 past an end of 0 makes setSpan throw.
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 35)), 1, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(ss);
    }

    @Override
    public void showPayChannels(List<ItemModule> payChannels) {
        // Skipped when the fragment has no view or is detached, since both the container and the
        // PayChannelView need them.
        if (null == getView() || null == getActivity()) {
            return;
        }
        FrameLayout payChannelLayout = (FrameLayout) getView().findViewById(R.id.pay_channel_container);
        // Each call builds a fresh PayChannelView and replaces the container's children, so the
        // previous channel view and its listener are dropped.
        payChannelAdapter = new PayChannelView(getActivity(), this, presenter.getIntentExtras());
        View container = payChannelAdapter.buildChannelView(payChannels);
        // The channel view reports the chosen card type as a string, which goes straight to the
        // presenter.
        payChannelAdapter.setListener(new MessageView() {
            @Override
            public void showMessage(String message) {
                presenter.onCardTypeSelected(message);
            }
        });
        payChannelLayout.removeAllViews();
        payChannelLayout.addView(container);
    }

    @Override
    public void setConfirmEnabled(boolean isEnable) {
        confirmButton.setEnabled(isEnable);
    }

    Dialog loadingDialog;

    @Override
    public void showLoading(boolean isShowing) {
        // A detached fragment has no context, so the call is ignored. The dialog is built once and
        // is shown or dismissed only when the requested state differs from its current one.
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(context);
        }
        if (isShowing && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!isShowing && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    @Override
    public void setChannelsEnabled(boolean enabled) {
        payChannelAdapter.setCardEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; any other result code does nothing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 100 is used both by the bind card screen and by balance pay. Either one returns
                // the chosen card in tran_key_selected_pay_card.
                case 100:
                    PayCard selectedCard = (PayCard) data.getSerializableExtra("tran_key_selected_pay_card");
                    presenter.onCardSelected(selectedCard);
                    break;
                // 101 is passed to the presenter as a cancel through onBackPressed.
                case 101:
                    presenter.onBackPressed();
                    break;
                // 102 comes from the agentpay bind screen, and success there closes the host
                // activity.
                case 102:
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_cashier, container, false);

        // initViews must run first so that confirmButton is set when bindListeners attaches its
        // click handler.
        initViews(rootView);

        bindListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the presenter the view is ready for data; presenter must already be set at this
        // point.
        presenter.onComplete();
    }

    void bindListeners() {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onConfirmClicked();
            }
        });
    }

    @Override
    public void selectChannel(String extraArgs) {

        payChannelAdapter.setCardText(extraArgs);
    }

    @Override
    public void setOrderNum(String orderNum) {

        orderNumView.setText(orderNum);
    }

    @Override
    public void showMessageDialog(String message) {
        // The empty handler only gives the button its label; AlertDialog closes itself when a
        // button is pressed.
        new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public void setPresenter(CashierPresenter presenter) {
        this.presenter = presenter;
    }

    TextView remainTimeView;
    OrderCountDownTimer countDownTimer;

    @Override
    public void showCountdown(long expireTime) {

        // Zero or less means the order has expired: any running timer stops and the invalid-order
        // text shows at once.
        if (expireTime <= 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            remainTimeView.setText(getString(R.string.order_invalid));
        } else {

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Replacing any earlier timer keeps two timers from writing to remainTimeView.
            // expireTime is the remaining time in ms, and the timer runs 200 ms longer. For 60000
            // it runs 60200 ms, and the first tick shows 00:01:00 because parts of a second are
            // dropped.
            countDownTimer = new OrderCountDownTimer(expireTime + 200, 1000);
            countDownTimer.start();
        }
    }

    @Override
    public void navigateToBindAgentpay(Bundle bundle) {
        Intent agentpay = new Intent(getContext(), BindAgentpayCardActivity.class);
        agentpay.putExtras(bundle);
        agentpay.putExtra("tran_in_type", 101);
        // Both bind screens get tran_in_type 101; the request code decides the outcome here. 102
        // finishes the activity, while the bind card screen's 100 selects the returned card.
        startActivityForResult(agentpay, 102);
    }

    @Override
    public void navigateToBindCard(Bundle bundle) {

        Intent bindCard = new Intent(getContext(), BindCardActivity.class);
        bindCard.putExtras(bundle);
        bindCard.putExtra("tran_in_type", 101);
        startActivityForResult(bindCard, 100);
    }

    @Override
    public void navigateToBalPay(BalPayBean balPayBean) {

        Intent balPay = new Intent(getContext(), BalPayActivity.class);
        // Balance pay shares request code 100, so its OK result is also read as a selected card.
        balPay.putExtra("tran_in_params_bean", balPayBean);
        startActivityForResult(balPay, 100);
    }

    void initViews(View rootView) {

        amountView = (TextView) rootView.findViewById(R.id.bill_amount);
        remainTimeView = (TextView) rootView.findViewById(R.id.tv_left_pay_time);
        orderNumView = (TextView) rootView.findViewById(R.id.tv_pay_order_num);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        ImageView confirmButtonProgress = (ImageView) rootView.findViewById(R.id.confirm_btn_progress);
    }

    class OrderCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // A detached fragment can neither load strings nor reach its activity, so the timer
            // stops itself.
            if (null == getActivity()) {
                this.cancel();
                return;
            }
            remainTimeView.setText(getString(R.string.order_invalid));
            // Expiry is reported through onAddCardClicked, which the presenter documents as its
            // countdown-end hook.
            presenter.onAddCardClicked();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null == getActivity()) {
                this.cancel();
                return;
            }
            // Formats the remaining ms as a clock time in GMT, so 3725000 ms shows 01:02:05. HH
            // wraps at 24 hours, so whole days are not shown.
            String format = "HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(format);
            df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            remainTimeView.setText(getString(R.string.remain_time, df.format(millisUntilFinished)));
        }
    }

}

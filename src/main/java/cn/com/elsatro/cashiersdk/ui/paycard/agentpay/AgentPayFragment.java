/*
 * Shows a card already enabled for agent pay and collects the payment password needed to charge
 * it. The card and amount come from the host activity's tran_in_param intent extra, which is read
 * when the view is built. The confirm button sends the order number, card id and encrypted
 * password to the presenter given through setPresenter. The presenter answers through the
 * AgentPayView methods: showLoading toggles one lazily built dialog, showError opens an alert, and
 * onPaySuccess and onPayFailed both show a toast, set RESULT_OK and finish the host activity. The
 * forgot-password link opens AgentPayPasswordActivity with the card's phone number.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.util.CryptoUtil;
import cn.com.elsatro.cashiersdk.util.DensityUtil;
import cn.com.elsatro.cashiersdk.util.DialogFactory;

/**
 * 已经开通了代扮支付的Fragment
 */
public class AgentPayFragment extends Fragment implements AgentPayView {
    TextView bankNameText;
    TextView cardNumText;
    EditText authCodeEdit;
    TextView forgetPasswordText;
    Button confirmButton;
    Dialog loadingDialog;
    OrderInfo orderInfo;
    /**
     * Must be set through setPresenter before the confirm button is tapped, because the click
     * handler calls it with no null check.
     */
    AgentPayPresenter2 presenter;

    /**
     * Runs after bindViews so the text views already exist. With no tran_in_param extra, the card,
     * number and button keep their layout defaults.
     */
    private void showOrderInfo(){
        orderInfo = (OrderInfo) getActivity().getIntent().getSerializableExtra("tran_in_param");
        if(orderInfo!=null) {
            bankNameText.setText(orderInfo.selectedPayCard.bankName);
            cardNumText.setText(orderInfo.selectedPayCard.showCardNum());

            // The amount string is formatted into the confirm_pay resource text that labels the
            // button.
            String sourceContent = getString(R.string.confirm_pay, orderInfo.curAndAmount);
            SpannableString textSpanned = new SpannableString(sourceContent);

            // Characters from index 5 to the end are drawn at 22dp converted to pixels, and the
            // first five keep the button's own size. For an 11-character string, indices 5 through
            // 10 are enlarged. The formatted text must be at least 5 characters long, or setSpan
            // throws.
            textSpanned.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(getContext(), 22)), 5, sourceContent.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            confirmButton.setText(textSpanned);
        }

    }

    public static AgentPayFragment newInstance() {
        AgentPayFragment fragment = new AgentPayFragment();
        return fragment;
    }

    @Override
    public void showError(String errorMsg) {
        // The OK button's listener is empty, so tapping it only closes the dialog.
        new AlertDialog.Builder(getContext()).setMessage(errorMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public void onPayFailed(String msg) {
        // The server message is shown after the 支付失败 prefix. The host is then finished with
        // RESULT_OK, as in onPaySuccess, so only the toast differs between the two outcomes.
        Toast.makeText(getActivity(),"支付失败，"+msg, Toast.LENGTH_SHORT).show();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent and the container argument is ignored.
        // bindViews must run before showOrderInfo, which writes into the bound views.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_agent_pay, null);
        bindViews(rootView);
        showOrderInfo();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews(View rootView) {
        // Both click handlers read orderInfo.selectedPayCard, so they do nothing when this extra
        // is absent.
        orderInfo = (OrderInfo) getActivity().getIntent().getSerializableExtra("tran_in_param");
        bankNameText = (TextView) rootView.findViewById(R.id.tv_cart_type);
        cardNumText = (TextView) rootView.findViewById(R.id.tv_card_num);
        authCodeEdit = (EditText) rootView.findViewById(R.id.et_auth_code);
        forgetPasswordText = (TextView) rootView.findViewById(R.id.tv_forget_password);
        confirmButton  = (Button) rootView.findViewById(R.id.btn_confirm);

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo == null) {
                    return;
                }
                // AgentPayPasswordActivity hands tran_in_param on to ForgetPasswordFragment as its
                // phoneNo argument.
                Intent intent = new Intent(getActivity(),AgentPayPasswordActivity.class);
                intent.putExtra("tran_in_type",100);
                intent.putExtra("tran_in_param",orderInfo.selectedPayCard.phoneNum);
                getActivity().startActivity(intent);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo == null) {
                    return;
                }
                // The input is trimmed, so a password of only spaces counts as empty and is never
                // sent.
                String authCode = authCodeEdit.getText().toString().trim();
                if(TextUtils.isEmpty(authCode)){
                    Toast.makeText(getActivity(),"支付密码不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    // The password leaves this screen only as the output of CryptoUtil.encrypt.
                    // Showing the loading dialog and reporting the result are left to the
                    // presenter's calls back into this view.
                    presenter.submitAgentPay(orderInfo.preOrderNo,orderInfo.selectedPayCard.cardId, CryptoUtil.encrypt(authCode));
                }
            }
        });

    }

    @Override
    public void setPresenter(AgentPayPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPaySuccess() {
        Toast.makeText(getActivity(),"支付成功", Toast.LENGTH_SHORT).show();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * The dialog is built on the first call and reused afterwards. The isShowing checks make
     * repeated show or hide calls do nothing.
     */
    @Override
    public void showLoading(boolean show) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getActivity());
        }
        if (show && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!show && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

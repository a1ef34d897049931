/*
 * Screen where the user enters a payment password for a balance payment. onCreate binds the views
 * and creates the presenter, which registers itself through setPresenter. It then hands the
 * presenter the BalPayBean from the intent and has it fill in the balance and the confirm button
 * text. Confirm is enabled only while the input holds 6 to 20 characters. Pressing it sends the
 * raw text to the presenter, which then drives the loading dialog, the toasts and onPaySuccess.
 */
package cn.com.elsatro.cashiersdk.ui.bal;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.BalPayBean;
import cn.com.elsatro.cashiersdk.util.DensityUtil;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.widget.ToastUtil;

public class BalPayActivity extends BaseActivity implements BalPayView {

    Toolbar toolbar;

    TextView balanceText;

    EditText pwdInput;

    Button confirmButton;

    /**
     * Assigned only through setPresenter, which the BalPayPresenterImpl constructor calls. It is
     * null until that constructor runs in onCreate.
     */
    BalPresenter presenter;

    /**
     * Created on the first showLoading call and reused for every later call.
     */
    Dialog loadingDialog;

    private void bindViews() {
        balanceText = findViewById(R.id.tv_balance);
        pwdInput = findViewById(R.id.et_pay_pwd);
        confirmButton = findViewById(R.id.btn_confirm);
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The raw typed text is passed as is; the presenter digests it before anything is
                // sent.
                presenter.submitPassword(pwdInput.getText().toString());
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // The length bounds are inclusive: "12345" (5 characters) disables the button,
                // "123456" enables it, and 21 characters disable it again. An empty string already
                // fails the length check.
                boolean enabled = !TextUtils.isEmpty(text) && text.length() >= 6 && text.length() <= 20;

                setConfirmEnabled(enabled);
            }
        });
    }

    /**
     * Called from the text watcher after every edit. Until the first edit, the button keeps the
     * state the layout gives it.
     */
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void showConfirmAmount(String amount) {
        // The string resource is formatted with the amount, for example "¥ 123.45". The span then
        // draws the characters from index 5 to the end at 22dp, converted with DensityUtil.dp2px.
        String text = getString(R.string.confirm_pay, amount);

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 22)), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        confirmButton.setText(spannableString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bal_pay);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bindViews();
        setListeners();

        // The presenter constructor calls setPresenter(this), which sets the presenter field. It must
        // run before the presenter is used below.
        new BalPayPresenterImpl(this);

        // The intent must carry a BalPayBean under this key, because onComplete reads its balance
        // and payment amount right away.
        BalPayBean payBean = (BalPayBean) getIntent().getSerializableExtra("tran_in_params_bean");
        presenter.setPayParams(payBean);

        presenter.onComplete();

    }

    @Override
    public void showBalance(String balance) {
        balanceText.setText(balance);
    }

    @Override
    public void showLoading(boolean loading) {
        if (this.loadingDialog == null) {
            this.loadingDialog = DialogFactory.createLoadingDialog(BalPayActivity.this);
        }
        // The dialog is shown or dismissed only when its state differs from the request, so
        // repeated calls with the same flag do nothing.
        if (loading && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!loading && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPaySuccess() {
        // Result code 9999 is the same code BindCardActivity and BindSzActivity set when their
        // flows complete.
        setResult(9999);
        finish();
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(text);
    }

    @Override
    public void setPresenter(BalPresenter callback) {
        this.presenter = callback;
    }
}

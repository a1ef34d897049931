/*
 * Runs the second card-binding step: it shows values supplied by the presenter, takes the SMS code
 * and lets the user request a code or confirm, reporting each action to BindCardPresenter, which
 * answers through the BindSzView methods. setPresenter must run before onCreateView, which wires
 * listeners and then calls presenter.sendCode. A CountDownTimer created in onCreate drives the
 * resend button, and the counting flag it keeps stops setSzChecked from re-enabling that button
 * mid-countdown.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.util.DensityUtil;
import cn.com.elsatro.cashiersdk.util.DialogFactory;

public class BindCardSecondFragment extends Fragment implements BindSzView{

    TextView tvCardType;

    TextView tvCardNum;

    EditText authCodeEdit;

    EditText phoneEdit;

    Button  obtainButton;

    Button  confirmButton;

    BindCardPresenter presenter;

    Dialog loadingDialog;

    AuthCodeTimer timer;

    /**
     * True from the first tick until onFinish, or until a tick finds the view gone.
     */
    boolean counting = false;

    @Override
    public void setPresenter(BindCardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSzLoading(boolean loading) {
        if(getContext() ==null){
            return;
        }
        if(loadingDialog ==null){
            loadingDialog = DialogFactory.create(getContext());
        }
        if(loading && !loadingDialog.isShowing()){
            loadingDialog.show();
        }else if(!loading && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showSzValue(String value) {
        tvCardNum.setText(value);
    }

    @Override
    public void setSzEnabled(boolean enable) {
        confirmButton.setEnabled(enable);
    }

    @Override
    public void setSzChecked(boolean check) {
        // Requests to enable are ignored while counting, and requests to disable always apply.
        // onFinish clears counting before passing true, so the button returns when the countdown
        // ends.
        if(counting && check){
            //倒计时中，不允许设置为真
            return;
        }
        obtainButton.setEnabled(check);
    }

    @Override
    public void setSzVisible(boolean visible) {
        authCodeEdit.setEnabled(visible);
    }

    @Override
    public void showSzTitle(String title) {
        if(getContext() ==null){
            return;
        }
        new AlertDialog.Builder(getContext()).setMessage(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    @Override
    public void showSzError(String error) {
        if(getContext() ==null){
            return;
        }
        Toast.makeText(getContext(),error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSzSuccess() {
        // Starts the resend countdown on the timer created in onCreate.
        timer.start();
    }

    @Override
    public void showSzCode(String code) {
        tvCardType.setText(code);
    }

    @Override
    public void showSzWallet(String wallet) {
        // Setting the text fires phoneEdit's watcher, so presenter.checkCardNo sees the value
        // before the field is locked.
        phoneEdit.setText(wallet);
        phoneEdit.setEnabled(false);
    }

    @Override
    public void showSzAddress(String address) {
        String content = getString(R.string.confirm_pay,address);
        SpannableString spannableString = new SpannableString(content);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(),22));
        // Enlarges everything from character 5 onward to DensityUtil.dpToPx(context, 22) pixels
        // and leaves the first five characters at normal size. The formatted text therefore needs
        // at least five characters for setSpan to accept the range.
        spannableString.setSpan(span,5,content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmButton.setText(spannableString);
    }

    public static BindCardSecondFragment newInstance(){
        return new BindCardSecondFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra 50 ms means the first onTick gets about 60,050 ms left, which divides to 60,
        // so the label can start at (60) instead of (59).
        timer = new AuthCodeTimer(60050,1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.frag_second_bind_card,container,false);

        tvCardType = view.findViewById(R.id.tv_cart_type);
        tvCardNum =  view.findViewById(R.id.tv_card_num);
        phoneEdit =  view.findViewById(R.id.et_phone_num);
        authCodeEdit =  view.findViewById(R.id.et_auth_code);
        obtainButton =  view.findViewById(R.id.btn_obtain_auth_code);
        confirmButton =  view.findViewById(R.id.btn_confirm);
        ImageView btn_progress =  view.findViewById(R.id.confirm_btn_progress);

        bindListeners();

        // Runs each time the view is created, so a rebuilt view triggers another sendCode.
        presenter.sendCode();

        return view;
    }

    private void bindListeners()
    {

        // phoneEdit text goes to presenter.checkCardNo, and authCodeEdit text goes to
        // presenter.checkName, after every edit.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.checkCardNo(editable.toString());
            }
        });

        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.checkName(editable.toString());
            }
        });

        // Both buttons start disabled and stay so until the presenter enables them through
        // setSzChecked or setSzEnabled.
        obtainButton.setEnabled(false);
        confirmButton.setEnabled(false);
        obtainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submitBind();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.fetchBankTypes();
            }
        });
    }

    /**
     * An inner class, so its callbacks read and write the fragment's counting flag and buttons
     * directly.
     */
    class AuthCodeTimer extends CountDownTimer{

        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // If the fragment's view is gone, the timer stops itself and clears counting instead
            // of touching discarded views.
            if(getView() ==null){
                cancel();
                counting = false;
                return;
            }
            counting = true;
            // Whole seconds left are shown in re_obtain_auth_code. For example, l = 42,300 gives
            // (42).
            obtainButton.setText(getString(R.string.re_obtain_auth_code,"("+(l/1000)+")"));
        }

        @Override
        public void onFinish() {
            if(getView() ==null){
                cancel();
                counting = false;
                return;
            }
            // counting is cleared before setSzChecked(true), which would otherwise ignore the
            // request.
            counting = false;
            obtainButton.setText(getString(R.string.send_auth_code));
            setSzChecked(true);
        }

    }

}

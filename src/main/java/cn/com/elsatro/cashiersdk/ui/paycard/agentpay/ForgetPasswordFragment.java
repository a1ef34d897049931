/*
 * Lets the user request a verification code for the phone number in its phoneNo argument and then
 * submit the code to the presenter. The time of the last successful send is saved through SpUtils.
 * A Handler loop on message 1 turns that time into a 120-second countdown on the send button, so
 * the cooldown carries over when the screen is left and opened again. After a successful check, it
 * starts AgentPayPasswordActivity with type 101 and the returned value so the password can be
 * reset.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.util.SpUtils;

/**
 * 忘记密码Fragment
 */
public class ForgetPasswordFragment extends Fragment implements ForgetPasswordView {
    EditText authCodeEdit;
    TextView phoneText;
    Button confirmButton;
    Button obtainCodeButton;

    Dialog loadingDialog;
    /**
     * Set by AgentPayPresenterImpl.attachForgetView; both buttons call it without a null check.
     */
    AgentPayPresenter presenter;
    /**
     * 获取验证码的定时器
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                long time = (Long) SpUtils.get(getContext(), "agent_password_auth_code_get_time", 0L);
                long remain = System.currentTimeMillis()-time;
                long totalMuis = 120*1000;
                remain = remain>totalMuis?totalMuis:remain;

                int counts = 120-(int)(remain/1000);
                if(counts<=0){
                    obtainCodeButton.setText("发送验证码");
                    obtainCodeButton.setEnabled(true);
                }else{
                    obtainCodeButton.setText(counts+"s");
                    obtainCodeButton.setEnabled(false);
                    timerHandler.sendEmptyMessageDelayed(1,1000);
                }
            }
        }
    };

    /**
     * getArguments must not be null here; AgentPayPasswordActivity sets the arguments before
     * showing this fragment. Message 1 is sent at once so that the countdown resumes, or the
     * button resets, as soon as the view is built.
     */
    private void showPhone(){
        String phoneNum = getArguments().getString("phoneNo");
        phoneText.setText(phoneNum);
        Message msg = timerHandler.obtainMessage(1);
        timerHandler.sendMessage(msg);
    }

    public static ForgetPasswordFragment newInstance() {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        return fragment;
    }

    private void verifyAuthCode() {
        String authCode = authCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.verifyAuthCode(authCode);
    }

    private void requestAuthCode() {
        // The phone number is read back from the displayed text, so it is the phoneNo argument
        // with surrounding whitespace trimmed.
        String phoneNum = phoneText.getText().toString().trim();
        presenter.sendAuthCode(phoneNum);
    }

    @Override
    public void onRequestFailed() {
        showLoading(false);
    }

    @Override
    public void onVerifyFailed() {
        showLoading(false);
        Toast.makeText(getActivity(), "验证码校验失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerifySuccess(String authCode) {
        showLoading(false);
        // The verified value travels as tran_in_param, and AgentPayPasswordActivity passes it to
        // ModifyPasswordFragment as authCode.
        Intent intent = new Intent(getActivity(),AgentPayPasswordActivity.class);
        intent.putExtra("tran_in_type",101);
        intent.putExtra("tran_in_param",authCode);
        getActivity().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_forget_password, null);
        bindViews(rootView);
        showPhone();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing pending message 1 stops the countdown from touching the button after the view
        // is gone. showPhone starts it again when a new view is built.
        timerHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onCodeSent() {
        showLoading(false);
        // The timestamp is saved before the countdown starts so that handleMessage reads the new
        // time. The getView check skips the timer when the view is already destroyed, and the
        // saved time still drives the countdown when the view is rebuilt.
        SpUtils.put(getActivity(), "agent_password_auth_code_get_time", System.currentTimeMillis());
        if (getView() != null) {
            Message msg = timerHandler.obtainMessage(1);
            timerHandler.sendMessage(msg);
        }
    }

    private void bindViews(View rootView) {
        obtainCodeButton = (Button) rootView.findViewById(R.id.btn_obtain_auth_code);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        authCodeEdit = (EditText) rootView.findViewById(R.id.et_auth_code);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone_number);

        confirmButton.setEnabled(true);

        obtainCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAuthCode();
            }
        });
    }

    @Override
    public void setPresenter(AgentPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getActivity());
        }
        if (isShow && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!isShow && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

/*
 * Collects a new agent pay password twice and, once it passes the local checks, asks the presenter
 * to set it along with the authCode argument supplied by AgentPayPasswordActivity. The presenter
 * reports back through onModifySuccess, which closes the host activity, or onModifyFailed, which
 * shows the message and leaves the form open. The loading dialog is created lazily and reused, as
 * in the other screens.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.util.PasswordValidator;

/**
 * 修改代扮密码Fragment
 */
public class ModifyPasswordFragment extends Fragment implements ModifyPasswordView {
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    Button confirmButton;
    Dialog loadingDialog;
    AgentPayPresenter presenter;
    /**
     * Read from the arguments in onResume rather than in onCreateView, so arguments set later
     * through setArguments are picked up on the next resume.
     */
    String authCode;

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
     * password, then format, then empty confirmation, then mismatch. For example, 'abc12' passes
     * the empty check but fails on length because 5 < 6. 'abc123' with the confirmation 'abc124'
     * fails only the last check.
     */
    private void submitPassword() {
        // Both fields are trimmed, so spaces at either end are dropped before the checks and
        // before the password is sent.
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The password must pass PasswordValidator.isValid and be 6 to 20 characters long, both
        // limits inclusive.
        if (!PasswordValidator.isValid(password) || password.length() < 6 || password.length() > 20) {
            Toast.makeText(getActivity(), "支付密码为6到20位数字和字母组合", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.equals(confirmPassword, password)) {
            Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.modifyPassword(authCode,password);
    }

    public static ModifyPasswordFragment newInstance() {
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        return fragment;
    }

    @Override
    public void onModifySuccess() {
        showLoading(false);
        Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_SHORT).show();
        // Only the host activity is finished, and no result code is set.
        getActivity().finish();
    }

    @Override
    public void onModifyFailed(String message) {
        showLoading(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_modify_password, null);
        bindViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments must exist when this runs. In AgentPayPasswordActivity they are set in
        // onNewIntent just before this fragment is shown.
        authCode = getArguments().getString("authCode");
    }
    private void initData() {
    }

    private void bindViews(View rootView) {
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.et_ensure_password);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    @Override
    public void setPresenter(AgentPayPresenter presenter) {
        this.presenter = presenter;
    }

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

/*
 * Shows the login screen and turns its input into a login or a guest entry. initView pre-fills the
 * account and decrypted password from ACache, where the password is stored under a key equal to
 * the account value. login() checks the fields, encrypts both, and hands them to LoginUtils along
 * with the isVisitor flag from the launching Intent and the lock-login checkbox state. The two
 * guest buttons put the UserInfo singleton into a logged-out state with a generated token and open
 * MainActivity.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.handler.api.CheckSignApi;
import com.syvovio.handler.impl.CheckSign;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LoginUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.cache.ACache;

import org.jsoup.helper.StringUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {

    private TextView tv_forget_pwd;
    private Button btn_login;
    private Button btn_skip_login;
    private MyEditText et_account;
    private MyEditText et_password;
    private CheckBox lockLogin;
    private TextView visitorTextView;
    private ACache aCache;
    /**
     * Read from the launching Intent in onCreate and only used when login() configures LoginUtils,
     * so it is read after initView without harm.
     */
    private boolean isVisitor = false;
    private CheckSignApi checkSignApi = new CheckSign();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        aCache = ACache.get(this);
        initView();
        Intent intent = this.getIntent();
        if (intent != null) {
            isVisitor = intent.getBooleanExtra("isVisitor", false);
        }
    }

    private void initView() {
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_skip_login = (Button) findViewById(R.id.btn_skip_login);
        et_account = (MyEditText) findViewById(R.id.et_account);
        et_password = (MyEditText) findViewById(R.id.et_password);
        lockLogin = (CheckBox) findViewById(R.id.lock_login);
        visitorTextView = (TextView) findViewById(R.id.visitor_textview);
        tv_forget_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_skip_login.setOnClickListener(this);
        visitorTextView.setOnClickListener(this);
        lockLogin.setOnClickListener(this);
        // 判断用户是否存在
        if (aCache.getAsString("account") != null && !aCache.getAsString("account").equals("")) {
            et_account.setText(aCache.getAsString("account"));
            et_password.setText(CommonUtil.DecryptData(aCache.getAsString(aCache.getAsString("account")), this));
        }
    }

    /**
     * 登录
     */
    public void login() {
        // Both values are trimmed, so input made only of spaces becomes empty and is rejected by
        // checkInput.
        String username = et_account.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (!checkInput(username, password)) {
            return;
        }
        LoginUtils loginUtils = new LoginUtils(this);
        loginUtils.setVisitor(isVisitor);
        // The checkbox state is read here at submit time rather than tracked by its click handler.
        loginUtils.setLockLogin(lockLogin.isChecked());
        username = CommonUtil.EncryptData(username, this);
        password = CommonUtil.EncryptData(password, this);
        // LoginUtils gets the plain trimmed account as its first argument and the encrypted
        // account and password as the other two.
        loginUtils.Login(et_account.getText().toString().trim(), username, password);
    }

    /**
     * 判断是否能登录
     */
    private boolean checkInput(String username, String password) {
        // The username is checked first, so when both fields are blank only the username toast is
        // shown.
        if (StringUtil.isBlank(username)) {
            DialogUtil.showToast(this, "请输入用户名");
            return false;
        }
        if (StringUtil.isBlank(password)) {
            DialogUtil.showToast(this, "请输入密码");
            return false;
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_skip_login:
                // Guest entry: login is set to false, the token is the encrypted fixed prefix plus
                // getCurrentTime2, and the user id is empty.
                UserInfo.getInstance().setLogin(false);
                UserInfo.getInstance().setToken(
                        CommonUtil.EncryptData("APPGUEST" + CommonUtil.getCurrentTime2(), this));
                UserInfo.getInstance().setUserId("");
                intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // This button finishes the login screen, so Back from MainActivity does not return
                // here.
                finish();
                break;
            case R.id.lock_login:
                if (lockLogin.isChecked()) {

                } else {

                }

                break;
            case R.id.visitor_textview:
                UserInfo.getInstance().setLogin(false);
                UserInfo.getInstance().setToken(
                        CommonUtil.EncryptData("APPGUEST" + CommonUtil.getCurrentTime2(), this));
                UserInfo.getInstance().setUserId("");
                intent = new Intent(LoginActivity.this, MainActivity.class);
                // Unlike the skip button, this path does not call finish, so LoginActivity stays
                // on the back stack under MainActivity.
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}

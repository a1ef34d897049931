/*
 * Change-password screen: on confirm, the old, new and repeated new passwords are trimmed and
 * checked locally, then the old and new ones are encrypted with CommonUtil.EncryptData and sent
 * with aFlag 1 through the API's changePassword call. A reply whose code is "0.0" toasts success
 * and closes the screen; any other code toasts the server's msg. The progress dialog inherited
 * from BasicActivity is shown from just after validation until the reply or failure arrives.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description 修改密码
 */
public class ChangePasswordActivity extends BasicActivity implements View.OnClickListener {
    private MyEditText et_old_password, et_new_password, et_confirm_new_pwd;
    private Button btn_confirm_change;
    private CheckBox cb_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout set in BasicActivity.onCreate.
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        // Both the back icon and its surrounding layout close the screen.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("修改密码");
        et_old_password = findViewById(R.id.et_old_pwd);
        et_new_password = findViewById(R.id.et_new_pwd);
        et_confirm_new_pwd = findViewById(R.id.et_confirm_newpwd);
        cb_select = findViewById(R.id.cb_select);
        btn_confirm_change = findViewById(R.id.btn_confirm_change);
        btn_confirm_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.btn_confirm_change:
                changePassword();
                break;
            default:

        }
    }

    /**
     * description 修改密码
     */
    private void changePassword() {
        // Trimming means leading and trailing spaces never form part of a password, so " abc " and
        // "abc" are sent the same.
        String newPassword = et_new_password.getText().toString().trim();
        String newPassword1 = et_confirm_new_pwd.getText().toString().trim();
        String oldPassword = et_old_password.getText().toString().trim();
        // checkText shows its own toast, so a failed check just returns without a request.
        if (!checkText(oldPassword, newPassword, newPassword1)) {
            return;
        }


        showProgressDialog();

        // Encryption comes after validation, so checkText compares the plain text the user typed.
        newPassword = CommonUtil.EncryptData(newPassword, this);
        oldPassword = CommonUtil.EncryptData(oldPassword, this);

        Map<String, Object> map = new HashMap<>();

        map.put("password", oldPassword);
        map.put("newPassword", newPassword);
        // aFlag is put as the integer 1, not a string.
        map.put("aFlag", 1);

        Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().changePassword(map);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();

                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response", s_response);

                try {
                    JSONObject js = new JSONObject(s_response);
                    // getString throws when "code" is missing, which is reported as a network
                    // error toast.
                    String code = js.getString("code");
                    if ("0.0".equals(code)) {
                        DialogUtil.showToast(ChangePasswordActivity.this, "修改密码成功");
                        finish();
                    } else {
                        // optString returns an empty string when "msg" is missing, so the toast
                        // can be blank.
                        String msg = js.optString("msg");
                        DialogUtil.showToast(ChangePasswordActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(ChangePasswordActivity.this, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                DialogUtil.showToast(ChangePasswordActivity.this, "网络错误");
                Log.v("XX error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * description 检验输入
     */
    private boolean checkText(String oldPassword, String newPassword, String newPassword1) {
        // Checks run in order and the first failure decides the toast: for old "a", new "a",
        // confirm "b", the user sees "新密码与旧密码一致" because sameness to the old password is tested
        // before the two new entries are compared.
        if (StringUtil.isBlank(oldPassword)) {
            DialogUtil.showToast(this, "请输入旧密码");
            return false;
        }
        if (StringUtil.isBlank(newPassword)) {
            DialogUtil.showToast(this, "请输入新密码");
            return false;
        }
        if (StringUtil.isBlank(newPassword1)) {
            DialogUtil.showToast(this, "请确认新密码");
            return false;
        }
        if (newPassword.equals(oldPassword)) {
            DialogUtil.showToast(this, "新密码与旧密码一致");
            return false;
        }
        if (!newPassword.equals(newPassword1)) {
            DialogUtil.showToast(this, "两次输入的新密码不一致");
            return false;
        }
        return true;
    }

}

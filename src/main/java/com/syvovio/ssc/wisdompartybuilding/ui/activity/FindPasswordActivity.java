/*
 * Password-recovery screen: the user enters an ID card number and a staff number, both are checked
 * as non-blank, encrypted with CommonUtil.EncryptData and sent with aFlag 1 through the API's
 * findPassword call. On a "0.0" reply the server's msg is shown in tv_return_content, the form and
 * its button are hidden and an ok layout appears whose button closes the screen; otherwise the msg
 * is toasted. An empty body or a transport failure shows the network_data_failure string.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * description 找回密码
 */
public class FindPasswordActivity extends BasicActivity implements View.OnClickListener {
    /**
     * btn_find_pwd submits the form; btn_ok sits in the result layout revealed after success and
     * closes the screen.
     */
    private Button btn_find_pwd, btn_ok;
    private MyEditText et_id_card, et_staff_no;
    private TextView tv_return_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initView();
    }

    private void initView() {
        findViewById(R.id.backlayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("找回密码");
        btn_find_pwd = (Button) findViewById(R.id.btn_find_pwd);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        et_id_card = findViewById(R.id.et_id_card);
        et_staff_no = findViewById(R.id.et_staff_no);
        tv_return_content = findViewById(R.id.tv_return_content);
        btn_find_pwd.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and the ok button both just close the screen.
            case R.id.backlayout:
                finish();
                break;
            case R.id.btn_find_pwd:
                findPassword();
                break;
            case R.id.btn_ok:
                finish();
                break;
            default:

        }
    }

    /**
     * description 找回密码
     */
    private void findPassword() {
        String idCard = et_id_card.getText().toString().trim();
        String staffNo = et_staff_no.getText().toString().trim();
        if (!checkInput(idCard, staffNo)) {
            return;
        }

        // Encryption comes after checkInput, so the blank checks run on the plain text.
        idCard = CommonUtil.EncryptData(idCard, this);
        staffNo = CommonUtil.EncryptData(staffNo, this);
        Map<String, Object> map = new HashMap<>();
        map.put("idCardNo", idCard);
        map.put("staffNo", staffNo);
        map.put("aFlag", 1);

        showProgressDialog();

        Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().findPassword(map);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                // Retrofit leaves the body null for non-2xx responses, so that case is caught here
                // before any JSON conversion.
                if(repos == null){
                    DialogUtil.showToast(FindPasswordActivity.this,getResources().getString(R.string.network_data_failure));
                    return;
                }
                String s_response = JsonUtil.toJson(repos);

                try {
                    JSONObject js = new JSONObject(s_response);
                    // optString yields an empty string when "code" is missing, which falls to the
                    // else branch, so only the JSONObject constructor can reach the catch below.
                    String code = js.optString("code");
                    if ("0.0".equals(code)) {
                        String msg = js.optString("msg");
                        // Success swaps the view in place: the button and form are hidden and the
                        // ok layout shown, and the screen stays open until the user presses ok or
                        // back.
                        tv_return_content.setText(msg);
                        btn_find_pwd.setVisibility(View.GONE);
                        findViewById(R.id.layout_findpwd).setVisibility(View.GONE);
                        findViewById(R.id.layout_ok).setVisibility(View.VISIBLE);
                    } else {
                        String msg = js.optString("msg");
                        DialogUtil.showToast(FindPasswordActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(FindPasswordActivity.this, "找回密码失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                DialogUtil.showToast(FindPasswordActivity.this,getResources().getString(R.string.network_data_failure));
            }
        });
    }

    /**
     * description 检验输入
     */
    private boolean checkInput(String idCard, String staffNo) {
        // The ID card is checked first, so with both fields blank only "请输入身份证号" is shown; jsoup's
        // isBlank treats null and whitespace-only text as blank.
        if (StringUtil.isBlank(idCard)) {
            DialogUtil.showToast(this, "请输入身份证号");
            return false;
        }
        if (StringUtil.isBlank(staffNo)) {
            DialogUtil.showToast(this, "请输入员工编号");
            return false;
        }
        return true;
    }
}

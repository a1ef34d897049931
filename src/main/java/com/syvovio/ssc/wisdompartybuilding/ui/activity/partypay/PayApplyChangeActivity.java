/*
 * Lets a member request a change to their monthly party fee with a written reason. On creation it
 * loads the suggested fee and prefills the current fee and reason from the member's application
 * record. save checks the reason, the regulation box and the amount before posting a type 1
 * application to the same save endpoint as PayApplyActivity. A successful submission with response
 * state 0 finishes with RESULT_OK, which makes PayApplyActivity reload its status.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayApplyChangeActivity extends BasicActivity implements View.OnClickListener {

    private Button topRight;// 右上角的按钮
    private MyEditText monthlyPay;
    private Button applyBtn;
    private TextView year;
    private TextView payStatus;
    private TextView monthlyCost;
    private CheckBox checkbox;//记录是否阅读相关内容
    private TextView payDesc;//用于跳转到缴纳规定说明页面
    /**
     * Holds the change reason. It is prefilled from the stored record and must not be blank when
     * submitting.
     */
    private MyEditText changeComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_applychange);
        initTitle();
        initView();
        initData();
    }

    private void initView() {
        checkbox = findViewById(R.id.checkbox);
        payDesc = findViewById(R.id.pay_desc);
        monthlyPay = findViewById(R.id.monthly_pay);
        monthlyCost = findViewById(R.id.monthly_cost);
        applyBtn = findViewById(R.id.apply_submit);
        year = findViewById(R.id.year);
        payDesc = findViewById(R.id.pay_desc);
        payStatus = findViewById(R.id.pay_status);
        changeComment = findViewById(R.id.change_comment);
        payDesc.setOnClickListener(this);
        applyBtn.setOnClickListener(this);
        checkbox.setChecked(true);
        year.setText(getCurrentYear() + "年");
    }

    /**
     * Runs the same two requests as PayApplyActivity, but only to prefill the fields. The page
     * layout never changes here, and a failure leaves the fields empty without a message.
     */
    private void initData() {
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getPartyApplyFee();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JSONObject jsonObject;
                if (response.body() == null) {
                    return;
                }
                try {
                    jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getInt("code") == 0) {
                        monthlyCost.setText(jsonObject.getString("nowPartyfee") + "元/月");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });


        showProgressDialog();

        call = RetrofitWrapper.getInstance(this).getApiService().
                checkPartyApplyStatus(UserInfo.getInstance().getMemberId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                if (response.body() == null) {
                    return;
                }
                JSONObject jsonObject1;
                try {
                    // Any missing key, whether detail, fee or reason, makes the JSONException skip
                    // every remaining prefill step. Unlike PayApplyActivity, the response code is
                    // not checked first.
                    jsonObject1 = new JSONObject(response.body().toString()).
                            getJSONObject("detail");

                    int fee = jsonObject1.getInt("fee");
                    // org.json returns a JSON null value as the text "null", so that value is
                    // shown as an empty reason instead.
                    if(jsonObject1.getString("reason").equals("null")){
                        changeComment.setText("");
                    }else{
                        changeComment.setText(jsonObject1.getString("reason"));
                    }
                    monthlyPay.setText(fee + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
            }
        });


    }


    private void initTitle() {
        TextView title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("申报变更");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                this.onBackPressed();
                break;
            case R.id.pay_desc:
                Intent intent = new Intent(this, PayRegulationDescriptionActivity.class);
                this.startActivityForResult(intent, 1001);
                break;
            case R.id.apply_submit:
                save();
                break;
        }
    }

    /**
     * Checks run in this order: reason, regulation box, amount present, amount numeric, amount in
     * range. Each failure shows a toast and returns before any request is sent.
     */
    public void save() {
        if (changeComment.getText().toString().trim().equals("")) {
            showToast("变更说明不能为空");
            return;
        }
        if (!checkbox.isChecked()) {
            showToast("请阅读缴纳规定");
            return;
        }
        if (monthlyPay.getText().toString().trim().equals("")) {
            showToast("请填写金额");
            return;
        }
        if (monthlyPay.getText().toString().trim().equals("")) {
            showToast("请填写金额");
            return;
        }
        int pay;
        try {
            // Non-numeric text, or a number too large for an int, lands in the same range-error
            // toast and clears the field.
            pay = Integer.parseInt(monthlyPay.getText().toString().trim());
        } catch (NumberFormatException e) {
            showToast("变更金额范围不对");
            monthlyPay.setText("");
            return;
        }
        // Rejects 16 to 29, 51 to 74, 151 to 199, and anything above 1000. For example, 15, 30,
        // 75, 200 and 1000 pass, while 20, 60, 180 and 1001 are refused and the field is cleared.
        if ((pay >= 16 && pay <= 29) || (pay >= 51 && pay <= 74) || (pay >= 151 && pay <= 199) || (pay > 1000)) {
            showToast("变更金额范围不对");
            monthlyPay.setText("");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Unlike the declaration screen, no year is sent. The body carries type 1, the trimmed
        // reason, the parsed fee and the member id.
        map.put("type", 1);
        map.put("reason", changeComment.getText().toString().trim());
        map.put("fee", pay);
        map.put("memberId", UserInfo.getInstance().getMemberId());


        String url = "partyfeechangeapply/save" + CommonUtil.encodeMtoken();

        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService()
                .saveApply(url, map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JSONObject jsonObject;
                if (response.body() == null) {
                    showToast("提交失败");
                    return;
                }
                try {
                    jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getInt("code") == 0) {
                        if (jsonObject.getInt("state") == 0) {
                            showToast("提交成功");
                            // RESULT_OK is set before finish so that PayApplyActivity's 1002
                            // handler runs initData again. Response state 1 instead opens
                            // PayManageActivity and leaves this screen open.
                            setResult(RESULT_OK);
                            finish();
                        } else if (jsonObject.getInt("state") == 1) {
                            Intent intent = new Intent(PayApplyChangeActivity.this, PayManageActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showToast("提交失败");
            }
        });


    }


    public static String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the regulation page (request 1001) with RESULT_OK ticks the box again,
        // the same as on the declaration screen.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            checkbox.setChecked(true);
        }
    }
}

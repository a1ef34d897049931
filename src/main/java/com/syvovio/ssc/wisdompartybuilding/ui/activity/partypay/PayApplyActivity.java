/*
 * Shows the member's party fee declaration for the current year and lets them submit one. On
 * creation it builds the title bar and views, then initData sends two concurrent requests: one
 * fills the suggested monthly fee, the other fetches the member's application status and decides
 * which buttons, status label and fee field to show. The state, type and isPass fields set by that
 * status response are later read by the click handler. save posts a type 0 application. Returning
 * with RESULT_OK from the change screen (request 1002) runs initData again to refresh the page.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PayApplyActivity extends BasicActivity implements View.OnClickListener {

    private Button topRight;// 右上角的按钮
    private MyEditText monthlyPay;
    private Button applyBtn;
    private TextView year;
    private TextView applyStatus;
    private CheckBox checkbox;//记录是否阅读相关内容
    private TextView payDesc;//用于跳转到缴纳规定说明页面
    private TextView applyType;//申报缴费或申报变更
    LinearLayout monthPayLayout;
    private View noData;
    private View content;
    private Button applyNowBtn;
    private TextView message;
    private View payDescLayout;
    private Button applyChangeBtn;
    private TextView reason;
    LinearLayout reasonLayout;
    private TextView suggestCost;
    /**
     * Set only by the status response in initData and kept between reloads. If a later response
     * has a non-zero code, these fields keep the values from the previous load.
     */
    boolean isPass = false;
    boolean pstatus = false;
    int state = -1;//-1 待申报，0，待审核 1，已通过 2，未通过

    int type = 0;//申报类型 0表示缴费申报 1表示变更申报
    String failStr = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_apply);
        initTitle();
        initView();
        initData();
    }

    /**
     * Sends both requests without waiting between them, so their callbacks can arrive in either
     * order. They write to different views, so the order does not matter. Calling this again from
     * onActivityResult repeats the whole process.
     */
    private void initData() {

        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService()
                .getPartyApplyFee();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The suggested-fee request has no error handling beyond this toast. An empty
                // onFailure leaves the suggested fee label unchanged.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getInt("code") == 0) {
                        suggestCost.setText(jsonObject.getString("nowPartyfee") + "元/月");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

        // The progress dialog belongs only to the status request. Each of its callbacks dismisses
        // it, and the fee request never touches it.
        showProgressDialog();

        call = RetrofitWrapper.getInstance(this).getApiService().
                checkPartyApplyStatus(UserInfo.getInstance().getMemberId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                if (response.body() == null) {
                    hasData(noData, content, false);
                    return;
                }
                JSONObject jsonObject = null;
                JSONObject jsonObject1 = null;
                try {
                    jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getInt("code") == 0) {
                        // Every field of "detail" except type is read with a getter that throws
                        // when the key is missing. A missing state, for example, skips everything
                        // left in this block.
                        jsonObject1 = jsonObject.getJSONObject("detail");
                        state = jsonObject1.getInt("state");
                        type = jsonObject1.optInt("type",0);
                        failStr = jsonObject1.getString("remark");
                        if (type == 0) {
                            applyType.setText("党费申报");
                        } else {
                            applyType.setText("申报变更");
                        }

                        if (type == 1) {
                            if (state == 0)
                                ;
                        }

                        // isPass chooses between two layouts. When it is true, the user sees the
                        // submit button and the regulation link and can edit the fee. When it is
                        // false, they see only the change button and a read-only fee field.
                        isPass = jsonObject.getBoolean("isPass");
                        if (isPass) {//可以提交申报
                            applyBtn.setVisibility(View.VISIBLE);
                            payDescLayout.setVisibility(View.VISIBLE);
                            applyChangeBtn.setVisibility(View.GONE);
                            monthlyPay.setEnabled(true);
                        } else {//不可以提交申报
                            applyBtn.setVisibility(View.GONE);
                            payDescLayout.setVisibility(View.GONE);
                            applyChangeBtn.setVisibility(View.VISIBLE);
                            monthlyPay.setEnabled(false);
                        }
                        // The reason row starts hidden. Only the not-passed state (2) shows it
                        // again, filled with the remark.
                        reasonLayout.setVisibility(View.GONE);
                        if (state == 2) {
                            applyStatus.setText("未通过");
                            applyStatus.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                            if (failStr != null) {
                                reasonLayout.setVisibility(View.VISIBLE);
                                reason.setText(failStr);
                            }
                        } else if (state == 1) {
                            // Passed (1) and pending review (0) both lock the fee field, even when
                            // isPass has just enabled it.
                            applyStatus.setText("已通过");
                            applyStatus.setTextColor(getResources().getColor(R.color.light_green));
                            monthlyPay.setEnabled(false);
                            reasonLayout.setVisibility(View.GONE);
                        } else if (state == 0) {
                            applyStatus.setText("待审核");
                            applyStatus.setTextColor(getResources().getColor(R.color.blue));
                            reasonLayout.setVisibility(View.GONE);
                            monthlyPay.setEnabled(false);
                        } else {

                            applyStatus.setText("待申报");
                            applyStatus.setTextColor(getResources().getColor(R.color.color_red));
                            reasonLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs in its own try so that a missing pState does not stop the fee prefill and
                // the page visibility check below.
                try {
                    pstatus = jsonObject.getBoolean("pState");
                    // With pState false, a declaration-type record that is still undeclared (-1)
                    // is labelled expired, and the monthly fee row is removed.
                    if (!pstatus && type == 0 && state == -1) {
                        applyStatus.setText("已到期");
                        applyStatus.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                        monthPayLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // "detail" is only read when the server reports success
                    if (jsonObject1 != null) {
                        // jsonObject1 is set only after a code 0 response. On any other response,
                        // the fee field keeps what it held before.
                        int fee = jsonObject1.getInt("fee");
                        monthlyPay.setText(fee + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The empty page is shown when pState is true and state is outside 0 to 2. For
                // example, pState true with state -1 shows the not-yet-declared placeholder, while
                // state 0, 1 or 2 always shows the form.
                if (pstatus && state != 0 && state != 1 && state != 2) {
                    hasData(noData, content, false);
                } else {
                    hasData(noData, content, true);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                hasData(noData, content, false);
            }
        });
    }


    private void initView() {
        checkbox = findViewById(R.id.checkbox);
        payDesc = findViewById(R.id.pay_desc);
        applyType = findViewById(R.id.apply_type);
        monthlyPay = findViewById(R.id.monthly_pay);
        monthPayLayout = findViewById(R.id.monthly_pay_layout);
        reasonLayout = findViewById(R.id.layout_reason);
        reason = findViewById(R.id.reason);
        applyBtn = findViewById(R.id.apply_submit);
        year = findViewById(R.id.year);
        applyStatus = findViewById(R.id.apply_status);
        suggestCost = findViewById(R.id.suggest_cost);
        // Both the year label and the empty-page message use the device's current year, the same
        // value save sends.
        year.setText(getCurrentYear() + "年");
        payDesc.setOnClickListener(this);
        applyBtn.setOnClickListener(this);
        // The regulation box starts ticked, so save only refuses if the user clears it.
        checkbox.setChecked(true);

        noData = findViewById(R.id.ll_empty);
        content = findViewById(R.id.sv_content);
        // The placeholder image and message are views inside the empty-state layout, so they are
        // looked up under noData rather than the activity root.
        ImageView iv = noData.findViewById(R.id.iv_no_data);
        iv.setBackgroundResource(R.mipmap.apply_no_data);
        TextView message = noData.findViewById(R.id.tv_text);
        message.setText(getCurrentYear() + "年度尚未申报");
        applyNowBtn = findViewById(R.id.btn_apply);
        applyNowBtn.setOnClickListener(this);
        payDescLayout = findViewById(R.id.ll_pay_desc);


        applyChangeBtn = findViewById(R.id.apply_change);
        applyChangeBtn.setOnClickListener(this);


    }

    private void initTitle() {
        TextView title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        topRight = findViewById(R.id.id_top_right);
        topRight.setOnClickListener(this);
        // The top-right button is given text and then hidden. Nothing else in this class makes it
        // visible again.
        topRight.setText("申报变更");
        topRight.setVisibility(View.GONE);
        title.setText("党费申报");
        topRight.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                this.onBackPressed();
                break;
            case R.id.pay_desc://缴纳规定说明,跳转
                intent = new Intent(this, PayRegulationDescriptionActivity.class);
                this.startActivityForResult(intent, 1001);
                break;
            case R.id.apply_submit:
                save();
                break;
            case R.id.apply_change://申报变更
                // A change cannot be started while a change application (type 1) is still awaiting
                // review (state 0).
                if (type == 1 && state == 0) {
                    showToast("待审核不能发起变更！");
                    return;
                }
                intent = new Intent(this, PayApplyChangeActivity.class);
                // Request code 1002 matches onActivityResult, which reloads the page when the
                // change screen returns RESULT_OK.
                this.startActivityForResult(intent, 1002);
                break;
            case R.id.btn_apply:
                // Swaps the empty placeholder for the form locally, without a request, so the user
                // can fill in a first declaration.
                noData.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Formats the device clock as a four-digit year in the default locale. PayApplyChangeActivity
     * has its own copy of this method.
     */
    public static String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the regulation page with RESULT_OK ticks the box again.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            checkbox.setChecked(true);
        }
        if (requestCode == 1002 && resultCode == RESULT_OK) {//申报变更成功
            initData();
        }
    }

    /**
     * Checks the ticked box first and then a non-blank amount, and stops at the first one that
     * fails. Unlike the change screen, no amount range is checked here.
     */
    public void save() {
        if (!checkbox.isChecked()) {
            showToast("请阅读缴纳规定");
            return;
        }
        if (monthlyPay.getText().toString().trim().equals("")) {
            showToast("请填写金额");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("year", getCurrentYear());
        // Type 0 marks a declaration. The change screen sends type 1 to the same endpoint.
        map.put("type", 0);
        map.put("fee", Integer.parseInt(monthlyPay.getText().toString().trim()));
        map.put("memberId", UserInfo.getInstance().getMemberId());


        // The endpoint path has the value from CommonUtil.encodeMtoken appended directly and is
        // passed to saveApply as the request URL.
        String url = "partyfeechangeapply/save" + CommonUtil.encodeMtoken();

        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService()
                .saveApply(url, map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().toString());
                    // On success, the response's own state picks the outcome: 0 only shows a
                    // toast, and 1 opens PayManageActivity. Any other state does nothing. A
                    // non-zero code shows the server's msg.
                    if (jsonObject.getInt("code") == 0) {
                        if (jsonObject.getInt("state") == 0) {
                            showToast("提交成功");
                        } else if (jsonObject.getInt("state") == 1) {
                            Intent intent = new Intent(PayApplyActivity.this, PayManageActivity.class);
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
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });


    }

}

/*
 * Shows one party-fee order fetched by the id extra and lets an unpaid one be voided. initData
 * requests the details, fills the text fields, lists each month as a line, records whether the
 * order covers more than one month, and shows the void button only for payState -1. cancelOrder
 * then uses that merged flag to choose the multi-month or single-order cancel path, so it relies
 * on initData having succeeded first.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情: a fee order by its "id" (an order's id, or the mergId of an order of several months),
 * what it pays for month by month, its amount and state. An unpaid order can be voided here
 * (作废); the screen then returns RESULT_OK with the id under "data".
 */
public class PayDetailsTActivity extends BasicActivity implements View.OnClickListener {
    private TextView payDesc, orgName, payFee, payState, createTime, payTime, payNote, months;
    private Button cancelBtn;
    private String id;
    /**
     * True when the order covers more than one month; set by initData and read by cancelOrder to
     * pick the cancel endpoint; false until the details load.
     */
    private boolean merged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_details_t);
        id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.title)).setText("订单详情");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        payDesc = findViewById(R.id.pay_desc);
        orgName = findViewById(R.id.org_name);
        payFee = findViewById(R.id.pay_fee);
        payState = findViewById(R.id.pay_state);
        createTime = findViewById(R.id.create_time);
        payTime = findViewById(R.id.pay_time);
        payNote = findViewById(R.id.pay_note);
        months = findViewById(R.id.months);
        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        initData();
    }

    private void initData() {
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getOrderDetails(id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(response.body().toString());
                    // A non-zero code shows the server message and leaves every field unfilled.
                    if (jo.optInt("code") != 0) {
                        showToast(jo.optString("msg"));
                        return;
                    }
                    JSONObject detail = jo.getJSONObject("detail");
                    // months is read as an int; 1 or less counts as a single order.
                    merged = detail.getInt("months") > 1;
                    // isPerson 0 reads as paying for others, any other value as paying oneself;
                    // e.g. isPerson 0 and months 3 give "代缴3个月党费".
                    payDesc.setText((detail.getInt("isPerson") == 0 ? "代缴" : "交纳") + detail.getInt("months") + "个月党费");
                    orgName.setText(detail.getString("orgName"));
                    payFee.setText("￥" + detail.getInt("payFee"));
                    // Only payState 1 reads as paid; every other state, including -1, reads as
                    // pending.
                    payState.setText(detail.getInt("payState") == 1 ? "已支付" : "待支付");
                    createTime.setText(detail.optString("createTime"));
                    payTime.setText(detail.optString("payTime"));
                    payNote.setText(detail.optString("payNote"));
                    StringBuilder text = new StringBuilder();
                    JSONArray items = detail.getJSONArray("items");
                    // One line per item, e.g. a name, year Y, month 4 and fee 50 become "name
                    // Y年4月  ￥50"; trim then drops the final newline.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        text.append(item.getString("fullName")).append("  ").append(item.getString("year")).append("年")
                                .append(item.getString("month")).append("月  ￥").append(item.getInt("payFee")).append("\n");
                    }
                    months.setText(text.toString().trim());
                    // The void button appears only for payState -1; any other state hides it.
                    cancelBtn.setVisibility(detail.getInt("payState") == -1 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the dialog closes; no message is shown.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 作废: the order's months become unpaid again.
     */
    private void cancelOrder() {
        showProgressDialog();
        Call<JsonObject> call;
        // Orders of several months go through mutilSubmitCancel and single-month ones through
        // simpleSubmitCancel, both with the id in the path and the token query after it.
        if (merged) {
            call = RetrofitWrapper.getInstance(this).getApiService().mutilSubmitCancel("feeorderinfo/mutilSubmitCancel/" + id + CommonUtil.encodeMtoken());
        } else {
            call = RetrofitWrapper.getInstance(this).getApiService().simpleSubmitCancel("feeorderinfo/simpleSubmitCancel/" + id + CommonUtil.encodeMtoken());
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(response.body().toString());
                    if (jo.optInt("code") == 0) {
                        showToast("订单已作废");
                        // The result is set before finish so the caller receives it.
                        setResult(RESULT_OK, new Intent().putExtra("data", id));
                        finish();
                    } else {
                        showToast(jo.optString("msg"));
                    }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                // Back closes the screen without setting a result.
                finish();
                break;
            case R.id.cancel_btn:
                cancelOrder();
                break;
        }
    }
}

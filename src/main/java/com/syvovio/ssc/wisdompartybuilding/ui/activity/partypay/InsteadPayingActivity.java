/*
 * Lets the signed-in user pay outstanding party fees on behalf of members of an organisation.
 * requestNotPayListForOrg loads the unpaid members into three index-aligned lists: waitingPayList
 * holds the server beans, levelList the expandable member rows, and list the adapter's rows.
 * Ticking rows, singly or through the header box, updates the total on the pay button via
 * showTotal; submit sends the ticked members' ids, gets an order code, and sendToPayCenter hands
 * it to the cashier SDK, whose result opens PayResultPopWindow. Picking another organisation
 * through request 103 reloads the lists for that id.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.AppInterface;
import cn.com.elsatro.cashiersdk.CashierInterface;
import cn.com.elsatro.cashiersdk.data.entity.CashierInParam;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.WaitingPayExpandAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.entity.InsteadPayBeanLevel0;
import com.syvovio.ssc.wisdompartybuilding.entity.InsteadPayBeanLevel1;
import com.syvovio.ssc.wisdompartybuilding.entity.PayBean;
import com.syvovio.ssc.wisdompartybuilding.entity.WaitingPayBean;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.PayResultPopWindow;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.PopupWindowOnClickListener;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;
import com.tamsiree.rxkit.RxActivityTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 党费代缴: the members of an organisation who still owe fees, each with the months owed below it.
 * The ticked members' months go into one fee order, which the cashier SDK then takes for payment.
 * Opened with "fromTc" (from another app's link), back returns to version A's main screen.
 */
public class InsteadPayingActivity extends BasicActivity implements View.OnClickListener {
    private TextView tvOrgName;
    private RecyclerView recyclerview;
    private View noData;
    private CheckBox headChechbox;
    private MyEditText payNote;
    private Button payOrder;
    private WaitingPayExpandAdapter adapter;
    /**
     * Rows handed to WaitingPayExpandAdapter; requestNotPayListForOrg fills it with member rows
     * only.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();
    /**
     * 待缴费列表, in the order of the member rows (levelList).
     */
    private List<WaitingPayBean> waitingPayList = new ArrayList<>();
    /**
     * Member rows; index i here matches index i of waitingPayList, which showTotal and submit rely
     * on to read the fees and member ids of ticked rows.
     */
    private List<InsteadPayBeanLevel0> levelList = new ArrayList<>();
    /**
     * Organisation whose unpaid members are listed; it starts as the user's department id and
     * changes only through the picker result.
     */
    private String selectedOrgId = UserInfo.getInstance().getDeptId();
    /**
     * Order id from the last successful submit, passed to the result window.
     */
    private String businessOrderId;
    /**
     * Extra read in onCreate; the value "fromTc" changes what back does.
     */
    private String fromTc;
    private PayResultPopWindow payResultPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instead_paying);
        fromTc = getIntent().getStringExtra("fromTc");
        initUi();
        requestNotPayListForOrg();
    }

    private void initUi() {
        ((TextView) findViewById(R.id.title)).setText("党费代缴");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        tvOrgName = findViewById(R.id.tv_org_name);
        tvOrgName.setText(UserInfo.getInstance().getOrgName());
        tvOrgName.setOnClickListener(this);
        noData = findViewById(R.id.no_data);
        payNote = findViewById(R.id.pay_note);
        payOrder = findViewById(R.id.djBt);
        payOrder.setOnClickListener(this);
        recyclerview = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayout.VERTICAL);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(manager);
        adapter = new WaitingPayExpandAdapter(this, list);
        recyclerview.setAdapter(adapter);
        // The header must exist before the first load, because the load callback sets
        // headChechbox, which getHeaderView creates.
        adapter.addHeaderView(getHeaderView());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tick box of a member row: the member is in the order or not.
                InsteadPayBeanLevel0 level = (InsteadPayBeanLevel0) list.get(position);
                level.setChecked(((CheckBox) view).isChecked());
                // The header box is ticked only when every member is ticked; the isEmpty check
                // keeps it unticked for an empty list, where 0 == 0 would otherwise tick it.
                headChechbox.setChecked(!levelList.isEmpty() && selectedCount() == levelList.size());
                showTotal();
            }
        });
    }

    /**
     * 得到头部View: the box that ticks every member.
     */
    private View getHeaderView() {
        // Inflated against the list's parent so its layout params resolve without attaching it;
        // the adapter attaches it as a header.
        View view = getLayoutInflater().inflate(R.layout.head_waiting_pay_list, (ViewGroup) recyclerview.getParent(), false);
        headChechbox = view.findViewById(R.id.selected_chechbox);
        headChechbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header box's new state is copied to every member row, then the whole list
                // redraws so each row's box shows it.
                for (InsteadPayBeanLevel0 level : levelList) {
                    level.setChecked(headChechbox.isChecked());
                }
                adapter.notifyDataSetChanged();
                showTotal();
            }
        });
        return view;
    }

    /**
     * 根据组织id请求待缴费人员列表
     */
    private void requestNotPayListForOrg() {
        // The progress dialog is dismissed in both callbacks.
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().notPayListForOrg(selectedOrgId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                try {
                    // A response without a notPayList array throws JSONException, which is only
                    // logged, and the old rows stay because the clears come after this read.
                    JSONArray array = new JSONObject(response.body().toString()).getJSONArray("notPayList");
                    // All three lists are cleared together and refilled in one loop so their
                    // indices stay aligned.
                    list.clear();
                    levelList.clear();
                    waitingPayList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        WaitingPayBean bean = JsonUtil.fromJson(array.getJSONObject(i).toString(), WaitingPayBean.class);
                        InsteadPayBeanLevel0 level = new InsteadPayBeanLevel0();
                        level.setName(bean.getFullName());
                        level.setNumber(bean.getStaffNo());
                        level.setMoney((float) bean.gettOrderFee());
                        // Each owed month becomes a child row with its index j, a "year年month月党费"
                        // label, a fixed state text and its fee; e.g. year Y and month 5 give
                        // "Y年5月党费".
                        for (int j = 0; j < bean.getDetailList().size(); j++) {
                            PayBean month = bean.getDetailList().get(j);
                            level.addSubItem(new InsteadPayBeanLevel1(j, month.getYear() + "年" + month.getMonth() + "月党费",
                                    "待交纳", String.valueOf(month.getAplyFee())));
                        }
                        waitingPayList.add(bean);
                        levelList.add(level);
                        list.add(level);
                    }
                    // After a reload the header box is cleared and showTotal recounts the button
                    // from the new rows.
                    headChechbox.setChecked(false);
                    adapter.notifyDataSetChanged();
                    hasData(noData, recyclerview, !list.isEmpty());
                    showTotal();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }

    /**
     * Counts ticked member rows; 0 for an empty list.
     */
    private int selectedCount() {
        int count = 0;
        for (InsteadPayBeanLevel0 level : levelList) {
            if (level.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The pay button shows the sum owed by the ticked members, e.g. "代缴(2人) ￥100".
     */
    private void showTotal() {
        // Adds the total order fee of each ticked member, found in waitingPayList at the row's
        // index; e.g. fees 20, 30 and 50 with the first and third ticked give 70 and a count of 2.
        int payFee = 0;
        for (int i = 0; i < levelList.size(); i++) {
            if (levelList.get(i).isChecked()) {
                payFee += waitingPayList.get(i).gettOrderFee();
            }
        }
        payOrder.setText("代缴(" + selectedCount() + "人) ￥" + payFee);
    }

    /**
     * One fee order for every month the ticked members owe, paid by the signed-in user.
     */
    private void submit() {
        // Builds a comma-separated id list with a comma before every id but the first; e.g. ticked
        // ids 7 and 9 give "7,9".
        StringBuilder memberIds = new StringBuilder();
        for (int i = 0; i < levelList.size(); i++) {
            if (levelList.get(i).isChecked()) {
                memberIds.append(memberIds.length() == 0 ? "" : ",").append(waitingPayList.get(i).getMemberId());
            }
        }
        // With nothing ticked, no request is sent.
        if (memberIds.length() == 0) {
            showToast("请选择代缴成员！");
            return;
        }
        String url;
        try {
            // The note is URL-encoded as UTF-8 because it goes into a query string; the member ids
            // are appended as built.
            url = "feeorderinfo/unPaySubmit" + CommonUtil.encodeMtoken() + "&memberIds=" + memberIds
                    + "&payNote=" + URLEncoder.encode(payNote.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, nothing is sent and no dialog has been shown yet.
            return;
        }
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().unPaySubmit(url);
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
                    // Code 0 means success: the order id is kept for the result window, and the
                    // pay order code is read from a JSON string nested in payRespInfo.url.
                    if (jo.getInt("code") == 0) {
                        businessOrderId = jo.getString("orderId");
                        String orderCode = new JSONObject(jo.getJSONObject("payRespInfo").getString("url")).getString("order");
                        sendToPayCenter(orderCode);
                        // The unpaid list reloads right after the cashier is launched, so members
                        // the server no longer lists drop out of it.
                        requestNotPayListForOrg();
                    } else {
                        showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }

    /**
     * 传递在线支付参数到支付中心, as the online-payment page does; the result window then follows
     * the order.
     */
    private void sendToPayCenter(String orderCode) {
        String authCode = "YOUR_AUTH_CODE";
        String nonceStr = CommonUtil.getMD5("YOUR_NONCE_SEED");
        String timestamp = CommonUtil.getCurrentTime();
        // Parameters for the cashier SDK; the sign is computed from the same authCode, nonce,
        // order code and timestamp passed beside it, with an empty user token in both.
        CashierInParam param = new CashierInParam.Builder()
                .userToken("")
                .authCode(authCode)
                .orderCode(orderCode)
                .nonceStr(nonceStr)
                .timestamp(timestamp)
                .sign(CommonUtil.getPaySign(authCode, nonceStr, orderCode, timestamp, ""))
                .env(3)
                .build();
        CashierInterface.getInstance().payOrder(this, param, new AppInterface() {
            @Override
            public void getPayResult(final String result) {
                // The result is posted to the UI thread before any toast or window is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPayResult(result);
                    }
                });
            }
        });
    }

    private void showPayResult(String result) {
        String code;
        try {
            // A result that is not JSON is ignored.
            code = new JSONObject(result).optString("resultCode");
        } catch (JSONException e) {
            return;
        }
        // 9001 only shows a cancel toast; 9000 and 9002 open the result window with that code as
        // an int; any other code shows nothing.
        if ("9001".equals(code)) {
            showToast("支付取消");
        } else if ("9000".equals(code) || "9002".equals(code)) {
            payResultPopWindow = new PayResultPopWindow(this, businessOrderId, new PopupWindowOnClickListener() {
                @Override
                public void onSure() {
                    // Confirming closes the window and reloads the unpaid list for the current
                    // organisation.
                    payResultPopWindow.dismiss();
                    payResultPopWindow = null;
                    requestNotPayListForOrg();
                }

                @Override
                public void onCancel() {
                }
            }, Integer.parseInt(code));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.tv_org_name:
                // Opens the organisation picker; its answer is handled under request 103 in
                // onActivityResult.
                startActivityForResult(new Intent(this, OrganizationInfoMainActivity.class), 103);
                break;
            case R.id.djBt:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // The picked Node arrives serialized under "data"; picking the organisation already
            // shown does nothing, so the list reloads only on a real change.
            Node node = (Node) data.getSerializableExtra("data");
            if (!TextUtils.equals(selectedOrgId, (String) node.getId())) {
                selectedOrgId = (String) node.getId();
                tvOrgName.setText(node.getName());
                requestNotPayListForOrg();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with the fromTc extra, back goes to MainActivity and closes this screen
        // instead of returning to the previous one.
        if ("fromTc".equals(fromTc)) {
            RxActivityTool.skipActivityAndFinish(this, MainActivity.class);
        } else {
            super.onBackPressed();
        }
    }
}

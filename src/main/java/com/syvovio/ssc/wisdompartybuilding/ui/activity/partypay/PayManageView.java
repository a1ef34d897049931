/*
 * Builds an embeddable view that loads a member's unpaid party-fee months, lets the member confirm
 * or raise the total, submits one order and hands it to the cashier SDK for online payment. The
 * constructor inflates the layout, then initData fetches notPayList and fills eventList, totalFee
 * and the header texts. A tap on submit checks the amount against totalFee and sends the rows to
 * simpleSubmit or mutilSubmit. It then takes orderId and orderCode from the reply and calls
 * sendToPayCenter. The SDK result is posted to mHandler, which shows a result popup or, on cancel,
 * leaves the host activity. The hosting Context must be a BasicActivity, since every toast and
 * progress dialog is reached by casting it.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elsatro.cashiersdk.AppInterface;
import cn.com.elsatro.cashiersdk.CashierInterface;
import cn.com.elsatro.cashiersdk.data.entity.CashierInParam;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.PayMangageAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.PayResultPopWindow;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.PopupWindowOnClickListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayManageView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    MyEditText myEditText;
    private View view;
    private MyEditText payNote;
    RecyclerView recyclerView;
    PayMangageAdapter mAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Holds one map per unpaid month in server order. The same map objects are later extended with
     * submit fields and sent as the request body.
     */
    List<Map<String, String>> eventList = new ArrayList<>();
    Button submit;
    /**
     * Sum of aplyFee over the loaded rows. It is the smallest amount submit accepts and the
     * baseline for splitting any extra.
     */
    int totalFee = 0;
    TextView orgNameTextView;
    String orgName;
    View noData;
    private TextView monthTextview;
    String authCode = "YOUR_AUTH_CODE";
    /**
     * Computed once when the view is created, so every payment from this instance reuses the same
     * nonce in its signature.
     */
    String nonceStr = CommonUtil.getMD5("YOUR_NONCE_SEED");
    /**
     * Filled from the submit reply before sendToPayCenter reads it, and empty until a submit
     * succeeds.
     */
    String orderCode = "";
    String userToken = "";
    private LinearLayout content;
    PayResultPopWindow payResultPopWindow;
    /**
     * Set from the submit reply. Read later by the handler's popup and by the detail screen it
     * opens.
     */
    String orderId;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the view; the SDK
     * callback's results reach the UI through sendEmptyMessage on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //支付成功
                case 9000:
                    // Success here and failure (9002) build the same popup and differ only in the
                    // code passed last. Confirming it empties the list, shows the empty state and
                    // opens PayDetailsTActivity for orderId.
                    payResultPopWindow = new PayResultPopWindow(mContext, orderId, new PopupWindowOnClickListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSure() {
                            mAdapter.eventList.clear();
                            mAdapter.notifyDataSetChanged();
                            noData.setVisibility(VISIBLE);
                            Intent intent = new Intent(mContext, PayDetailsTActivity.class);
                            intent.putExtra("id", orderId);
                            mContext.startActivity(intent);
                            payResultPopWindow.dismiss();
                            payResultPopWindow = null;
                        }
                    } , 9000);
                    break;
                //支付取消
                case 9001:
                    ((BasicActivity) mContext).showToast("支付取消");
                    ((BasicActivity) mContext).finish();
                    // On cancel the host activity is finished and PayOnlineManageActivity is
                    // reopened with pageId 1.
                    Intent intent = new Intent(mContext, PayOnlineManageActivity.class);
                    intent.putExtra("pageId", 1);
                    mContext.startActivity(intent);
                    break;
                //支付失败
                case 9002:
                    payResultPopWindow = new PayResultPopWindow(mContext, orderId, new PopupWindowOnClickListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSure() {
                            mAdapter.eventList.clear();
                            mAdapter.notifyDataSetChanged();
                            noData.setVisibility(VISIBLE);
                            Intent intent = new Intent(mContext, PayDetailsTActivity.class);
                            intent.putExtra("id", orderId);
                            mContext.startActivity(intent);
                            payResultPopWindow.dismiss();
                            payResultPopWindow = null;
                        }
                    }, 9002);
                    break;
            }
        }
    };

    public PayManageView(Context context, int flag) {
        // Each shorter constructor fills in defaults (null attrs, 0 style) and ends in the
        // five-argument one, which does all the setup.
        this(context, null, flag);
    }

    public PayManageView(Context context, AttributeSet attrs, int flag) {
        this(context, attrs, 0, flag);
    }

    public PayManageView(Context context, AttributeSet attrs, int defStyleAttr, int flag) {
        this(context, attrs, defStyleAttr, 0, flag);
    }

    public PayManageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int flag) {
        // The four-argument LinearLayout super constructor exists only from API 21, so this view
        // needs that level.
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // initUi must run first, because the callback in initData writes into the views and
        // adapter that initUi creates.
        initUi();
        initData();
    }

    private void initUi() {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so view
        // is this view itself and the lookups below search its new children.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_manage, this);
        myEditText = (MyEditText) view.findViewById(R.id.monthly_pay);
        orgNameTextView = (TextView) view.findViewById(R.id.org_name);
        noData = view.findViewById(R.id.no_data);
        monthTextview = (TextView) view.findViewById(R.id.month_textview);
        content = (LinearLayout) view.findViewById(R.id.content);
        payNote = (MyEditText) view.findViewById(R.id.pay_note);
        submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mAdapter = new PayMangageAdapter(mContext, eventList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Raises the spare-row pool for view type 0 to 20, above RecyclerView's default of 5, so a
        // long month list reuses rows instead of inflating new ones.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
    }

    public void initData() {
        ((BasicActivity) mContext).showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().notPayListForPerson();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                try {
                    // A null body, as Retrofit gives for a non-2xx reply, leaves the list empty
                    // and noData and content at their layout defaults.
                    if (response.body() == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("notPayList");
                    // An empty array shows noData and hides content; otherwise the reverse. This
                    // is set before the loop runs.
                    if (jsonArray.length() < 1) {
                        noData.setVisibility(VISIBLE);
                        content.setVisibility(GONE);
                    } else {
                        noData.setVisibility(GONE);
                        content.setVisibility(VISIBLE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Every row overwrites orgName, so the header shows the last row's value.
                        orgName = jsonObject1.getString("orgName");
                        // "orderFee" is stored as an Integer, so the map is left raw
                        Map map = new HashMap<>();
                        map.put("payExplain", "交纳" + jsonObject1.getString("year") + "年" + jsonObject1.getString("month") + "月党费");
                        // num keeps the fee as text for display and orderFee keeps it as an int.
                        // Both come from aplyFee, which is also added to totalFee; for example,
                        // rows of 50 and 30 give totalFee 80.
                        map.put("num", jsonObject1.getInt("aplyFee") + "");
                        map.put("payStatus", "待交纳");
                        totalFee += jsonObject1.getInt("aplyFee");
                        map.put("month", jsonObject1.getString("month"));
                        map.put("orderFee", jsonObject1.getInt("aplyFee"));
                        map.put("orgId", jsonObject1.getString("orgId"));
                        map.put("year", jsonObject1.getString("year"));

                        eventList.add(map);
                    }
                    orgNameTextView.setText(orgName);
                    if (eventList.size() > 0) {
                        // The label uses the month of the last row in server order.
                        monthTextview.setText(eventList.get(eventList.size() - 1).get("month") + "月待缴： ");
                    }
                    mAdapter.notifyDataSetChanged();
                    // The amount box starts at totalFee, the smallest amount submit accepts.
                    myEditText.setText(totalFee + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
            }
        });
    }


    private void submit() {
        // Checks run in order: empty input, then below totalFee, then above totalFee without a
        // note. Only an amount equal to totalFee may have an empty note. With totalFee 80, 70 is
        // refused, 80 passes, and 100 passes only with a note.
        if (myEditText.getText().toString().trim().equals("")) {
            ((BasicActivity) mContext).showToast("请输入金额");
            return;
        }
        if (Integer.parseInt(myEditText.getText().toString().trim()) < totalFee) {
            ((BasicActivity) mContext).showToast("总金额不能小于月度标准总额");
            return;
        }
        if (Integer.parseInt(myEditText.getText().toString().trim()) > totalFee && StringUtil.isBlank(payNote.getText().toString().trim())) {
            ((BasicActivity) mContext).showToast("总金额大于月度标准总额时，备注说明不能为空");
            return;
        }
        ((BasicActivity) mContext).showProgressDialog();
        Call<JsonObject> call;
        // More than one row goes to mutilSubmit as a list, exactly one goes to simpleSubmit as a
        // single map, and none returns after closing the dialog.
        if (eventList.size() > 1) {
            List mapList = new ArrayList<>();

            for (int i = 0; i < eventList.size(); i++) {
                // The row map from eventList is updated in place, not copied, so these fields stay
                // on that row.
                Map<String, Object> map = (Map) eventList.get(i);
                map.put("feeType", 0);
                map.put("memberId", UserInfo.getInstance().getMemberId());
                map.put("remark", map.get("payExplain"));
                map.put("submitMemId", UserInfo.getInstance().getMemberId());
                // payFee defaults to the row's own standard fee.
                map.put("payFee", map.get("orderFee"));
                map.put("payNote", payNote.getText().toString().trim());

                // the amount above the standard total is added to the last month
                if (Integer.parseInt(myEditText.getText().toString().trim()) > totalFee && i == eventList.size() - 1) {
                    // With rows 50 and 30 (totalFee 80) and 100 entered, the first row pays 50 and
                    // the last pays 30 + 20 = 50, so the payFees add up to the entered amount.
                    int lastItemPay = Integer.parseInt(myEditText.getText().toString().trim()) - totalFee;
                    map.put("payFee", (Integer)(map.get("orderFee")) + lastItemPay);
                }
                mapList.add(map);
            }
            // The token from CommonUtil.encodeMtoken is appended to the path string passed to
            // mutilSubmit; simpleSubmit below does the same.
            String tempurl = "feeorderinfo/mutilSubmit" + CommonUtil.encodeMtoken();
            call = RetrofitWrapper.getInstance(mContext).getApiService().mutilSubmit(tempurl, mapList);
        } else if(eventList.size() < 1){
            ((BasicActivity) mContext).dismissProgressDialog();
            return;
        } else {
            Map<String, Object> map = (Map) eventList.get(0);
            map.put("feeType", 0);
            map.put("memberId", UserInfo.getInstance().getMemberId());
            map.put("remark", map.get("payExplain"));
            map.put("submitMemId", UserInfo.getInstance().getMemberId());
            map.put("payNote", payNote.getText().toString().trim());

            // For a single row the whole entered amount becomes payFee. Smaller amounts were
            // already refused, so the else branch runs only when the amount equals totalFee.
            if(Integer.parseInt(myEditText.getText().toString().trim()) > totalFee){
                map.put("payFee", Integer.parseInt(myEditText.getText().toString().trim()));
            } else {
                map.put("payFee", totalFee);
            }
            String tempurl = "feeorderinfo/simpleSubmit" + CommonUtil.encodeMtoken();
            call = RetrofitWrapper.getInstance(mContext).getApiService().simpleSubmit(tempurl, map);
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();

                Object repos = response.body();
                try {
                    // The body is re-serialised with JsonUtil and parsed again. A missing key
                    // makes getInt or getString throw JSONException, which ends in the failure
                    // toast.
                    JSONObject jsonObject = new JSONObject(JsonUtil.toJson(repos));
                    int code = jsonObject.getInt("code");
                    // code 0 means success; any other code shows the server's msg.
                    if (code == 0) {
                        orderId = jsonObject.getString("orderId");
                        // payRespInfo.url holds a JSON string of its own, so it is parsed a second
                        // time to read order, which becomes orderCode for the cashier call.
                        String tempData = jsonObject.getJSONObject("payRespInfo").getString("url");
                        JSONObject jsonObject1 = new JSONObject(tempData);
                        orderCode = jsonObject1.getString("order");
                        // sendToPayCenter must run after orderCode is set. The list is cleared
                        // once payOrder has been called, whatever the payment outcome.
                        sendToPayCenter();
                        mAdapter.eventList.clear();
                        mAdapter.notifyDataSetChanged();
                        noData.setVisibility(VISIBLE);
                        content.setVisibility(GONE);
                    } else {
                        ((BasicActivity) mContext).showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((BasicActivity) mContext).showToast("提交失败，请稍后重试");
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
            }
        });
    }


    /**
     * 传递在线支付参数到支付中心
     */
    private void sendToPayCenter() {
        // The timestamp is taken on each call, so each payment request carries a fresh time while
        // nonceStr stays fixed.
        String timestamp = CommonUtil.getCurrentTime();
        //1.利用相应的字段按照规则组成的MD5字符串
        String sign = CommonUtil.getPaySign(authCode, nonceStr, orderCode, timestamp, userToken);
        //2.创建CashierInParam参数类
        CashierInParam param = new CashierInParam.Builder()
                .userToken(userToken)
                .authCode(authCode)
                .orderCode(orderCode)
                .nonceStr(nonceStr)
                .timestamp(timestamp)
                .sign(sign)
                .env(3)
                .build();
        //3.调用支付接口
        CashierInterface.getInstance().payOrder((BasicActivity) mContext, param, new AppInterface() {
            // The result arrives as JSON text. Its resultCode string picks the handler message;
            // any other code only logs resultMsg, and unparseable text only prints the stack
            // trace.
            @Override
            public void getPayResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.v("pay", jsonObject.optString("resultMsg"));
                    switch (jsonObject.optString("resultCode")) {
                        case "9000":
                            Log.v("pay lh", "支付成功！");
                            mHandler.sendEmptyMessage(9000);
                            break;
                        case "9002":
                            Log.v("pay lh", "支付失败！");
                            mHandler.sendEmptyMessage(9002);
                            break;
                        case "9001":
                            Log.v("pay lh", "支付取消！");
                            mHandler.sendEmptyMessage(9001);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // submit is the only view this listener is attached to.
            case R.id.submit:
                submit();
                break;
        }

    }
}

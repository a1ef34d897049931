/*
 * Shows a party branch's yearly fee report of income and expenditure for a chosen year. It first
 * loads the current year, and each later year picked in the spinner triggers `requestNetWorkData`
 * again. A successful reply is parsed into a `PayPublicityBean` that refills the two lists the
 * adapters hold and the summary text fields. `hasData` switches between the `noData` placeholder
 * and `publicityLayout`; the placeholder shows until a reply carries report data and again on any
 * failure.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.PayPublicityAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.PayPublicityBean;
import com.syvovio.ssc.wisdompartybuilding.bean.PublicityDetailBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 党费公示
 */

public class PayPublicityActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private MySpinner yearSpinner;
    private View noData;
    private LinearLayout publicityLayout;
    private TextView titlePublic;
    private TextView content;
    private RecyclerView incomeRecyclerview;
    private RecyclerView expenditureRecyclerview;
    private TextView bottomOrg;
    private TextView incomeMoney;
    private TextView expenditureMoney;
    private TextView yearMoney;
    private TextView totalMoney;

    private PayPublicityAdapter incomeAdapter;
    private PayPublicityAdapter expenditureAdapter;

    /**
     * Owned by the activity and handed to the adapters. They are refilled in place so the adapters
     * keep seeing the same objects.
     */
    private List<PublicityDetailBean> incomeList = new ArrayList<>();
    private List<PublicityDetailBean> expenditureList = new ArrayList<>();
    /**
     * `initData` replaces this with the current year before the first request.
     */
    private String year = "2019";
    private PayPublicityBean mPayPublicityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_publicity);
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        yearSpinner = (MySpinner) findViewById(R.id.year_spinner);
        noData = findViewById(R.id.no_data);
        publicityLayout = (LinearLayout) findViewById(R.id.publicity_layout);
        titlePublic = (TextView) findViewById(R.id.title_public);
        content = (TextView) findViewById(R.id.content);
        incomeRecyclerview = (RecyclerView) findViewById(R.id.income_recyclerview);
        expenditureRecyclerview = (RecyclerView) findViewById(R.id.expenditure_recyclerview);
        bottomOrg = (TextView) findViewById(R.id.bottom_org);
        incomeMoney = (TextView) findViewById(R.id.income_money);
        expenditureMoney = (TextView) findViewById(R.id.expenditure_money);
        yearMoney = (TextView) findViewById(R.id.year_money);
        totalMoney = (TextView) findViewById(R.id.total_money);

        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);

        // Year choices start from 2015. Choosing one sends its string straight to
        // `requestNetWorkData`.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        yearSpinner.setSelectedItem(0);
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String str, View view, int position) {
                requestNetWorkData(str);
            }
        });
    }

    private void initData() {
        title.setText("党费公示");
        ((TextView) noData.findViewById(R.id.tv_text)).setText("党费尚未公示");
        ((ImageView) noData.findViewById(R.id.iv_no_data)).setBackgroundResource(R.mipmap.ic_no_pay_publickity);
        year = CommonUtil.getCurrentYear();
        // The request is queued before the adapters below exist. Retrofit delivers the callback
        // later on the main thread, by which point they have been created.
        requestNetWorkData(year);   //网络请求 年度公示
        incomeAdapter = new PayPublicityAdapter(this, incomeList);
        expenditureAdapter = new PayPublicityAdapter(this, expenditureList);
        initRecycleView(incomeRecyclerview, incomeAdapter, incomeList);
        initRecycleView(expenditureRecyclerview, expenditureAdapter, expenditureList);

        // The report stays hidden behind the placeholder until a reply fills it.
        hasData(noData, publicityLayout, false);
    }

    private void initRecycleView(RecyclerView recyclerview, PayPublicityAdapter mAdapter, List<PublicityDetailBean> eventList) {

        List<String> mColors = new ArrayList<>();
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 recycled row views of view type 0 in this list's pool.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    private void requestNetWorkData(String year) {
        // The dialog is dismissed in both `onResponse` and `onFailure`.
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getPayPublicity(year);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                JsonObject repos = response.body();
                // A missing body, such as on a non-success HTTP status, shows a toast and the
                // placeholder.
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    hasData(noData, publicityLayout, false);
                    return;
                }
                Log.v("LH", repos.toString());
                try {
                    // The Gson tree is re-parsed with org.json so the `opt*` getters can be used;
                    // they return defaults instead of throwing on absent keys.
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        JSONObject jo1 = jo.optJSONObject("partyFeePublishInfo");
                        // An absent "partyFeePublishInfo" object gives a null bean, which shows
                        // the placeholder below.
                        mPayPublicityBean = jo1 == null ? null : JsonUtil.fromJson(jo1.toString(), PayPublicityBean.class);
                        if (mPayPublicityBean != null) {
                            hasData(noData, publicityLayout, true);
                            // Clear then `addAll` keeps the list objects the adapters were built
                            // with.
                            incomeList.clear();
                            expenditureList.clear();
                            incomeList.addAll(mPayPublicityBean.getIncome());
                            expenditureList.addAll(mPayPublicityBean.getExpenditure());
                            incomeAdapter.notifyDataSetChanged();
                            expenditureAdapter.notifyDataSetChanged();

                            // The year's net amount is revenue minus expenditure, both parsed from
                            // strings. "#.00" always prints two decimals: 150.5 − 20 gives
                            // "130.50", and 0.5 gives ".50" with no leading zero.
                            Double revenue = Double.parseDouble(mPayPublicityBean.getTotalFeeRevenue());
                            Double expenditure = Double.parseDouble(mPayPublicityBean.getTotalFeeExpenditure());
                            DecimalFormat df = new DecimalFormat("#.00");
                            yearMoney.setText(df.format(revenue - expenditure));
                            // The running balance is shown exactly as received, without
                            // reformatting.
                            totalMoney.setText(mPayPublicityBean.getYearBalance());

                            titlePublic.setText(mPayPublicityBean.getOrgName() + "\n" + mPayPublicityBean.getYear() + "年度党费收支情况公示");
                            content.setText("根据上级党委关于党费管理工作的要求，现将" + mPayPublicityBean.getYear() + "年度党费的收支情况公示如下：");
                            // Keeps the first ten characters of the publish date, so that string
                            // must be at least ten characters long.
                            bottomOrg.setText(mPayPublicityBean.getOrgName() + "\n" + mPayPublicityBean.getPublishDate().substring(0,10));
                            incomeMoney.setText(mPayPublicityBean.getTotalFeeRevenue());
                            expenditureMoney.setText(mPayPublicityBean.getTotalFeeExpenditure());
                        } else {
                            hasData(noData, publicityLayout, false);
                        }
                    } else if (code == 500) {
                        showToast(jo.optString("msg"));
                        hasData(noData, publicityLayout, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Log.v throws on a null message, so it is only called when a message is present.
                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                dismissProgressDialog();
                showToast(getResources().getString(R.string.network_data_failure));
                hasData(noData, publicityLayout, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                // Closes the screen directly with `finish` rather than through `onBackPressed`.
                finish();
                break;
            default:
                break;
        }
    }
}

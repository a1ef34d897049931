/*
 * Lists the user's paid party-fee records for one year, page by page, with a running total of fees
 * paid. initView builds the title, a year spinner running from the current year down to 2017, and
 * the RecyclerView with its pull gestures, then loads the first page. Year changes and refreshes
 * reset the page, the total and the shared eventList before initData fetches again. Load-more
 * advances the page and appends. MyAdapter renders the same eventList instance, and each row opens
 * PayDetailsTActivity for its record id.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.entity.PayFeeBean;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayDetailsTActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayHistoryActivity extends BaseActivity implements View.OnClickListener {
    View view;
    /**
     * Shared with MyAdapter by reference: initData appends to it, callers clear it, and
     * notifyDataSetChanged redraws.
     */
    List<PayFeeBean> eventList = new ArrayList<>();
    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayoutManager layoutManager;
    MyAdapter mAdapter;
    private ArrayAdapter adapter;
    private MySpinner spinner;
    private List<String> meetingTypeList = new ArrayList<>();

    /**
     * 1-based page number sent as pageNo; reset to 1 on a year change or refresh, and incremented
     * before each load-more.
     */
    private int curentPage = 1;
    private int pageSize = 20;
    private View noData;
    private TextView totalPay;
    /**
     * Sum of realFee over every loaded row. It must be zeroed together with clearing eventList, or
     * old fees would be counted again.
     */
    double total = 0;
    String selectYear = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        initViewDetail();
        initRecyclerview();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViewDetail() {
        spinner = findViewById(R.id.spinner1);
        noData = findViewById(R.id.no_data);
        totalPay = findViewById(R.id.total_pay);

        // Years run from the current year down to 2017; for example, 2024 gives 2024, 2023 … 2017
        // (eight entries), and the newest is selected. The device year must be at least 2017, or
        // the list is empty and get(0) throws.
        int curYear = Integer.parseInt(getCurrentYear());
        for (int i = curYear - 2017; i >= 0; i--) {
            meetingTypeList.add(String.valueOf(i + 2017));

        }
        selectYear = meetingTypeList.get(0);
        // 将可选内容与ArrayAdapter连接起来
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, meetingTypeList);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setSpinnerList(meetingTypeList);
        spinner.setSpinner(selectYear);
        spinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String data, View view, int position) {
                selectYear = data;
                curentPage = 1;
                total = 0;
                eventList.clear();
                initData();
            }
        });
    }

    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("year", selectYear);
        params.put("pageNo", curentPage);
        // Asks for the selected year's records with payState 1, 15 rows per page.
        params.put("pageSize", 15);
        params.put("payState", 1);
        OkGoHelp.getInstance().requestDataToken(this, params, ConstantUrl.pageDataHistory, new NetWorkCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "onSuccess: " + response);
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONArray array = jsonObject.getJSONArray("data");
                // An empty year shows the no-data view; an empty later page keeps the rows loaded.
                if (array.isEmpty()) {
                    if (eventList.isEmpty()) {
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    noData.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    for (int i = 0; i < array.size(); i++) {
                        PayFeeBean feeBean = gson.fromJson(array.getJSONObject(i).toString(), PayFeeBean.class);
                        eventList.add(feeBean);
                        // Fees are summed as doubles; for example, rows of 50.0 and 30.5 make a
                        // total of 80.5, shown as "￥80.5".
                        total += feeBean.getRealFee();
                    }
                }
                // Also after a year change or refresh that emptied the list: rows and total follow
                // what is loaded, and the pull gestures' indicators stop.
                totalPay.setText("￥" + total);
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailToken(String message) {

            }
        });
    }


    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TextView titleView = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        titleView.setText("历史交纳");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.spinner_btn:
                spinner.performClick();
                break;
        }
    }

    /**
     * 初始化recyclerview
     */
    public void initRecyclerview() {
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerview = findViewById(R.id.swipe_target);
        mAdapter = new MyAdapter(this, eventList);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 recycled row views for view type 0. That is the only type MyAdapter
        // produces, since it does not override getItemViewType.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                curentPage = 1;
                total = 0;
                initData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getdata();
            }
        });
    }

    /**
     * Advances the page before fetching; the response is appended to eventList and its fees are
     * added to total.
     */
    private void getdata() {
        curentPage++;
        initData();

    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(R.id.title_layout)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Four-digit year from the device clock, formatted with the default locale.
     */
    public static String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        return currentDate;
    }

    /**
     * Renders each PayFeeBean as month, pay state name and fee. Its list field points at the
     * activity's eventList, so it sees every change after a notify.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private Context mContext;
        private List<PayFeeBean> eventList;

        public MyAdapter(Context context, List<PayFeeBean> eventList) {
            mContext = context;
            this.eventList = eventList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_pay_history_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder itemViewHolder, final int position) {
            // Shows the record's month followed by 月. The fee goes into the view held as paytime,
            // and the state name into paynum.
            itemViewHolder.paydesc.setText(eventList.get(position).getMonth() + "月");
            itemViewHolder.paynum.setText("" + eventList.get(position).getPayStateName());
            itemViewHolder.paytime.setText("" + eventList.get(position).getRealFee());
            // The listener captures the bind position, so a click opens details for the record
            // that was at that index when the row was last bound.
            itemViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayHistoryActivity.this, PayDetailsTActivity.class);
                    intent.putExtra("id", eventList.get(position).getId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return eventList.size();
        }

        public class ViewHolder extends
                RecyclerView.ViewHolder {
            private LinearLayout rootLayout;
            private TextView paydesc;
            private TextView paytime;
            private TextView paynum;

            public ViewHolder(View view) {
                super(view);
                rootLayout = view.findViewById(R.id.rootLayout);
                paydesc = (TextView) view.findViewById(R.id.pay_desc);
                paytime = (TextView) view.findViewById(R.id.pay_time);
                paynum = (TextView) view.findViewById(R.id.pay_num);

            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_history;
    }
}

/*
 * Shows a paged list of evaluation records for a chosen year, as a custom view inside a
 * BasicActivity. Construction inflates the layout and wires pull-to-refresh, load-more and the
 * year spinner, then creates the list and adapter and requests page 1. Each request asks for 10
 * records of that year and the current page, sorted by operate_time descending, and the callback
 * appends the results to eventList, which the adapter shares. The page counter is shared state:
 * refresh and year changes reset it to 1, load-more increments it, and failures roll it back.
 * Tapping a row opens the detail activity with that record's id.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.ExcelEvaluationAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelPerformancesTotalBean;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExcellentEvaluationView extends LinearLayout {
    private Context mContext;
    private RecyclerView recyclerview;
    private ExcelEvaluationAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list owned here and handed to the adapter, so every change to it must be followed by
     * an adapter notification.
     */
    private List<ExcelDetailBean> eventList;
    /**
     * 1-based page of the latest request; it never drops below 1, because rollbacks only decrement
     * when it is above 1.
     */
    private int page = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ScrollView swipeTarget;
    private LinearLayout spinnerLayout;
    private MySpinner yearSpinner;
    private Button applyBtn;
    private View noData;
    /**
     * This initial value is replaced by the current year in onLoadLayout before the first request
     * is sent.
     */
    private int year = 2019;
    private ExcelPerformancesTotalBean mAdvancedTotalBean;


    public ExcellentEvaluationView(Context context) {
        this(context, null);
    }

    public ExcellentEvaluationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcellentEvaluationView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here. onLoadLayout must run before onLoadData, because onLoadData
     * configures the RecyclerView that onLoadLayout looks up. The listeners registered in
     * onLoadLayout use eventList and mAdapter, which exist by the time any of them can fire.
     */
    public ExcellentEvaluationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context);
        this.mContext = context;
        onLoadLayout();
        onLoadData();
    }

    protected void onLoadLayout() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_excellent_evaluation, this);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeTarget = findViewById(R.id.swipe_target);
        spinnerLayout = findViewById(R.id.spinner_layout);
        yearSpinner = findViewById(R.id.year_spinner);
        applyBtn = findViewById(R.id.apply_btn);
        noData = findViewById(R.id.no_data);
        recyclerview = findViewById(R.id.recyclerview);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and resetting to page 1 before the request makes the response
                // replace the list instead of extending it.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData(year);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request and decremented again on failure: page 3 becomes
                // 4 for the call and returns to 3 if it fails, so the next load-more retries page
                // 4.
                page++;
                requestNetWorkData(year);
            }
        });

        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        // The first request uses the current year, which is set here separately from the spinner
        // list.
        year = Integer.valueOf(CommonUtil.getCurrentYear());
        yearSpinner.setSelectedItem(0);
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String str, View view, int position) {
                // A new selection parses the item text as the year, for example "2020" becomes
                // 2020, and restarts from page 1 with an empty list.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                year = Integer.valueOf(str);
                requestNetWorkData(year);
            }
        });
    }

    protected void onLoadData() {
        eventList = new ArrayList<>();
        mAdapter = new ExcelEvaluationAdapter(mContext, eventList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 recycled views of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        requestNetWorkData(year);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, ExcellentEvaluationDetailActivity.class);
                // position indexes eventList directly, the same list the adapter renders.
                intent.putExtra("id", eventList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Captures the size before clearing so notifyItemRangeRemoved covers every removed row, for
     * example 25 rows starting at index 0. It sends no request; the caller must call
     * requestNetWorkData afterwards.
     */
    public void initList() {
        int removedCount = eventList.size();
        eventList.clear();
        mAdapter.notifyItemRangeRemoved(0, removedCount);
        page = 1;
    }

    /**
     * Only stores the year; nothing is reloaded until requestNetWorkData runs.
     */
    public void setYear(int year) {
        this.year = year;
    }

    /**
     * mContext must be a BasicActivity, since the dialog, toast and empty-state calls cast it.
     * page is read from the field, while year comes from the argument.
     */
    public void requestNetWorkData(int year) {
        ((BasicActivity) mContext).showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().myEvaluationList(year, page, 10, "operate_time", "desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                JsonObject repos = response.body();
                if (repos == null) {
                    // A null body rolls the page back, reports no data and stops both loading
                    // indicators before returning.
                    if (page > 1) page--;
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        String pageJson = jo.optString("page");
                        mAdvancedTotalBean = JsonUtil.fromJson(pageJson, ExcelPerformancesTotalBean.class);
                        // A missing page object or list ends the request without touching
                        // eventList, so rows already loaded stay, but it still reports no data.
                        if (mAdvancedTotalBean == null || mAdvancedTotalBean.getList() == null) {
                            ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            return;
                        }
                        eventList.addAll(mAdvancedTotalBean.getList());
                        // Emptiness is judged on the whole accumulated list, so a load-more page
                        // with no rows still reports data when earlier pages filled the list.
                        if (!eventList.isEmpty()) {
                            ((BasicActivity) mContext).hasData(noData, recyclerview, true);
                        } else {
                            ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (code == 500) {
                        // Code 500 shows the server's msg and rolls the page back; other non-zero
                        // codes change nothing except the loading indicators below.
                        if (page > 1) page--;
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                        ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, code 500, other codes and a JSON parse failure alike, so
                // the refresh and load-more indicators stop on every path that does not return
                // early.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Logs the message when there is one, then repeats the null-body handling: dismiss
                // the dialog, roll the page back, toast, stop the indicators and report no data.
                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                ((BasicActivity) mContext).dismissProgressDialog();
                if (page > 1) page--;
                ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity) mContext).hasData(noData, recyclerview, false);
            }
        });
    }

}

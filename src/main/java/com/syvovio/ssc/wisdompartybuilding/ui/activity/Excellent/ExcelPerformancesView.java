/*
 * Lists performance records for one model id and year in a RecyclerView inside a
 * SwipeToLoadLayout, ten rows a page. The constructor inflates the views and wires the swipe
 * listeners, then builds the adapter over eventList; no request goes out until a caller invokes
 * requestNetWorkData. Refresh clears the rows and fetches page 1, while load-more advances page
 * and appends the next page. Both use the stored year and modelId, so setYear and setModelId
 * decide what they fetch. Each successful reply appends its rows to eventList, which the adapter
 * reads.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.ExcelPerformancesAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelPerformancesTotalBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:  创先争优详情  我的工作业绩列表
 */

public class ExcelPerformancesView extends ExcellentBaseView {
    private Context mContext;
    private RecyclerView recyclerview;
    private ExcelPerformancesAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so it is only changed in place and followed by a
     * notify call; it is assigned once in onLoadData.
     */
    private List<ExcelDetailBean> eventList;
    private LinearLayoutManager layoutManager;
    /**
     * One-based page number sent with each request; load-more raises it, and refresh and initList
     * set it back to 1.
     */
    private int page = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View noData;
    /**
     * Sent as the time filter by refresh and load-more; it stays 0 until setYear is called.
     */
    private int year = 0;
    private String modelId = "1";
    private ExcelPerformancesTotalBean mAdvancedTotalBean;


    /**
     * attrs and the style arguments are not passed up, because super(context) is used. Layout runs
     * before data setup because onLoadData needs recyclerview to exist.
     */
    public ExcelPerformancesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context);
        onLoadLayout(context);
        onLoadData();
    }

    public ExcelPerformancesView(Context context) {
        this(context, null);
    }

    public ExcelPerformancesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcelPerformancesView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @Override
    protected void onLoadLayout(Context context) {
        mContext = context;
        recyclerview = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_activity_notify, this).findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        noData = findViewById(R.id.no_data);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared before the reply arrives, so the list stays blank while
                // page 1 loads.
                eventList.clear();
                mAdapter. notifyDataSetChanged();
                page = 1;
                requestNetWorkData(year);

            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page = page + 1;
                requestNetWorkData(year);
            }
        });

    }

    @Override
    protected void onLoadData() {
        eventList = new ArrayList<>();
        mAdapter = new ExcelPerformancesAdapter(mContext, eventList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 recycled holders for view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Empties the list and resets paging without sending a request. The removed count is read
     * before clear, because reading it afterwards would give 0.
     */
    public void initList() {
        int removedCount = eventList.size();
        eventList.clear();
        mAdapter.notifyItemRangeRemoved(0, removedCount);
        page = 1;

    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * The model (tab title) whose records this page lists.
     */
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * 功能描述：我的工作业绩列表请求
     *
     */
    public void requestNetWorkData(int year) {
        ((BasicActivity) mContext).showProgressDialog();
        // Asks for ten rows ordered by id descending, with the current page and model id, state 1,
        // and the year argument sent as time.
        Map<String, Object> map = new HashMap<>();
        map.put("limit",10);
        map.put("modelId",modelId);
        map.put("order","desc");
        map.put("sidx","id");
        map.put("page",page);
        map.put("state",1);
        map.put("time",year);


        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().excelPerformancesList(map);
        // The callbacks cast mContext to BasicActivity, so this view must be hosted in one.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                Boolean hasData = false;
                // A missing body is treated as a failure: a toast is shown, hasData gets false and
                // both spinners stop.
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, hasData);
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    Log.v("LH", repos.toString());
                    try {
                        JSONObject repos1 = new JSONObject(repos.toString());
                        int code = repos1.optInt("code");
                        String msg;
                        // Code 0 carries the page object as a JSON string under page, and 500
                        // carries a message under msg. Any other code only stops the spinners
                        // below.
                        if (code == 0) {
                            String list = repos1.optString("page");
                            mAdvancedTotalBean = JsonUtil.fromJson(list, ExcelPerformancesTotalBean.class);
                            // Returns early with both spinners stopped, leaving the rows and the
                            // empty-state views as they were.
                            if (mAdvancedTotalBean.getList() == null) {
                                swipeToLoadLayout.setLoadingMore(false);
                                swipeToLoadLayout.setRefreshing(false);
                                return;
                            }
                            eventList.addAll(mAdvancedTotalBean.getList());
                            // Tests the accumulated list, not this page, so an empty later page
                            // leaves the earlier rows counted as data.
                            if (!eventList.isEmpty()) {
                                ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, true);
                            } else {
                                ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, hasData);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (code == 500) {
                            msg = repos1.optString("msg");
                            ((BasicActivity) mContext).showToast(msg);
                            ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, hasData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after code 0, code 500, other codes and parse errors alike, so every
                    // path through the body stops both spinners.
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                ((BasicActivity) mContext).dismissProgressDialog();
                ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                // hasData gets false here even when earlier pages are already in the list.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, false);
            }
        });

    }
}

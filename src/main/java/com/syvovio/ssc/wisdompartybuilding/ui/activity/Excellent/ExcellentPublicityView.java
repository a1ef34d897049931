/*
 * Shows a vertical, paged list of publicity entries fetched from the network and filtered by a
 * year picked in a spinner and a name typed in a text field. The constructor inflates the layout,
 * wires the spinner, the search button and the swipe gestures, then builds the list and fires the
 * first request. Every fetch goes through requestNetWorkData, which reads the shared year, page
 * and name fields when it is called and appends the results to eventList, the same list the
 * adapter draws. Refresh and search clear that list and reset page to 1, load-more advances page,
 * and a failed page steps page back. The hosting Context must be a BasicActivity, because progress
 * dialogs, toasts and the empty-state switch are all done through that cast.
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

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.ExcelPublicityAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelPerformancesTotalBean;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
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

/**
 * 先锋公示列表
 */
public class ExcellentPublicityView extends LinearLayout implements View.OnClickListener {

    private MyEditText nameEdit;        //姓名

    private Button searchBtn;           //查询
    private SwipeToLoadLayout swipeToLoadLayout;
    private ExcelPublicityAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerview;
    /**
     * Backing list shared with the adapter. It is created once and afterwards only cleared and
     * refilled in place, so the adapter always holds the same instance.
     */
    private List<ExcelDetailBean> eventList;
    /**
     * Last decoded response page; only its list is read.
     */
    private ExcelPerformancesTotalBean mAdvancedTotalBean;
    /**
     * 1-based page number of the next or last request. Load-more advances it before calling, and
     * any failed page rolls it back.
     */
    private int page = 1;
    private Context mContext;
    /**
     * Year sent with each request. onLoadLayout replaces this initial value with the current year,
     * and each spinner selection replaces it again.
     */
    private int year = 2019;
    private String modelId = "1";

    private View noData;
    private MySpinner yearSpinner;  //年份

    public ExcellentPublicityView(Context context) {
        this(context, null);
    }

    public ExcellentPublicityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcellentPublicityView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all end here. The layout must be loaded before the data, because
     * onLoadData uses recyclerview, which onLoadLayout looks up.
     */
    public ExcellentPublicityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context);
        mContext = context;
        onLoadLayout();
        onLoadData();
    }

    protected void onLoadLayout() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_excellent_publicity, this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        yearSpinner = (MySpinner) findViewById(R.id.year_spinner);
        nameEdit = (MyEditText) findViewById(R.id.name);
        noData = findViewById(R.id.no_data);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        // The year starts as the current year and changes only when the user selects a spinner
        // entry or setYear is called.
        year = Integer.valueOf(CommonUtil.getCurrentYear());
        yearSpinner.setSelectedItem(0);
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String text, View view, int position) {
                // Only records the chosen year; nothing is fetched until search, refresh or
                // load-more runs.
                year = Integer.valueOf(text);
            }
        });
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request keeps a refresh from appending page 1 after the
                // pages already shown.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the call; the failure paths step it back, so a retry
                // asks for the same page again.
                page++;
                requestNetWorkData();
            }
        });
    }

    protected void onLoadData() {
        eventList = new ArrayList<>();
        mAdapter = new ExcelPublicityAdapter(mContext, eventList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 spare rows of view type 0 for reuse while scrolling.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转至详情页
                Intent intent = new Intent(mContext, ExcellentDeclarationDetailActivity.class);
                // position indexes eventList directly, so the list and the adapter must stay in
                // step. The entry's id and a fixed title go to the detail screen as extras.
                intent.putExtra("id", eventList.get(position).getId());
                intent.putExtra("title","先锋公示");
                mContext.startActivity(intent);
            }
        });
        eventList.clear();
        // The first load runs with page 1, the current year and whatever the name field holds.
        requestNetWorkData();
    }

    /**
     * Changes the year used by the next request, without fetching and without moving the spinner.
     */
    public void setYear(int year){
        this.year=year;
    }
    public void requestNetWorkData() {
        ((BasicActivity) mContext).showProgressDialog();
        // The name is read when the request is built, so an empty field sends an empty name.
        String name = nameEdit.getText().toString();
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService()
                .getPublicityList(year, name, page, 10, "", "desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                JsonObject repos = response.body();
                // A null body, as Retrofit gives for a non-2xx status, counts as failure: step
                // page back, show the empty state, stop both indicators and return.
                if (repos == null) {
                    // The page never drops below 1. For example, load-more from page 2 sets it to
                    // 3, and a failure returns it to 2.
                    if (page > 1) {
                        page--;
                    }
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                try {
                    // The Gson tree is parsed again as org.json so that optInt and optString can
                    // be used; they give defaults instead of throwing when a key is missing.
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // This local page hides the page counter; it holds the JSON text of the
                        // response's page object, not a number.
                        String page = jo.optString("page");
                        mAdvancedTotalBean = JsonUtil.fromJson(page, ExcelPerformancesTotalBean.class);
                        // With no list, only the indicators stop; the rows already shown and the
                        // empty state stay as they were, and the adapter is not notified.
                        if (mAdvancedTotalBean.getList() == null) {
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            return;
                        }
                        // Results are appended, so page 2 lands after page 1. This is why refresh
                        // and search must clear the list before requesting.
                        eventList.addAll(mAdvancedTotalBean.getList());
                        // The empty state is judged on the whole accumulated list, not just on
                        // this page.
                        if (!eventList.isEmpty()) {
                            ((BasicActivity) mContext).hasData(noData, recyclerview, true);
                        } else {
                            ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                        }
                        mAdapter.notifyDataSetChanged();

                    } else if (code == 500) {
                        // Code 500 rolls back the page and shows the server's msg. Any other
                        // nonzero code shows nothing and only reaches the indicator reset below.
                        if (page > 1) {
                            page--;
                        }
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                        ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every code and after a JSON error, so the indicators stop on all
                // paths that do not return early; the early returns stop them themselves.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure gets the same rollback and empty state as a null
                // body.
                if (page > 1) {
                    page--;
                }
                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                ((BasicActivity) mContext).dismissProgressDialog();
                ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

                ((BasicActivity) mContext).hasData(noData, recyclerview, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.search_btn:
                // Search reads year and name again when the request is built, from page 1.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData();
                break;
        }
    }
}

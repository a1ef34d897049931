/*
 * Lists the current user's declarations for one year, ten per page, inside a pull-to-refresh and
 * load-more container. The constructor inflates the layout and wires the listeners, then
 * onLoadData creates the adapter over eventList and issues the first request. The refresh,
 * load-more and year-spinner listeners all share eventList, page and year: refresh and a year
 * change clear the list and restart at page 1, load more advances page, and a failed reply steps
 * page back. Tapping a row opens either the read-only detail or the edit form, depending on its
 * declare state. The hosting Context is cast to BasicActivity for dialogs, toasts and the
 * empty-state toggle.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.ExcelDeclarationAdapter;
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

/**
 * 申报
 */

public class ExcellentDeclarationView extends LinearLayout implements View.OnClickListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    private ExcelDeclarationAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private View noData;
    private ScrollView scrollView;
    /**
     * This list is passed to the adapter in onLoadData, and each change made to it here is
     * followed by a notify call on mAdapter.
     */
    private List<ExcelDetailBean> eventList;
    private ExcelPerformancesTotalBean mAdvancedTotalBean;
    /**
     * A 1-based page index; it is rolled back after a failed load, but never below 1.
     */
    private int page = 1;
    private Context mContext;
    private MySpinner yearSpinner;
    /**
     * The initial 2019 is replaced with the current year in onLoadData before the first request is
     * made.
     */
    private int year = 2019;

    public ExcellentDeclarationView(Context context) {
        this(context, null);
    }

    public ExcellentDeclarationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcellentDeclarationView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExcellentDeclarationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // The layout must be loaded first, because onLoadData uses recyclerview and yearSpinner.
        // The listeners registered there touch eventList and mAdapter only when they fire, after
        // both exist.
        onLoadLayout();
        onLoadData();
    }

    protected void onLoadLayout() {
        // Inflating with this view as the root attaches the layout, and the returned root is then
        // searched for the RecyclerView.
        recyclerview = LayoutInflater.from(mContext).inflate(R.layout.layout_excellent_declaration, this)
                .findViewById(R.id.recyclerview);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        scrollView = findViewById(R.id.swipe_target);
        yearSpinner = findViewById(R.id.year_spinner);
        noData = findViewById(R.id.no_data);

        findViewById(R.id.apply_btn).setOnClickListener(this);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the rows, resets to page 1 and refetches the selected year.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData(year);

            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request, for example from 2 to 3; if that request
                // fails, the callback sets it back to 2.
                page++;
                requestNetWorkData(year);
            }
        });

        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String value, View view, int position) {
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                // The spinner value is parsed as an integer, so a non-numeric entry would throw
                // NumberFormatException.
                year = Integer.valueOf(value);
                requestNetWorkData(year);
            }
        });
    }

    protected void onLoadData() {
        eventList = new ArrayList<>();
        mAdapter = new ExcelDeclarationAdapter(mContext, eventList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This keeps up to 20 recycled holders of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();

        // The year list comes from CommonUtil.getYearList(2015), and year is set from the current
        // year independently of the item selected at index 0.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        year = Integer.valueOf(CommonUtil.getCurrentYear());
        yearSpinner.setSelectedItem(0);

        requestNetWorkData(year);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // A declaration with declareState 1 opens the read-only detail; any other state
                // opens the form with "isReedit" set. Both receive the row's id.
                if(eventList.get(position).getDeclareState() == 1){
                    intent.setClass(mContext, ExcellentDeclarationDetailActivity.class);
                }else{
                    intent.setClass(mContext, ExcellentDeclarationActivity.class);
                    intent.putExtra("isReedit",true);
                }
                intent.putExtra("id",eventList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The size is captured before clearing so the removal range matches, for example 7 rows gives
     * notifyItemRangeRemoved(0, 7). No new request is made.
     */
    public void initList() {
        int size = eventList.size();
        eventList.clear();
        mAdapter.notifyItemRangeRemoved(0, size);
        page = 1;
    }

    /**
     * This only stores the year and does not reload the list.
     */
    public void setYear(int year){
        this.year = year;
    }

    /**
     * 网络请求申报状态
     */
    public void requestNetWorkData(int year) {
        ((BasicActivity) mContext).showProgressDialog();


        // Requests the given page of 10 records in "desc" order, with an empty string for the
        // fourth argument.
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().myDeclarationList(year,page,10,"","desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                if (repos == null) {
                    // Rolling back undoes the increment from load more. Page 1 stays at 1.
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
                        // Inside this branch the local String page shadows the int field, so the
                        // field is not touched here.
                        String page = jo.optString("page");
                        mAdvancedTotalBean = JsonUtil.fromJson(page, ExcelPerformancesTotalBean.class);
                        // A missing page or list leaves the current rows as they are.
                        if (mAdvancedTotalBean == null || mAdvancedTotalBean.getList() == null) {
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            return;
                        }

                        // The new rows are appended. A refresh or year change cleared the list
                        // beforehand, so the result is page 1 alone; a load more adds the rows
                        // after the existing ones.
                        eventList.addAll(mAdvancedTotalBean.getList());

                        // The empty-state view is shown only when the list is still empty after
                        // the append.
                        if (!eventList.isEmpty()) {
                            ((BasicActivity) mContext).hasData(noData, recyclerview, true);
                        } else {
                            ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                        }
                        mAdapter.notifyDataSetChanged();

                    } else if (code == 500) {
                        // For code 500 the server's "msg" is shown and the empty state is
                        // displayed, although the current rows are kept.
                        if (page > 1) page--;
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                        ((BasicActivity) mContext).hasData(noData, recyclerview, false);
                    }
                } catch (JSONException e) {
                    // A parse error falls through to the indicator reset below, so the spinners
                    // still stop.
                    e.printStackTrace();
                }
                // Both indicators are stopped whichever gesture started the request.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The error is logged only when the Throwable carries a message.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The apply button opens the declaration form with no id or "isReedit" extra.
            case R.id.apply_btn:
                Intent intent = new Intent();
                intent.setClass(mContext, ExcellentDeclarationActivity.class);
                mContext.startActivity(intent);
                break;

        }
    }
}

/*
 * A LinearLayout that shows a paged, pull-to-refresh list of meetings, using the current or the
 * history endpoint depending on the index given at construction. The constructor inflates the
 * layout, wires the swipe listeners, sets up the adapter and starts the first request. Each
 * response appends one page of items to a list the adapter shares. Refresh clears that list and
 * resets the page to 1, load-more advances the page first, and each failure path steps the page
 * back so the next load-more asks for the same page again. The context must be a BasicActivity,
 * because the progress dialog, toasts and empty-state switching are all delegated to it.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.MeetingManageAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalList;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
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

public class MeetingManageView extends LinearLayout {
    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View noData;
    /**
     * Handed to the adapter by reference, so every change here is followed by a notify call on
     * mAdapter.
     */
    private List<ArticalDetailInfo> mArticalList = new ArrayList<>();
    private MeetingManageAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * One-based page number sent with each request; the page size is fixed at 10 in
     * requestNetWorkData.
     */
    private int page = 1;
    private Context mContext;
    /**
     * 0 selects current meetings and 1 selects history; any other value falls back to current
     * meetings.
     */
    private int index;

    public MeetingManageView(Context context, int index) {
        this(context, index, null);
    }

    public MeetingManageView(Context context, int index, AttributeSet attrs) {
        this(context, index, attrs, 0);
    }

    public MeetingManageView(Context context, int index, AttributeSet attrs, int defStyleAttr) {
        this(context, index, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here; initUi must run before initData because initData
     * configures the RecyclerView that initUi looks up.
     */
    public MeetingManageView(Context context, int index, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        this.index = index;
        initUi();
        initData();
    }

    private void initUi() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_activity_notify, this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        noData = findViewById(R.id.no_data);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the page-1 request, because responses append to it;
                // skipping this would show duplicate rows.
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; a failed load rolls it back, for
                // example from 3 to 2, so a retry asks for page 3 again.
                page++;
                requestNetWorkData();
            }
        });
    }

    private void initData() {
        ((BasicActivity) mContext).showProgressDialog();
        // The request is only enqueued here, and Retrofit delivers the callback on the main thread
        // later, so mAdapter is assigned before any response touches it.
        requestNetWorkData();
        mAdapter = new MeetingManageAdapter(mContext, mArticalList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 recycled holders of view type 0 instead of the pool default.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
    }

    public void requestNetWorkData() {
        Call<JsonObject> call;
        switch (index) {
            case 0:
                call = RetrofitWrapper.getInstance(mContext).getApiService().currentMeetingList(10, page, "start_time", "desc");
                break;
            case 1:
                call = RetrofitWrapper.getInstance(mContext).getApiService().historyMeetingList(10, page, "start_time", "desc");
                break;
            default:
                call = RetrofitWrapper.getInstance(mContext).getApiService().currentMeetingList(10, page, "start_time", "desc");
                break;
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                // Stays false unless the merged list ends up non-empty, and it drives the
                // empty-state view.
                Boolean hasDataFlag = false;
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).dismissProgressDialog();
                    ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, !mArticalList.isEmpty());
                    // A missing body counts as a failed load, so a load-more page is undone; page
                    // 1 is never decremented.
                    if (page > 1) page--;
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                try {
                    // The Gson object is re-parsed as org.json so that optInt and optString can
                    // read missing fields without throwing.
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // This local shadows the page field; it holds the JSON text of the "page"
                        // object, which is parsed into an ArticalList.
                        String page = jo.optString("page");
                        ArticalList list = JsonUtil.fromJson(page, ArticalList.class);
                        if(list != null){
                            // Items are appended rather than replaced, which is what lets
                            // load-more grow the list across pages.
                            mArticalList.addAll(list.getList());
                            if(!mArticalList.isEmpty()){
                                hasDataFlag = true;
                                ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, hasDataFlag);
                            } else {
                                ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, hasDataFlag);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, hasDataFlag);
                        }
                    } else if (code == 500) {
                        // This refers to the page field, because the shadowing local exists only
                        // in the code == 0 branch.
                        if (page > 1) page--;
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                        ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, hasDataFlag);
                    }
                    ((BasicActivity) mContext).dismissProgressDialog();
                } catch (JSONException e) {
                    // On a parse error the swipe indicators below are still reset.
                    e.printStackTrace();
                }
                // Runs on every path with a non-null body, including codes other than 0 and 500,
                // so the refresh and load-more spinners always stop.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The message is logged only when the throwable has one.
                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                ((BasicActivity) mContext).dismissProgressDialog();
                ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                // Rolls back the page advanced by load-more, so the following load-more asks for
                // the same page again.
                if (page > 1) page--;
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, !mArticalList.isEmpty());
            }
        });

    }

    public void clearData() {
        // The size is taken before clearing so the adapter is told how many rows went away. The
        // next request starts again from page 1.
        int removedCount = mArticalList.size();
        page = 1;
        mArticalList.clear();
        mAdapter.notifyItemRangeRemoved(0, removedCount);
    }
}

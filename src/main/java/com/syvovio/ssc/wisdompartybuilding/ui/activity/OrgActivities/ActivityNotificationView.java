/*
 * Shows a paged, pull-to-refresh list of meeting items inside a LinearLayout. The index picks
 * which of three server lists to load and whether the launch-meeting button appears. Construction
 * inflates the layout, wires the swipe listeners, then shows a progress dialog and fires the first
 * request. Refresh, reload and load-more all go through requestNetWorkData, whose callback appends
 * results and moves the page counter back when a page brings nothing. The host context must be a
 * BasicActivity, and must be an OrgActivitiesActivity for the button.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities;

import android.content.Context;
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
import com.syvovio.ssc.wisdompartybuilding.adapter.ActivityNotifyAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalList;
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

public class ActivityNotificationView extends LinearLayout {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    /**
     * The same list instance is handed to the adapter, so it is only cleared or appended to, never
     * replaced, and every change is followed by notifyDataSetChanged.
     */
    private List<ArticalDetailInfo> orgLifeList = new ArrayList<>();
    private ActivityNotifyAdapter mAdapter;
    private View noData;
    private Context mContext;
    /**
     * One-based number of the page last requested, sent as the "page" parameter. Example:
     * load-more moves it from 1 to 2; if page 2 returns no items, rollbackPage brings it back to
     * 1, so the next load-more asks for page 2 again.
     */
    private int page = 1;
    /**
     * 0, 1 and 2 select the endpoint and button visibility; any other value behaves like 0 for the
     * endpoint and hides the button.
     */
    private int index;


    /**
     * Every shorter constructor ends here with null or 0 defaults. The index must be stored before
     * initUi, which reads it, and initUi must run before initData, which uses the recycler view it
     * finds.
     */
    public ActivityNotificationView(Context context, int index, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        this.index=index;
        initUi();
        initData();
    }

    public ActivityNotificationView(Context context,int  index) {
        this(context,index,null);
    }

    public ActivityNotificationView(Context context,int  index, AttributeSet attrs) {
        this(context,index, attrs, 0);
    }

    public ActivityNotificationView(Context context,int index, AttributeSet attrs, int defStyleAttr) {
        this(context, index,attrs, defStyleAttr, 0);
    }

    private void initUi() {
        // Inflating with this view as root attaches the layout's children directly to it, so
        // findViewById on this view can reach them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_org_life, this);
        swipeToLoadLayout=(SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview=(RecyclerView) findViewById(R.id.swipe_target);
        noData=view.findViewById(R.id.no_data);
        //下拉刷新
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh discards loaded items and restarts at page 1, matching reloadData.
                orgLifeList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData();
            }
        });
        //加载更多
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page += 1;
                requestNetWorkData();
            }
        });
        Button   mlaunch_meeting = (Button) view.findViewById(R.id.lunch_meeting_btn);
        // The click handler casts the context to OrgActivitiesActivity, which holds for index 2,
        // the only case where the button is visible.
        mlaunch_meeting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrgActivitiesActivity)mContext).startLaunchMeeting();
            }
        });
        //只有index为2时显示“发起会议”按钮
        switch (index){
            case 0:
            case 1:
                mlaunch_meeting.setVisibility(GONE);
                break;
            case 2:
                mlaunch_meeting.setVisibility(VISIBLE);

                break;
            default:
                mlaunch_meeting.setVisibility(GONE);

        }
    }


    private void initData() {
        ((BasicActivity) mContext).showProgressDialog();
        // The request is enqueued before the adapter exists. Retrofit on Android delivers
        // callbacks on the main thread, so the callback runs only after this constructor returns
        // and mAdapter is set.
        requestNetWorkData();

        mAdapter = new ActivityNotifyAdapter(mContext, orgLifeList,index);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 spare views of view type 0 for reuse while scrolling.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
    }
    public void reloadData(){
        // Starts again from page 1. The adapter is notified of the cleared list right away.
        orgLifeList.clear();
        mAdapter.notifyDataSetChanged();
        page=1;
        requestNetWorkData();
    }

    /**
     * Never lets the page drop below 1, so a failed first page stays at 1, while a failed page 3
     * goes back to 2.
     */
    private void rollbackPage() {
        if (page > 1) {
            page -= 1;
        }
    }

    /**
     * 网络请求
     */
    private void requestNetWorkData() {
        Call<JsonObject> result;
        Map<String, Object> params = new HashMap<>();
        // Ten items per page, state 1, newest start_time first.
        params.put("limit", 10);
        params.put("page", page);
        params.put("state", 1);
        params.put("sidx", "start_time");
        params.put("order", "desc");
        switch (index) {
            case 0:
                Log.v("LH", "活动通知");
                result = RetrofitWrapper.getInstance(mContext).getApiService().meetingNotify(
                        params);
                break;
            case 1:
                Log.v("LH", "我参与的");
                result = RetrofitWrapper.getInstance(mContext).getApiService().meetingJoinedOfMine(
                        params);
                break;
            case 2:
                Log.v("LH", "我发起的");
                result = RetrofitWrapper.getInstance(mContext).getApiService().getMyMeetingList(
                        params);
                break;
            // Any unexpected index falls back to the notification endpoint used for index 0.
            default:
                result = RetrofitWrapper.getInstance(mContext).getApiService().meetingNotify(
                        params);
                break;
        }
        result.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // body() is null for unsuccessful HTTP responses. This shows the failure toast, and
                // the empty state only when nothing is loaded.
                JsonObject repos = response.body();
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(
                            getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).dismissProgressDialog();
                    ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, !orgLifeList.isEmpty());
                    // The failed page is undone so the next load-more asks for it again.
                    rollbackPage();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    // optInt yields 0 when "code" is absent, so a missing code is treated as
                    // success.
                    int code = jo.optInt("code");
                    // Any non-zero code rolls back the page; only 500 also shows the server's msg
                    // and updates the empty state.
                    if (code != 0) {
                        rollbackPage();
                    }
                    if (code == 0) {
                        // This local shadows the page field. optString returns the nested page
                        // object as JSON text, which is then parsed into an ArticalList.
                        String page = jo.optString("page");
                        ArticalList articalList = JsonUtil.fromJson(page, ArticalList.class);
                        // A null or empty result adds nothing and undoes the page advance, so
                        // scrolling past the last page does not keep raising the counter.
                        if (articalList != null && !articalList.getList().isEmpty()) {
                            orgLifeList.addAll(articalList.getList());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            rollbackPage();
                        }
                        if (!orgLifeList.isEmpty()) {
                            ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, true);
                        } else {
                            ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, false);
                        }
                    } else if (code == 500) {
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                        ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, !orgLifeList.isEmpty());
                    }
                    ((BasicActivity) mContext).dismissProgressDialog();
                } catch (JSONException e) {
                    // A malformed body only undoes the page. The progress dialog and empty-state
                    // update are skipped, but the swipe indicators below still stop.
                    rollbackPage();
                    e.printStackTrace();
                }
                // Both indicators are stopped whichever gesture started the request, since the
                // callback does not know which one it was.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Guards the log call, because the throwable's message can be null.
                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                ((BasicActivity) mContext).dismissProgressDialog();
                ((BasicActivity) mContext).showToast(
                        getResources().getString(R.string.network_data_failure));
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                // On a transport failure the page is undone the same way as for a missing body,
                // and the empty state shows only when nothing is loaded.
                rollbackPage();
                ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, !orgLifeList.isEmpty());
            }
        });
    }
}

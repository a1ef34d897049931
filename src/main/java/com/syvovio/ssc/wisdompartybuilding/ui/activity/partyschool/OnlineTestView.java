/*
 * A paged list of online tests that can be placed in a layout like any view. A flag fixed at
 * construction picks one of two sources: 0 loads tests through myTest with a query map, and any
 * other value loads the history through getTestHistory. The constructor inflates the layout, wires
 * up the RecyclerView and the SwipeToLoadLayout, then fetches page 1. Refresh restarts at page 1
 * on an empty list, while load-more fetches the next page and appends its items. Each reply
 * updates the empty-state view through a cast to BasicActivity, so the Context passed in must be
 * one.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Context;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.OnlineTestAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.CourseBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 在线测试viewgroup
 */
public class OnlineTestView extends LinearLayout {
    private View noData;
    /**
     * The 1-based number of the page last requested; load-more raises it before sending the
     * request, and a failed request lowers it again.
     */
    private int curentPage = 1;
    private int pageSize = 10;
    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Handed to mAdapter in initRecyclerview. Items from every page are appended here, so it holds
     * all pages loaded since the last refresh.
     */
    public List<CourseBean> eventList = new ArrayList<>();
    private OnlineTestAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private Context mContext;
    /**
     * 0 selects myTest and any other value selects getTestHistory; the same value is also passed
     * to OnlineTestAdapter.
     */
    private int flag;
    View view;

    public OnlineTestView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,int flag) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        this.flag = flag;
        // initUi must run before initRecyclerview, and both before the first fetch, because the
        // callbacks use swipeToLoadLayout and mAdapter.
        initUi();
        initRecyclerview();
        if (flag == 0) {
            initData(curentPage);
        } else {
            initDataHistory(curentPage);
        }
    }

    /**
     * Each shorter constructor chains down to the five-argument one, filling in null attributes
     * and zero style values.
     */
    public OnlineTestView(Context context ,int flag) {
        this(context, null, flag);
    }

    public OnlineTestView(Context context, AttributeSet attrs,int flag) {
        this(context, attrs, 0,flag);
    }

    public OnlineTestView(Context context, AttributeSet attrs, int defStyleAttr,int flag) {
        this(context, attrs, defStyleAttr, 0,flag);
    }

    private void initUi() {
        // Inflating with this view as root attaches the layout to it, which lets the findViewById
        // calls in initRecyclerview find swipeToLoadLayout and swipe_target.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_notify, this);
        recyclerview = (RecyclerView) view.findViewById(R.id.swipe_target);
        noData = view.findViewById(R.id.no_data);
    }

    /**
     * The parameter shadows the field, so the callbacks can compare the page they asked for with
     * the field's current value.
     */
    public void initData(int curentPage) {
        // The query map asks for pageSize rows of the given page, sorted by id in descending
        // order, with state set to "1".
        Map map = new HashMap<>();
        map.put("limit", pageSize);
        map.put("order", "desc");
        map.put("page", curentPage);
        map.put("sidx", "id");
        map.put("state", "1");
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService()
                .myTest(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                try {
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    json = json.getJSONObject("page");
                    JSONArray jsonArray = json.getJSONArray("list");
                    // Each element of page.list becomes a CourseBean appended after the rows
                    // already loaded; nothing here removes old or repeated rows.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        eventList.add(JsonUtil.fromJson(temp.toString(), CourseBean.class));
                    }
                    // hasData gets true as soon as any row is loaded, whether it came from this
                    // page or an earlier one.
                    if (!eventList.isEmpty()) {
                        ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, true);
                    } else {
                        ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, false);
                    }

                    // Both indicators are reset because this same callback ends either a
                    // pull-to-refresh or a load-more.
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This undoes the increment from getdata only when the page is above 1 and no
                    // newer request has moved the field. For example, if page 3 fails while
                    // curentPage is still 3, the field goes back to 2 and the next load-more asks
                    // for page 3 again.
                    if (curentPage > 1 && OnlineTestView.this.curentPage == curentPage) {
                        OnlineTestView.this.curentPage = curentPage - 1;
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, !eventList.isEmpty());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The same rollback as after a parse error, so a page that failed to load is
                // requested again on the next load-more.
                if (curentPage > 1 && OnlineTestView.this.curentPage == curentPage) {
                    OnlineTestView.this.curentPage = curentPage - 1;
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
                ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, !eventList.isEmpty());
            }
        });
    }

    /**
     * Follows the same flow as initData, but the page number and pageSize go to getTestHistory as
     * direct arguments instead of a query map.
     */
    public void initDataHistory(int curentPage) {
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService()
                .getTestHistory(curentPage, pageSize);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                try {
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    json = json.getJSONObject("page");
                    JSONArray jsonArray = json.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        eventList.add(JsonUtil.fromJson(temp.toString(), CourseBean.class));
                    }
                    if (!eventList.isEmpty()) {
                        ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, true);
                    } else {
                        ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, false);
                    }

                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The same rollback rule as in initData: only a page above 1 that is still the
                    // current page is stepped back.
                    if (curentPage > 1 && OnlineTestView.this.curentPage == curentPage) {
                        OnlineTestView.this.curentPage = curentPage - 1;
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, !eventList.isEmpty());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (curentPage > 1 && OnlineTestView.this.curentPage == curentPage) {
                    OnlineTestView.this.curentPage = curentPage - 1;
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
                ((BasicActivity)mContext).hasData(noData, swipeToLoadLayout, !eventList.isEmpty());
            }
        });
    }

    public void initRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        mAdapter = new OnlineTestAdapter(mContext, eventList, flag);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 recycled rows of view type 0 instead of the default five.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified first, so old rows vanish at once;
                // the page then restarts at 1 and the list is rebuilt from the first page.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                curentPage = 1;
                if (flag==0){
                    initData(curentPage);
                }else{
                    initDataHistory(curentPage);
                }
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getdata();
            }
        });
    }

    private void getdata() {
        // The page number is advanced before the request is sent and is stepped back if the
        // request fails.
        curentPage++;
        if (flag==0){
            initData(curentPage);
        }else{
            initDataHistory(curentPage);
        }

    }

    /**
     * Lets the host reload from page 1; it clears the list, resets the page and refetches, the
     * same steps a pull-to-refresh runs.
     */
    public void refeshData() {
        eventList.clear();
        mAdapter.notifyDataSetChanged();
        curentPage = 1;
        if (flag == 0) {
            initData(curentPage);
        } else {
            initDataHistory(curentPage);
        }
    }
}

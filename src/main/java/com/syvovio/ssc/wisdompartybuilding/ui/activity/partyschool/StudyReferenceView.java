/*
 * A self-contained list view that loads the courses of one type, fixed at construction, and pages
 * through them with pull-to-refresh and load-more. Every constructor leads to the five-argument
 * one. That constructor inflates the layout into this view, configures the list and at once
 * requests page 1. initData is the only loader: refresh clears eventList and resets curentPage
 * before calling it, and load-more raises curentPage through getdata. The context must be a
 * BasicActivity, because every response casts it to call hasData.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Context;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.StudyTaskAdapter;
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

public class StudyReferenceView extends LinearLayout {
    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private StudyTaskAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private int flag;

    private int curentPage = 1;
    private int pageSize = 10;
    /**
     * Course type sent as "courseType". The constructor sets it once and this view does not change
     * it.
     */
    private String id = "";
    View view;
    private Context mContext;
    private View noData;

    /**
     * Rows shown by mAdapter, which is built on this same list. Refresh clears it and each page
     * response appends to it.
     */
    private List<CourseBean> eventList = new ArrayList<>();

    public StudyReferenceView(Context context,String id) {
        this(context,null,id);
    }

    public StudyReferenceView(Context context, AttributeSet attrs,String id) {
        this(context, attrs, 0,id);
    }

    public StudyReferenceView(Context context, AttributeSet attrs, int defStyleAttr,String id) {
        this(context, attrs, defStyleAttr, 0,id);
    }

    /**
     * This calls LinearLayout's four-argument constructor, which exists from API level 21. The
     * steps must run in this order because initData's callbacks use mAdapter and
     * swipeToLoadLayout, which initRecyclerview creates.
     */
    public StudyReferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,String id) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        this.id = id;
        initUi();

        initRecyclerview();

        initData();
    }
    private void initUi() {
        // Passing this as root attaches the inflated layout to this view. That is why
        // initRecyclerview can find children with this view's own findViewById.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_notify, this);

        recyclerview = (RecyclerView) view.findViewById(R.id.swipe_target);

        noData = view.findViewById(R.id.no_data);
    }
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("courseType", id);
        map.put("limit", pageSize);
        map.put("order", "desc");
        map.put("page", curentPage);
        map.put("required", 0);
        map.put("sidx", "create_time");
        map.put("state", "1");
        // Unlike the activity, the callbacks here do not compare the type, since id never changes.
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().getTypeList(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject repos = response.body();
                try {
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    json = json.getJSONObject("page");
                    JSONArray jsonArray = json.getJSONArray("list");
                    for(int i=0 ; i < jsonArray.length(); i++){
                        JSONObject temp = jsonArray.getJSONObject(i);
                        eventList.add(JsonUtil.fromJson(temp.toString(),CourseBean.class));
                    }
                    // mContext is cast to BasicActivity here, so a view created with any other
                    // context throws ClassCastException once a response arrives.
                    if(!eventList.isEmpty()){
                        ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,true);
                    }else{
                        ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,false);
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed parse undoes the load-more step, for example returning page 3 to 2,
                    // while page 1 stays 1.
                    if (curentPage > 1) {
                        curentPage -= 1;
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,!eventList.isEmpty());
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure gets the same rollback, so the next load-more asks again for
                // the page that failed.
                if (curentPage > 1) {
                    curentPage -= 1;
                }
                mAdapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,!eventList.isEmpty());
            }
        });
    }

    public void initRecyclerview() {
        // The lookup runs on this view rather than an activity, so it depends on initUi having
        // inflated the layout first.
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        mAdapter = new StudyTaskAdapter(mContext,eventList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0,20);
        recyclerview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                curentPage = 1;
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

    private void getdata(){
        // The page is raised before the request is sent, and initData's failure paths lower it
        // again.
        curentPage +=1;
        initData();
    }


}

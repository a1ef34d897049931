/*
 * Shows the online party school screen: a title bar with a back control, four entry tiles that
 * each open their own activity, and a course list with pull-to-refresh and load-more. onCreate
 * wires the views and builds the list around eventList, which the adapter shares. It then requests
 * page 1. Refresh clears the list and resets the page to 1. Load-more advances the page first.
 * Both go through initData, which appends the parsed course beans and stops both spinners. A
 * failed load-more steps the page counter back, so the same page is requested again.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.RecyclerGridViewAdapter;
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.PartySchoolMainAdapter;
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
import retrofit2.Response;

/**
 * 网上党校页面
 */
public class PartySchoolMainActivity extends BasicActivity implements View.OnClickListener {

    private RecyclerGridViewAdapter recyclerGridViewAdapter;
    private PartySchoolMainAdapter mAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    private LinearLayoutManager layoutManager;
    private LinearLayout onlineTest;
    private LinearLayout studyManage;
    private LinearLayout studyReference;
    private LinearLayout studyTask;
    private String data[] ={"流量日志","浏览器日志","桌面日志","聊天日志"};
    private int imgdata[] = {R.mipmap.default_pic,R.mipmap.default_pic,R.mipmap.default_pic,R.mipmap.default_pic};
    private int flag;
    /**
     * Backing list shared by reference with PartySchoolMainAdapter: responses append to it and
     * refresh clears it, so it must stay the same instance for notifyDataSetChanged to show the
     * changes.
     */
    private List<CourseBean> eventList = new ArrayList<>();
    /**
     * One-based page number sent as "page". Load-more increments it before the request, and a
     * failure or parse error rolls it back, never below 1.
     */
    private int curentPage =1;
    /**
     * Sent as "limit", the number of course records requested per page.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_school_main);
        initTitle();
        initView();
        // initRecyclerview must run before initData, because the request callbacks dereference
        // swipeToLoadLayout and mAdapter.
        initRecyclerview();
        initData();
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("网上党校");
    }

    private void initView(){
        studyTask = (LinearLayout) findViewById(R.id.study_task);
        studyReference = (LinearLayout) findViewById(R.id.study_reference);
        onlineTest = (LinearLayout) findViewById(R.id.online_test);
        studyManage = (LinearLayout) findViewById(R.id.study_manage);
        studyTask.setOnClickListener(this);
        studyReference.setOnClickListener(this);
        onlineTest.setOnClickListener(this);
        studyManage.setOnClickListener(this);
    }

    private void initData(){
        // Query asks for the current page of pageSize records, sorted by create_time descending,
        // with fixed values for the required and state filters.
        Map<String, Object> map = new HashMap<>();
        map.put("limit", pageSize);
        map.put("order", "desc");
        map.put("page", curentPage);
        map.put("required", 0);
        map.put("sidx", "create_time");
        map.put("state", "1");
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getTypeList(map);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                try {
                    // The body is reserialised by JsonUtil and reparsed with org.json to walk
                    // page.list. Each element is mapped to a CourseBean and appended, so results
                    // build up across pages until a refresh clears them.
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    json = json.getJSONObject("page");
                    JSONArray jsonArray = json.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        eventList.add(JsonUtil.fromJson(temp.toString(), CourseBean.class));
                    }
                    // Both spinner states are reset because this one callback serves both the
                    // refresh and the load-more gesture.
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error, a load-more page is given back. For example, a failed load
                    // of page 3 leaves curentPage at 2, so the next gesture asks for 3 again. Page
                    // 1 is never decremented.
                    if (curentPage > 1) {
                        curentPage -= 1;
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed load-more gives its page back so the next attempt requests it again.
                if (curentPage > 1) {
                    curentPage -= 1;
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The back icon and its surrounding layout both pop this screen. Each tile starts its
        // target activity with no extras.
        switch (v.getId()) {
            // 返回上一页
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.online_test:
                intent = new Intent(this,OnlineTestActivity.class);
                startActivity(intent);
                break;
            case R.id.study_manage:
                intent = new Intent(this,StudyManageActivity.class);
                startActivity(intent);
                break;
            case R.id.study_reference:
                intent = new Intent(this,StudyReferenceNewActivity.class);
                startActivity(intent);
                break;
            case R.id.study_task:
                intent = new Intent(this, StudyTaskActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化recyclerview 的相关信息
     */
    public void initRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        // The adapter is given eventList itself, not a copy, which is why appends and clears
        // followed by notifyDataSetChanged are enough to redraw.
        mAdapter = new PartySchoolMainAdapter(this, eventList);

        // 创建布局管理
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0,20);
        recyclerview.setLayoutManager(layoutManager);

        // 设置adapter
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerview.setAdapter(mAdapter);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request empties the list on screen at once.
                // Resetting to page 1 makes the reload start from the first page.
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


    private void getdata() {
        // The page is advanced before the request so initData sends the next page number. The
        // failure paths in initData undo this step.
        curentPage += 1;
        initData();
    }


}

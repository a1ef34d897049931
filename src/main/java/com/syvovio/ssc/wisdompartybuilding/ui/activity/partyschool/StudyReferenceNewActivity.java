/*
 * Shows a list of courses filtered by course type, with a separate list of type titles that picks
 * the type. onCreate sets up both lists and requests the course types. The first page of courses
 * is requested only after that type response parses. getListData is the single course loader. The
 * title click, pull-to-refresh and load-more handlers first set id and curentPage, then call it,
 * and each response appends to eventList, which the course adapter displays.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.os.Bundle;
import android.text.TextUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.StudyTaskAdapter;
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.StudyTaskTitleAdapter;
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

public class StudyReferenceNewActivity extends BasicActivity implements View.OnClickListener {
    private RecyclerView recyclerview, recyclerTitle;
    private SwipeToLoadLayout swipeToLoadLayout;
    private StudyTaskAdapter mAdapter;
    private StudyTaskTitleAdapter titleAdapter;
    private LinearLayoutManager layoutManager;
    private int flag;

    /**
     * One-based page number sent as "page". It is reset to 1 whenever eventList is cleared and
     * only grows through load-more, stepping back when a load-more request fails.
     */
    private int curentPage = 1;
    /**
     * Sent as "limit", so each request asks for at most 10 courses.
     */
    private int pageSize = 10;
    /**
     * Type flag of the selected title, sent as "courseType". It starts empty, matching the "All"
     * entry that initData puts first in titleList.
     */
    private String id = "";
    private View noData;

    /**
     * Rows shown by mAdapter, which is built on this same list. It is cleared before page 1 is
     * requested and extended by every page response, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<CourseBean> eventList = new ArrayList<>();

    /**
     * Entries for the title list. Index 0 is the locally built "All" entry, followed by the
     * server's types in response order.
     */
    private List<CourseBean> titleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_reference_new);
        // The order matters. initView assigns recyclerview, which initRecyclerview then
        // configures. initData's callbacks use titleAdapter and mAdapter, so both must exist
        // before a response can arrive.
        initView();

        initRecyclerview();

        initData();
    }

    private void initView(){
        TextView title = (TextView)findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("学习课程");

        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        noData = findViewById(R.id.no_data);


        recyclerTitle = (RecyclerView) findViewById(R.id.swipe_title);
        recyclerTitle.setLayoutManager(new LinearLayoutManager(this));

        titleAdapter = new StudyTaskTitleAdapter(this,titleList);
        // Picking a title restarts paging for that type. The list is emptied and redrawn at once,
        // the page returns to 1, and getListData captures the new id for its request.
        titleAdapter.setClickListener(new StudyTaskTitleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, CourseBean topic) {
                id = topic.getTypeFlag();
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                curentPage = 1;
                getListData();
            }
        });
        recyclerTitle.setAdapter(titleAdapter);

    }

    private void initData() {

        // "All" entry with an empty type flag, selected by default
        CourseBean courseBean = new CourseBean();
        courseBean.setTypeFlag("");
        courseBean.setDesc("全部");
        courseBean.setSelected(true);
        titleList.add(courseBean);

        // Fetches the course types. getListData is first called only when this response parses, so
        // if it fails the course list stays empty until the user refreshes or picks a title.
        Call<JsonObject> call = RetrofitWrapper.getInstance(StudyReferenceNewActivity.this).getApiService().getCoursetype("1",
                "1000","id","desc");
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
                        CourseBean bean = JsonUtil.fromJson(temp.toString(),CourseBean.class);
                        // Server entries start unselected, so only the "All" entry is marked
                        // selected at first.
                        bean.setSelected(false);
                        titleList.add(bean);
                    }
                    titleAdapter.notifyDataSetChanged();
                    getListData();
                } catch (JSONException e) {
                    // If "page" or "list" is missing, any types already added stay in titleList,
                    // but the adapter is not notified and no course page is requested.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showToast("获取标题失败");
            }
        });
    }
    public void initRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        mAdapter = new StudyTaskAdapter(this,eventList);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // The recycled-view pool keeps up to 20 spare views of view type 0 instead of the default
        // number.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0,20);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current id and reloads from page 1, using the same reset as a
                // title click.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                curentPage = 1;
                getListData();

            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request. A failed response steps it back, so if
                // page 3 fails, curentPage returns to 2 and the next load-more asks for 3 again.
                curentPage +=1;
                getListData();
            }
        });

    }

    private void getListData(){
        // These values are snapshots of type and page at send time. The callbacks compare them
        // with the live fields to see whether the user switched type or reset paging meanwhile.
        final String requestId = id;
        final int requestPage = curentPage;
        Map<String, Object> map = new HashMap<>();
        map.put("courseType", id);
        map.put("limit", pageSize);
        map.put("order", "desc");
        map.put("page", curentPage);
        map.put("required", 0);
        map.put("sidx", "create_time");
        map.put("state", "1");
        Call<JsonObject> call = RetrofitWrapper.getInstance(StudyReferenceNewActivity.this).getApiService().getTypeList(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response for a type other than the current one is dropped, so it cannot append
                // old-type rows to a list already cleared for a new type. The spinners are left
                // untouched in that case.
                if(!TextUtils.equals(requestId, id)){
                    return;
                }

                JsonObject repos = response.body();
                try {
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    json = json.getJSONObject("page");
                    JSONArray jsonArray = json.getJSONArray("list");
                    for(int i=0 ; i < jsonArray.length(); i++){
                        JSONObject temp = jsonArray.getJSONObject(i);
                        eventList.add(JsonUtil.fromJson(temp.toString(),CourseBean.class));
                    }
                    // hasData is told whether eventList holds any rows after this page was
                    // appended, together with the empty view and the swipe layout.
                    if(!eventList.isEmpty()){
                        hasData(noData,swipeToLoadLayout,true);
                    }else{
                        hasData(noData,swipeToLoadLayout,false);
                    }
                    // Both indicators are stopped because this one callback serves the first load,
                    // refresh and load-more.
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a load-more page that is still current is rolled back. If page 3 fails
                    // while curentPage is 3, it becomes 2; if a refresh reset it to 1 meanwhile,
                    // it stays 1.
                    if(requestPage > 1 && curentPage == requestPage){
                        curentPage = requestPage - 1;
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    hasData(noData,swipeToLoadLayout,!eventList.isEmpty());
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(!TextUtils.equals(requestId, id)){
                    return;
                }
                // This is the same rollback as for a parse failure. Page 1 is never decremented,
                // so curentPage stays at least 1.
                if(requestPage > 1 && curentPage == requestPage){
                    curentPage = requestPage - 1;
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
                hasData(noData,swipeToLoadLayout,!eventList.isEmpty());
            }
        });
    }
    @Override
    public void onClick(View view) {
        // The back arrow and the layout around it both leave the screen through onBackPressed.
        switch (view.getId()){
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
        }
    }
}

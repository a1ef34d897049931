/*
 * Builds a pageable list of courses for one study-task category. The constructor inflates the
 * layout into this view, wires the RecyclerView and swipe layout, then requests page 1.
 * Pull-to-refresh clears the list and fetches page 1 again, while load-more moves to the next page
 * and appends to the list. Each response is parsed into CourseBean items added to eventList, the
 * list the adapter was given. The swipe indicators are then stopped, and the host BasicActivity is
 * told whether any data exists.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Context;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.StudyTaskAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.CourseBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyTaskView extends LinearLayout {

    private Context mContext;
    /**
     * One-based number of the page last requested. Load-more raises it before fetching, and a
     * failed fetch lowers it again, but never below 1.
     */
    private int curentPage = 1;
    private int pageSize = 10;
    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayoutManager layoutManager;

    View view;

    private StudyTaskAdapter mAdapter;
    private View noData;
    private List<CourseBean> eventList = new ArrayList<>();

    /**
     * Category value fixed at construction and sent unchanged with every request.
     */
    private int flag;

    public StudyTaskView(Context context, int flag) {
        this(context, null, flag);
    }

    public StudyTaskView(Context context, AttributeSet attrs, int flag) {
        this(context, attrs, 0, flag);
    }

    public StudyTaskView(Context context, AttributeSet attrs, int defStyleAttr, int flag) {
        this(context, attrs, defStyleAttr, 0, flag);
    }

    public StudyTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int flag) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.flag = flag;
        mContext = context;
        // Order matters: initRecyclerview looks up views inside the layout inflated here, and the
        // callbacks of initData use swipeToLoadLayout and mAdapter, so both must exist before the
        // first request.
        initUi();
        initRecyclerview();
        initData();
    }

    private void initUi() {
        // Inflating with this as the root attaches the layout to this view, which is why later
        // findViewById calls on the view itself find its children.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_notify, this);
        noData = view.findViewById(R.id.no_data);
    }

    private void initData() {
        // Requests curentPage with pageSize entries, passing create_time and desc as the sort
        // field and direction.
        Call<Object> call = RetrofitWrapper.getInstance(mContext)
                .getApiService()
                .getStudyTaskData(curentPage, pageSize, flag, "create_time", "desc");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                try {
                    // The body arrives as a plain Object, so it is turned back into JSON text and
                    // reparsed to walk page.list[i].course. A missing key throws JSONException and
                    // goes to the catch, leaving any items already parsed in eventList.
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    json = json.getJSONObject("page");
                    JSONArray jsonArray = json.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i).getJSONObject("course");
                        eventList.add(JsonUtil.fromJson(temp.toString(), CourseBean.class));
                    }
                    // mContext must be a BasicActivity, or this cast fails.
                    if (!eventList.isEmpty()) {
                        ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, true);
                    } else {
                        ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, false);
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Undoes the page advance made by load-more so the same page is asked for
                    // again. For example, going from page 2 to 3 and failing leaves curentPage at
                    // 2, and the next load-more requests 3 again.
                    if (curentPage > 1) {
                        curentPage--;
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, !eventList.isEmpty());
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.v("ossa error", String.valueOf(t.getMessage()));
                if (curentPage > 1) {
                    curentPage--;
                }
                mAdapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, !eventList.isEmpty());
            }
        });
    }

    public void initRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        mAdapter = new StudyTaskAdapter(mContext, eventList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the pool keep up to 20 recycled holders of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // 关键代码，增加这个会使得列表项之间有分割线
        recyclerview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the page is reset makes the refreshed results replace the old
                // ones instead of being appended to them.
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

    /**
     * 获取更多数据
     */
    private void getdata() {
        // The increment comes before the request, and the callbacks roll it back when the request
        // fails.
        curentPage++;
        initData();
    }

}

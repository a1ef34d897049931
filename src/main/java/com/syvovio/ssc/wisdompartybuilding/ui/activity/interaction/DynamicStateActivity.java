/*
 * Shows a paged, pull-to-refresh list of the user's own posts fetched from a remote API. onCreate
 * sets the page to 1, initView binds a RecyclerView adapter to the shared dataList, and getData
 * requests 15 items per page sorted by create_time descending. Each response item becomes a
 * HashMap appended to dataList, after which the adapter is notified. Refresh clears the list and
 * resets the page to 1, while load-more increments the page first; the server-error, parse-error
 * and network-failure paths roll the page back.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.DynamicStateAdapter;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicStateActivity extends BasicActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private DynamicStateAdapter adapter;
    private View noData;
    /**
     * dataList is the list the adapter reads, so it is changed in place and never reassigned.
     */
    private ArrayList<HashMap<String, Object>> dataList, data;
    /**
     * One-based page index sent with each request; the refresh and load-more listeners change it
     * before each fetch.
     */
    private int page;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_state);
        // The page must be set before getData, because the request reads it.
        page = 1;
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.backlayout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("我的动态");
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        noData = findViewById(R.id.no_data);
        // Created before the adapter at the next steps, because the adapter receives this exact
        // instance and later adds and clears must reach it.
        dataList = new ArrayList<HashMap<String, Object>>();
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new DynamicStateAdapter(this, dataList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stale rows are cleared and the view is notified before page 1 is fetched again,
                // so a refresh never appends onto the old list.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData();

            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The increment happens before the request, and the failure paths undo it. For
                // example, if page 3 fails, page returns to 2, so the next load-more asks for 3
                // again.
                page++;
                getData();
            }
        });
    }


    private void getData() {
        // The progress dialog is dismissed in the success, catch and onFailure branches.
        showProgressDialog();
        // The arguments are the page number, a page size of 15, the sort field and the descending
        // order.
        Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().getMyInteractionList(page, "15", "create_time", "desc");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object obj = response.body();
                // The body arrives as a generic Object, so it is serialized back to JSON text and
                // parsed with org.json.
                String res = JsonUtil.toJson(obj);
                LogUtils.log(LogUtils.LogLevel.w, res);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    String code = jsonObject.optString("code");
                    // Success is matched against the text "0.0", the form a zero code takes once
                    // it has passed through a generic double value. A plain "0" would not match
                    // and would fall into the error branch.
                    if ("0.0".equals(code)) {
                        String str = jsonObject.optString("page");
                        // optString returns "" when "page" is missing, and parsing "" throws a
                        // JSONException, which the catch below handles.
                        JSONObject jobj = new JSONObject(str);
                        jobj.optString("totalCount");
                        jobj.optString("pageSize");
                        jobj.optString("totalPage");
                        jobj.optString("currPage");
                        // getJSONArray throws if "list" is absent, which also lands in the catch.
                        JSONArray jsonArray = jobj.getJSONArray("list");
                        if (!jsonArray.equals("")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> map = new HashMap<>();
                                JSONObject json = jsonArray.getJSONObject(i);
                                String id = json.optString("id");
                                String content = json.optString("content");
                                String title = json.optString("title");
                                String createTime = json.optString("createTime");
                                String type = json.optString("type");
                                String state = json.optString("state");
                                String publishFlag = json.optString("publishFlag");
                                String redHead = json.optString("redHead");
                                String author = json.optString("author");
                                String readCount = json.optString("readCount");
                                String pointCount = json.optString("pointCount");
                                String commentCount = json.optString("commentCount");
                                String username = json.optString("username");
                                // The entry can hold null if "url" is missing or not an array. The
                                // map mixes Strings, this JSONArray and a String array under
                                // previewPic.
                                JSONArray urlArray = json.optJSONArray("url");
                                String defaultUrl = json.optString("defaultUrl");
                                String previewPic = json.optString("previewPic");
                                map.put("id", id);
                                map.put("content", content);
                                map.put("title", title);
                                map.put("createTime", createTime);
                                map.put("type", type);
                                map.put("state", state);
                                map.put("publishFlag", publishFlag);
                                map.put("redHead", redHead);
                                map.put("author", author);
                                map.put("readCount", readCount);
                                map.put("pointCount", pointCount);
                                map.put("commentCount", commentCount);
                                map.put("username", username);
                                map.put("url", urlArray);
                                map.put("defaultUrl", defaultUrl);
                                // previewPic is itself JSON-encoded text. For example,
                                // ["a.jpg","b.jpg"] becomes a two-element String array. When the
                                // value is missing it reads as blank, and the key is left out of
                                // the map.
                                if (!StringUtil.isBlank(previewPic)) {
                                    Gson gson = new Gson();
                                    String[] array = gson.fromJson(previewPic, String[].class);
                                    map.put("previewPic", array);
                                }
                                // Items are appended, so pages build up across load-more calls
                                // until a refresh clears them.
                                dataList.add(map);
                            }
                            // The empty view depends on the whole accumulated list, not just this
                            // page, so an empty later page keeps the earlier rows visible.
                            if (!dataList.isEmpty()) {
                                hasData(noData, swipeToLoadLayout, true);
                            } else {
                                hasData(noData, swipeToLoadLayout, false);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(DynamicStateActivity.this, "加载数据失败");
                            hasData(noData, swipeToLoadLayout, false);
                        }
                    } else {
                        // The server's own message is shown. The page rolls back only above 1, so
                        // it never drops below the first page.
                        String msg = jsonObject.optString("msg");
                        DialogUtil.showToast(DynamicStateActivity.this, msg);
                        if (page > 1) {
                            page--;
                        }
                        hasData(noData, swipeToLoadLayout, !dataList.isEmpty());
                    }
                    // The loading indicators are reset only after the list has been updated, so
                    // they stop after the new rows are in place.
                    dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    showToast("加载数据失败");
                    if (page > 1) {
                        page--;
                    }
                    hasData(noData, swipeToLoadLayout, !dataList.isEmpty());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                t.printStackTrace();
                showToast(getResources().getString(R.string.network_data_failure));
                if (page > 1) {
                    page--;
                }
                hasData(noData, swipeToLoadLayout, !dataList.isEmpty());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and its surrounding layout close the activity.
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
        }

    }

}

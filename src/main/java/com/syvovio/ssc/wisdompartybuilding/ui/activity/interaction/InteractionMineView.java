/*
 * Shows the current user's own interaction posts as a paged, pull-to-refresh list, with an
 * empty-state view toggled through the hosting BasicActivity. Construction inflates the layout,
 * binds a DynamicStateAdapter to the shared dataList and fetches page 1; refresh resets the list
 * and the page, and load-more advances the page. Each getData callback appends parsed rows and
 * reports through hasData whether any rows exist. It then dismisses the progress dialog and stops
 * the swipe indicators, rolling page back by one on failure.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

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

/**
 * 我的互动交流界面
 */

class InteractionMineView extends LinearLayout {
    /**
     * Used for inflation, network calls and casts to BasicActivity, so the view must be created
     * from a BasicActivity.
     */
    private Context mContext;

    /**
     * Shared with the adapter by reference; rows are appended or cleared in place.
     */
    private ArrayList<HashMap<String, Object>> dataList;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private DynamicStateAdapter adapter;
    /**
     * 1-based page number; raised before a load-more and stepped back by one when that load fails.
     */
    private int page;//页数
    private RecyclerView recyclerview;
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Empty-state view passed to hasData together with the swipe layout.
     */
    private View noData;

    public InteractionMineView(Context context, int tag) {
        this(context, null, tag);
    }

    public InteractionMineView(Context context, AttributeSet attrs, int tag) {
        this(context, attrs, 0, tag);
    }

    public InteractionMineView(Context context, AttributeSet attrs, int defStyleAttr, int tag) {
        this(context, attrs, defStyleAttr, 0, tag);
    }

    public InteractionMineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int tag) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // Must be set before initUi, which requests the first page at once.
        page = 1;

        initUi();
    }

    private void initUi() {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_state, InteractionMineView.this);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        noData = view.findViewById(R.id.no_data);
        dataList = new ArrayList<>();
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        adapter = new DynamicStateAdapter(mContext, dataList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // The first page is fetched during construction, before the swipe listeners exist.
        getData();
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared before the request, so a failed refresh leaves the list empty
                // and hasData then receives false.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 2 is shown, page becomes 3; a failure returns it to 2 so the
                // next pull asks for page 3 again.
                page++;
                getData();
            }
        });

    }

    /**
     * Requests the user's own posts, 15 per page, newest create_time first. On the error-code,
     * parse-error and network-failure paths, hasData receives whether dataList still holds rows,
     * so pages loaded earlier stay visible.
     */
    private void getData() {
        ((BasicActivity) mContext).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().getMyInteractionList(page, "15", "create_time", "desc");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, s_response);
                try {
                    // The body is serialised back to JSON text so org.json can read it.
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    // Only the exact text "0.0" is treated as success; anything else shows the
                    // server's msg.
                    if ("0.0".equals(code)) {
                        String data = js.optString("page");
                        js = new JSONObject(data);
                        String totalCount = js.optString("totalCount");
                        String pageSize = js.optString("pageSize");
                        String totalPage = js.optString("totalPage");
                        String currPage = js.optString("currPage");
                        // A missing list makes getJSONArray throw, which leads to the
                        // JSONException branch.
                        JSONArray jsonArray = js.getJSONArray("list");
                        if (!jsonArray.equals("")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> map = new HashMap<>();
                                JSONObject json = jsonArray.getJSONObject(i);
                                // optString stores an empty string for absent fields, so every key
                                // exists in each map.
                                map.put("id", json.optString("id"));
                                map.put("content", json.optString("content"));
                                map.put("title", json.optString("title"));
                                map.put("createTime", json.optString("createTime"));
                                map.put("type", json.optString("type"));
                                map.put("state", json.optString("state"));
                                map.put("publishFlag", json.optString("publishFlag"));
                                map.put("redHead", json.optString("redHead"));
                                map.put("author", json.optString("author"));
                                map.put("readCount", json.optString("readCount"));
                                map.put("pointCount", json.optString("pointCount"));
                                map.put("commentCount", json.optString("commentCount"));
                                map.put("username", json.optString("username"));
                                // optJSONArray stores null when url is absent or not an array.
                                map.put("url", json.optJSONArray("url"));
                                map.put("defaultUrl", json.optString("defaultUrl"));


                                // Left unset when blank; otherwise the JSON text is parsed into a
                                // String[]. Example: ["a.jpg"] yields a one-element array.
                                String previewPic = json.optString("previewPic");
                                if (!StringUtil.isBlank(previewPic)) {
                                 Gson gson = new Gson();
                                 String[] urls = gson.fromJson(previewPic, String[].class);
                                 map.put("previewPic",urls);

                                }

                                dataList.add(map);

                            }
                            // Checked after appending, so a later page with no rows still reports
                            // true while earlier rows remain.
                            if (!dataList.isEmpty()){
                                ((BasicActivity) mContext).hasData(noData,
                                        swipeToLoadLayout, true);
                            }else {
                                ((BasicActivity) mContext).hasData(noData,
                                        swipeToLoadLayout, false);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            // Shown together with the empty state.
                            DialogUtil.showToast(mContext, "加载数据失败");
                            ((BasicActivity) mContext).hasData(noData,
                                    swipeToLoadLayout, false);
                        }
                    } else {
                        String msg = js.optString("msg");
                        // Keeps a rejected load-more from leaving the page counter advanced.
                        if (page > 1) page--;
                        DialogUtil.showToast(mContext, msg);
                        ((BasicActivity) mContext).hasData(noData,
                                swipeToLoadLayout, !dataList.isEmpty());
                    }
                    ((BasicActivity) mContext).dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                } catch (JSONException e) {
                    // From here on the steps match the error-code branch: roll the page back, stop
                    // the indicators and report whether rows remain.
                    e.printStackTrace();
                    if (page > 1) page--;
                    ((BasicActivity) mContext).dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    ((BasicActivity) mContext).showToast("加载数据失败");
                    ((BasicActivity) mContext).hasData(noData,
                            swipeToLoadLayout, !dataList.isEmpty());
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Runs when the request could not complete; rows already shown are kept and the
                // empty state reflects them.
                if (page > 1) page--;
                ((BasicActivity) mContext).dismissProgressDialog();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                t.printStackTrace();
                ((BasicActivity) mContext).showToast(getResources()
                        .getString(R.string.network_data_failure));
                ((BasicActivity) mContext).hasData(noData,
                        swipeToLoadLayout, !dataList.isEmpty());
            }
        });
    }


}

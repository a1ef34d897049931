/*
 * Shows a paged, pull-to-refresh list of interaction posts fetched from the server, plus a button
 * that opens the contribution screen for logged-in users. The constructor inflates the layout,
 * binds the RecyclerView to an adapter that shares dataList, and starts the fetch for page 1. The
 * refresh and load-more listeners adjust page and then call getData. Its asynchronous callback
 * appends parsed rows to dataList, notifies the adapter and stops the swipe indicators. The
 * hosting Context must be a BasicActivity, because progress dialogs and toasts are shown through
 * it.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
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
import com.syvovio.ssc.wisdompartybuilding.adapter.InteractionAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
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
 * 互动交流界面
 */

class InteractionAllView extends LinearLayout implements View.OnClickListener {
    /**
     * Used for inflation, network calls and casts to BasicActivity; those casts throw
     * ClassCastException if the view is built from any other kind of context.
     */
    private Context mContext;

    /**
     * One map per post, keyed by server field names; the adapter holds this same list, so it is
     * changed in place and never reassigned.
     */
    private ArrayList<HashMap<String, Object>> dataList;
    private InteractionAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * 1-based page number sent with each request; it is raised before a load-more and stepped back
     * by one when that load fails.
     */
    private int page;//页数
    private Button btn_contribution;//投稿按钮

    public InteractionAllView(Context context, int tag) {
        this(context, null, tag);
    }

    public InteractionAllView(Context context, AttributeSet attrs, int tag) {
        this(context, attrs, 0, tag);
    }

    public InteractionAllView(Context context, AttributeSet attrs, int defStyleAttr, int tag) {
        this(context, attrs, defStyleAttr, 0, tag);
    }

    public InteractionAllView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int tag) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // Must be set before initUi, because initUi requests the first page at once.
        page = 1;

        initUi();
    }

    private void initUi() {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_interaction, InteractionAllView.this);
        btn_contribution = (Button) view.findViewById(R.id.ibtn_contribution);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        btn_contribution.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        dataList = new ArrayList<>();
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // The adapter receives dataList itself, so rows added later appear after
        // notifyDataSetChanged alone.
        adapter = new InteractionAdapter(mContext, dataList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // The first page is requested during construction, before the swipe listeners are
        // registered.
        getData();

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared before the request is sent, so the list stays empty if the
                // refresh fails.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with pages 1 and 2 shown, page becomes 3; if that request fails, the
                // callback returns it to 2, so the next pull asks for page 3 again.
                page++;
                getData();
            }
        });
    }

    /**
     * Requests the current page of 15 rows, sorted by create_time descending, and appends the
     * parsed rows. The success, error-code and parse-error paths dismiss the progress dialog and
     * end both swipe indicators, as does the network-failure path. Every path except success steps
     * page back when it is above 1.
     */
    private void getData() {
        ((BasicActivity) mContext).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().getInteractionList(page, "15", "create_time", "desc");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The body is serialised back to a JSON string so it can be read with org.json.
                Object repos = response.body();
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, s_response);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    // Only the exact text "0.0" counts as success; any other code, or no code at
                    // all, shows the server's msg as a toast.
                    if ("0.0".equals(code)) {
                        // The page object carries the paging counters and the row list; a missing
                        // list makes getJSONArray throw, which ends in the JSONException branch.
                        String data = js.optString("page");
                        js = new JSONObject(data);
                        js.optString("totalCount");
                        js.optString("pageSize");
                        js.optString("totalPage");
                        js.optString("currPage");
                        JSONArray jsonArray = js.getJSONArray("list");
                        if (!jsonArray.equals("")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optString returns an empty string for absent fields, so every
                                // key is present in each map.
                                HashMap<String, Object> map = new HashMap<>();
                                JSONObject json = jsonArray.getJSONObject(i);
                                map.put("id", json.optString("id"));
                                map.put("content", json.optString("content"));
                                map.put("previewPic", json.optString("previewPic"));
                                map.put("title", json.optString("title"));
                                map.put("createTime", json.optString("createTime"));
                                map.put("type", json.optString("type"));
                                map.put("state", json.optString("state"));
                                map.put("publishFlag", json.optString("publishFlag"));
                                map.put("redHead", json.optString("redHead"));
                                map.put("author", json.optString("author"));
                                map.put("operateUser", json.optString("operateUser"));
                                map.put("operateTime", json.optString("operateTime"));
                                map.put("readCount", json.optString("readCount"));
                                map.put("pointCount", json.optString("pointCount"));
                                map.put("commentCount", json.optString("commentCount"));
                                map.put("dept",json.optString("dept"));
                                map.put("username",json.optString("username"));
                                map.put("defaultUrl",json.optString("defaultUrl"));
                                map.put("icon",json.optString("icon"));



                                // previewPic is first stored as the raw string and, when not
                                // blank, replaced by the array parsed from it, so the adapter may
                                // find either a String or a String[] under this key. Example:
                                // ["a.jpg","b.jpg"] becomes a two-element array.
                                String previewPic = json.optString("previewPic");
                                if (!StringUtil.isBlank(previewPic)) {
                                    Gson gson = new Gson();
                                    String[] urls = gson.fromJson(previewPic, String[].class);
                                    map.put("previewPic", urls);

                                }
                                dataList.add(map);
                            }
                            // A single full-data notification covers every row added for this
                            // page.
                            adapter.notifyDataSetChanged();

                        } else {
                            DialogUtil.showToast(mContext, "加载数据失败");
                        }
                    } else {
                        String msg = js.optString("msg");
                        DialogUtil.showToast(mContext, msg);
                        // A rejected load-more must not leave the page counter advanced.
                        if (page > 1) {
                            page--;
                        }
                    }
                    ((BasicActivity) mContext).dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);//结束加载多
                    swipeToLoadLayout.setRefreshing(false);//结束刷新
                } catch (JSONException e) {
                    ((BasicActivity) mContext).dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);//结束加载多
                    swipeToLoadLayout.setRefreshing(false);//结束刷新
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                    ((BasicActivity) mContext).showToast("加载数据失败");
                }
            }

            // Runs when the request could not complete; rows already shown are kept.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
                if (page > 1) {
                    page--;
                }
                swipeToLoadLayout.setLoadingMore(false);//结束加载多
                swipeToLoadLayout.setRefreshing(false);//结束刷新
                // String.valueOf turns a null message into the text "null" before it is logged.
                Log.v("LH error", String.valueOf(t.getMessage()));
                ((BasicActivity) mContext).showToast(getResources()
                        .getString(R.string.network_data_failure));
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_contribution:
                // Without a login the click stops here; the contribution screen opens only for a
                // logged-in user.
                boolean isLogin = UserInfo.checkIfLogin(mContext);
                if (!isLogin) {
                    return;
                }
                Intent intent = new Intent(mContext, AddContributionActivity.class);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

}

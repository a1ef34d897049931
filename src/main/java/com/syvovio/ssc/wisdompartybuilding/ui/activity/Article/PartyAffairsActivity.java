/*
 * Shows a paged list of articles fetched from the server and drawn by GrassRootsDynamicAdapter.
 * onCreate inflates the layout and wires the back controls. initData then sets the header, sends
 * the first request and builds the list. Pull-to-refresh empties the shared list and resets page
 * to 1, and load-more increments page. Both then call RequestNetworkData, whose callback appends
 * results to mArticalList and stops both swipe indicators. The page counter is advanced before a
 * load-more request and stepped back when that request fails, so the next attempt asks for the
 * same page again.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.GrassRootsDynamicAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalList;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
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

/**
 * Description : 党务公开
 */

public class PartyAffairsActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout backlayout;
    private Button back, idTopRight;
    private SwipeToLoadLayout swipeToLoadLayout;
    private TextView title;
    private RecyclerView recyclerview;
    private GrassRootsDynamicAdapter mAdapter;
    LinearLayoutManager layoutManager;

    /**
     * Backing list handed by reference to the adapter; every page is appended here, so the adapter
     * shows new items after notifyDataSetChanged without being rebuilt.
     */
    private List<ArticalDetailInfo> mArticalList = new ArrayList<>();
    /**
     * One-based number of the page last requested; starting at 1 makes the first call fetch the
     * first page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grass_roots_dynamic);
        
        initUI();
        initData();
    }

    private void initUI() {
        
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);

        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
    }

    private void initData() {
        title.setText("党务公开");
        idTopRight.setVisibility(View.INVISIBLE);

        // The dialog shown here is closed by the response or failure callback of the request sent
        // on the next line.
        showProgressDialog();
        // The request goes out before mAdapter is created below. Retrofit runs the callback later
        // on the main thread, after these assignments have finished.
        RequestNetworkData();


        mAdapter = new GrassRootsDynamicAdapter(this, mArticalList);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the pool keep up to 20 recycled holders of view type 0 instead of RecyclerView's
        // default of 5.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter.notifyDataSetChanged();


        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request keeps the reloaded first page from being appended
                // after stale items.
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                RequestNetworkData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page moves forward before the call and the callbacks move it back on failure.
                // For example, page 3 fails, page drops back to 2, and the next load-more asks for
                // 3 again.
                page++;
                RequestNetworkData();
            }
        });

    }

    //请求网络数据
    public void RequestNetworkData() {
        // Requests the current page with the fixed arguments 10, "create_time" and "desc". enqueue
        // returns at once and the callback runs when the reply arrives.
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getPartyAffairs(10, page, "create_time", "desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                // A null body, which Retrofit gives for a non-2xx HTTP response, rolls back the
                // page, shows the failure toast, and stops the dialog and both indicators.
                if (repos == null) {
                    if (page > 1) page--;
                    showToast(getResources().getString(R.string.network_data_failure));
                    dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                JSONObject jo = null;
                try {
                    // The Gson tree is re-parsed with org.json so optInt and optString can read
                    // fields with defaults; a missing code reads as 0.
                    jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        String list = jo.optString("page");
                        ArticalList list1 = JsonUtil.fromJson(list, ArticalList.class);
                        // An empty page leaves the list and adapter untouched, so a load-more past
                        // the last page only stops the indicator.
                        if (list1 != null && !list1.getList().isEmpty()) {
                            mArticalList.addAll(list1.getList());
                            // The loop covers the whole accumulated list, not just the new page,
                            // so earlier items get their url recomputed from previewPic on every
                            // load.
                            for (ArticalDetailInfo info : mArticalList) {
                                info.setUrl(new CommonUtil().previewPicParser(info.getPreviewPic()));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (code == 500) {
                        showToast(jo.optString("msg"));
                    }
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both indicators are stopped whichever listener started the request, ending
                // either a refresh or a load-more.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                // Same rollback as the null-body branch, so a failed load-more can be retried for
                // the same page.
                if (page > 1) page--;
                // A failure with an empty message closes the dialog and resets the indicators but
                // returns before the toast.
                if (TextUtils.isEmpty(t.getMessage())) return;
                Log.v("LH error", t.getMessage());
                showToast(t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button and its surrounding layout both close the screen.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}

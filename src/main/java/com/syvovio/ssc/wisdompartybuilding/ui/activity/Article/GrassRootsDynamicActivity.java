/*
 * Shows a paged, pull-to-refresh list of articles of one category, picked by the boolean extra
 * isGrassRootsDynamic: true selects type 3 and its title, otherwise type 2. RequestNetworkData
 * fetches one page of ten articles, newest first by create_time, and appends the rows to
 * mArticalList, the list handed to the adapter. Refresh clears the rows and restarts at page 1.
 * Load more raises page first, and an empty body, a non-zero code or a network failure steps it
 * back so the same page is asked for again. Every response or failure path stops both swipe
 * spinners.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
 * 综合时讯，基层动态
 */
public class GrassRootsDynamicActivity extends BasicActivity implements View.OnClickListener{
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private Button idTopRight;

    private LinearLayoutManager layoutManager;
    private GrassRootsDynamicAdapter mAdapter;
    private List<ArticalDetailInfo> mArticalList = new ArrayList<>();

    /**
     * Category id sent to the server; initData sets it to 2 or 3 before the first request.
     */
    private int articleType = 0;
    /**
     * One-based page of the next request; load more raises it before requesting and failures lower
     * it again, never below 1.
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
        swipeToLoadLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) this.findViewById(R.id.swipe_target);
        backlayout = (LinearLayout) this.findViewById(R.id.backlayout);
        back = (Button) this.findViewById(R.id.back);
        title = (TextView) this.findViewById(R.id.title);
        idTopRight = (Button) this.findViewById(R.id.id_top_right);

        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
    }

    private void initData() {
        /**
         * 综合时讯id=2，基层动态id=3
         */
        if (getIntent().getBooleanExtra("isGrassRootsDynamic", false)){
            title.setText("基层动态");
            articleType = 3;
        }else{
            title.setText("综合时讯");
            articleType = 2;
        }
        idTopRight.setVisibility(View.INVISIBLE);
        // The first request is enqueued before the adapter is built; its rows go into
        // mArticalList, the list passed to the adapter below.
        showProgressDialog();
        RequestNetworkData();

        mAdapter = new GrassRootsDynamicAdapter(this, mArticalList);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the recycled pool keep up to 20 views of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request makes the new first page replace the shown rows
                // instead of extending them.
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();

                page = 1;
                RequestNetworkData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the call so the request asks for the next page; a failed callback
                // lowers it back.
                page++;
                RequestNetworkData();
            }
        });
    }

    public void RequestNetworkData(){
        // Asks for ten items of articleType on the current page, sorted by create_time descending,
        // with the two middle arguments passed as null.
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getArticleList(articleType, 10, page, null, null, "create_time", "desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                if (repos == null) {
                    // An empty body counts as failure: with page at 3 it drops to 2, so the next
                    // load more asks for page 3 again.
                    if (page > 1) {
                        page--;
                    }
                    showToast(getResources().getString(R.string.network_data_failure));
                    dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    // Any non-zero code rolls back a load-more page the same way; page 1 stays at
                    // 1.
                    if (code != 0 && page > 1) {
                        page--;
                    }
                    if (code == 0) {
                        // This local String named page holds the JSON page object and hides the
                        // page counter inside this block.
                        String page = jo.optString("page");//当前页数据
                        ArticalList result = JsonUtil.fromJson(page, ArticalList.class);
                        if (result==null || result.getList().isEmpty()) {
                        } else {
                            mArticalList.addAll(result.getList());
                            /**
                             * 给图片添加url数组
                             */
                            for (ArticalDetailInfo info : mArticalList) {
                                // Each item's url is derived from its preview pic string; the loop
                                // covers every row in the list, earlier pages included.
                                info.setUrl(new CommonUtil().previewPicParser(info.getPreviewPic()));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (code == 500) {
                        // Code 500 shows the server's msg text; other non-zero codes show nothing.
                        showToast(jo.optString("msg"));
                    }
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, a server error code or a JSON parse error, so the swipe
                // spinners stop either way.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                if (page > 1) {
                    page--;
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                // With no throwable message the log and toast are skipped; the dialog, page
                // rollback and spinners above are already handled.
                if (TextUtils.isEmpty(t.getMessage()))
                    return;
                Log.v("LH error", t.getMessage());
                showToast(t.getMessage());
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Both the back button and its surrounding layout close the screen.
        switch (v.getId()){
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}

/*
 * Shows a vertical list of articles of category 3, fetched ten per page from the article-list API,
 * newest first by create_time. Pull-to-refresh empties the list and reloads page 1, while
 * load-more raises the page number and appends the next page. The listeners and the asynchronous
 * response callback share mArticalList, which backs the adapter, and page. Any failed or rejected
 * request rolls page back, so the next load-more asks for the same page again. The Context must be
 * a BasicActivity, because the callbacks cast it to show toasts and dismiss its progress dialog.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.home;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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
 * 基层动态
 */

public class SubstrateTrendsView extends LinearLayout {

    /**
     * Backing list handed to the adapter by reference. It is only cleared or appended to in place,
     * so notifyDataSetChanged is enough to show changes.
     */
    private List<ArticalDetailInfo> mArticalList = new ArrayList<>();

    private Context mContext;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    private GrassRootsDynamicAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Passed as the first argument of getArticleList.
     */
    private int articleType = 3; //文章分类 3：基层动态
    /**
     * One-based page number sent with each request. Load-more increments it, and failures
     * decrement it, never below 1.
     */
    private int page = 1;


    public SubstrateTrendsView(Context context) {
        this(context, null);
    }

    public SubstrateTrendsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubstrateTrendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor chains here. initUI must run before initData, which uses the views it
     * looks up.
     */
    public SubstrateTrendsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;

        initUI();
        initData();
    }

    private void initUI() {
        // With this as root, the layout is attached to this view and the returned view is this, so
        // the lookups below search the inflated children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_new, this);

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.swipe_target);

    }

    private void initData() {
        // enqueue is asynchronous and Retrofit delivers its callbacks on the main thread
        // afterwards, so mAdapter is already set up below when the response arrives.
        RequestNetworkData();
        mAdapter = new GrassRootsDynamicAdapter(mContext, mArticalList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 spare item views of view type 0 in the recycle pool.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0     , 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));

        mAdapter.notifyDataSetChanged();

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears and notifies before requesting, so old items vanish at once and page 1 is
                // appended to an empty list.
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                RequestNetworkData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances before the request; each failure path undoes it.
                page++;
                RequestNetworkData();
            }
        });
    }

    public void RequestNetworkData() {

        // Arguments in order: category, page size 10, page, two nulls, sort field create_time,
        // descending order.
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext)
                .getApiService().getArticleList(articleType,10,page,null,null,"create_time","desc");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses. This path rolls back
                // the page and stops both indicators.
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).dismissProgressDialog();
                    // Example: load-more moved page from 2 to 3 and the call failed, so page
                    // returns to 2 and the next load-more asks for 3 again.
                    if (page > 1) page--;
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                JSONObject jo = null;
                try {
                    // Re-parses the Gson JsonObject's text as an org.json object to read code and
                    // page.
                    jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // The "page" member is read as a string and parsed into ArticalList, whose
                        // getList holds the items.
                        String str = jo.optString("page");
                        ArticalList pageData = JsonUtil.fromJson(str, ArticalList.class);
                        // An empty page adds nothing, and since code was 0 page is not rolled
                        // back. Example: if page 3 is empty, the next load-more requests page 4.
                        if (pageData == null || pageData.getList().isEmpty()) {

                        } else {
                            mArticalList.addAll(pageData.getList());
                            // Recomputes url from previewPic for every item in the whole list, not
                            // only the ones just added.
                            for (ArticalDetailInfo articalDetailInfo : mArticalList) {
                                articalDetailInfo.setUrl(new CommonUtil().previewPicParser(articalDetailInfo.getPreviewPic()));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }else if (code == 500){
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                    }
                    // Any non-zero code, 500 included, undoes the load-more increment.
                    if (code != 0 && page > 1) page--;
                    ((BasicActivity) mContext).dismissProgressDialog();

                } catch (JSONException e) {
                    // A parse error skips the dialog dismissal but still reaches the indicator
                    // reset below.
                    e.printStackTrace();
                }
                // Stops whichever indicator started this request, after success, a server error
                // code or a parse error.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
                // Same rollback as the null-body path, done before the message check so it happens
                // even when no toast follows.
                if (page > 1) page--;
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                // A failure without a message returns here, before the toast.
                if (TextUtils.isEmpty(t.getMessage())){
                    return;
                }
                Log.v("LH error", t.getMessage());
                ((BasicActivity) mContext).showToast(t.getMessage());
            }
        });
    }
}

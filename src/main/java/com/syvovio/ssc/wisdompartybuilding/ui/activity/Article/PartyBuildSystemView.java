/*
 * A LinearLayout that inflates a swipe-to-load article list for one tab and fetches its articles
 * page by page. The index passed to the constructor selects requestType, which is sent with every
 * request. Refresh clears mArticalList and resets page to 1, and load-more increments page. Both
 * go through requestNetWorkData, whose callbacks append results, report emptiness through the
 * host's hasData and stop the indicators. Dialogs, toasts and hasData are reached by casting the
 * Context, so the view must be created with a BasicActivity as its context.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.syvovio.ssc.wisdompartybuilding.adapter.PartyBuildSystemAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalList;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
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
 * Description : 党建制度文章列表View
 */

public class PartyBuildSystemView extends LinearLayout {


    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    private PartyBuildSystemAdapter mAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Article type sent with every request; initData sets it once from index.
     */
    private int requestType;
    private List<ArticalDetailInfo> mArticalList = new ArrayList<>();
    private int page = 1;
    /**
     * View handed to hasData together with the swipe layout each time the list's emptiness is
     * decided.
     */
    private View noData;

    private int index;
    private Context mContext;

    public PartyBuildSystemView(Context context, int index) {
        this(context, index, null);
    }

    public PartyBuildSystemView(Context context, int index, AttributeSet attrs) {
        this(context, index, attrs, 0);
    }

    public PartyBuildSystemView(Context context, int index, AttributeSet attrs, int defStyleAttr) {
        this(context, index, attrs, defStyleAttr, 0);
    }

    /**
     * All constructors end here, and the four-argument LinearLayout super constructor needs API
     * level 21 or higher. None of them has the (Context, AttributeSet) signature that XML
     * inflation uses, so the view can only be built in code with an index.
     */
    public PartyBuildSystemView(Context context, int index, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        this.index = index;

        // initUi must run first, because initData uses the recyclerview and swipeToLoadLayout
        // found there.
        initUi();
        initData();
    }

    private void initUi() {
        // With this view passed as the root, the inflated layout is attached to it and inflate
        // returns this view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_notify, PartyBuildSystemView.this);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.swipe_target);
        noData = view.findViewById(R.id.no_data);
        // These listeners use mAdapter, which is created in initData. A gesture can only come
        // after construction has finished, so mAdapter is assigned by then.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                requestNetWorkData();
            }
        });
    }

    private void initData() {
        // 页签序号对应的文章类型
        if (index == 2) {
            requestType = 2103;
        } else if (index == 1) {
            requestType = 2102;
        } else {
            requestType = 2101;
        }

        ((BasicActivity) mContext).showProgressDialog();

        // The request is sent before the adapter is built. Its callback runs later on the main
        // thread, after mAdapter below has been assigned.
        requestNetWorkData();
        mAdapter = new PartyBuildSystemAdapter(mContext, mArticalList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
    }

    private void requestNetWorkData() {
        // Sends requestType and the current page with the fixed arguments 10, "create_time" and
        // "desc".
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().getPartyBuildSystemArticle(requestType, 10, page, "create_time", "desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                // A null body rolls back the page, closes the dialog and passes false to hasData.
                if (repos == null) {
                    if (page > 1) page--;
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).dismissProgressDialog();
                    ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, false);
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                JSONObject jo = null;
                try {
                    jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        String list = jo.optString("page");
                        ArticalList list1 = JsonUtil.fromJson(list, ArticalList.class);
                        // A non-null result is appended even when its list is empty. Emptiness is
                        // then judged on the whole accumulated list.
                        if (list1 != null) {
                            mArticalList.addAll(list1.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                        // For example, if page 1 returns nothing, the list is empty and hasData
                        // gets false. If page 2 returns nothing after page 1 brought items, it
                        // still gets true.
                        if (!mArticalList.isEmpty()) {
                            ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, true);
                        } else {
                            ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, false);
                        }
                    } else if (code == 500) {
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                        ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, false);
                    }
                    ((BasicActivity) mContext).dismissProgressDialog();
                } catch (JSONException e) {
                    // On a parse error the dialog and the no-data state are left as they were, but
                    // the indicators below still stop.
                    e.printStackTrace();
                }
                // Stops whichever indicator started this request, refresh or load-more.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure with a null message is not logged. The dialog, the indicators and the
                // empty state are still reset.
                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                // Rolls back so the next load-more asks for the same page again; for example, a
                // failed page 2 returns page to 1.
                if (page > 1) page--;
                ((BasicActivity) mContext).dismissProgressDialog();
                ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity) mContext).hasData(noData, swipeToLoadLayout, false);
            }
        });
    }
}

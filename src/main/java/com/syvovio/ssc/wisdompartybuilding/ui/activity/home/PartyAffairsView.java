/*
 * Shows a growing, paged list of articles inside a pull-to-refresh layout, requesting pages sorted
 * by create_time, descending. Construction inflates the layout, requests the first page and
 * attaches an adapter that shares mArticalList. Refresh clears the list and restarts at page 1.
 * Load-more advances page before it requests, and each failed, empty or rejected answer calls
 * rollBackPage so that the next load-more asks for the same page again. The hosting context must
 * be a BasicActivity, because the callbacks cast it to show toasts and to dismiss the progress
 * dialog.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.home;

import android.content.Context;
import androidx.annotation.Nullable;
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

public class PartyAffairsView extends LinearLayout {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    private GrassRootsDynamicAdapter mAdapter;
    private LinearLayout titleLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Shared with the adapter, which was created with this list. It is therefore changed in place
     * and followed by notifyDataSetChanged, and never replaced.
     */
    private List<ArticalDetailInfo> mArticalList = new ArrayList<ArticalDetailInfo>();
    /**
     * Page to request. It starts at 1, is raised before each load-more request and is lowered
     * again by rollBackPage if that request brings nothing.
     */
    private int page = 1;
    private Context mContext;

    public PartyAffairsView(Context context)
    {
        this(context, null);
    }

    public PartyAffairsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartyAffairsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PartyAffairsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initUI();
        initData();
    }

    private void initUI(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_grass_roots_dynamic, this);

        titleLayout = (LinearLayout)view.findViewById(R.id.title_layout);
        // The inflated layout has its own title bar, which is hidden here so only the list shows.
        titleLayout.setVisibility(GONE);

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerview =(RecyclerView) view.findViewById(R.id.swipe_target);
    }

    private void initData(){
        // The request is only enqueued here, and its callback runs later, after the adapter set up
        // below is already in place.
        RequestNetworkData();

        mAdapter = new GrassRootsDynamicAdapter(mContext,mArticalList);
        layoutManager =  new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the recycled view pool hold up to 20 views of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter.notifyDataSetChanged();

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request leaves the list empty while page 1 loads, and the
                // response then appends to the empty list.
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                RequestNetworkData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page moves forward before the request. rollBackPage restores it if the request
                // fails or returns no entries.
                page++;
                RequestNetworkData();
            }
        });
    }

    /**
     * Undoes a load-more increment, but only when the failed request was past page 1 and page has
     * not moved since. Example: a request for page 3 fails while page is still 3, so page becomes
     * 2. If a refresh had reset page to 1 in the meantime, it stays 1.
     */
    private void rollBackPage(int requestedPage) {
        if (requestedPage > 1 && page == requestedPage) {
            page = requestedPage - 1;
        }
    }

    public void RequestNetworkData(){
        // Captures the page being asked for, so the callback can compare it with the field, which
        // a later refresh or load-more may have changed.
        final int requestedPage = page;
        Call < JsonObject > call = RetrofitWrapper.getInstance(mContext)
                .getApiService().getPartyAffairs(10, page, "create_time", "desc");
        call.enqueue(new Callback < JsonObject > () {
            @Override
            public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                Object repos = response.body();

                // A null body counts as a failure: roll back, tell the user, and stop both
                // indicators before returning.
                if(repos == null){
                    rollBackPage(requestedPage);
                    ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity)mContext).dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }

                Log.v("TX",repos.toString());

                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");

                    if (code == 0) {
                        // This local string shadows the page field. The field itself changes only
                        // through rollBackPage.
                        String page = jo.optString("page");
                        ArticalList result = JsonUtil.fromJson (page, ArticalList.class);
                        // Results are appended, so page 2 lands below page 1. An empty list means
                        // no further entries, and the page is rolled back so the next load-more
                        // asks for the same page.
                        if(result != null && !result.getList().isEmpty()){
                            mArticalList.addAll(result.getList());

                            // The image address is derived again for every entry in the
                            // accumulated list, not just the entries of the new page.
                            for(ArticalDetailInfo info : mArticalList){
                                info.setUrl(new CommonUtil().previewPicParser(info.getPreviewPic()));
                            }

                            mAdapter.notifyDataSetChanged();
                        } else {
                            rollBackPage(requestedPage);
                        }

                    } else if (code == 500) {
                        ((BasicActivity)mContext).showToast(jo.optString("msg"));
                    }

                    // Any non-zero code rolls the page back, including 500 after its message has
                    // been shown as a toast.
                    if (code != 0) {
                        rollBackPage(requestedPage);
                    }

                    ((BasicActivity)mContext).dismissProgressDialog();

                } catch (JSONException e) {
                    // A parse error also rolls the page back, so the same page can be requested
                    // again.
                    rollBackPage(requestedPage);
                    e.printStackTrace();
                }

                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call < JsonObject > call, Throwable t) {
                rollBackPage(requestedPage);
                ((BasicActivity)mContext).dismissProgressDialog();
                // A failure without a message only stops the indicators. A failure with a message
                // is also logged and shown as a toast.
                if(TextUtils.isEmpty(t.getMessage())){
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("TX error",t.getMessage());
                ((BasicActivity)mContext).showToast(t.getMessage());

                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });

    }
}

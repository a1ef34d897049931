/*
 * Shows one paged list of notices whose kind comes from its index: index 0 gives kind 1, any other
 * index gives kind 2. Every constructor leads into the five-argument one, which inflates the
 * layout and wires swipe refresh and load more. When the user is logged in, it also requests page
 * 1 with no keyword. requestNetWorkData keeps its title in searchTitle, fetches ten notices per
 * page newest first, appends them to mArticalList and switches between the list and the no_data
 * view. The context must be a BasicActivity, because the callbacks cast it to show toasts and
 * close the progress dialog.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.NoticeAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalList;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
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
 * 通知公告view
 */
public class NoticeView extends LinearLayout {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;

    private LinearLayoutManager layoutManager;
    private NoticeAdapter mAdapter;
    private List<ArticalDetailInfo> mArticalList = new ArrayList<>();

    /**
     * Server-side category sent with every request; initData derives it from index.
     */
    private int kind;

    /**
     * One-based page of the next request; clearList resets it to 1 and failed responses step it
     * back after a load more.
     */
    private int page = 1;
    /**
     * Title filter of the latest request, reused by load more so later pages stay inside the same
     * search.
     */
    private String searchTitle = "";
    private Context mContext;
    /**
     * Tab position given by the activity; used only to choose kind.
     */
    private int index;

    public NoticeView(Context context, int index, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // mContext and index are set before initUi and initData, which both read them.
        this.mContext=context;
        this.index = index;
        initUi();
        initData();
    }

    public NoticeView(Context context, int index) {
        this(context,index, null);
    }

    public NoticeView(Context context,int index, AttributeSet attrs) {
        this(context,index, attrs, 0);
    }

    public NoticeView(Context context,int index, AttributeSet attrs, int defStyleAttr) {
        this(context,index, attrs, defStyleAttr, 0);
    }



    private void initUi() {
        // Attaches the layout as children of this view, so the lookups below search only this
        // page's own copy of the ids.
        LayoutInflater.from(mContext).inflate(R.layout.layout_activity_notify, this);
        swipeToLoadLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) this.findViewById(R.id.swipe_target);
        // Starts with the list visible; no_data appears only after an empty result while no rows
        // are shown.
        findViewById(R.id.no_data).setVisibility(GONE);
        swipeToLoadLayout.setVisibility(VISIBLE);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh passes "" as the title, so it requests the list without a search
                // keyword. Load more keeps the current keyword.
                clearList();

                page = 1;
                requestNetWorkData("");
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; if page 2 fails, page drops back to 1 and the next
                // load more asks for 2 again.
                page++;
                requestNetWorkData(searchTitle);
            }
        });
    }

    private void initData() {
        if (index == 0) {
            kind = 1;
        } else {
            kind = 2;
        }
        // Without login nothing is fetched here, and the list stays empty until a refresh or a
        // search.
        if (UserInfo.getInstance().isLogin()) {
            requestNetWorkData("");
        }
        mAdapter = new NoticeAdapter(mContext, mArticalList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the recycled pool keep up to 20 views of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Public so NoticeActivity can clear the rows before a search request. The page counter goes
     * back to 1, so the new list starts at its first page.
     */
    public void clearList() {
        mArticalList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
    }

    public void requestNetWorkData(String title) {
        searchTitle = title;
        // Sends kind, ten per page, the current page and the title filter (empty for none), sorted
        // by create_time descending.
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().getNoticeList(kind, 10, page, title, "create_time", "desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                // A missing body is treated as failure: the page rolls back, the spinners stop and
                // a generic toast shows.
                if (repos == null) {
                    if (page > 1) {
                        page--;
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity)mContext).dismissProgressDialog();
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // This local page string holds the JSON page object and hides the page
                        // counter inside this block.
                        String page = jo.optString("page");
                        ArticalList list = JsonUtil.fromJson(page, ArticalList.class);
                        if (list == null || list.getList() == null || list.getList().isEmpty()) {
                            // an empty further page keeps the items already shown
                            if (mArticalList.isEmpty()) {
                                // Swaps the list for the empty placeholder; the list and its swipe
                                // gestures return only when a later request appends rows.
                                NoticeView.this.findViewById(R.id.no_data).setVisibility(VISIBLE);
                                swipeToLoadLayout.setVisibility(GONE);
                            }
                        } else {
                            mArticalList.addAll(list.getList());
                            mAdapter.notifyDataSetChanged();
                            // Appended rows bring the list back in case an earlier empty result
                            // had hidden it.
                            NoticeView.this.findViewById(R.id.no_data).setVisibility(GONE);
                            swipeToLoadLayout.setVisibility(VISIBLE);
                        }
                    } else if (code == 500) {
                        ((BasicActivity)mContext).showToast(jo.optString("msg"));
                    }
                    ((BasicActivity)mContext).dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, a server error code or a JSON parse error, so every
                // response path stops the spinners.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The toast uses the generic failure string and does not show the throwable's
                // message.
                if (page > 1) {
                    page--;
                }
                ((BasicActivity)mContext).dismissProgressDialog();
                ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

}

/*
 * Shows a pull-to-refresh, load-more list of articles of type 2, fetched ten per page and ordered
 * by create_time descending. mArticalList is the one list shared by the adapter and the network
 * callback. A refresh clears it and resets page to 1, a load-more increments page, and each
 * successful response appends its items and recomputes every image url. When a request fails, has
 * no body or returns a non-zero code, page is stepped back so the next load-more asks for the same
 * page again. The Context must be a BasicActivity, because toasts and the progress dialog are
 * reached through that cast.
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

public class ComprehensiveNewsView extends LinearLayout {

    private RecyclerView recyclerview;
    private GrassRootsDynamicAdapter mAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayoutManager layoutManager;
    private List<ArticalDetailInfo> mArticalList = new ArrayList<>();
    private Context mContext;

    /**
     * Article type sent with every request.
     */
    private int articleType = 2;
    /**
     * Next page to request, counted from 1. It is stepped back when a load-more request does not
     * succeed.
     */
    private int page = 1;

    public ComprehensiveNewsView(Context context) {
        this(context, null);
    }

    public ComprehensiveNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComprehensiveNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ComprehensiveNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
        // The first request is enqueued before the adapter exists. Its callback runs later on the
        // main thread, and by then mAdapter has been assigned below.
        initData();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_new, this);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.swipe_target);
    }

    private void initData() {
        RequestNetworkData();

        mAdapter = new GrassRootsDynamicAdapter(mContext,mArticalList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Keeps up to 20 recycled rows of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter.notifyDataSetChanged();

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the request is sent, so it stays empty if the refresh
                // fails.
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                RequestNetworkData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request is sent. The callbacks undo this on failure, so a
                // retry asks for the same page.
                page++;
                RequestNetworkData();
            }
        });
    }

    public void RequestNetworkData(){
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext)
                .getApiService().getArticleList(articleType, 10, page, null, null, "create_time", "desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).dismissProgressDialog();
                    // Undoes the load-more increment. Every decrement is guarded by page > 1, so
                    // page never drops below 1.
                    if (page > 1) page--;
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH", repos.toString());
                JSONObject jo;
                try {
                    jo = new JSONObject(repos .toString());
                    int code = jo .optInt("code");
                    if(code == 0){
                        // This local page is the JSON string of the page object. It hides the int
                        // field only inside this block; the decrement below uses the field.
                        String page = jo .optString("page");
                        ArticalList result = JsonUtil.fromJson(page, ArticalList.class);
                        // An empty page appends nothing and does not step page back, so the next
                        // load-more asks for the following page.
                        if (result != null && !result.getList().isEmpty()) {
                            mArticalList.addAll(result.getList());

                            // Recomputes url for every stored article, not only the new ones. For
                            // example, after three pages of 10 this runs 30 times.
                            for(ArticalDetailInfo info:mArticalList){
                                info.setUrl(new CommonUtil().previewPicParser(info.getPreviewPic()));
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }else if(code == 500){
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                    }
                    // Example: a load-more moves page from 2 to 3 and the server answers code 500,
                    // so page returns to 2.
                    if (code != 0 && page > 1) page--;
                    ((BasicActivity) mContext).dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both spinners are stopped here, even after a JSON parse error.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
                if (page > 1) page--;
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                // State is reset before this return, so an empty message only skips the log and
                // the toast. Log.v would also throw on a null message.
                if (TextUtils.isEmpty(t.getMessage())) return;
                Log.v("LH error", t.getMessage());
                ((BasicActivity) mContext).showToast(t.getMessage());
            }
        });
    }

}

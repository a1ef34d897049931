/*
 * A swipe-to-load list of articles that fetches ten items per page from one of two endpoints and
 * shows them through PartyHistoryAdapter. The constructor's index picks the endpoint. The
 * constructor inflates the layout and wires the refresh and load-more listeners. initData then
 * shows the host activity's progress dialog, starts the first request and attaches the adapter.
 * Each response appends to mArticalList, the list the adapter was built on. Refresh clears that
 * list and resets page to 1, while load-more only increments page. The context must be a
 * BasicActivity, because progress dialogs, toasts and the empty-state switch are all handed to it.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.syvovio.ssc.wisdompartybuilding.adapter.PartyHistoryAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalList;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartyHistoryView extends LinearLayout {

    private Context mContext;
    private View view;
    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View noData;    //没有数据占位符

    private LinearLayoutManager layoutManager;
    private PartyHistoryAdapter mAdapter;
    /**
     * Holds every page fetched since the last refresh; the adapter is built on this same list
     * object, so the list is changed in place rather than replaced.
     */
    private List<ArticalDetailInfo> mArticalList = new ArrayList<>();
    /**
     * One-based page number sent with each request.
     */
    private int page = 1;
    /**
     * Picks the endpoint in requestNetWorkData: 0 for the study-history query, 1 or any other
     * value for the plain history query; it is also passed to the adapter.
     */
    private int index;

    public PartyHistoryView(Context context,int index) {
        this(context,index,null);
    }

    public PartyHistoryView(Context context, int index,@Nullable AttributeSet attrs) {
        this(context,index, attrs, 0);
    }

    public PartyHistoryView(Context context, int index,@Nullable AttributeSet attrs, int defStyleAttr) {
        this(context,index, attrs, defStyleAttr, 0);
    }

    public PartyHistoryView(Context context,int index,@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        this.index = index;
        // The layout has to be inflated first, because initData reads recyclerview and the request
        // callbacks use swipeToLoadLayout and noData.
        initUi();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initUi() {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_notify, this);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.swipe_target);
        noData = view.findViewById(R.id.no_data);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and notifying at once stops the adapter from showing stale
                // rows while page 1 reloads.
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Page is advanced before the request, so the first load-more after a refresh asks
                // for page 2.
                page++;
                requestNetWorkData();
            }
        });
    }

    /**
     * 数据绑定
     */
    private void initData() {
        ((BasicActivity)mContext).showProgressDialog();

        // The request is only queued here; Retrofit runs its callback later on the main thread, by
        // which time the adapter below is attached, so the callback's notifyDataSetChanged reaches
        // it.
        requestNetWorkData();
        mAdapter = new PartyHistoryAdapter(mContext, mArticalList,index);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 recycled rows of view type 0 in the pool.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0,20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 请求当前子view数据
     */
    private void requestNetWorkData(){
        // Default plain-history request: limit 10, the current page, newest create_time first,
        // with an empty last argument.
        Call<JsonObject> call= RetrofitWrapper.getInstance(getContext()).getApiService().getPartyHistory(10,page,"create_time","desc","");
        if (index == 0){
            // The study-history endpoint takes the same paging and sort values as a map instead of
            // as separate arguments.
            Map<String, Object> map = new HashMap<>();
            map.put("limit",10);
            map.put("order","desc");
            map.put("page",page);
            map.put("sidx","create_time");
            call= RetrofitWrapper.getInstance(getContext()).getApiService().getPartyStudyHistory(map);
        }else if (index == 1){
            call= RetrofitWrapper.getInstance(getContext()).getApiService().getPartyHistory(10,page,"create_time","desc","");
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                if(repos == null){
                    ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity)mContext).dismissProgressDialog();
                    ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,false);
                }else{
                    Log.v("LH",repos.toString() );
                    try {
                        JSONObject jo = new JSONObject(repos.toString());
                        int code = jo.optInt("code");
                        if(code == 0){
                            String data = jo.optString("page");
                            ArticalList arr = JsonUtil.fromJson(data, ArticalList.class);
                            // An empty or unparsable page adds nothing, so a load-more past the
                            // last page leaves the list unchanged.
                            if (arr != null && !arr.getList().isEmpty()){
                                mArticalList.addAll(arr.getList());

                                // Preview URLs are parsed again for every item collected so far,
                                // not just the new page; on page 3 this parses up to 30 entries.
                                for (ArticalDetailInfo info: mArticalList) {
                                    CommonUtil util = new CommonUtil();
                                    List<String>  url = util.previewPicParser(info.getPreviewPic());
                                    info.setUrl(url);
                                }

                                mAdapter.notifyDataSetChanged();
                            }
                            // The empty-state choice looks at the whole list, so a later empty
                            // page still reports data when earlier pages had items.
                            if(!mArticalList.isEmpty()){
                                ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,true);
                            }else{
                                ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,false);
                            }
                        }else if(code == 500){
                            ((BasicActivity)mContext).showToast(jo.optString("msg"));
                            ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,false);
                        }
                        ((BasicActivity)mContext).dismissProgressDialog();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // Both swipe indicators are stopped after each response, whichever gesture started
                // the request.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure with a null message is not logged, but still clears the dialog and
                // indicators.
                if(t.getMessage() != null){
                    Log.v("LH error",t.getMessage());
                }
                ((BasicActivity)mContext).dismissProgressDialog();
                ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity)mContext).hasData(noData,swipeToLoadLayout,false);
            }
        });
    }
}

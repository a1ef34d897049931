/*
 * Shows one tab of paged organization-relationship transfer records, with the tab chosen by the
 * index passed to the constructor. The constructor inflates the layout, maps the index to a
 * flowType and a button label, and starts the first request. Pull-to-refresh clears the list and
 * starts again at page 1, and load-more moves to the next page. Each response is appended to
 * mArticalList, which the adapter reads directly. A failed request steps the page counter back so
 * the same page is asked for again. Tapping a row opens its details, and the button opens the
 * application form.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationalrelationship;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgRelationshipAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.OrgRelationDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.OrgRelationList;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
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

/**
 * The host Context must be a BasicActivity: the progress dialog, toasts, empty-state switching and
 * startActivityForResult all cast mContext to it, and any other Context throws ClassCastException.
 */
public class OrgRelationshipView  extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayoutManager layoutManager;

    private OrgRelationshipAdapter mAdapter;
    /**
     * The adapter is built on this same list, so rows are changed by editing this list and then
     * calling notifyDataSetChanged.
     */
    private List<OrgRelationDetailInfo> mArticalList = new ArrayList<>();
    /**
     * The page number is 1-based. Load-more increments it before requesting, and a failed or
     * empty-bodied response decrements it, but never below 1.
     */
    private int page = 1;
    /**
     * The tab position is 0, 1 or 2 (see initData). Any other value keeps flowType 0 and the
     * layout's button label.
     */
    private int index;
    /**
     * Index 0 sets flowType to 1, which the note here does not list.
     */
    private int flowType = 0;//-1 转出申请   0 转接申请
    private Button transferOutBtn;
    private FrameLayout transferOutLayouot;
    private View noData;
    public OrgRelationshipView(Context context, int index){
        this(context, index, null);
    }

    public OrgRelationshipView(Context context, int index, AttributeSet attrs) {
        this(context, index, attrs, 0);
    }

    public OrgRelationshipView(Context context, int index, AttributeSet attrs, int defStyleAttr) {
        this(context, index, attrs, defStyleAttr, 0);
    }

    /**
     * initUi must run before initData, because initData sets the button label and configures the
     * RecyclerView that initUi looks up.
     */
    public OrgRelationshipView(Context context, int index, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        this.index = index;
        initUi();
        initData();
    }

    private void initUi() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_org_relationship,this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        transferOutBtn = (Button) findViewById(R.id.transfer_out_btn);
        transferOutLayouot = (FrameLayout) findViewById(R.id.transfer_out_layouot);
        noData = view.findViewById(R.id.no_data);
        transferOutBtn.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and redrawn before the request, so stale rows are not shown
                // while page 1 reloads.
                mArticalList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                RequestNetworkData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, page 2 becomes 3 and page 3 is requested; if that call fails, page
                // returns to 2.
                page++;
                RequestNetworkData();
            }
        });
    }

    //-1 转出申请   0 转接申请
    private void initData() {
        // Index 0 keeps the layout's label. Indexes 1 and 2 relabel the button and select flowType
        // 0 or -1.
        switch (index){
            case 0:
                flowType = 1;
                break;
            case 1:
                transferOutBtn.setText("转接申请");
                flowType = 0;
                break;
            case 2:
                transferOutBtn.setText("转出申请");
                flowType = -1;
                break;
        }
        ((BasicActivity) mContext).showProgressDialog();
        // enqueue returns immediately; mAdapter is assigned below and used only when the callback
        // runs.
        RequestNetworkData();
        mAdapter = new OrgRelationshipAdapter(mContext, mArticalList);
        mAdapter.setFlowType(flowType);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // View type 0 keeps up to 20 recycled item views in the pool.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        onRecyclerItemClickListener();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Does not redraw or fetch; the caller has to follow with notifyDataSetChanged and
     * RequestNetworkData.
     */
    public void resetData(){
        mArticalList.clear();
        page = 1;
    }



    /**
     * Each request asks for 10 records of the current flowType on the current page, sorted by
     * apply_time in descending order.
     */
    public void RequestNetworkData() {
        Map map = new HashMap<>();
        map.put("flowType",flowType);
        map.put("limit", 10);
        map.put("order", "desc");
        map.put("page", page);
        map.put("sidx","apply_time" );
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().orgRelationList(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                // A null body means there is nothing to parse. Rows already loaded stay visible,
                // and the empty view shows only if the list is empty.
                if (repos == null) {
                    ((BasicActivity) mContext)
                            .showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    if (page > 1) page--;
                    ((BasicActivity) mContext).hasData(noData,swipeToLoadLayout,!mArticalList.isEmpty());
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (0 == code) {
                        // This local String shadows the page counter field, so the field is not
                        // touched inside this block.
                        String page = jo.optString("page");
                        OrgRelationList result = JsonUtil.fromJson(page, OrgRelationList.class);
                        // A null or empty page adds nothing. The empty state below is judged on
                        // the whole list, so a load-more that returns no rows keeps the earlier
                        // rows visible.
                        if (null != result && null != result.getList()) {
                            if (!result.getList().isEmpty()) {
                                mArticalList.addAll(result.getList());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        if (!mArticalList.isEmpty()){
                            ((BasicActivity) mContext).hasData(noData,swipeToLoadLayout,true);
                        }else {
                            ((BasicActivity) mContext).hasData(noData,swipeToLoadLayout,false);
                        }
                    }
                    else if( 500 == code ){
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                        ((BasicActivity) mContext).hasData(noData,swipeToLoadLayout,false);
                    }
                    Log.v("LH",repos.toString());
                    ((BasicActivity) mContext).dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                } catch (JSONException e) {
                    // A body that is not valid JSON only switches to the empty view.
                    e.printStackTrace();
                    ((BasicActivity) mContext).hasData(noData,swipeToLoadLayout,false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
                // Undoes the page++ from load-more, so the next load-more asks for the same page
                // again.
                if (page > 1) page--;
                // When the message is empty, nothing is logged or shown.
                if (TextUtils.isEmpty(t.getMessage())) {
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    ((BasicActivity) mContext).hasData(noData,swipeToLoadLayout,!mArticalList.isEmpty());
                    return;
                }
                Log.v("LH error",t.getMessage());
                ((BasicActivity) mContext).showToast(t.getMessage());
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity) mContext).hasData(noData,swipeToLoadLayout,!mArticalList.isEmpty());
            }
        });
    }

    private void onRecyclerItemClickListener(){
        mAdapter.setOnItemClickListener(new OrgRelationshipAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index tells the detail screen which tab opened it. The position indexes
                // mArticalList because the adapter displays that same list.
                Intent intent = new Intent(mContext,ReceiveDetailsActivity.class);
                intent.putExtra("index",index);
                intent.putExtra("orgRelationDetailInfo",mArticalList.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.transfer_out_btn:
                Intent intent = new Intent(mContext, TransferOutApplicationActivity.class);
                // With flowType 1 (index 0), no flowType extra is put on the intent.
                if (flowType == -1){//-1 转出申请   0 转接申请
                    intent.putExtra("flowType",-1);
                }else if (flowType == 0){
                    intent.putExtra("flowType",0);
                }
                ((BasicActivity)mContext).startActivityForResult(intent,100);
                break;
        }
    }
}

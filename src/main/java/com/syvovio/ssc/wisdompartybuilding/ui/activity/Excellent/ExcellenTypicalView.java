/*
 * Shows a searchable list of typical examples, filtered by a typed name and a picked organisation,
 * ten rows a page in a RecyclerView under a SwipeToLoadLayout. It extends LinearLayout directly
 * and requests page 1 as soon as it is built. Search and refresh clear the rows and restart at
 * page 1, while load-more advances page and appends. The organisation picker is an activity
 * started for result from the hosting ExcellentMainActivityNew, and setOrgName takes the picked
 * Node and shows its name for later requests. Every failed reply steps page back so the same page
 * is asked for again.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.syvovio.ssc.wisdompartybuilding.adapter.ExcellcentTypicalAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelTypicalDetail;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelTypicalList;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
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
 * Description:   创先争优详情 典型列表
 */

public class ExcellenTypicalView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private List<ExcelTypicalDetail> eventList;
    private RecyclerView recyclerview;
    private LinearLayoutManager layoutManager;
    private ExcellcentTypicalAdapter mAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private Button searchBtn;
    /**
     * One-based page number; load-more raises it before requesting, and a failed reply lowers it
     * again while it is above 1.
     */
    private int page = 1;
    private String selectedOrgId = "";
    private ExcelTypicalList mTypicalTotalBean;
    private MyEditText name;
    private View noData;
    private MySpinner orgSpinner;

    /**
     * attrs and styles are not passed to LinearLayout. mContext is stored first because
     * onLoadLayout and onLoadData both read it.
     */
    public ExcellenTypicalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context);
        mContext = context;
        onLoadLayout();
        onLoadData();
    }

    public ExcellenTypicalView(Context context) {
        this(context, null);
    }

    public ExcellenTypicalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcellenTypicalView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    protected void onLoadLayout() {
        // Inflates into this view, so the returned root is this view and the later findViewById
        // calls search the new children.
        recyclerview = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.activity_excel_typical, this).findViewById(R.id.typic_recyclerView);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        searchBtn = (Button) findViewById(R.id.search_btn);
        name = (MyEditText) findViewById(R.id.name);
        noData = findViewById(R.id.no_data);
        orgSpinner = (MySpinner) findViewById(R.id.org_spinner);
        // Clicking the spinner opens the organisation picker through onClick.
        orgSpinner.setOnClickListener(this);
        orgSpinner.setHint("下属党组织");
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared before the reply arrives, so the list stays blank while
                // page 1 loads.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData();

            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; if it fails, the callbacks step it back. For example,
                // page 3 failing returns page to 2, so the next load-more asks for 3 again.
                page = page + 1;
                requestNetWorkData();
            }
        });
        searchBtn.setOnClickListener(this);
    }


    protected void onLoadData() {
        eventList = new ArrayList<>();
        mAdapter = new ExcellcentTypicalAdapter(mContext, eventList);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(layoutManager.VERTICAL);
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
        // The first page is requested during construction, so the host must already be a
        // BasicActivity that can show the progress dialog.
        requestNetWorkData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Search drops the accumulated rows and requests page 1 with the current name and
                // organisation.
                eventList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestNetWorkData();
                break;
            case R.id.org_spinner:
                Intent intent = new Intent(mContext, OrganizationInfoMainActivity.class);
                intent.putExtra("type", "directOrg");
                // The cast ties this view to ExcellentMainActivityNew; the result for request code
                // 103 is delivered to that activity's onActivityResult, not to this view.
                ExcellentMainActivityNew context = (ExcellentMainActivityNew) mContext;
                context.startActivityForResult(intent, 103);
                break;
        }
    }

    /**
     * Shows the picked name, which the next request sends. Nothing is sent here. The id is cast to
     * String, so a Node with another id type throws ClassCastException.
     */
    public void setOrgName(Node orgName) {
        String name = orgName.getName();
        orgSpinner.setSpinner(name);
        selectedOrgId = (String) orgName.getId();
    }

    /**
     * 功能描述：典型列表请求
     */
    public void requestNetWorkData() {
        String nameStr = "";
        // The text is sent untrimmed, so a field holding only spaces is sent as a name.
        if (!name.getText().toString().isEmpty()) {
            nameStr = name.getText().toString();
        }
        ((BasicActivity) mContext).showProgressDialog();
        // The arguments are the name, the page, ten rows per page, "", "desc" and the picked
        // organisation's name, which is "" until an organisation is picked.
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().recommendList(nameStr, page, 10, "", "desc", orgSpinner.getSpinner());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                Boolean hasData = false;
                // A missing body counts as a failure; page is stepped back and hasData gets false.
                if (repos == null) {
                    if (page > 1) page--;
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).hasData(noData, recyclerview, hasData);
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    Log.v("LH", repos.toString());
                    try {
                        JSONObject repos1 = new JSONObject(repos.toString());
                        int code = repos1.optInt("code");
                        String msg;
                        // Code 0 carries the page object as a JSON string under page, and code 500
                        // carries a message under msg. Any other code only stops the spinners
                        // below.
                        if (code == 0) {
                            String list = repos1.optString("page");
                            mTypicalTotalBean = JsonUtil.fromJson(list, ExcelTypicalList.class);
                            // A null bean or list stops the spinners and returns, leaving the rows
                            // untouched; page is not stepped back on this path.
                            if (mTypicalTotalBean == null || mTypicalTotalBean.getList() == null) {
                                swipeToLoadLayout.setLoadingMore(false);
                                swipeToLoadLayout.setRefreshing(false);
                                return;
                            }
                            eventList.addAll(mTypicalTotalBean.getList());
                            // Tests the accumulated list, so an empty later page still counts the
                            // earlier rows as data.
                            if (!eventList.isEmpty()) {
                                ((BasicActivity) mContext).hasData(noData, recyclerview, true);
                            } else {
                                ((BasicActivity) mContext).hasData(noData, recyclerview, hasData);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (code == 500) {
                            if (page > 1) page--;
                            msg = repos1.optString("msg");
                            ((BasicActivity) mContext).showToast(msg);
                            ((BasicActivity) mContext).hasData(noData, recyclerview, hasData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every branch of the body, parse errors included, so the spinners
                    // stop whichever way the reply went.
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                ((BasicActivity) mContext).dismissProgressDialog();
                // The same rollback as the other failure paths; the guard keeps page from going
                // below 1.
                if (page > 1) page--;
                ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity) mContext).hasData(noData, recyclerview, false);
            }
        });
    }
}

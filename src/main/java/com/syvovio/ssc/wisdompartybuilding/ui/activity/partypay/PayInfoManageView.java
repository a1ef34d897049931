/*
 * Loads a pay list page by page from getPayList and shows it in a RecyclerView inside a
 * SwipeToLoadLayout. The flag fixed at construction is sent with each request and also changes the
 * screen. With -1, the year filter and the total are hidden and an empty year is sent. With any
 * other value, the spinner's year is sent, and flag 1 also shows the yearly total. The constructor
 * runs initUi, initRecyclerview and initData in that order, because initData uses mAdapter,
 * swipeToLoadLayout and the spinner. Refresh, a change of year and load more each adjust
 * curentPage and zbList, then call initData, which appends the parsed rows to zbList.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.PayInfoManageAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.StudyManageBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayInfoManageView extends LinearLayout{
    View view;

    private RecyclerView recyclerview;
    private LinearLayoutManager layoutManager;
    /**
     * A 1-based page number. getdata raises it, a failed request lowers it again, and a refresh or
     * a change of year resets it to 1.
     */
    private int curentPage = 1;
    //默认每页的数据条数
    private int pageSize = 100;
    private TextView totalPay;
    private int total_Pay = 0;
    StudyManageBean myRank = new StudyManageBean();
    public PayInfoManageAdapter mAdapter;
    /**
     * Collects rows across pages. Each entry is a map of the fields parsed in initData. Only a
     * refresh, a change of year and clearList empty it.
     */
    private List<Map> zbList = new ArrayList<>();
    /**
     * -1 gives the unpaid layout, which has no year filter and no total. 1 shows the yearly total.
     * The value is also sent to the server with each request.
     */
    private int flag;

    SwipeToLoadLayout swipeToLoadLayout;
    private Context mContext;
    private MySpinner yearSpinner;
    private View noData;

    /**
     * The shorter constructors pass null attrs and a style of 0 down to the five-argument
     * constructor, which does all the setup.
     */
    public PayInfoManageView(Context context, int flag) {
        this(context, null,flag);
    }

    public PayInfoManageView(Context context, AttributeSet attrs,int flag) {
        this(context, attrs, 0,flag);
    }

    public PayInfoManageView(Context context, AttributeSet attrs, int defStyle,int flag) {
        this(context, attrs, defStyle, 0,flag);
    }

    public PayInfoManageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,int flag) {
        // This four-argument LinearLayout super constructor only exists from API level 21.
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext=context;
        this.flag = flag;
        initUi();
        initRecyclerview();
        initData();
    }

    private void initUi() {
        // Inflating with this as the root attaches the layout to the view itself. That is why the
        // later findViewById calls on this find the same children.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_havepaid_view, this);
        noData = view.findViewById(R.id.no_data);
        recyclerview = (RecyclerView) view.findViewById(R.id.swipe_target);
        yearSpinner = (MySpinner) view.findViewById(R.id.year_spinner);
        // Fills the year choices from a list built with 2015 as its argument, and selects item 0
        // as the year that the first request sends.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        totalPay = (TextView) view.findViewById(R.id.total_pay);
        yearSpinner.setSelectedItem(0);
        // The hidden layouts match the empty year that initData sends for flag -1.
        if(flag==-1){
            findViewById(R.id.total_pay_layout).setVisibility(GONE);
            findViewById(R.id.selected_year_layout).setVisibility(GONE);
        }else {
            findViewById(R.id.total_pay_layout).setVisibility(VISIBLE);
            findViewById(R.id.selected_year_layout).setVisibility(VISIBLE);
        }
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String item, View selectedView, int position) {
                // a different year starts a fresh list from the first page
                zbList.clear();
                curentPage = 1;
                initData();
            }
        });
    }

    /**
     * Only empties the rows. It neither notifies the adapter nor resets curentPage, so the caller
     * has to do both before reloading.
     */
    public void clearList(){
        zbList.clear();
    }

    public void initData(){
        ((BasicActivity) mContext).showProgressDialog();
        // Needs mAdapter to exist already, which is why the constructor calls initRecyclerview
        // before initData.
        mAdapter.notifyDataSetChanged();
        String  year  = yearSpinner.getSelectedItem();
        Call<JsonObject> call ;
        // For flag -1 the year argument is an empty string, so the spinner does not filter the
        // request. Otherwise the selected year string is sent.
        if(flag==-1){
            call = RetrofitWrapper.getInstance(mContext).getApiService().getPayList(curentPage, pageSize,  "", "desc", flag, "");
        }else {
            call = RetrofitWrapper.getInstance(mContext).getApiService().getPayList(curentPage, pageSize, "", "desc", flag, year);
        }
        // Runs asynchronously. On Android, Retrofit delivers onResponse and onFailure on the main
        // thread, so the views can be updated there directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                JSONArray jsonArray;
                try {
                    // Serializes the Gson body again and parses it with org.json, so that the
                    // fields below can be read with getString and getInt.
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    if(flag==1){
                        // optInt returns 0 when yearTotalPay is missing. A value of 250 shows as
                        // ￥250.
                        total_Pay = json.optInt("yearTotalPay");
                        totalPay.setText("￥" + String.valueOf(total_Pay));
                    }
                    // getJSONObject throws if "page" or its "list" is missing, which jumps to the
                    // catch block with zbList unchanged.
                    json = json.getJSONObject("page");
                    jsonArray = json.getJSONArray("list");
                    // The empty view appears only when the first page is empty. If page 2 comes
                    // back empty, noData stays hidden and the rows already loaded remain visible.
                    if (jsonArray.length()<1&&curentPage<=1) {
                        noData.setVisibility(VISIBLE);
                    }else {
                        noData.setVisibility(GONE);
                    }
                    // Only the online-payment screen counts the unpaid orders on its tab.
                    if(flag==-1 && mContext instanceof PayOnlineManageActivity) {
                        ((PayOnlineManageActivity)mContext).setChannels(jsonArray.length());
                    }
                    // A row without orgName, id, payFee, orderFee, mergId, isPerson or months
                    // throws JSONException, and parsing stops there. Rows already appended stay in
                    // zbList and are shown, and the refresh indicators are stopped. The
                    // optString fields fall back to an empty string instead.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tempJson = (JSONObject) jsonArray.get(i);
                        Map map = new HashMap();
                        map.put("orgName",tempJson.getString("orgName"));
                        map.put("id",tempJson.getString("id"));
                        map.put("payFee", tempJson.getInt("payFee"));
                        map.put("orderFee", tempJson.getInt("orderFee"));
                        map.put("mergId", tempJson.getString("mergId"));
                        map.put("isPerson", tempJson.getInt("isPerson"));
                        map.put("months", tempJson.getInt("months"));
                        map.put("payState", tempJson.optString("payState"));
                        map.put("year", tempJson.optString("year"));
                        map.put("month",tempJson.optString("month"));
                        map.put("remark",tempJson.optString("remark"));
                        map.put("refundStateDesc",tempJson.optString("refundStateDesc"));
                        zbList.add(map);
                    }
                    // Both indicators are stopped whichever action started the request, because
                    // refresh and load more share this callback.
                    mAdapter.setData(zbList);
                    mAdapter.notifyDataSetChanged();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A parse failure shows a toast and keeps whatever rows zbList holds.
                    // curentPage is not rolled back on this path.
                    e.printStackTrace();
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    mAdapter.setData(zbList);
                    mAdapter.notifyDataSetChanged();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Steps the page back so the next load more asks for the same page again. For
                // example, if page 3 fails, curentPage goes to 2 and the next load more requests
                // page 3. A failure on page 1 leaves curentPage at 1.
                if (curentPage > 1) {
                    curentPage--;
                }
                mAdapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                ((BasicActivity) mContext).dismissProgressDialog();
                // On failure, the online payment screen's unpaid count is set to 0.
                if(flag==-1 && mContext instanceof PayOnlineManageActivity){
                    ((PayOnlineManageActivity)mContext).setChannels(0);
                }
            }
        });

    }

    public void initRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        mAdapter = new PayInfoManageAdapter(mContext, zbList, flag);
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The recycled pool keeps up to 20 spare item views of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and notifies the adapter before the request is sent, so the old
                // rows disappear at once. The reload then starts at page 1.
                zbList.clear();
                mAdapter.notifyDataSetChanged();
                curentPage = 1;
                initData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getdata();
            }
        });
    }

    /**
     * Asks for the next page. initData appends its rows after the ones already in zbList.
     */
    private void getdata() {
        curentPage++;
        initData();
    }

    /**
     * Forces the empty view on. Only a later initData call that gets rows hides it again.
     */
    public void showNodata() {
        noData.setVisibility(VISIBLE);
    }

}

/*
 * Shows a paged, searchable list of fee payment records for one organization, filtered by year,
 * month and an optional member name. The filters are set up first, then the initial query runs,
 * and the query is re-run by the search button, pull-to-refresh, load-more, or picking a different
 * organization in a separate activity. Every query goes through search(), which sends the filters
 * and the current page number to the server. Each returned page is appended to payDetailsList, the
 * list the adapter shows. The page counter is shared state: it is reset to 1 before a fresh query,
 * raised by load-more, and stepped back when a request fails.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.DetailsPayAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.PayGatherTotalInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.entity.PayGatherBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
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

public class PayDetailsActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;

    /* * * * * * * * 查询条件 * * * * * * * */
    private MyEditText name;
    private Button searchBtn;
    private MySpinner yearSpinner;
    private MySpinner monthSpinner;
    private MySpinner orgSpinner;


    /**
     * The list view is swapped with noData by hasData according to whether any records are loaded.
     */
    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View noData;

    /**
     * The adapter holds this same list object, so it must be cleared and refilled in place, never
     * replaced, or the view would stop updating.
     */
    private List<PayGatherBean> payDetailsList = new ArrayList<>();
    private DetailsPayAdapter adapter;

    /**
     * The 1-based page index sent with each query. Load-more raises it before searching, and a
     * failed request lowers it again so the next load-more retries the same page.
     */
    private int page = 1;

    /**
     * Read from the UserInfo singleton when the activity object is created, so the first query is
     * scoped to the user's own department until another organization is picked.
     */
    private String selectedOrgId = UserInfo.getInstance().getDeptId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_details);
        initUi();
        initData();
    }

    private void initUi() {
        backlayout = findViewById(R.id.backlayout);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        searchBtn = findViewById(R.id.search_btn);
        name = findViewById(R.id.name);

        recyclerview = findViewById(R.id.recyclerview);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        noData = findViewById(R.id.no_data);

        yearSpinner = findViewById(R.id.year_spinner);
        monthSpinner = findViewById(R.id.month_spinner);
        orgSpinner = findViewById(R.id.org_spinner);

        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String text, View view, int position) {
                // Picking a year rebuilds the month choices from CommonUtil.getMonthList for that
                // year.
                monthSpinner.setSpinnerList(CommonUtil.getMonthList(Integer.valueOf(text)));
            }
        });

        // If the year text can't be parsed as an integer, Integer.valueOf throws, and the months
        // for 2015 are used instead so the month spinner is never left without a list.
        try {
            monthSpinner.setSpinnerList(CommonUtil.getMonthList(Integer.valueOf(yearSpinner.getSpinner())));
        } catch (Exception e) {
            monthSpinner.setSpinnerList(CommonUtil.getMonthList(2015));
        }

        orgSpinner.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        orgSpinner.setSpinner(UserInfo.getInstance().getOrgName());
    }

    private void initData() {
        title.setText("党费缴费明细");
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new DetailsPayAdapter(R.layout.item_details_pay, payDetailsList);
        recyclerview.setAdapter(adapter);

        yearSpinner.setSelectedItem(0);
        // Months are numbered from 1 and spinner items from 0, so a current month of 6 selects
        // item 5. This assumes the month list starts at January.
        monthSpinner.setSelectedItem(Integer.valueOf(CommonUtil.getCurrentMonth()) - 1);
        orgSpinner.setSpinner(UserInfo.getInstance().getOrgName());

        // The first query runs before the swipe listeners are attached, using page 1 and the
        // filters chosen above.
        search();

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over: it empties the shown rows, goes back to page 1, and then
                // reloads.
                payDetailsList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                search();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                search();
            }
        });


    }

    private void search() {

        // An empty name field is sent as an empty string, which leaves the query unfiltered by
        // member.
        String partyName = "";
        if (!name.getText().toString().isEmpty()) {
            partyName = name.getText().toString();
        }
        String year = "";
        if (!yearSpinner.getSpinner().isEmpty()) {
            year = yearSpinner.getSpinner();
        } else {
            // If no year or month is chosen, no request is sent. Both swipe indicators are stopped
            // here, because the refresh or load-more that called search() would otherwise keep
            // spinning.
            showToast("请选择年份");
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        String month = "";
        if (!monthSpinner.getSpinner().isEmpty()) {
            // The emptiness check reads the shown text, but the value sent to the server comes
            // from getSelectedItem.
            month = monthSpinner.getSelectedItem();
        } else {
            showToast("请选择月份");
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        showProgressDialog();

        // The arguments are the organization, year, month, name, the page number and a page size
        // of 10, followed by two empty strings.
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().queryFeeDetail(selectedOrgId, year, month, partyName, page, 10, "", "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                // A response with no body counts as a failure. The page step is undone, and the
                // empty view appears only if nothing is loaded, so rows from earlier pages stay
                // visible.
                if (response.body() == null) {
                    if (page > 1) {
                        page--;
                    }
                    showToast(getResources().getString(R.string.network_data_failure));
                    hasData(noData, recyclerview, !payDetailsList.isEmpty());
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(response.body().toString());
                    int resultCode = jo.optInt("code");
                    if (resultCode == 0) {
                        // Code 0 means success. The "page" member is parsed into
                        // PayGatherTotalInfo, and its records are appended after the rows already
                        // loaded, not put in their place.
                        PayGatherTotalInfo payGatherListInfo = JsonUtil.fromJson(jo.optString("page"), PayGatherTotalInfo.class);
                        payDetailsList.addAll(payGatherListInfo.getList());
                        if (!payDetailsList.isEmpty()) {
                            hasData(noData, recyclerview, true);
                        } else {
                            hasData(noData, recyclerview, false);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (resultCode == 500) {
                        showToast(jo.optString("message"));
                        hasData(noData, recyclerview, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a parse error too, so the swipe indicators stop whatever the
                // outcome.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                // A page 1 failure leaves page at 1. A load-more failure steps back, so the same
                // page is asked for again.
                if (page > 1) {
                    page--;
                }
                hasData(noData, recyclerview, !payDetailsList.isEmpty());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                payDetailsList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                search();
                break;
            case R.id.org_spinner:
                Intent intent = new Intent(this, OrganizationInfoMainActivity.class);
                // The request code 103 must match the check in onActivityResult, or the chosen
                // organization is ignored.
                startActivityForResult(intent, 103);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == RESULT_OK) {

            // The picker returns its choice as a serialized Node under the "data" key.
            Node node = (Node) data.getSerializableExtra("data");
            String orgName = node.getName();

            // The list is reloaded only if the organization actually changed. Picking the same one
            // again just updates the label shown.
            if (!selectedOrgId.equals(node.getId())) {
                selectedOrgId = (String) node.getId();
                payDetailsList.clear();
                page = 1;
                showProgressDialog();
                search();
            }

            orgSpinner.setSpinner(orgName);

        }
    }
}

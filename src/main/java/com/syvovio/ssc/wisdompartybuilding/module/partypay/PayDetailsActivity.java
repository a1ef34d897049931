/*
 * Shows a paged list of party fee payment records, filtered by year, month, organization and an
 * optional user name. initView reads the default organization and the menu id, initUi fills the
 * spinners, and initData sets up the adapter, picks default values and runs the first search.
 * search reads the current filters and the shared page counter, and each successful page is
 * appended to payDetailsList. Load-more raises page and searches again. The search button clears
 * the list and resets page to 1 first. The org spinner opens a picker, and its result (request
 * code 103) only changes selectedOrgId and the spinner text.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.DetailsPayAdapter;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.entity.PaydetailBean;
import com.syvovio.ssc.wisdompartybuilding.entity.UserInfoBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.WrapContentLinearLayoutManager;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tamsiree.rxkit.view.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private MySpinner yearSpinner, monthSpinner, orgSpinner;
    private Button searchBtn;
    private MyEditText name;
    private RecyclerView recyclerview;
    private List<PaydetailBean.DataDTO.ListDTO> payDetailsList = new ArrayList<>();
    private DetailsPayAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * The page number starts at 1 and is sent as pageNo; it is raised on load-more and lowered
     * again when a request fails.
     */
    private int page = 1;
    private int pageSize = 10;
    private String selectedOrgId = "";
    private View noData;
    UserInfoBean userInfoBean;

    String year = "";
    String month = "";
    int menuId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The default organization comes from the stored user info, when there is any.
        String userString = SPUtils.get(Constant.User_Info, "");
        // Defaults to 0 when the extra is missing; it is passed with every request and to the
        // organization picker.
        menuId = getIntent().getIntExtra("id", 0);
        if (!TextUtils.isEmpty(userString)) {
            userInfoBean = new Gson().fromJson(userString, UserInfoBean.class);
            selectedOrgId = userInfoBean.getDeptId();
        }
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
        noData = findViewById(R.id.no_data);

        yearSpinner = findViewById(R.id.year_spinner);
        monthSpinner = findViewById(R.id.month_spinner);
        orgSpinner = findViewById(R.id.org_spinner);

        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        // Whenever a year is picked, the month list is rebuilt for that year.
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String item, View view, int position) {
                monthSpinner.setSpinnerList(CommonUtil.getMonthList(Integer.valueOf(item)));
            }
        });
        // If the current year text is not a number, Integer.valueOf throws and the month list for
        // 2015 is used instead.
        try {
            monthSpinner.setSpinnerList(CommonUtil.getMonthList(Integer.valueOf(yearSpinner.getSpinner())));
        } catch (Exception e) {
            monthSpinner.setSpinnerList(CommonUtil.getMonthList(2015));
        }
        orgSpinner.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        if (userInfoBean != null) {
            orgSpinner.setSpinner(userInfoBean.getDefaultDeptName());
        }
    }

    private void initData() {
        title.setText("党费交费明细");
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        wrapContentLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(wrapContentLinearLayoutManager);
        adapter = new DetailsPayAdapter(R.layout.item_details_pay, payDetailsList);
        recyclerview.setAdapter(adapter);
        yearSpinner.setSelectedItem(0);
        // Turns the current month into an index, assuming the list starts with the first month:
        // for example "3" selects index 2.
        monthSpinner.setSelectedItem(Integer.valueOf(CommonUtil.getCurrentMonth()) - 1);
        if (userInfoBean != null) {
            orgSpinner.setSpinner(userInfoBean.getDefaultDeptName());
        }
        search();
        // The load-more listener is registered only after the first search has been started.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                search();
            }
        });
    }

    private void search() {
        // userName is always sent, as an empty string when the field is empty.
        String Name = "";
        if (!name.getText().toString().isEmpty()) {
            Name = name.getText().toString();
        } else {
            Name = "";
        }
        // If the year or the month is empty, a toast is shown and no request is made, so page
        // keeps its value.
        if (!yearSpinner.getSpinner().isEmpty()) {
            year = yearSpinner.getSpinner();
            if (!monthSpinner.getSpinner().isEmpty()) {
                month = monthSpinner.getSelectedItem();
                Map<String, Object> map = new HashMap<>();
                map.put("month", month);
                map.put("orgId", selectedOrgId);
                map.put("year", year);
                map.put("userName", Name);
                map.put("pageNo", page);
                map.put("pageSize", pageSize);
                OkGoHelp.getInstance().requestDataTokenMenu(this, menuId, map, ConstantUrl.payPartyFeePayMoneyDetail, new NetWorkCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.d(TAG, "onSuccess: " + json);

                        JSONObject objecttotal = JSONObject.parseObject(json);
                        if (objecttotal != null) {
                            JSONObject data = objecttotal.getJSONObject("data");
                            JSONArray listobj = data.getJSONArray("list");
                            // total is the server's overall record count and decides below whether
                            // more pages remain.
                            int total = data.getInteger("total");
                            if (listobj.isEmpty()) {
                                // An empty page shows the no-data view only if nothing was loaded
                                // before, so an empty later page keeps the rows already listed.
                                noData.setVisibility(payDetailsList.isEmpty() ? View.VISIBLE : View.GONE);
                                adapter.loadMoreEnd();
                            } else {
                                noData.setVisibility(View.GONE);
                                // The same response is parsed a second time with Gson into typed
                                // beans, which are appended to the existing rows.
                                PaydetailBean bean = new Gson().fromJson(json, PaydetailBean.class);
                                payDetailsList.addAll(bean.getData().getList());
                                adapter.setNewData(payDetailsList);
                                adapter.notifyDataSetChanged();
                                // With pageSize 10, page 2 and total 17, 20 >= 17 ends loading;
                                // with total 25, loading stays open for page 3.
                                if (page * pageSize >= total) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            adapter.loadMoreEnd();
                        }

                    }

                    @Override
                    public void onFailToken(String url) {
                        // Undoing the increment lets the next load-more ask for the same page
                        // again; page 1 is never lowered.
                        if (page > 1) page--;
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                        if (page > 1) page--;
                        adapter.loadMoreFail();
                    }
                });
            } else {
                RxToast.showToast("请选择月份");
            }
        } else {
            RxToast.showToast("请选择年份");

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                // This screen is closed with finish rather than onBackPressed.
                finish();
                break;
            case R.id.org_spinner:
                Intent intent = new Intent(this, MineActivity.class);
                intent.putExtra("url", Constant.organizationSelect);
                intent.putExtra("other", "other");
                intent.putExtra("id", menuId);
                // Request code 103 is matched in onActivityResult.
                startActivityForResult(intent, 103);
                break;
            case R.id.search_btn:
                // Clearing the list and resetting page before the search makes the new results
                // replace the old ones instead of being appended.
                payDetailsList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                search();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // The "data" extra is read as a JSON string with orgId and orgName fields.
            String stringExtra = data.getStringExtra("data");
            if (stringExtra != null) {
                JSONObject jsonObject = JSONObject.parseObject(stringExtra);
                // Only a different org id updates the filter, and no search is started, so the
                // list changes only after the search button is pressed.
                if (!selectedOrgId.equals(jsonObject.getString("orgId"))) {
                    selectedOrgId = jsonObject.getString("orgId");
                    orgSpinner.setSpinner(jsonObject.getString("orgName"));
                }
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.title_layout).keyboardEnable(true).init();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_details;
    }
}

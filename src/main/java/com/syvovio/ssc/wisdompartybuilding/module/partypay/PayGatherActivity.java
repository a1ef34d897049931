/*
 * Shows a party-fee payment summary per organization for a chosen year and month, with a popup
 * listing unpaid members for a row. initView reads the logged-in user's stored JSON to seed the
 * organization id. initUi then binds views, and initData wires the list, spinners and pull
 * gestures before running the first search. search checks the year and month spinners, stores them
 * in the year and month fields, queries the summary endpoint and rebuilds the list the adapter
 * renders. Row detail clicks reuse those stored fields; picking another organization only changes
 * selectedOrgId until the next search.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.GatherPayAdapter;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.entity.PayGatherBean;
import com.syvovio.ssc.wisdompartybuilding.entity.UserInfoBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.WrapContentLinearLayoutManager;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.UnPaidMemberPopWindow;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tamsiree.rxkit.view.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayGatherActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private Button searchBtn;

    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Backing list handed to GatherPayAdapter by reference, so every clear or add here must be
     * followed by a notify call before the rows on screen change.
     */
    private List<PayGatherBean> list = new ArrayList<>();
    /**
     * Strings parsed from the most recent non-empty detail response; initPopWindow passes this
     * list to the unpaid-member popup.
     */
    private List<String> listNo = new ArrayList<>();
    private GatherPayAdapter adapter;
    private ScrollView scrollView;

    private int page = 1;
    private String selectedOrgId = "";//当前操作组织id  调用相关接口需要的参数
    private View noData;
    private MySpinner monthSpinner;
    private MySpinner yearSpinner;
    private MySpinner orgSpinner;
    private TextView date;
    UserInfoBean userInfoBean;
    /**
     * year and month hold the period of the latest search attempt; search sets them before the
     * request is sent, and row detail queries read them again.
     */
    String year = "";
    String month = "";
    /**
     * Menu id from the launching intent's "id" extra, 0 when absent; it is sent with every request
     * and forwarded to the organization picker.
     */
    int menuId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An empty stored value leaves userInfoBean null and selectedOrgId empty, so the first
        // search is sent with an empty orgId and the org spinner keeps its default text.
        String userInfoJson = SPUtils.get(Constant.User_Info, "");//当前登录人信息
        //菜单id
        menuId = getIntent().getIntExtra("id", 0);

        if (!TextUtils.isEmpty(userInfoJson)) {
            userInfoBean = new Gson().fromJson(userInfoJson, UserInfoBean.class);
            selectedOrgId = userInfoBean.getDeptId();
        }

        // initUi must run first, because initData and search use the views it looks up.
        initUi();
        initData();
    }

    private void initUi() {
        backlayout = findViewById(R.id.backlayout);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        searchBtn = findViewById(R.id.search_btn);
        recyclerview = findViewById(R.id.recyclerview);
        scrollView = findViewById(R.id.swipe_target);
        noData = findViewById(R.id.no_data);

        monthSpinner = findViewById(R.id.month_spinner);
        yearSpinner = findViewById(R.id.year_spinner);
        orgSpinner = findViewById(R.id.org_spinner);
        date = findViewById(R.id.tv_date);

        orgSpinner.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    private void initData() {
        // Posted so the scroll runs after the current layout pass, leaving the page at its top
        // once the views are laid out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
        String titleName = getIntent().getStringExtra("titleName");
        if (TextUtils.isEmpty(titleName)) {
            title.setText("交费汇总");
        } else {
            title.setText(titleName);
        }
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        adapter = new GatherPayAdapter(R.layout.item_gather_pay, list);

        recyclerview.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the detail button reacts. The organization comes from the clicked row,
                // while month and year come from the last search, not from the spinners' current
                // selection.
                if (view.getId() == R.id.detail_info) {
                    Map<String, Object> parm = new HashMap<>();
                    parm.put("month", month);
                    parm.put("orgId", list.get(position).getOrgId());
                    parm.put("year", year);
                    OkGoHelp.getInstance().requestDataTokenMenu(PayGatherActivity.this, menuId, parm, ConstantUrl.payPartyFeePayMoneyAllDetail, new NetWorkCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            Log.d(TAG, "onSuccess: " + response);
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            JSONArray array = jsonObject.getJSONArray("data");
                            // An empty detail array shows nothing, and listNo keeps the strings of
                            // the previous detail response.
                            if (!array.isEmpty()) {
                                listNo = JSONObject.parseArray(array.toJSONString(), String.class);
                                initPopWindow(position);
                            }
                        }

                        @Override
                        public void onFailToken(String message) {

                        }
                    });
                }
            }
        });

        // Year list starts at 2015; choosing a year rebuilds the month list through
        // CommonUtil.getMonthList for that year.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String data, View view, int position) {
                monthSpinner.setSpinnerList(CommonUtil.getMonthList(Integer.valueOf(data)));
            }
        });

        // The month list is first built for whatever text the year spinner shows; if that text is
        // not a number, Integer.valueOf throws and the 2015 month list is used instead.
        try {
            monthSpinner.setSpinnerList(CommonUtil.getMonthList(Integer.valueOf(yearSpinner.getSpinner())));

        } catch (Exception e) {
            monthSpinner.setSpinnerList(CommonUtil.getMonthList(2015));

        }
        // The year list is set again and its first entry selected. The month index is the current
        // month minus one, so in May ("5") index 4 is selected.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        yearSpinner.setSelectedItem(0);
        monthSpinner.setSelectedItem(Integer.valueOf(CommonUtil.getCurrentMonth()) - 1);
        if (userInfoBean != null) {
            orgSpinner.setSpinner(userInfoBean.getDefaultDeptName());
        }
        //搜索
        search();
        // Refresh empties the rows first, so an empty response leaves only the no-data view on
        // screen.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                adapter.notifyDataSetChanged();
                search();
            }
        });
        // Load-more runs the same query without clearing. No page number is sent, so a non-empty
        // response replaces the rows rather than appending.
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                search();

            }
        });
    }

    /**
     * Builds the summary query from the year spinner, then the month spinner. If either has no
     * selection, a toast is shown and both swipe indicators stop so the gesture does not keep
     * spinning.
     */
    private void search() {
        if (!yearSpinner.getSelectedItem().isEmpty()) {
            year = yearSpinner.getSelectedItem();
            if (!monthSpinner.getSelectedItem().isEmpty()) {
                month = monthSpinner.getSelectedItem();
                date.setText(yearSpinner.getSelectedItem() + "年" + monthSpinner.getSelectedItem() + "月");
                Map<String, Object> parm = new HashMap<>();
                parm.put("month", month);
                parm.put("orgId", selectedOrgId);
                parm.put("year", year);

                OkGoHelp.getInstance().requestDataTokenMenu(PayGatherActivity.this, menuId, parm, ConstantUrl.payPartyFeePayMoneyAll, new NetWorkCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "onSuccess: " + response);
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        JSONArray array = jsonObject.getJSONArray("data");
                        // A non-empty array hides the no-data view and replaces all rows, each
                        // tagged with the searched year and month. An empty array shows the
                        // no-data view without clearing the list here.
                        if (!array.isEmpty()) {
                            noData.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                            list.clear();
                            for (int i = 0; i < array.size(); i++) {
                                PayGatherBean gatherBean = new PayGatherBean();
                                gatherBean.setOrgName(array.getJSONObject(i).getString("orgName"));
                                // payNum is concatenated into a string, so a missing value becomes
                                // the text "null".
                                gatherBean.setRealCount(array.getJSONObject(i).getInteger("payNum") + "");
                                gatherBean.setRealSum(array.getJSONObject(i).getString("payMoneyAll"));
                                gatherBean.setOrgId(array.getJSONObject(i).getString("orgId"));
                                gatherBean.setMonth(month);
                                gatherBean.setYear(year);
                                gatherBean.setUnPayNum(array.getJSONObject(i).getInteger("unPayNum"));
                                list.add(gatherBean);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        }
                        // Each of the three callbacks here clears both indicators, whatever the
                        // outcome.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailToken(String message) {
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
            } else {
                RxToast.showToast("请选择月份");
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        } else {
            RxToast.showToast("请选择年份");
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 交费汇总-详情popupWindow-未交纳人员
     **/
    public void initPopWindow(int pos) {

        // The sure action opens InsteadPayingActivity with no extras; cancel does nothing.
        UnPaidMemberPopWindow popWindow = new UnPaidMemberPopWindow(PayGatherActivity.this, listNo, new PopupWindowOnClickListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(PayGatherActivity.this, InsteadPayingActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back buttons finish the screen. The org spinner opens the organization picker with
        // request code 103, which onActivityResult handles. The search button clears the rows and
        // searches again.
        switch (view.getId()) {
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
            case R.id.org_spinner:
                Intent intent = new Intent(PayGatherActivity.this, MineActivity.class);
                intent.putExtra("url", Constant.organizationSelect);
                intent.putExtra("other", "other");
                intent.putExtra("id", menuId);
                startActivityForResult(intent, 103);
                break;
            case R.id.search_btn:
                list.clear();
                adapter.notifyDataSetChanged();
                search();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects a JSON string in the "data" extra with orgId and orgName. The spinner text
        // changes only when the id differs, and no search is started, so the list keeps the old
        // organization's rows until search is pressed.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            String choice = data.getStringExtra("data");
            if (choice != null) {
                JSONObject choiceData = JSONObject.parseObject(choice);

                if (!selectedOrgId.equals(choiceData.getString("orgId"))) {
                    selectedOrgId = choiceData.getString("orgId");
                    orgSpinner.setSpinner(choiceData.getString("orgName"));
                }
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads title_layout below the status bar and lets the window adjust when the soft keyboard
        // opens.
        ImmersionBar.with(this)
                .titleBar(R.id.title_layout)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_gather;
    }
}

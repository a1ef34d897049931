/*
 * Loads an organisation's pending party-fee declarations page by page for a chosen year, and lets
 * the user approve or reject the selected ones in one batch. onCreate builds the views. initData
 * then attaches the adapter and the header checkbox and fires the first request. Refresh,
 * load-more, the year spinner, the organisation picker and a successful approval all reset or
 * advance page and call requestPartyFeeListForOrg. Each response appends raw records to
 * waitingPayList and matching display rows to list in the same order. approveApply relies on that
 * shared order to map checked rows back to record ids, which it posts with a state of "1" or "2".
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.PayApplyFeeListAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.PayApplyBean;
import com.syvovio.ssc.wisdompartybuilding.bean.PayApplyFeeBean;
import com.syvovio.ssc.wisdompartybuilding.bean.PayApplySPlist;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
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

/**
 * 党费申报审核
 */
public class PayApplySPActivity extends BasicActivity implements View.OnClickListener {


    private RecyclerView recyclerview;
    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private TextView orgEdit;
    private Button approve;
    private Button approveNot;
    private TextView tvOrgName;
    private EditText etContent;
    private CheckBox headChechbox;
    private View noData;

    private SwipeToLoadLayout swipeToLoadLayout;

    private MySpinner yearSpinner;

    /**
     * Starts as the user's department id and is replaced only when the picker returns a different
     * organisation; it is sent as orgId on every list request.
     */
    private String selectedOrgId = UserInfo.getInstance().getDeptId();

    private PayApplyFeeListAdapter adapter;

    /**
     * Server records from every page loaded so far, kept index-aligned with the rows in list;
     * approval reads the ids from here.
     */
    private List<PayApplyFeeBean> waitingPayList = new ArrayList<>();
    /**
     * Rebuilt from scratch on each approveApply call.
     */
    private List<PayApplyFeeBean> selectedList=new ArrayList<>();
    /**
     * The same instance is handed to the adapter, so clearing or appending here changes what is
     * shown once the adapter is notified.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();

    /**
     * One-based number of the next page to request; failed requests decrement it again, but never
     * below 1.
     */
    private int page = 1;
    /**
     * Sent as the year filter; initUi overwrites it with CommonUtil.getCurrentYear(), and the
     * spinner overwrites it afterwards.
     */
    private String year = "2021";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUi must run first because initData uses title, recyclerview and orgEdit, which
        // initUi looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_batchlist);
        initUi();
        initData();
    }

    private void initUi() {
        backlayout = findViewById(R.id.backlayout);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        yearSpinner = findViewById(R.id.year_spinner);
        yearSpinner.setVisibility(View.VISIBLE);
        recyclerview = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        noData = findViewById(R.id.no_data);
        // Pull-to-refresh empties both parallel lists and restarts at page 1, so earlier pages are
        // not appended twice.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                waitingPayList.clear();
                page = 1;
                requestPartyFeeListForOrg();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; if the request fails, the page goes
                // back down, so the next pull asks for the same page again.
                page++;
                requestPartyFeeListForOrg();
            }
        });

        orgEdit = (TextView) findViewById(R.id.org_edit);

        approve = findViewById(R.id.approved);
        approve.setOnClickListener(this);
        approveNot = findViewById(R.id.approved_not);
        approveNot.setOnClickListener(this);

        findViewById(R.id.ll_org).setVisibility(View.VISIBLE);
        tvOrgName = findViewById(R.id.tv_org_name);
        tvOrgName.setText(UserInfo.getInstance().getOrgName());
        tvOrgName.setOnClickListener(this);

        etContent = findViewById(R.id.et_content);

        // Item 0 is selected before the listener is attached, so this selection fires no request;
        // the first load comes from initData.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        year = CommonUtil.getCurrentYear();
        yearSpinner.setSelectedItem(0);
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String value, View view, int position) {
                // The adapter is notified at once so the old year's rows disappear before the
                // response arrives; this uses the adapter created later in initData.
                list.clear();
                waitingPayList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                year = value;
                requestPartyFeeListForOrg();
            }
        });

    }

    private void initData() {
        title.setText("党费申报审核");
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);

        // The app's WrapContentLinearLayoutManager is used here in place of the stock manager.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(layoutManager);
        adapter = new PayApplyFeeListAdapter(this, list);
        recyclerview.setAdapter(adapter);

        // getHeaderView assigns headChechbox, and requestPartyFeeListForOrg dereferences it, so
        // the header must be added before the first request below.
        adapter.addHeaderView(getHeaderView());
        orgEdit.setText(UserInfo.getInstance().getOrgName());

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("LH", "onItemChildClick: ");
                CheckBox checkBox = view.findViewById(R.id.selected_chechbox);
                // Checking a row marks it and tentatively checks select-all, then clears
                // select-all and stops at the first row still unchecked. Example: with three rows,
                // checking the last one keeps select-all on only if the other two are already
                // checked.
                if (checkBox.isChecked()) {
                    PayApplyBean lvSelected = (PayApplyBean) list.get(position);
                    lvSelected.setChecked(true);
                    headChechbox.setChecked(true);
                    for (MultiItemEntity bean : list) {
                        if (bean instanceof PayApplyBean) {
                            PayApplyBean payBean = (PayApplyBean) bean;
                            if (!payBean.isChecked()) {
                                headChechbox.setChecked(false);
                                return;
                            }
                        }
                    }
                } else {
                    // Unchecking any row means not all rows are selected, so select-all is cleared
                    // if it was on.
                    if (list.get(position) instanceof PayApplyBean) {
                        PayApplyBean lvSelected = (PayApplyBean) list.get(position);
                        lvSelected.setChecked(false);
                        if (headChechbox.isChecked()) {
                            headChechbox.setChecked(false);
                        }
                    }
                }
            }
        });

        // Initial load: both lists are emptied and paging starts at page 1.
        list.clear();
        waitingPayList.clear();
        page=1;
        requestPartyFeeListForOrg();
    }

    /**
     * 请求党费申报记录
     */
    private void requestPartyFeeListForOrg() {
        // Every request changes the row set, so any earlier select-all is cleared first.
        headChechbox.setChecked(false);
        showProgressDialog();
        // Asks for 10 records per page, newest apply_date first, filtered by year, by the selected
        // organisation and by state 0.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("limit", 10);
        map.put("order", "desc");
        map.put("page", page);
        map.put("sidx", "apply_date");
        map.put("year", year);
        map.put("state", 0);
        map.put("orgId", selectedOrgId);
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getPartyFeeApplyList(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                Object repos = response.body();
                Log.i("xz", String.valueOf(repos));
                // An empty body rolls the page back, shows a toast, toggles the empty view by
                // whether any rows are already loaded, and stops both loading indicators.
                if (repos == null) {
                    if (page > 1) page--;
                    showToast(getResources().getString(R.string.network_data_failure));
                    hasData(noData, swipeToLoadLayout, !list.isEmpty());
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // The JSON field "page" holds the paging object parsed into
                        // PayApplySPlist. This local string shadows the page counter only inside
                        // this block.
                        String page = jo.optString("page");
                        PayApplySPlist result = JsonUtil.fromJson(page, PayApplySPlist.class);
                        // An empty page appends nothing, so an empty load-more keeps the rows
                        // already shown.
                        if (result != null && !result.getList().isEmpty()) {
                            waitingPayList.addAll(result.getList());
                            list.addAll(generateData(result.getList()));
                            adapter.notifyDataSetChanged();
                        }
                        hasData(noData, swipeToLoadLayout, !list.isEmpty());
                    } else {
                        // A non-zero code rolls back the page counter field. Only code 500 shows
                        // the server message and switches to the empty state; other codes leave
                        // the view as it was.
                        if (page > 1) page--;
                        if (code == 500) {
                            showToast(jo.optString("message"));
                            hasData(noData, swipeToLoadLayout, false);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed: the page is not rolled back, and the code
                    // falls through to stop the indicators.
                    e.printStackTrace();
                }
                // Reached on success and on every non-zero code, so the swipe layout never stays
                // spinning.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure rolls back the page and shows the empty view only if nothing
                // has been loaded yet.
                dismissProgressDialog();
                if (page > 1) page--;
                hasData(noData, swipeToLoadLayout, !list.isEmpty());
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds one unchecked display row per record, in the same order, which keeps index i of list
     * matching index i of waitingPayList.
     */
    private ArrayList<MultiItemEntity> generateData(List<PayApplyFeeBean> list) {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (PayApplyFeeBean mWaitingPayBead : list) {
            PayApplyBean payBean = new PayApplyBean();
            payBean.setMoney(mWaitingPayBead.getFee());
            payBean.setNumber(mWaitingPayBead.getStaffNo());
            payBean.setName(mWaitingPayBead.getFullName());
            payBean.setChecked(false);
            res.add(payBean);
        }
        return res;
    }

    private View getHeaderView() {
        // The header is inflated with the RecyclerView's parent for layout parameters but not
        // attached; the adapter attaches it.
        View view = getLayoutInflater().inflate(R.layout.head_pay_apply_sp, (ViewGroup) recyclerview.getParent(), false);
        headChechbox = (CheckBox) view.findViewById(R.id.selected_chechbox);
        headChechbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the header's new state onto every row, then redraws so each row checkbox
                // reflects it.
                if (headChechbox.isChecked()) {
                    for (MultiItemEntity bean : list) {
                        if (bean instanceof PayApplyBean) {
                            PayApplyBean lvSelected = (PayApplyBean) bean;
                            lvSelected.setChecked(true);
                        }
                    }
                } else {
                    for (MultiItemEntity bean : list) {
                        if (bean instanceof PayApplyBean) {
                            PayApplyBean lvSelected = (PayApplyBean) bean;
                            lvSelected.setChecked(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }


    private void approveApply(String state) {
        selectedList.clear();
        // With select-all on, every record on every loaded page is submitted, not only the rows on
        // screen.
        if (headChechbox.isChecked()) {
            selectedList.addAll(waitingPayList);
        } else {
            // Uses the same index i in both lists, because generateData and the response handler
            // append to them in step.
            for (int i = 0; i < list.size(); i++) {
                MultiItemEntity bean = list.get(i);
                if (bean instanceof PayApplyBean) {
                    PayApplyBean payBean = (PayApplyBean) bean;
                    if (payBean.isChecked()) {
                        // Rows are matched back to records by position, so each checked row
                        // contributes exactly its own id.
                        selectedList.add(waitingPayList.get(i));
                    }
                }
            }
        }
        // Nothing is sent when no record is selected.
        if (selectedList.isEmpty()) {
            showToast("请选择审批成员！");
            return;
        }
        String remarks=etContent.getText().toString().trim();
        // State "2" is what the reject button sends, and it requires a non-blank remark; approving
        // with "1" accepts an empty remark.
        if(state.equals("2")&&TextUtils.isEmpty(remarks)){
            showToast("不通过须填写备注说明！");
            return;
        }
        // The body carries the shared remark and the list of selected record ids; the state goes
        // as a separate argument to approvePartyFeeApply.
        List mapList=new ArrayList<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("remark",remarks);
        for(PayApplyFeeBean mPersonBean:selectedList){
            mapList.add(mPersonBean.getId());
        }
        map.put("ids",mapList);
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().approvePartyFeeApply(state, map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                Object repos = response.body();
                Log.i("xz", String.valueOf(repos));
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    // On success, the list is reloaded from page 1, which also clears select-all.
                    if (jo.optInt("code") == 0) {
                        list.clear();
                        waitingPayList.clear();
                        page=1;
                        requestPartyFeeListForOrg();
                    } else {
                        // Only code 500 surfaces the server's "msg" text; other non-zero codes end
                        // without feedback.
                        if (jo.optInt("code") == 500) {
                            showToast(jo.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the dialog is closed; the selection and the loaded rows stay as
                // they were.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back views close the screen. Approve sends "1" and reject sends "2". The
        // organisation label opens the picker under request code 103, which onActivityResult
        // checks.
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
            case R.id.approved:
                approveApply("1");
                break;
            case R.id.approved_not:
                approveApply("2");
                break;
            case R.id.org_spinner:
            case R.id.tv_org_name:
                Intent intent = new Intent(PayApplySPActivity.this, OrganizationInfoMainActivity.class);
                startActivityForResult(intent, 103);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result for request code 103 is handled; the chosen Node arrives
        // under the extra "data".
        if (requestCode == 103 && resultCode == RESULT_OK) {
            Node node = (Node) data.getSerializableExtra("data");
            String name = node.getName();
            // The list is reloaded, and tvOrgName updated, only when the id actually changes;
            // orgEdit takes the returned name in either case.
            if (!selectedOrgId.equals(node.getId())) {
                selectedOrgId = (String) node.getId();
                list.clear();
                waitingPayList.clear();
                page = 1;
                requestPartyFeeListForOrg();
                tvOrgName.setText(node.getName());
            }
            orgEdit.setText(name);
        }
    }

    @Override
    public void onBackPressed() {
        // Defers to the default back handling, which finishes the activity.
        super.onBackPressed();
    }
}

/*
 * Shows a branch's pending "excellence" declarations as a paged, checkable list and sends the
 * checked ones to the server as a batch approval or rejection. Each page of records goes into
 * waitingPayList and is also turned into display rows in list, which the adapter shares, so row n
 * and record n describe the same declaration. A header checkbox keeps a "select all" state that
 * row clicks update and that approveApply reads. The list reloads from page 1 on every onResume,
 * after a batch succeeds, and when the org picker or the detail screen returns RESULT_OK.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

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
import com.syvovio.ssc.wisdompartybuilding.adapter.ExcellentSPListAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcellentSPBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcellentSPlist;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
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
import retrofit2.Response;

/*
  创先争优支部管理员，批量审核类 及申报
 */
public class ExcellentBatchListActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Starts as the user's department and is replaced only by a different id from the org picker;
     * every list request sends it as orgId.
     */
    private String selectedOrgId = UserInfo.getInstance().getDeptId();
    private LinearLayout backlayout;
    private Button back;
    private TextView title, orgEdit, tvOrgName;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    private Button approve, approveNot;
    private EditText etContent;
    private View noData;

    /**
     * Filled in step with list, in the same order, so the two can be indexed by the same position.
     */
    private List<ExcelDetailBean> waitingPayList = new ArrayList<>();//总数据集
    private List<ExcelDetailBean> selectedList = new ArrayList<>();//被选中的数据集
    private ExcellentSPListAdapter adapter;
    private ArrayList<MultiItemEntity> list = new ArrayList<>();//创先争优被勾选变色的列表 通过页面勾选获取选中的数目
    /**
     * Created in getHeaderView during onCreate, before the first request that onResume starts,
     * because the response handler calls setChecked on it.
     */
    private CheckBox headChechbox;

    /**
     * One-based page number; refresh, resume, org change and detail return reset it to 1, and
     * load-more adds one.
     */
    private int page = 1;
    private static final int SP_DETAIL = 1086;//去详情返回刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_batchlist);

        initUi();
        initData();
    }

    private void initUi() {

        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        noData = findViewById(R.id.no_data);
        // Pull-to-refresh drops all loaded rows and starts again from page 1.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                waitingPayList.clear();
                page = 1;
                requestExcellentListForOrg();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter is raised before the request, so the request reads the next page.
                page++;
                requestExcellentListForOrg();
            }
        });
        orgEdit = (TextView) findViewById(R.id.org_edit);
        approve = (Button) findViewById(R.id.approved);
        approve.setOnClickListener(this);
        approveNot = (Button) findViewById(R.id.approved_not);
        approveNot.setOnClickListener(this);
        findViewById(R.id.ll_org).setVisibility(View.VISIBLE);
        tvOrgName = (TextView) findViewById(R.id.tv_org_name);
        tvOrgName.setText(UserInfo.getInstance().getOrgName());
        tvOrgName.setOnClickListener(this);
        etContent = (EditText) findViewById(R.id.et_content);
    }

    private void initData() {
        title.setText("创先争优申报");
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(layoutManager);
        // The adapter holds this same list object, so clearing or adding to list and then calling
        // notifyDataSetChanged is how the rows on screen change.
        adapter = new ExcellentSPListAdapter(this, list);
        recyclerview.setAdapter(adapter);
        // The header carries the select-all checkbox, which headChechbox points to after this
        // call.
        adapter.addHeaderView(getHeaderView());
        //初始数据为组织机构管理员所属部门
        orgEdit.setText(UserInfo.getInstance().getOrgName());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("LH", "onItemChildClick: ");
                switch (view.getId()) {
                    case R.id.selected_chechbox:
                        CheckBox checkBox = (CheckBox) view;
                        // Checking a row first sets the header, then clears it on the first
                        // unchecked row, so the header ends checked only when every row is
                        // checked; with three rows, two already checked, checking the third leaves
                        // it checked.
                        if (checkBox.isChecked()) {
                            ((ExcellentSPBean) list.get(position)).setChecked(true);
                            headChechbox.setChecked(true);
                            for (MultiItemEntity bean : list) {
                                if (bean instanceof ExcellentSPBean) {
                                    ExcellentSPBean spBean = (ExcellentSPBean) bean;
                                    if (!spBean.isChecked()) {
                                        headChechbox.setChecked(false);
                                        break;
                                    }
                                }
                            }

                        } else {
                            //不选中
                            if (list.get(position) instanceof ExcellentSPBean) {
                                ExcellentSPBean lvSelected = (ExcellentSPBean) list.get(position);
                                lvSelected.setChecked(false);
                                if (headChechbox.isChecked()) {
                                    headChechbox.setChecked(false);
                                }
                            }

                        }
                        break;
                    case R.id.rootLayout://去详情类
                        // The record id is read from waitingPayList at the clicked position,
                        // relying on it lining up with list; a RESULT_OK from the detail screen
                        // triggers a page-1 reload.
                        Intent i = new Intent(ExcellentBatchListActivity.this, ExcellentSPDetailActivity.class);
                        i.putExtra("id", waitingPayList.get(position).getId());
                        startActivityForResult(i, SP_DETAIL);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time the screen comes back to the front, the rows are rebuilt from page 1, so
        // changes made elsewhere show up.
        list.clear();
        waitingPayList.clear();
        page = 1;
        requestExcellentListForOrg();
    }

    private void requestExcellentListForOrg() {
        showProgressDialog();
        // The page is copied here because page can change through refresh or load-more before this
        // response arrives; the callback uses the copy to decide whether to replace the rows.
        final int requestedPage = page;
        Map<String, Object> map = new HashMap<>();
        // The query asks for ten records per page, newest create_time first, for the selected
        // organisation.
        map.put("declareState", "0");//支部管理员显示他们的已申报
        map.put("limit", 10);
        map.put("order", "desc");
        map.put("page", page);
        map.put("sidx", "create_time");//申报日期
        map.put("orgId", selectedOrgId);
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getGetExcellentList(map);
        call.enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                Object repos = response.body();
                Log.i("xz", String.valueOf(repos));
                // A null body shows a failure toast and the empty view.
                if (repos == null) {//失败
                    showToast(getResources().getString(R.string.network_data_failure));
                    hasData(noData, swipeToLoadLayout, false);
                } else {
                    try {
                        JSONObject jo = new JSONObject(repos.toString());
                        int code = jo.optInt("code");
                        // Code 0 means success, with the records held as JSON text under "page";
                        // codes other than 0 and 500 change no rows and no empty view.
                        if (code == 0) {
                            String page = jo.optString("page");
                            ExcellentSPlist result = JsonUtil.fromJson(page, ExcellentSPlist.class);
                            // An empty or unparsed page adds nothing, so load-more past the end
                            // keeps the rows already shown.
                            if (result != null && !result.getList().isEmpty()) {
                                // Page one replaces the rows, so two reloads at once (a result
                                // and then onResume) don't show them twice.
                                if (requestedPage == 1) {
                                    list.clear();
                                    waitingPayList.clear();
                                }
                                // The new rows start unchecked, so the header is no longer
                                // "all".
                                headChechbox.setChecked(false);
                                waitingPayList.addAll(result.getList());
                                //转换一下显示的特殊数据
                                list.addAll(generateData(result.getList()));
                                adapter.notifyDataSetChanged();
                            }
                            // The empty view follows the whole list, not just this page.
                            hasData(noData, swipeToLoadLayout, list.isEmpty() ? false : true);
                        } else if (code == 500) {//错误
                            showToast(jo.optString("msg"));
                            hasData(noData, swipeToLoadLayout, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Both spinners stop after any body, including when the JSON cannot be parsed.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                dismissProgressDialog();

                // A transport failure shows the empty view and stops both spinners.
                hasData(noData, swipeToLoadLayout, false);
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    //显示数据需要的ItemEntity集合，特殊数据生成
    private ArrayList<MultiItemEntity> generateData(List<ExcelDetailBean> edList) {
        // Each record becomes one display row carrying its id, type code, staff number and name,
        // always unchecked; the id is what approveApply later uses to find the record again.
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (ExcelDetailBean mWaitingPayBead : edList) {
            ExcellentSPBean spBean = new ExcellentSPBean();
            spBean.setType(mWaitingPayBead.getPioneerTypeCode());
            spBean.setNumber(mWaitingPayBead.getStaffNo());
            spBean.setName(mWaitingPayBead.getMemberName());
            spBean.setId(mWaitingPayBead.getId());
            spBean.setChecked(false);
            res.add(spBean);
        }
        return res;
    }

    private View getHeaderView() {
        // The RecyclerView's parent is passed only for layout parameters; attachToRoot is false
        // because the adapter adds the header itself.
        View view = getLayoutInflater().inflate(R.layout.head_excellent_batch_list, (ViewGroup) recyclerview.getParent(), false);
        //全选
        headChechbox = (CheckBox) view.findViewById(R.id.selected_chechbox);
        headChechbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前支部所有需要审批的人员选中
                if (headChechbox.isChecked()) {
                    for (MultiItemEntity bean : list) {
                        if (bean instanceof ExcellentSPBean) {
                            ((ExcellentSPBean) bean).setChecked(true);
                        }
                    }
                } else {
                    for (MultiItemEntity bean : list) {
                        if (bean instanceof ExcellentSPBean) {
                            ((ExcellentSPBean) bean).setChecked(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }


    /**
     * 批量操作 审核
     */
    private void approveApply(int state) {
        // Rebuilt from scratch on each call so earlier selections do not carry over.
        selectedList.clear();
        // With the header checked, every record loaded so far is taken, which covers only the
        // pages fetched, not records on the server that were never loaded.
        if (headChechbox.isChecked()) {
            selectedList.addAll(waitingPayList);
        } else {
            for (MultiItemEntity bean : list) {
                if (bean instanceof ExcellentSPBean) {
                    ExcellentSPBean spBean = (ExcellentSPBean) bean;
                    if (spBean.isChecked()) {
                        for (ExcelDetailBean mPersonBean : waitingPayList) {
                            // Rows are matched to records by id, so a member's other
                            // declarations stay unselected.
                            if (spBean.getId().equals(mPersonBean.getId())) {
                                selectedList.add(mPersonBean);
                            }
                        }
                    }
                }
            }
        }
        // With nothing selected, no request is sent.
        if (selectedList.isEmpty()) {
            showToast("请选择审批成员！");
            return;
        } else {//有则 拼接要审批的数组 通过/失败/空
            String remarks = etContent.getText().toString().trim();
            // Rejection (-1) needs a non-blank remark after trimming; approval (1) sends the
            // remark even when it is empty.
            if (state == -1) {//失败 必须填写备注
                if (TextUtils.isEmpty(remarks)) {
                    showToast("不通过须填写备注说明！");
                    return;
                }

            }
            //1.通过 -1.不通过
            List mapList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("state", state);
            map.put("reason", remarks);//审批不通过原因 通过时可为空
            for (ExcelDetailBean mPersonBean : selectedList) {
                mapList.add(mPersonBean.getId());
            }
            map.put("pioneerIds", mapList);//参与人员id
            showProgressDialog();
            Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().approveExcellentBatch(map);
            call.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                @Override
                public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                    dismissProgressDialog();
                    Object repos = response.body();
                    if (repos == null) {
                        showToast(getResources().getString(R.string.network_data_failure));
                        return;
                    }
                    Log.i("xz", repos.toString());
                    try {
                        JSONObject jo = new JSONObject(repos.toString());
                        // On success both lists are cleared and the adapter told at once, so the
                        // handled rows vanish before page 1 is fetched again.
                        if (jo.optInt("code") == 0) {
                            //刷新页面
                            showToast("审核成功");
                            list.clear();
                            waitingPayList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            requestExcellentListForOrg();
                        } else if (jo.optInt("code") == 500) {
                            // A 500 shows the server's message and leaves the list and selection
                            // unchanged.
                            showToast(jo.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                    // A transport failure only shows a toast; the checked rows stay checked so the
                    // action can be retried.
                    dismissProgressDialog();
                    showToast("操作失败！");
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approved:
                approveApply(1);
                break;
            case R.id.approved_not:
                approveApply(-1);
                break;
            // Opens the organisation tree; its result comes back under request code 103.
            case R.id.org_spinner:
            case R.id.tv_org_name:
                Intent intent = new Intent(this, OrganizationInfoMainActivity.class);
                startActivityForResult(intent, 103);
                break;
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // The picker returns the chosen Node as a Serializable extra named "data".
            Node node = (Node) data.getSerializableExtra("data");
            String name = node.getName();
            // The list is reloaded only when a different organisation is picked; picking the
            // current one updates just orgEdit below.
            if (!selectedOrgId.equals(node.getId())) {
                selectedOrgId = (String) node.getId();
                list.clear();
                waitingPayList.clear();
                page = 1;
                requestExcellentListForOrg();
                tvOrgName.setText(node.getName());
            }
            orgEdit.setText(name);
        } else if (requestCode == SP_DETAIL && resultCode == RESULT_OK) {//详情审批成功返回
            Log.i("xz", "详情审批成功返回");
            list.clear();
            waitingPayList.clear();
            page = 1;
            requestExcellentListForOrg();
        }
    }

    @Override
    public void onBackPressed() {

        // Only defers to the default back handling, which finishes the screen.
        super.onBackPressed();
    }
}

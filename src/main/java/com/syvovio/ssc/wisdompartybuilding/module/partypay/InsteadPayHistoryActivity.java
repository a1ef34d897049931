/*
 * Shows an organisation's history of fees paid on members' behalf, as a list fetched from the
 * server. initView reads the cached user info to pick the starting organisation id and name,
 * builds the views and then sends the list request. The request's callback turns each returned
 * record into a list row and refreshes the adapter. Tapping the organisation name opens a selector
 * under request code 103, and a different returned id triggers a fresh request; the pay button
 * opens the paying screen with the menu id.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.WaitingPayExpandAdapter;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.entity.InsteadPayBeanLevel0;
import com.syvovio.ssc.wisdompartybuilding.entity.UserInfoBean;
import com.syvovio.ssc.wisdompartybuilding.entity.WaitingPayBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.InsteadPayingActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.PayResultPopWindow;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史代交数据
 */

public class InsteadPayHistoryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private RecyclerView recyclerview;
    private CheckBox headChechbox;
    private TextView orgEdit;
    private MyEditText payNote;
    private String businessOrderId;
    /**
     * Stays empty when no user info is cached; otherwise it starts as the cached deptId, is later
     * replaced by the id chosen in the selector, and is sent as orgId in every list request.
     */
    private String selectedOrgId = "";

    /**
     * 待缴费列表
     */
    private List<WaitingPayBean> waitingPayList;

    /**
     * 选中的列表
     */
    private List<WaitingPayBean> selectedPayList = new ArrayList<>();

    /**
     * Read from the "id" extra (0 when absent) and passed on to the request helper, the
     * organisation selector and the paying screen.
     */
    int menuId;
    MyEditText myEditText;

    /**
     * Row list handed to the adapter; the request callback refills this same instance in place and
     * then notifies the adapter, instead of assigning a new list.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();
    private TextView tvOrgName;
    UserInfoBean userInfoBean;
    private Button payOrder;
    private PayResultPopWindow payResultPopWindow;
    private Integer payFee = 0;
    private Integer selectCount = payFee;
    private WaitingPayExpandAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_instead_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // User info must be parsed before initUi and initData, because both copy its default
        // department name into views when it is present.
        String userInfoStr = SPUtils.get(Constant.User_Info, "");
        menuId = getIntent().getIntExtra("id", 0);
        if (!TextUtils.isEmpty(userInfoStr)) {
            userInfoBean = new Gson().fromJson(userInfoStr, UserInfoBean.class);
            selectedOrgId = userInfoBean.getDeptId();
        }
        initUi();

        initData();
    }

    private void initUi() {
        backlayout = findViewById(R.id.backlayout);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        recyclerview = findViewById(R.id.recyclerview);
        orgEdit = findViewById(R.id.org_edit);
        payOrder = findViewById(R.id.djBt);
        payNote = findViewById(R.id.pay_note);
        payOrder.setOnClickListener(this);
        tvOrgName = findViewById(R.id.tv_org_name);
        if (userInfoBean != null) {
            tvOrgName.setText(userInfoBean.getDefaultDeptName());
        }
        tvOrgName.setOnClickListener(this);
        noData=findViewById(R.id.no_data);
        btLl = findViewById(R.id.btLl);
    }

    private void initData() {
        title.setText("历史代交数据");
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayout.VERTICAL);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(manager);
        adapter = new WaitingPayExpandAdapter(this, list);
        recyclerview.setAdapter(adapter);
        adapter.addHeaderView(getHeaderView());
        adapter.isHideCheckBox(true);
        if (userInfoBean != null) {
            orgEdit.setText(userInfoBean.getDefaultDeptName());
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("LH", "onItemChildClick: ");
            }
        });
        // Runs last because its callback uses the adapter, the row list and the no-data view set
        // up above.
        requestNotPayListForOrg();
    }

    /**
     * 根据组织id请求代交数据列表
     */
    private void requestNotPayListForOrg() {
        Map<String, Object> map = new HashMap<>();
        map.put("orgId", selectedOrgId);
        OkGoHelp.getInstance().requestDataTokenMenu(InsteadPayHistoryActivity.this, menuId, map, ConstantUrl.payPartyFeePayPagePayOtherData, new NetWorkCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, "onSuccess: " + data);
                // Expects a JSON object whose "data" key holds an array; each element's orderFee,
                // callbackTime and userName fill one unchecked row, e.g. an element with orderFee
                // 12.5 gives a row with money 12.5.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                dataArray = jsonObject.getJSONArray("data");
                // Rows are built in this local list first and copied into the field only after the
                // loop, so the adapter's list changes in a single clear-and-addAll step.
                ArrayList<MultiItemEntity> list=new ArrayList<>();
                // An empty array shows the no-data view and takes the rows of an earlier
                // organisation off the list.
                if (dataArray.isEmpty()) {
                    noData.setVisibility(View.VISIBLE);
                    InsteadPayHistoryActivity.this.list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    noData.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dataArray.size(); i++) {
                        com.alibaba.fastjson.JSONObject jsonObject1 = dataArray.getJSONObject(i);
                        InsteadPayBeanLevel0 level = new InsteadPayBeanLevel0();
                        level.setMoney(jsonObject1.getFloat("orderFee"));
                        level.setNumber(jsonObject1.getString("callbackTime"));
                        level.setName(jsonObject1.getString("userName"));
                        level.setChecked(false);
                        list.add(level);
                    }
                    // Clearing before addAll drops the rows of the previously shown organisation
                    // instead of appending to them.
                    InsteadPayHistoryActivity.this.list.clear();
                    InsteadPayHistoryActivity.this.list.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailToken(String errorMsg) {

            }
        });
    }



    /**
     * Builds rows from the same "data" array as the request callback, but fills the number from
     * staffNo instead of callbackTime; it also overwrites the dataArray field.
     */
    private ArrayList<MultiItemEntity> generateData(String data) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        dataArray = jsonObject.getJSONArray("data");
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        if (!dataArray.isEmpty()) {
            for (int i = 0; i < dataArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject1 = dataArray.getJSONObject(i);
                InsteadPayBeanLevel0 level = new InsteadPayBeanLevel0();
                level.setMoney(jsonObject1.getFloat("orderFee"));
                level.setNumber(jsonObject1.getString("staffNo"));
                level.setName(jsonObject1.getString("userName"));
                level.setChecked(false);
                list.add(level);
            }
        }
        return list;
    }

    /**
     * 得到头部View
     */
    private View getHeaderView() {
        // Inflated against the RecyclerView's parent so its layout params suit that container, but
        // not attached, since addHeaderView places it in the list.
        View headView = getLayoutInflater().inflate(R.layout.head_waiting_history_list, (ViewGroup) recyclerview.getParent(), false);
        return headView;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title layout below the status bar and lets the layout adjust for the soft
        // keyboard.
        ImmersionBar.with(this)
                .titleBar(R.id.title_layout)
                .keyboardEnable(true)
                .init();
    }
    /**
     * Holds the last parsed "data" array; both the request callback and generateData overwrite it.
     */
    JSONArray dataArray = new JSONArray();
    private LinearLayout btLl;
    private View noData;

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.djBt:
                // The paying screen receives the menu id under the key "menuId", unlike the "id"
                // key this screen reads.
                intent = new Intent(this, InsteadPayingActivity.class);
                intent.putExtra("menuId", menuId);
                startActivity(intent);
                break;
            case R.id.tv_org_name:
                intent = new Intent(this, MineActivity.class);
                intent.putExtra("url", Constant.organizationSelect);
                intent.putExtra("id", menuId);
                intent.putExtra("other", "other");
                // Request code 103 is the one onActivityResult matches to take the chosen
                // organisation.
                startActivityForResult(intent, 103);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the selector returns its choice as a JSON string in the "data"
        // extra, read here through its orgId and orgName keys.
        if (requestCode == 103 && resultCode == -1) {
            String json = data.getStringExtra("data");
            if (json != null) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
                String orgId = jsonObject.getString("orgId");
                // Choosing the organisation already shown does nothing, so no duplicate request
                // goes out; e.g. selectedOrgId "12" and a returned orgId "12" skip the request and
                // the name update.
                if (!selectedOrgId.equals(orgId)) {
                    selectedOrgId = jsonObject.getString("orgId");
                    requestNotPayListForOrg();
                    tvOrgName.setText(jsonObject.getString("orgName"));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press while the result popup is showing only closes it and drops the reference;
        // the next press goes to the normal back handling.
        if (payResultPopWindow != null && payResultPopWindow.isShowing()) {
            payResultPopWindow.dismiss();
            payResultPopWindow = null;
            return;
        }

        super.onBackPressed();
    }
}

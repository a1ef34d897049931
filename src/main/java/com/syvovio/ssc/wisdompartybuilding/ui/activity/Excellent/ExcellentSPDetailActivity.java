/*
 * Shows one pioneer declaration fetched by id and lets the viewer approve or reject it. onCreate
 * binds the views, then initData reads the id and an optional title from the Intent and starts
 * requestData. requestData fills the text fields, loads the avatar and adds one CommitmentItemView
 * per commitment. Both decision buttons go through approveApply, with state 1 or -1, which posts
 * the shared id as a one-element batch; on success the screen reports RESULT_OK and closes.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelCommitItemBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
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
 * 先锋审批详情
 */
public class ExcellentSPDetailActivity extends BasicActivity implements View.OnClickListener {
    private TextView title;
    private Button back;
    private LinearLayout backlayout;
    private ImageView uploadSucPic;
    private LinearLayout container;
    private EditText etContent;
    private Button approve, approveNot;

    private TextView name;//	string		姓名
    private TextView post; //岗位
    private TextView direOrg;  //	string		所属组织名称
    private TextView baseOrg; //	string		基层组织名称
    private TextView year;      //年份
    private TextView cycle;     //周期
    private TextView talentType;//人才属性
    private TextView applyType; //申报岗位
    /**
     * Declaration id taken from the Intent extra "id". It is used both to fetch the details and as
     * the only entry in the approval batch.
     */
    private String id;//pioneerId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_sp_detail);
        initUI();
        initData();
    }


    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        uploadSucPic = (ImageView) findViewById(R.id.upload_suc_pic);
        name = (TextView) findViewById(R.id.name);
        post = (TextView) findViewById(R.id.post);
        direOrg = (TextView) findViewById(R.id.dire_org);
        baseOrg = (TextView) findViewById(R.id.base_org);
        year = (TextView) findViewById(R.id.year);
        cycle = (TextView) findViewById(R.id.cycle);
        talentType = (TextView) findViewById(R.id.talent_type);
        applyType = (TextView) findViewById(R.id.apply_type);

        container = (LinearLayout) findViewById(R.id.container);

        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);

        approve = (Button) findViewById(R.id.approved);
        approve.setOnClickListener(this);

        approveNot = (Button) findViewById(R.id.approved_not);
        approveNot.setOnClickListener(this);

        etContent = (EditText) findViewById(R.id.et_content);

    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        // A title extra selects the alternate display: that title is shown and the
        // talent-attribute row is hidden. Without it, the default title is set and the row stays
        // visible.
        if(getIntent().getStringExtra("title")!=null){
            title.setText(getIntent().getStringExtra("title"));
            findViewById(R.id.talent_type_layout).setVisibility(View.GONE);
        }else{
            title.setText("先锋申报");
        }
        requestData();
    }

    private void requestData() {
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(ExcellentSPDetailActivity.this)
                .getApiService().getDecalartionDetail(id);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                dismissProgressDialog();
                JsonObject repos = response.body();
                // A null body, as for a non-2xx status, only shows a toast; every field stays
                // empty.
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }

                try {
                    String s = repos.toString();
                    // The response is parsed again as org.json so that optInt and optString give
                    // defaults instead of throwing.
                    JSONObject jo = new JSONObject(s);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // pioneerInfo is decoded from its own JSON text. A null bean skips all of
                        // the filling below.
                        ExcelDetailBean mExcelDetailBean = JsonUtil.fromJson(jo.optString(
                                "pioneerInfo"), ExcelDetailBean.class);
                        if (mExcelDetailBean != null) {
                            // memberType 3 adds the bracketed suffix after the name; every other
                            // value shows the plain name.
                            if (mExcelDetailBean.getMemberType() == 3) {
                                name.setText(mExcelDetailBean.getMemberName() + "（*预备党员）");
                            } else {
                                name.setText(mExcelDetailBean.getMemberName());
                            }
                            post.setText(mExcelDetailBean.getPost());
                            direOrg.setText(mExcelDetailBean.getDirOrgName());
                            baseOrg.setText(mExcelDetailBean.getOrgName());
                            year.setText(mExcelDetailBean.getYear());
                            cycle.setText(mExcelDetailBean.getCycleDesc());
                            // The talent attribute and pioneer type are shown exactly as returned.
                            talentType.setText(mExcelDetailBean.getTalentAttributeCode());
                            applyType.setText(mExcelDetailBean.getPioneerTypeCode());
                            // The icon path is appended to a fixed base address. Both the
                            // placeholder and the error image fall back to the default head
                            // picture.
                            Glide.with(ExcellentSPDetailActivity.this)
                                    .load("https://party.example/"+mExcelDetailBean.getIcon())
                                    .apply(new RequestOptions()
                                            .placeholder(R.mipmap.default_head)
                                            .error(R.mipmap.default_head))
                                    .into(uploadSucPic);

                            // Adds one numbered row per commitment, appended to container after
                            // any rows it already holds.
                            for (ExcelCommitItemBean bean : mExcelDetailBean.getCommitments()) {
                                CommitmentItemView commitmentItemView = new CommitmentItemView(ExcellentSPDetailActivity.this, 1);
                                commitmentItemView.setNums(bean.getItemNo());
                                commitmentItemView.setText(bean.getItemContent());
                                container.addView(commitmentItemView);
                            }
                        }

                    } else if (code == 500) {
                        // Code 500 shows a fixed failure message; other nonzero codes show
                        // nothing.
                        showToast("获取申报详情失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                // A failure without a message only closes the dialog, with no toast.
                if (t.getMessage() == null) {
                    return;
                }
                showToast("获取申报详情失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls close the screen without setting a result.
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.approved:
                // 1 approves and -1 rejects; both go through the same request.
                approveApply(1);
                break;
            case R.id.approved_not:
                approveApply(-1);
                break;

        }
    }

    private void approveApply(int state) {

        String remarks = etContent.getText().toString().trim();
        // A rejection needs a remark that is not blank after trimming, so "   " is refused. An
        // approval may have an empty remark, which is still sent as reason.
        if (state == -1 && TextUtils.isEmpty(remarks)) {
            showToast("不通过须填写备注说明！");
            return;
        }
        // The endpoint takes a batch, so the single id is wrapped in a one-element list under
        // pioneerIds, next to state and reason.
        List<Object> mapList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("reason", remarks);
        mapList.add(id);
        map.put("pioneerIds", mapList);
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(ExcellentSPDetailActivity.this)
                .getApiService().approveExcellentBatch(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                JsonObject repos = response.body();
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    // Success reports RESULT_OK to the caller and closes. Code 500 shows the
                    // server's msg and keeps the screen open so the user can try again.
                    if (jo.optInt("code") == 0) {
                        showToast("审核成功");
                        setResult(RESULT_OK);
                        finish();
                    } else if (jo.optInt("code") == 500) {
                        showToast(jo.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                // Any transport failure shows a generic message and leaves the screen open.
                showToast("操作失败！");
            }
        });
    }
}

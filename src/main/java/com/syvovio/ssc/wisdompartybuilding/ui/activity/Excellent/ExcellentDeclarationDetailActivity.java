/*
 * Shows the details of one declaration, identified by the "id" intent extra. onCreate binds the
 * views first and then reads the extras, because initData writes into the title view. requestData
 * fetches the record asynchronously. Its callback parses the reply, fills the text fields, loads
 * the portrait with Glide and appends one CommitmentItemView per commitment to the container. Both
 * back controls finish the activity.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申报详情
 */

public class ExcellentDeclarationDetailActivity extends BasicActivity implements View.OnClickListener {

    /**
     * These view references are set once by initUI, and the network callback writes into them, so
     * initUI must run before requestData.
     */
    private Button back;
    private LinearLayout backlayout;
    private TextView title;
    private ImageView uploadSucPic;
    private TextView name;
    private TextView post;
    private TextView direOrg;
    private TextView baseOrg;
    private TextView year;
    private TextView cycle;
    private TextView talentType;
    private TextView applyType;
    private LinearLayout container;

    /**
     * Taken from the launching intent's "id" extra and passed unchanged to the detail request; it
     * is null if the extra is absent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_declaration_detail);
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = findViewById(R.id.backlayout);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        uploadSucPic = findViewById(R.id.upload_suc_pic);
        name = findViewById(R.id.name);
        post = findViewById(R.id.post);
        direOrg = findViewById(R.id.dire_org);
        baseOrg = findViewById(R.id.base_org);
        year = findViewById(R.id.year);
        cycle = findViewById(R.id.cycle);
        talentType = findViewById(R.id.talent_type);
        applyType = findViewById(R.id.apply_type);
        container = findViewById(R.id.container);
        // The evaluation section is hidden unconditionally on this screen.
        findViewById(R.id.evaluation_layout).setVisibility(View.GONE);

        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        // A caller-supplied "title" replaces the default heading and also hides the talent type
        // row; without it the default heading is used and the row stays visible.
        if(getIntent().getStringExtra("title") != null){
            title.setText(getIntent().getStringExtra("title"));
            findViewById(R.id.talent_type_layout).setVisibility(View.GONE);
        }else{
            title.setText("先锋申报");
        }
        requestData();
    }

    private void requestData() {
        // The dialog is dismissed first thing in both onResponse and onFailure, so every outcome
        // closes it.
        showProgressDialog();

        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getDecalartionDetail(id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                // A reply after back was pressed has no screen to fill.
                if (isDestroyed()) {
                    return;
                }

                // Retrofit returns a null body for a non-2xx status, and that case is reported
                // with the generic failure toast.
                Object repos = response.body();
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }

                try {
                    // The Gson tree is re-serialized and reparsed with org.json so optInt can be
                    // used; a missing "code" yields 0 and is handled like success.
                    String s = repos.toString();
                    JSONObject jo = new JSONObject(s);
                    int code = jo.optInt("code");
                    if(code == 0){
                        // optString gives "" when "pioneerInfo" is absent, and the null check
                        // below covers the case where no bean is produced.
                        ExcelDetailBean mExcelDetailBean = JsonUtil.fromJson(jo.optString("pioneerInfo"),ExcelDetailBean.class);
                        if(mExcelDetailBean != null){
                            // Member type 3 gets a marker appended to the name, so a member name
                            // "A" shows as "A（*预备党员）"; every other type shows the bare name.
                            if (mExcelDetailBean.getMemberType() == 3) {
                                name.setText(mExcelDetailBean.getMemberName()+"（*预备党员）");
                            } else {
                                name.setText(mExcelDetailBean.getMemberName());
                            }
                            post.setText(mExcelDetailBean.getPost());
                            direOrg.setText(mExcelDetailBean.getDirOrgName());
                            baseOrg.setText(mExcelDetailBean.getOrgName());
                            year.setText(mExcelDetailBean.getYear());
                            cycle.setText(mExcelDetailBean.getCycleDesc());
                            talentType.setText(mExcelDetailBean.getTalentAttributeCode());
                            applyType.setText(mExcelDetailBean.getPioneerTypeCode());

                            // The icon value is appended to a fixed base address, and the default
                            // head image is shown while loading and when loading fails.
                            Glide.with(ExcellentDeclarationDetailActivity.this)
                                    .load("https://portal.example/"+mExcelDetailBean.getIcon())
                                    .apply(new RequestOptions().placeholder(R.mipmap.default_head)
                                            .error(R.mipmap.default_head))
                                    .into(uploadSucPic);

                            // Commitment rows are appended to the container in list order, each
                            // showing its item number and content.
                            for(ExcelCommitItemBean bean : mExcelDetailBean.getCommitments()){
                                CommitmentItemView itemView = new CommitmentItemView(ExcellentDeclarationDetailActivity.this, 1);
                                itemView.setNums(bean.getItemNo());
                                itemView.setText(bean.getItemContent());
                                container.addView(itemView);
                            }
                        }
                    }else if(code == 500){
                        showToast("获取申报详情失败");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the fields keep their layout defaults.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();

                // A failure whose Throwable has no message closes the dialog silently, without a
                // toast.
                if (t.getMessage() == null) {
                    return;
                }
                showToast("获取申报详情失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button and its surrounding layout both close the screen.
        switch (v.getId()){
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
        }
    }
}

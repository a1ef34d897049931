/*
 * Shows the details of one evaluation record, identified by the "id" string extra of the launching
 * intent. onCreate inflates the layout, binds the views, then initData reads the id and sends one
 * asynchronous detail request. The Retrofit callback fills the text fields, loads the photo with
 * Glide, and appends one row view per commitment and per appraisal. A progress dialog covers the
 * request and is dismissed in both callback paths. Tapping either back control finishes the
 * activity.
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
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelEvaluationBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExcellentEvaluationDetailActivity extends BasicActivity implements View.OnClickListener{

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private ImageView uploadSucPic;
    private TextView name,post,direOrg,baseOrg,year,cycle,talentType,applyType,yearScore;
    private LinearLayout container,evaluationLayout,evaluationContainer;
    /**
     * Record id taken from the intent extra; it is null if the extra is absent, and is passed as
     * is to the detail request.
     */
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_declaration_detail);
        // initUI must run before initData, because initData writes the title view and the response
        // callback writes every other field bound here.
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
        yearScore = findViewById(R.id.year_score);
        container = findViewById(R.id.container);
        evaluationLayout = findViewById(R.id.evaluation_layout);
        evaluationContainer = findViewById(R.id.evaluation_container);
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        // The appraisal section is forced visible, so this screen shows it whatever the layout's
        // initial visibility is.
        evaluationLayout.setVisibility(View.VISIBLE);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        title.setText("先锋考评");
        requestData();
    }

    /**
     * Runs once per activity instance, from onCreate; the row containers are only appended to, so
     * calling it a second time would duplicate every row.
     */
    private void requestData() {
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(ExcellentEvaluationDetailActivity.this).getApiService().getEvaluationDetail(id);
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
                    // The Gson tree is serialised and reparsed as an org.json object so optInt and
                    // optString can be used; a missing code reads as 0 and a missing
                    // pioneerAppraisal reads as an empty string.
                    String s = repos.toString();
                    JSONObject jo = new JSONObject(s);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        String Json = jo.optString("pioneerAppraisal");
                        ExcelDetailBean mExcelDetailBean = JsonUtil.fromJson(Json,ExcelDetailBean.class);
                        // A null bean, for example from an empty or malformed payload, leaves
                        // every field at its layout default with no message.
                        if (mExcelDetailBean != null) {
                            // Member type 3 gets a fixed suffix appended to the name; any other
                            // type shows the bare name.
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
                            talentType.setText(mExcelDetailBean.getTalentAttributeCode());
                            applyType.setText(mExcelDetailBean.getPioneerTypeCode());
                            // A year score of 0 is shown as a dash placeholder; any other value,
                            // for example 87, is shown as its decimal string.
                            if (mExcelDetailBean.getYearScore() ==0 ){
                                yearScore.setText("--");
                            }else{
                                yearScore.setText(mExcelDetailBean.getYearScore()+"");
                            }
                            // The icon is a path relative to the server root
                            Glide.with(ExcellentEvaluationDetailActivity.this).load("https://party.example/" + mExcelDetailBean.getIcon()).apply(new RequestOptions().placeholder(R.mipmap.default_head)).into(uploadSucPic);
                            // Commitment rows use view mode 1 with the item number and content;
                            // the appraisal rows below use mode 2, with the stage description as
                            // the tag and the score as the text.
                            for (ExcelCommitItemBean bean : mExcelDetailBean.getCommitments()) {
                                CommitmentItemView itemView = new CommitmentItemView(ExcellentEvaluationDetailActivity.this,1);
                                itemView.setNums(bean.getItemNo());
                                itemView.setText(bean.getItemContent());
                                container.addView(itemView);
                            }

                            for (ExcelEvaluationBean bean : mExcelDetailBean.getAppraisals()) {
                                CommitmentItemView itemView = new CommitmentItemView(ExcellentEvaluationDetailActivity.this,2);
                                itemView.setTag(bean.getCycleStageDesc());
                                itemView.setText(bean.getScore());
                                evaluationContainer.addView(itemView);
                            }

                        }
                    } else if (code == 500) {
                        showToast("获取申报详情失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                // A failure whose throwable has no message ends silently; otherwise a fixed error
                // toast is shown.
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
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.backlayout:
                finish();
                break;
            default:
                break;
        }

    }
}

/*
 * Lets the signed-in member fill in and send a declaration form, either as a new entry or by
 * editing one fetched by id. Profile text comes from the UserInfo singleton. Two dropdowns are
 * filled from dictionary lists that load asynchronously. A picked image is uploaded, and its
 * returned path is kept for the request. Between two and five commitment item views live in a
 * container. In edit mode the detail request and the two dictionary requests can finish in any
 * order, so each callback tries to select the saved spinner entries from whatever data has already
 * arrived. Submit validates the form, posts a create or an update request, and closes the screen
 * when a response comes back.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.BusinessTypeBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelCommitItemBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.ImageProcessingTool;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the back controls, the add-commitment and submit buttons, and
 * both image views; onClick routes each one by view id.
 */
public class ExcellentDeclarationActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private LinearLayout container;
    private ScrollView scrollview;
    private ImageView uploadPic;
    /**
     * Relative image path, set either from the upload result or from the fetched record. It is
     * appended to a fixed host for display and sent unchanged as "icon". Submitting is refused
     * while it is blank.
     */
    private String headImageUrl;
    private LinearLayout uploadPicLayout;
    private ImageView uploadSucPic;
    /**
     * Set only when the edit-mode detail request returns code 0 with a parseable "pioneerInfo".
     * The dictionary callbacks read it to restore the saved selections if it arrived before them.
     */
    private ExcelDetailBean mExcelDetailBean;

    private MySpinner talentTypeSpinner, applyTypeSpinner;
    private TextView direOrg,
            baseOrg,
            year,
            name,
            postName;

    /**
     * Chooses the update endpoint over the create one, and decides whether the record id and its
     * original year are sent.
     */
    private boolean isReedit;

    //基础信息
    private List<BusinessTypeBean.BusinessTypeDetail> talentTypeList = new ArrayList<>();
    /**
     * Parallel to the string lists below: a spinner position indexes both, so a selected position
     * maps back to its detail entry and group dict code.
     */
    private List<BusinessTypeBean.BusinessTypeDetail> applyTypeList = new ArrayList<>();
    private List<String> talentTypeStringList = new ArrayList<>();
    private List<String> applyTypeStringList = new ArrayList<>();
    /**
     * Id of the record being edited, read from the intent only in edit mode; it stays null for a
     * new declaration.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration_detail);

        // Must run before initData, because initData writes into the views looked up here.
        initUi();
        initData();
    }

    private void initUi() {
        backlayout = findViewById(R.id.backlayout);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        container = findViewById(R.id.container);
        scrollview = findViewById(R.id.scrollview);
        uploadPic = findViewById(R.id.upload_pic);
        uploadPicLayout = findViewById(R.id.upload_pic_layout);
        uploadSucPic = findViewById(R.id.upload_suc_pic);

        direOrg = findViewById(R.id.dire_org);
        baseOrg = findViewById(R.id.base_org);
        year = findViewById(R.id.year);
        name = findViewById(R.id.name);
        postName = findViewById(R.id.post_name);
        talentTypeSpinner = findViewById(R.id.talent_type_spinner);
        applyTypeSpinner = findViewById(R.id.apply_type_spinner);

        uploadSucPic.setOnClickListener(this);
        uploadPic.setOnClickListener(this);

        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        findViewById(R.id.add_commintment).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        // Posted with a 50 ms delay so the reset to the top runs on the UI thread after the
        // content has been laid out.
        scrollview.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        }, 50);
    }

    private void initData() {
        // Defaults to false when the extra is absent, which opens a new, empty declaration.
        isReedit = getIntent().getBooleanExtra("isReedit", false);
        if (isReedit) {
            id = getIntent().getStringExtra("id");
            setReeditData();
        } else {
            // A new declaration starts with items 1 and 2 marked required. They get no delete
            // button or listener, so they stay for the life of the screen.
            for (int i = 0; i < 2; i++) {
                CommitmentItemView itemView = new CommitmentItemView(ExcellentDeclarationActivity.this, 0);
                itemView.setNums(i + 1);
                itemView.setRequired(true);
                container.addView(itemView);
            }
        }

        title.setText("先锋申报");
        // Shows the current user's profile. In edit mode these texts are overwritten by the
        // record's own values once the detail arrives.
        direOrg.setText(UserInfo.getInstance().getDirOrgName());
        baseOrg.setText(UserInfo.getInstance().getOrgName());
        year.setText(CommonUtil.getCurrentYear());
        name.setText(UserInfo.getInstance().getFullName());
        postName.setText(UserInfo.getInstance().getPost());
        // Fills the first spinner. Entries are appended in server order without clearing, so that
        // order defines the spinner positions used at submit.
        BusinessTypeBean.getInstance().getBusinessTypeList(this, "ZCHRC", new BusinessTypeBean.OnBusinessTypeListener() {
            @Override
            public void onResult(List<BusinessTypeBean.BusinessTypeDetail> businessTypeDetails) {
                talentTypeList.addAll(businessTypeDetails);
                for (BusinessTypeBean.BusinessTypeDetail info : businessTypeDetails) {
                    talentTypeStringList.add(info.getDictDesc());
                }
                talentTypeSpinner.setSpinnerList(talentTypeStringList);
                talentTypeSpinner.setHint("请选择");//设置hint
                // Runs only if the saved record already arrived. Example: list codes [A, B, C]
                // with a saved talentAttribute of B selects position 1. No match leaves the hint
                // showing.
                if (mExcelDetailBean != null) {
                    for (int i = 0; i < talentTypeList.size(); i++) {
                        if (talentTypeList.get(i).getGroupDictCode().equals(mExcelDetailBean.getTalentAttribute())) {
                            talentTypeSpinner.setSelectedItem(i);
                            break;
                        }
                    }
                }
            }
        });
        // Same pattern as above for the second spinner, matching against the saved pioneerType.
        BusinessTypeBean.getInstance().getBusinessTypeList(this, "ZCHMB", new BusinessTypeBean.OnBusinessTypeListener() {
            @Override
            public void onResult(List<BusinessTypeBean.BusinessTypeDetail> businessTypeDetails) {
                applyTypeList.addAll(businessTypeDetails);
                for (BusinessTypeBean.BusinessTypeDetail info : businessTypeDetails) {
                    applyTypeStringList.add(info.getDictDesc());
                }
                applyTypeSpinner.setSpinnerList(applyTypeStringList);
                applyTypeSpinner.setHint("请选择");//设置hint
                if (mExcelDetailBean != null) {
                    for (int i = 0; i < applyTypeList.size(); i++) {
                        if (applyTypeList.get(i).getGroupDictCode().equals(mExcelDetailBean.getPioneerType())) {
                            applyTypeSpinner.setSelectedItem(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void setReeditData() {
        Call<JsonObject> call;
        // Only the edit path calls this; it fetches the existing record by the id taken from the
        // intent.
        call = RetrofitWrapper.getInstance(this).getApiService().getDecalartionDetail(id);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();

                JsonObject repos = response.body();
                // Retrofit returns a null body for unsuccessful HTTP statuses, so those cases show
                // the generic network message.
                if (repos == null) {
                    ExcellentDeclarationActivity.this.showToast(ExcellentDeclarationActivity.this.getResources().
                            getString(R.string.network_data_failure));
                    return;
                }
                try {
                    String s = response.body().toString();

                    JSONObject jo = new JSONObject(s);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // A missing or unparseable "pioneerInfo" leaves the bean null, and the
                        // form keeps the profile values from UserInfo.
                        mExcelDetailBean = JsonUtil.fromJson(jo.optString("pioneerInfo"), ExcelDetailBean.class);
                        if (null != mExcelDetailBean) {

                            // A member type of 3 gets a marker appended to the displayed name;
                            // every other type shows the plain name.
                            if (mExcelDetailBean.getMemberType() == 3) {
                                name.setText(mExcelDetailBean.getMemberName() + "（*预备党员）");
                            } else {
                                name.setText(mExcelDetailBean.getMemberName());
                            }
                            postName.setText(mExcelDetailBean.getPost());
                            direOrg.setText(mExcelDetailBean.getDirOrgName());
                            baseOrg.setText(mExcelDetailBean.getOrgName());
                            year.setText(mExcelDetailBean.getYear());
                            talentTypeSpinner.setSpinner(mExcelDetailBean.getTalentAttributeCode());
                            applyTypeSpinner.setSpinner(mExcelDetailBean.getPioneerTypeCode());
                            // Repeats the dictionary callbacks' matching for the case where the
                            // lists loaded first. If they are still empty, these loops do nothing
                            // and the callbacks apply the selection later.
                            for (int i = 0; i < talentTypeList.size(); i++) {
                                if (talentTypeList.get(i).getGroupDictCode().equals(mExcelDetailBean.getTalentAttribute())) {
                                    talentTypeSpinner.setSelectedItem(i);
                                    break;
                                }
                            }
                            for (int i = 0; i < applyTypeList.size(); i++) {
                                if (applyTypeList.get(i).getGroupDictCode().equals(mExcelDetailBean.getPioneerType())) {
                                    applyTypeSpinner.setSelectedItem(i);
                                    break;
                                }
                            }

                            // Keeping the stored path lets an unchanged record pass the image
                            // check at submit without a new upload.
                            headImageUrl = mExcelDetailBean.getIcon();
                            Glide.with(ExcellentDeclarationActivity.this).load("https://img.example/" + mExcelDetailBean.getIcon()).apply(new RequestOptions().placeholder(R.mipmap.default_head)).into(uploadPic);

                            // The container is empty on this path, so the first two stored
                            // commitments become required and the rest optional. Numbers come from
                            // each item's itemNo, and none of these items get a delete button.
                            for (ExcelCommitItemBean bean : mExcelDetailBean.getCommitments()) {
                                CommitmentItemView itemView = new CommitmentItemView(ExcellentDeclarationActivity.this, 0);
                                itemView.setNums(bean.getItemNo());
                                if (container.getChildCount() < 2) {
                                    itemView.setRequired(true);
                                } else {
                                    itemView.setRequired(false);
                                }
                                itemView.setText(bean.getItemContent());
                                container.addView(itemView);
                            }
                        }
                    } else if (code == 500) {
                        // Code 500 shows the server's msg or a fallback text. Other non-zero codes
                        // show nothing.
                        if (!jo.optString("msg").isEmpty()) {
                            ExcellentDeclarationActivity.this.showToast(jo.optString("msg"));
                        } else {
                            ExcellentDeclarationActivity.this.showToast("获取申报详情失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure whose message is null is ignored silently.
                if (t.getMessage() == null) {
                    return;
                }
                ExcellentDeclarationActivity.this.showToast("获取申报详情失败");
            }
        });

    }

    private void submit() {
        requestNetWorkData();
    }


    public void requestNetWorkData() {
        // Checks run in a fixed order: talent type, apply type, image, then commitments. The first
        // failure shows a toast and stops. A position of -1 means nothing is selected.
        if (talentTypeSpinner.getSelectedPosition() == -1) {
            showToast("请选择人才属性");
            return;
        }
        if (applyTypeSpinner.getSelectedPosition() == -1) {
            showToast("请选择争创类别");
            return;
        }
        if (StringUtil.isBlank(headImageUrl)) {
            showToast("图片不能为空");
            return;
        }
        Map<String, Object> map = new HashMap<>();

        // Edits carry the record id and its original year. New declarations send no year.
        if (isReedit) {
            map.put("id", id);
            if (mExcelDetailBean != null) {
                map.put("year", mExcelDetailBean.getYear());
            }
        }

        // Member, organisation and post always come from the current user, even when editing.
        map.put("memberId", UserInfo.getInstance().getMemberId());
        map.put("dirOrgId", UserInfo.getInstance().getDirOrgId());
        map.put("icon", headImageUrl);
        map.put("orgId", UserInfo.getInstance().getDeptId());
        map.put("post", UserInfo.getInstance().getPost());

        map.put("talentAttribute", talentTypeList.get(talentTypeSpinner.getSelectedPosition()).getGroupDictCode());
        map.put("pioneerType", applyTypeList.get(applyTypeSpinner.getSelectedPosition()).getGroupDictCode());

        List<HashMap<String, Object>> list = new ArrayList<>();
        // itemNo is the child position plus one, and blank items are skipped. So with items 1
        // blank, 2 and 3 filled, only itemNo 2 and 3 are sent, and the count below is 2.
        for (int i = 0; i < container.getChildCount(); i++) {
            HashMap<String, Object> commitMap = new HashMap<>();
            commitMap.put("itemNo", i + 1);

            CommitmentItemView view = (CommitmentItemView) container.getChildAt(i);
            if (!StringUtil.isBlank(view.getText())) {
                commitMap.put("itemContent", view.getText());

                list.add(commitMap);
            }

        }
        // Counts only non-blank items. The check runs before the progress dialog, so failing it
        // leaves the screen untouched.
        if (list.size() < 2) {
            showToast("承诺事项不少于两条");
            return;
        }
        map.put("commitmentsList", list);
        showProgressDialog();
        Call<JsonObject> call;
        if (isReedit) {
            call = RetrofitWrapper.getInstance(this).getApiService().updateDeclaration(map);
        } else {
            call = RetrofitWrapper.getInstance(this).getApiService().declaration(map);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                JsonObject repos = response.body();
                if (repos == null) {
                    ExcellentDeclarationActivity.this.showToast(ExcellentDeclarationActivity.this.getResources().
                            getString(R.string.network_data_failure));
                    return;
                }
                Log.v("LH", repos.toString());
                // Every parsed or unparsed body reaches finish() below, so the form closes after
                // success, a server error, or bad JSON alike.
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    // Code 0 means the request was accepted.
                    if (code == 0) {
                        ExcellentDeclarationActivity.this.showToast("申报成功");
                    } else if (code == 500) {
                        if (!jo.optString("msg").isEmpty()) {
                            ExcellentDeclarationActivity.this.showToast(jo.optString("msg"));
                        } else {
                            ExcellentDeclarationActivity.this.showToast("申报失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                // A failure with a null message returns early: no toast, and the form stays open.
                // Any other failure shows a toast and closes the screen.
                if (t.getMessage() == null) {
                    return;
                }
                Log.v("LH error", t.getMessage());
                ExcellentDeclarationActivity.this.showToast("申报失败");
                finish();
            }
        });

    }


    @Override
    protected void onUploadPicSuccess(String[] urls) {
        super.onUploadPicSuccess(urls);
        // Only the first URL is used, which matches the single-image request made from the click
        // handler.
        headImageUrl = urls[0];

        // Same fixed host prefix as the edit path, with centerCrop added for freshly uploaded
        // images.
        Glide.with(this).load("https://img.example/" + urls[0]).apply(new RequestOptions().placeholder(R.mipmap.default_head).centerCrop()).into(uploadPic);
    }

    @Override
    protected void onUploadPicFail() {
        super.onUploadPicFail();
        ExcellentDeclarationActivity.this.showToast("图片上传失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.add_commintment:
                // Caps the container at five items, counting the two fixed ones.
                if (container.getChildCount() < 5) {
                    CommitmentItemView itemView = new CommitmentItemView(ExcellentDeclarationActivity.this, 0);
                    // Only items added here can be deleted. Each is numbered one past the current
                    // count.
                    itemView.showDeleteBtn(true);
                    itemView.setNums(container.getChildCount() + 1);
                    itemView.setOnListener(new onItemChangeListener() {
                        @Override
                        public void onSub(View view) {
                            // Removal is allowed only while more than two items exist. Renumbering
                            // starts at index 2 because items 1 and 2 never move. Example: with
                            // items 1 to 5, deleting item 3 renumbers the remaining children at
                            // indices 2 and 3 to 3 and 4.
                            if (container.getChildCount() > 2) {
                                container.removeView(view);
                            }
                            for (int i = 2; i < container.getChildCount(); i++) {
                                CommitmentItemView view1 = (CommitmentItemView) container.getChildAt(i);
                                view1.setNums(i + 1);
                            }
                        }
                    });
                    container.addView(itemView);
                    // Delayed so the scroll to the bottom happens after the new item has been laid
                    // out, which brings it into view.
                    scrollview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 50);

                } else {
                    showToast("承诺事项不超过5条");
                }
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.upload_pic:
            case R.id.upload_suc_pic:
                // Both the placeholder and the uploaded-image view open the picker for a single
                // image.
                ImageProcessingTool.getInstance().selectPic(1, this);
                break;
        }
    }
}

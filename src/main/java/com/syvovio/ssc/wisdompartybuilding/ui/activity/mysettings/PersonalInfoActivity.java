/*
 * Shows the signed-in member's profile and lets them change their phone number and avatar.
 * onCreate fills the views from the cached UserInfo singleton, and useNativeData records the shown
 * phone in oldPhone. getData can fill the same views from a server reply whose profile part
 * arrives encrypted. Save compares the edited phone with oldPhone and posts it, updating the
 * cached UserInfo when the code is "0.0". An uploaded avatar URL reaches updateIcon through
 * onUploadPicSuccess, which posts it with the user id and reloads the circular avatar.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.ImageProcessingTool;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息界面
 */
public class PersonalInfoActivity extends BasicActivity implements View.OnClickListener {
    TextView tv_name;
    TextView tv_condition;
    TextView tv_number;
    TextView tv_company;
    TextView tv_branch;
    TextView tv_join_time;
    TextView tv_conversion_time;
    TextView tv_duty;
    EditText et_phone_number;
    TextView tv_relation;
    /**
     * Phone number last put on screen, set by useNativeData and getData; updatPhone compares the
     * trimmed input against it to decide whether anything changed.
     */
    private String oldPhone;
    /**
     * Built once in initView and applied to every avatar load, so initView must run before any
     * load.
     */
    private RequestOptions options;
    private ImageView iv_head, iv_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        // Must come before useNativeData, which writes into the views and uses options that
        // initView creates.
        initView();
        UserInfo user = UserInfo.getInstance();
        boolean hasPersonalInfo = user.isHasPersonalInfo();
        // With the cached flag set, the singleton is shown as is; otherwise the object returned by
        // getData(this, true) is shown in its place.
        if (hasPersonalInfo) {
            useNativeData(user);
        } else {
            user = user.getData(this, true);
            useNativeData(user);
        }

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageProcessingTool imageTool = ImageProcessingTool.getInstance();
                // Only starts picking; an uploaded picture's URL comes back through
                // onUploadPicSuccess below, which calls updateIcon.
                imageTool.selectPic(1, PersonalInfoActivity.this, 200, 200);
            }
        });
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_condition = (TextView) findViewById(R.id.tv_pmember_condition);

        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_branch = (TextView) findViewById(R.id.tv_branch);

        tv_join_time = (TextView) findViewById(R.id.tv_join_time);
        tv_conversion_time = (TextView) findViewById(R.id.tv_conversion_time);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        tv_duty = (TextView) findViewById(R.id.tv_duty);
        tv_relation = (TextView) findViewById(R.id.tv_relation);

        Drawable drawable = getResources().getDrawable(R.mipmap.edit_phone);
        if (drawable != null) {
            // 设置Drawable的大小
            drawable.setBounds(0, 0, 30, 30);
            // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the bounds
            // set just above, so the pencil icon sits at 30x30 px right of the phone text.
            et_phone_number.setCompoundDrawables(null, null, drawable, null);
        }
        // One RequestOptions instance is shared by every avatar load on this screen. Glide's shared
        // circle-crop options hand back a copy when changed, so the copy is kept; the circle crop
        // already crops the centre.
        options = RequestOptions.circleCropTransform();
        options = options.placeholder(R.mipmap.default_head);
    }


    /**
     * Fills every view from the cached profile. Unlike getData, only the two dates get the "无"
     * fallback; other empty values are set as they come.
     */
    private void useNativeData(UserInfo user) {
        String img_url = user.getIcon();
        if (!StringUtil.isBlank(img_url)) {
            // The stored icon is a relative path, so it is appended to the fixed host to form the
            // download URL.
            Glide.with(this).load("https://portal.example/" + img_url)
                    .apply(options).into(iv_head);
        } else {
            Glide.with(this).load(R.mipmap.default_head).apply(options).into(iv_head);
        }
        tv_name.setText(user.getFullName());
        tv_condition.setText(user.getMemberType());
        tv_number.setText(user.getStaffNo());
        tv_company.setText(user.getWorkUnit());
        tv_branch.setText(user.getOrgName());
        // At most the first 10 characters are kept; a blank date shows "无" as in getData.
        String joinTime = user.getJoinTime();
        String becomeFullTime = user.getBecomeFullTime();
        // Math.min keeps substring in range for short values: "2019-07-01 08:00:00" shows
        // "2019-07-01", while "2019" shows "2019" rather than throwing.
        tv_join_time.setText(StringUtil.isBlank(joinTime) ? "无" : joinTime.substring(0, Math.min(10, joinTime.length())));
        tv_conversion_time.setText(StringUtil.isBlank(becomeFullTime) ? "无" : becomeFullTime.substring(0, Math.min(10, becomeFullTime.length())));
        et_phone_number.setText(user.getMemPhone());
        // Raw stored value, not trimmed; updatPhone trims the input before comparing with it.
        oldPhone = user.getMemPhone();
        tv_duty.setText(user.getPartyInnerPost());
        tv_relation.setText(user.getOrgRelaProcess());
    }


    /**
     * 获取个人信息
     */
    public void getData() {

        // Every path through both callbacks dismisses this dialog before doing anything else.
        showProgressDialog();
        String memberId = UserInfo.getInstance().getMemberId();
        // The member id comes from the cached singleton, so it must be set before this runs.
        Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().getPartymemberInfo(memberId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                // Retrofit leaves body() null on non-2xx replies, so this covers server errors as
                // well as empty bodies.
                if (repos == null) {
                    DialogUtil.showToast(PersonalInfoActivity.this,
                            getResources().getString(R.string.network_data_failure));
                    return;
                }
                // The body arrives as a generic Object; it is turned back into JSON text so
                // org.json can read it.
                String s_response = JsonUtil.toJson(repos);
                Log.v("LH", repos.toString());
                try {
                    JSONObject js_response = new JSONObject(s_response);
                    // getString throws when a key is missing; the catch at the end turns that into
                    // the "网络错误" toast.
                    String code = js_response.getString("code");
                    if ("0.0".equals(code)) {
                        // partyMemberSortInfo holds encrypted text, not a JSON object, hence the
                        // decrypt step.
                        String s_sort = js_response.getString("partyMemberSortInfo");

                        //解密
                        String decryptSort = CommonUtil.DecryptData(s_sort, PersonalInfoActivity.this);

                        // Any missing key among the getString calls below aborts the whole fill,
                        // leaving earlier view values in place.
                        JSONObject js_sort = new JSONObject(decryptSort);
                        String icon = js_sort.getString("icon");
                        String fullName = js_sort.getString("fullName");
                        String memberType = js_sort.getString("memberType");
                        String staffNo = js_sort.getString("staffNo");

                        String workUnit = js_sort.getString("workUnit");
                        String orgName = js_sort.getString("orgName");
                        String joinTime = js_sort.getString("joinTime");
                        String becomeFullTime = js_sort.getString("becomeFullTime");
                        String memPhone = js_sort.getString("memPhone");
                        String orgRelaProcess = js_sort.getString("orgRelaProcess");
                        if (StringUtil.isBlank(icon)) {
                            Glide.with(PersonalInfoActivity.this).load(R.mipmap.default_head)
                                    .apply(options).into(iv_head);
                        } else {
                            Glide.with(PersonalInfoActivity.this)
                                    .load("https://portal.example/" + icon)
                                    .apply(options).into(iv_head);
                        }

                        //用户没有配置信息
                        tv_name.setText(StringUtil.isBlank(fullName) ? "无" : fullName);
                        tv_condition.setText(StringUtil.isBlank(memberType) ? "无" : memberType);
                        tv_number.setText(StringUtil.isBlank(staffNo) ? "无" : staffNo);
                        tv_company.setText(StringUtil.isBlank(workUnit) ? "无" : workUnit);
                        tv_branch.setText(StringUtil.isBlank(orgName) ? "无" : orgName);
                        // The blank check must come first. The date keeps at most its first 10
                        // characters.
                        tv_join_time.setText(StringUtil.isBlank(joinTime) ? "无" : joinTime.substring(0, Math.min(10, joinTime.length())));
                        tv_conversion_time.setText(StringUtil.isBlank(becomeFullTime) ? "无" : becomeFullTime.substring(0, Math.min(10, becomeFullTime.length())));
                        et_phone_number.setText(StringUtil.isBlank(memPhone) ? "无" : memPhone);
                        // Kept as the unchanged baseline for updatPhone.
                        oldPhone = memPhone;
                        tv_relation.setText(StringUtil.isBlank(orgRelaProcess) ? "无" : orgRelaProcess);


                        // 党内职务：组织名:职务，多条以分号分隔
                        JSONArray js_innerPost = js_sort.optJSONArray("partyInnerPost");
                        String partyInnerPost = "";
                        if (js_innerPost != null) {
                            // Two entries {orgName:"A", partyInnerDuty:"书记"} and {orgName:"B",
                            // partyInnerDuty:"委员"} give "A:书记;B:委员". optString gives "" for
                            // missing keys, so a bare entry adds ":".
                            for (int i = 0; i < js_innerPost.length(); i++) {
                                try {
                                    // A non-object element throws here and is skipped by the inner
                                    // catch; the other entries still join.
                                    JSONObject innerPost = js_innerPost.getJSONObject(i);
                                    String post = innerPost.optString("partyInnerDuty");
                                    String partyOrgName = innerPost.optString("orgName");
                                    String showPost = partyOrgName + ":" + post;
                                    // The first entry goes in without a separator; later ones are
                                    // prefixed with ";".
                                    if (partyInnerPost == null || "".equals(partyInnerPost))
                                        partyInnerPost = showPost;
                                    else
                                        partyInnerPost += ";" + showPost;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        tv_duty.setText(StringUtil.isBlank(partyInnerPost) ? "无" : partyInnerPost);
                    } else {
                        // On a non-success code the server's msg is toasted; if msg is missing the
                        // outer catch shows "网络错误" instead.
                        String msg = js_response.getString("msg");
                        DialogUtil.showToast(PersonalInfoActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(PersonalInfoActivity.this, "网络错误");
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A transport failure only logs; no toast is shown and the views keep their
                // values.
                dismissProgressDialog();
                Log.v("LH error", String.valueOf(t.getMessage()));

            }
        });
    }

    private void updatPhone() {
        // Surrounding spaces are removed so a padded, unchanged number counts as unchanged.
        String newPhone = "" + et_phone_number.getText().toString().trim();
        // The unchanged check runs first; with oldPhone null and an empty field, equals is false
        // and the blank check below prompts for input.
        if (newPhone.equals(oldPhone)) {
            showToast("未修改手机号码");
            return;
        } else if (StringUtil.isBlank(newPhone)) {
            showToast("请输入新的手机号码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("newMemPhone", newPhone);
        showProgressDialog();
        // Only the new number is sent; the request map carries no user id.
        Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().updatePhone(map);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(PersonalInfoActivity.this,
                            getResources().getString(R.string.network_data_failure));
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, s_response);
                try {
                    JSONObject js_repons = new JSONObject(s_response);
                    String code = js_repons.optString("code");
                    if ("0.0".equals(code)) {
                        DialogUtil.showToast(PersonalInfoActivity.this, "更新手机号码成功");
                        // Updating the cached singleton lets the next useNativeData show the new
                        // number without a fetch.
                        UserInfo user = UserInfo.getInstance();
                        user.setMemPhone(newPhone);
                    } else {
                        String msg = js_repons.optString("msg");
                        DialogUtil.showToast(PersonalInfoActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(PersonalInfoActivity.this, "更新手机号码失败");
                }
                // The screen closes after any parsed reply, success or not, but stays open when
                // the body was null, which returned earlier.
                PersonalInfoActivity.this.finish();

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                DialogUtil.showToast(PersonalInfoActivity.this,
                        getResources().getString(R.string.network_data_failure));
                Log.v("LH error", String.valueOf(t.getMessage()));
                // A transport failure also closes the screen, after the failure toast.
                PersonalInfoActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both back controls share the same exit.
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;

            // Save only submits the phone number; the avatar is sent separately as soon as its
            // upload succeeds.
            case R.id.btn_save: {
                updatPhone();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Unlike the other two requests, no progress dialog is shown here.
     */
    private void updateIcon(String ImgUrl) {
        HashMap<String, Object> map = new HashMap<>();
        String userId = UserInfo.getInstance().getUserId();
        // The server gets the same relative path it later returns as the icon, which is why the
        // reload below adds the host.
        map.put("icon", ImgUrl);
        map.put("userId", userId);
        Call<Object> call = RetrofitWrapper.getInstance(this)
                .getApiService().updateIcon(map);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(PersonalInfoActivity.this,
                            getResources().getString(R.string.network_data_failure));
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response", s_response);
                try {
                    JSONObject jsObject = new JSONObject(s_response);
                    String code = jsObject.getString("code");
                    // Any other code gives a generic failure toast; the server's msg is not shown.
                    if ("0.0".equals(code)) {
                        DialogUtil.showToast(PersonalInfoActivity.this, "更新头像成功");
                        // The cached UserInfo keeps the new icon too, for the next open from it.
                        UserInfo.getInstance().setIcon(ImgUrl);
                        // The avatar is reloaded from the new path with the shared circle-crop
                        // options, replacing the old picture on screen.
                        Glide.with(PersonalInfoActivity.this)
                                .load("https://portal.example/" + ImgUrl)
                                .apply(options).into(iv_head);
                    } else {
                        DialogUtil.showToast(PersonalInfoActivity.this, "更新头像失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(PersonalInfoActivity.this, "网络错误");
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                DialogUtil.showToast(PersonalInfoActivity.this,
                        getResources().getString(R.string.network_data_failure));
            }
        });
    }


    @Override
    protected void onUploadPicSuccess(String[] picUrl) {
        // Only the first URL is used, so picUrl must hold at least one entry.
        updateIcon(picUrl[0]);
    }

    @Override
    protected void onUploadPicFail() {
        // Failure handling is left wholly to BasicActivity; the avatar and cached icon stay
        // unchanged.
        super.onUploadPicFail();
    }
}

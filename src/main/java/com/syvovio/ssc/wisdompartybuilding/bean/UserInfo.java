/*
 * Keeps the signed-in user's state in one lazily created shared instance that screens reach
 * through getInstance. Login fields are set from outside through the setters. getData fetches the
 * member profile for the stored memberId asynchronously and writes the decoded fields back onto
 * that same instance. checkIfLogin reads the isLogin flag and, when it is false, offers to send
 * the user to the login screen. The profile fields change only once a successful response arrives,
 * which is also when hasPersonalInfo turns true.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;

import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.LoginActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.ProgressDlg;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.LoginUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields stay at their Java defaults (null, false) until a setter or getData fills them, so any
 * getter can return null before login or before the profile loads.
 */
public class UserInfo implements Serializable {

    /**
     * Read by checkIfLogin to decide whether to return true at once or show the login prompt; only
     * setLogin changes it.
     */
    private boolean isLogin;
    /**
     * mToken and token are two independent fields, each with its own getter and setter; writing
     * one never updates the other.
     */
    private String mToken;
    private String token;
    private String icon;
    private String deptId;
    private String mobile;
    private String loginId;// 登录后的loginId
    private String memberId;
    private String userId;// 登录后的userId
    private String useralias;
    private String useraccount;
    /**
     * canLoginPlatform and isPartyFeeManager default to false, so a user reads as lacking both
     * until the setters are called.
     */
    private boolean canLoginPlatform;
    private boolean isPartyFeeManager;// 是否是党费管理员
    private String status;
    private String flag;
    private String reason;
    /**
     * userName and username differ only in case and are distinct fields: getMeetingUserName
     * returns userName, which has no setter here, while getUsername and setUsername use username.
     */
    private String userName;

    private String username;

    private String fullName;// 登录后个人资料页面--姓名
    private String memberType;// 登录后个人资料页面--成员类型
    private String staffNo;// 登录后个人资料页面--工号
    private String workUnit;// 登录后个人资料页面--所在单位
    private String orgName;// 登录后个人资料页面--所在支部
    private String joinTime;// 登录后个人资料页面--加入时间
    private String becomeFullTime;// 登录后个人资料页面--转正时间
    private String partyInnerPost;// 登录后个人资料页面--党内职务
    private String memPhone;// 登录后个人资料页面--手机
    private String post;// 登录后个人资料页面--岗位
    private String orgRelaProcess;// 登录后个人资料页面--组织关联进度
    private String email;

    /**
     * dirOrgId and dirOrgName are filled by getData, which stores "无" in place of a blank value,
     * so an id read later may be that placeholder rather than a real id.
     */
    String dirOrgId;
    String dirOrgName;

    /**
     * Set to true only on the success branch of getData, after the eleven profile fields have been
     * stored.
     */
    private boolean hasPersonalInfo;


    /**
     * 采用单例模式，确保应用程序生命周期内，同一时刻,只允许有一个用户
     */
    private static UserInfo userInfo;

    // 私有化构造函数
    private UserInfo(){
    }

    // 公有的获取单例对象的静态方法
    public static UserInfo getInstance(){
        // The instance is created on the first call and the same object is returned afterwards, so
        // every caller shares and mutates one set of fields.
        if(userInfo==null){
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * Returns the login state synchronously; when the user is not logged in it returns false at
     * once, and the dialog's choice is handled later by the button listeners.
     */
    public static boolean checkIfLogin(final Context context){
        boolean isLogin=getInstance().isLogin();
        if(isLogin){
            return true;
        }
        // The dialog is built with the passed context, so the context must be able to host a
        // dialog, such as a visible Activity.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
        alertDlg.setMessage("需要用户信息，是否前往登录页面？");
        alertDlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only when the user confirms, before navigation, so that the LoginUtils call
                // takes effect before the login screen starts.
                new LoginUtils(context).resetLockLogin(false);
                // 回到登录页面
                Intent intent = new Intent(context, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP lets an existing LoginActivity in the task be brought
                // forward with the activities above it cleared, instead of stacking a new one on
                // top. The cast on the line below requires the context to be an Activity; any
                // other context throws ClassCastException when the button is pressed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        // Cancel only closes the dialog; the caller has already received false and should not go
        // on with the action that needed login.
        alertDlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg.show();
        // False means "not logged in now", not "the user declined"; the answer to the dialog is
        // never reported back to the caller.
        return false;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUseralias() {
        return useralias;
    }

    public void setUseralias(String useralias) {
        this.useralias = useralias;
    }

    public String getUseraccount() {
        return useraccount;
    }

    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isCanLoginPlatform() {
        return canLoginPlatform;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCanLoginPlatform(boolean canLoginPlatform) {
        this.canLoginPlatform = canLoginPlatform;
    }

    public boolean isPartyFeeManager() {
        return isPartyFeeManager;
    }

    public void setPartyFeeManager(boolean partyFeeManager) {
        isPartyFeeManager = partyFeeManager;
    }

    /**
     * The only read of isLogin inside this class is checkIfLogin; nothing here sets it apart from
     * setLogin.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }


    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getBecomeFullTime() {
        return becomeFullTime;
    }

    public void setBecomeFullTime(String becomeFullTime) {
        this.becomeFullTime = becomeFullTime;
    }

    public String getMemPhone() {
        return memPhone;
    }

    public void setMemPhone(String memPhone) {
        this.memPhone = memPhone;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getOrgRelaProcess() {
        return orgRelaProcess;
    }

    public void setOrgRelaProcess(String orgRelaProcess) {
        this.orgRelaProcess = orgRelaProcess;
    }

    /**
     * True only after a successful getData response; it never goes back to false inside this
     * class.
     */
    public boolean isHasPersonalInfo() {
        return hasPersonalInfo;
    }

    public void setHasPersonalInfo(boolean hasPersonalInfo) {
        this.hasPersonalInfo = hasPersonalInfo;
    }

    /**
     * flag and reason, like userName, have getters but no setters in this class.
     */
    public String getFlag() {
        return flag;
    }

    public String getReason() {
        return reason;
    }

    public String getMeetingUserName() {
        return userName;
    }

    public String getPartyInnerPost() {
        return partyInnerPost;
    }

    public void setPartyInnerPost(String partyInnerPost) {
        this.partyInnerPost = partyInnerPost;
    }

    public void setDirOrgId(String dirOrgId) {
        this.dirOrgId = dirOrgId;
    }

    public void setDirOrgName(String dirOrgName) {
        this.dirOrgName = dirOrgName;
    }

    public String getDirOrgId() {
        return dirOrgId;
    }

    public String getDirOrgName() {
        return dirOrgName;
    }

    /**
     * Starts a network request for memberId and returns this immediately, before any response, so
     * callers see the old field values on return. memberId must be set first, because the request
     * is built from it when the call is made.
     */
    public UserInfo getData(final Context context, boolean showProgressDlg) {
        //显示加载框
        final ProgressDlg dialog = new ProgressDlg(context);
        // The dialog object is created either way so both callbacks can call dismiss on it, even
        // when it was never shown.
        if(showProgressDlg){
            dialog.show();
        }
        // enqueue makes the call asynchronous; Retrofit on Android normally delivers the callbacks
        // on the main thread, which is where the dialog and toast calls below run.
        Call<Object> call = RetrofitWrapper.getInstance(context).getApiService().getPartymemberInfo(memberId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Dismissed first, so the loading dialog closes on every response path, including
                // the JSON error path.
                dialog.dismiss();
                Object repos = response.body();
                // The body is turned back into JSON text so that org.json can read the code and
                // the encrypted payload by key.
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    // getString throws when "code" is missing, and that sends control to the catch
                    // below, which shows the generic failure toast.
                    String code = js.getString("code");
                    // Success means exactly the string "0.0"; any other text, for example "0" or
                    // "1.0", takes the error branch and shows the server's msg.
                    if (!"0.0".equals(code)) {

                        String msg = js.getString("msg");
                        DialogUtil.showToast(context, msg);

                    } else {
                        // partyMemberSortInfo is an encrypted string; it is decrypted with
                        // CommonUtil.DecryptData and the plain text is parsed as a second JSON
                        // object.
                        String info = js.getString("partyMemberSortInfo");
                        info = CommonUtil.DecryptData(info, context);

                        js = new JSONObject(info);
                        // All eleven required keys are read with getString before any setter runs,
                        // so a single missing key throws and leaves the whole profile unchanged.
                        String fullName = js.getString("fullName");
                        String memberType = js.getString("memberType");
                        String staffNo = js.getString("staffNo");
                        String workUnit = js.getString("workUnit");
                        String orgName = js.getString("orgName");
                        String joinTime = js.getString("joinTime");
                        String becomeFullTime = js.getString("becomeFullTime");
                        String memPhone = js.getString("memPhone");
                        String orgRelaProcess = js.getString("orgRelaProcess");
                        String dirOrgName = js.getString("dirOrgName");
                        String dirOrgId = js.getString("dirOrgId");

                        // Blank values (null, empty or whitespace only, by the jsoup
                        // StringUtil.isBlank check) are stored as "无", so screens can show the
                        // stored value directly.
                        UserInfo.this.setFullName(StringUtil.isBlank(fullName) ? "无" : fullName);
                        UserInfo.this.setMemberType(StringUtil.isBlank(memberType) ? "无" : memberType);
                        UserInfo.this.setStaffNo(StringUtil.isBlank(staffNo) ? "无" : staffNo);
                        UserInfo.this.setWorkUnit(StringUtil.isBlank(workUnit) ? "无" : workUnit);
                        UserInfo.this.setOrgName(StringUtil.isBlank(orgName) ? "无" : orgName);
                        UserInfo.this.setJoinTime(StringUtil.isBlank(joinTime) ? "无" : joinTime);
                        UserInfo.this.setBecomeFullTime(StringUtil.isBlank(becomeFullTime) ? "无" : becomeFullTime);
                        UserInfo.this.setMemPhone(StringUtil.isBlank(memPhone) ? "无" : memPhone);
                        UserInfo.this.setOrgRelaProcess(StringUtil.isBlank(orgRelaProcess) ? "无" : orgRelaProcess);
                        UserInfo.this.setDirOrgName(StringUtil.isBlank(dirOrgName) ? "无" : dirOrgName);
                        UserInfo.this.setDirOrgId(StringUtil.isBlank(dirOrgId) ? "无" : dirOrgId);
                        // Set after the eleven fields are stored, but before partyInnerPost is
                        // built, which cannot throw past its own per-entry catch.
                        UserInfo.this.setHasPersonalInfo(true);


                        // optJSONArray returns null instead of throwing when the key is absent or
                        // not an array, so a missing post list yields "无" rather than a failure.
                        JSONArray postArray = js.optJSONArray("partyInnerPost");

                        // Entries are joined as "org:duty" pairs separated by ";". For example,
                        // two entries with orgName A and B and duties X and Y give "A:X;B:Y".
                        String post = "";
                        if (postArray != null) {
                            int length = postArray.length();
                            for (int j = 0; j < length; j++) {
                                // Each entry is parsed in its own try, so an element that is not
                                // an object is skipped and the remaining entries are still joined.
                                try {
                                    JSONObject jsonPost = postArray.getJSONObject(j);
                                    String partyInnerDuty = jsonPost.optString("partyInnerDuty");
                                    String org = jsonPost.optString("orgName");
                                    // optString gives "" for absent keys, so an entry missing both
                                    // keys still adds ":", which is not blank and is stored as is.
                                    String showPosition = org + ":" + partyInnerDuty;
                                    if (post == null || "".equals(post)) {
                                        post = showPosition;
                                    } else {
                                        post = post + ";" + showPosition;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Only an empty result, from no array or no readable entries, becomes "无".
                        UserInfo.this.setPartyInnerPost(StringUtil.isBlank(post) ? "无" : post);

                    }

                } catch (JSONException e) {
                    // Reached when a required key is missing or the decrypted text is not valid
                    // JSON; fields set before the throw keep their new values.
                    e.printStackTrace();
                    DialogUtil.showToast(context,"获取个人信息失败");

                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {

                // A transport failure also dismisses the dialog and leaves every field as it was,
                // including hasPersonalInfo.
                dialog.dismiss();
                DialogUtil.showToast(context,"获取个人信息/网络错误");
                // Only the throwable's message is logged, at warning level; the user sees a fixed
                // toast text.
                LogUtils.log(LogUtils.LogLevel.w, t.getMessage());

            }
        });
        // Returns the shared instance itself, not a snapshot; its fields keep changing when the
        // callback completes.
        return this;
    }
}

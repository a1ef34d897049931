/*
 * Runs login as a chain of asynchronous Retrofit calls. Login posts the credentials; on success it
 * stores the tokens and calls getUserInfo. processUserInfo decrypts the hex-encoded user payload
 * into the shared UserInfo singleton, then getPartymemberInfo adds the party-member details,
 * caches the credentials and leaves the current screen. Each failed step shows a toast and, in
 * most cases, calls redirectLogin. The Context given to the constructor is cast to BasicActivity
 * and Activity, so it must be an activity of that kind. ACache holds "account", "autologin" and a
 * password entry keyed by the account name.
 */
package com.syvovio.ssc.wisdompartybuilding.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvovio.entity.CryptEntity;
import com.syvovio.handler.api.CheckSignApi;
import com.syvovio.handler.impl.CheckSign;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.LoginActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.cache.ACache;
import com.syvovio.ssc.wisdompartybuilding.utils.jpush.JPushManage;
import com.syvovio.util.Hex;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginUtils {
    private Context context;
    private String userName;
    private String passWord;
    /**
     * When true, a completed login only finishes the current activity instead of also opening
     * MainActivity.
     */
    private boolean isVisitor = false;
    private boolean lockLogin = false;
    private ACache aCache;
    public static final boolean needGesture = false;

    /**
     * Used only by aesDecrypt, for both the user payload and the party-member payload.
     */
    private CheckSignApi checkSignApi = new CheckSign();

    /**
     * The ACache obtained here holds every value this class caches; only the raw server token goes
     * to SPUtils instead.
     */
    public LoginUtils(Context context) {
        this.context = context;
        aCache = ACache.get(context);
    }

    public void setVisitor(boolean isVisitor) {
        this.isVisitor = isVisitor;
    }

    /**
     * Persists the flag as the string "true" or "false" under "autologin", the same key that
     * resetLockLogin(false) and a completed login overwrite.
     */
    public void setLockLogin(boolean lockLogin) {
        aCache.put("autologin", String.valueOf(lockLogin));
        this.lockLogin = lockLogin;
    }

    /**
     * Logs in again from the cache: the account comes from "account", and the third argument is
     * the entry keyed by that account name, which getPartymemberInfo writes with the password
     * after a full login.
     */
    public void Login4Gesture() {
        String username = aCache.getAsString("account");
        String password = CommonUtil.EncryptData(aCache.getAsString("account"), context);
        Login(username, password, aCache.getAsString(aCache.getAsString("account")));
    }

    /**
     * realPS is kept in passWord so it is cached only after the whole chain succeeds, and username
     * becomes UserInfo's login id in processUserInfo. The progress dialog shown below needs
     * context to be a BasicActivity and is dismissed as soon as the login response or failure
     * arrives.
     */
    public void Login(String username, String password, String realPS) {
        this.userName = username;
        this.passWord = realPS;
        Map<String, String> loginParam = new HashMap<>();
        loginParam.put("username", password);
        loginParam.put("password", realPS);
        // Blanks the cached "account" before the request; it is written back only at the end of
        // getPartymemberInfo, so a failure anywhere in the chain leaves the account blank.
        resetLockLogin(true);
        ((BasicActivity) context).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(context).getApiService().login(loginParam);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity) context).dismissProgressDialog();
                // A null body, as Retrofit gives for a non-2xx status, shows a toast but, unlike
                // the other failures here, stays on the current screen.
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(context, context.getResources().getString(R.string.network_data_failure));
                    return;
                }
                // The body object is turned back into JSON text so org.json can read fields from
                // it.
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    final String code = js.optString("code");
                    // Success means the code field reads exactly "0.0" as a string; any other
                    // value, including a missing one, takes the error branch.
                    if ("0.0".equals(code)) {
                        UserInfo.getInstance().setmToken(js.optString("mtoken"));
                        // The in-memory token is the encrypted concatenation of the server token
                        // and getCurrentTime2's value, while the raw token is persisted through
                        // SPUtils.
                        UserInfo.getInstance().setToken(CommonUtil.EncryptData(js.optString("token") + CommonUtil.getCurrentTime2(), context));
                        SPUtils.put(Constant.User_token, js.optString("token"));
                        //获取userinfo
                        getUserInfo();//反回code,msg,user
                    } else {
                        String msg = js.optString("msg");
                        DialogUtil.showToast(context, msg);
                        redirectLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed is handled like a rejected login.
                    DialogUtil.showToast(context, "登录失败");
                    redirectLogin();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context, context.getResources().getString(R.string.network_data_failure));
                // Transport failures also go back to the login screen.
                redirectLogin();
            }
        });
    }

    /**
     * Second step of the chain; unlike the login step, a null body here also redirects to login.
     */
    private void getUserInfo() {
        Call<Object> call = RetrofitWrapper.getInstance(context).getApiService().userinfo();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(context, context.getResources().getString(R.string.network_data_failure));
                    redirectLogin();
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, s_response);
                processUserInfo(s_response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context, context.getResources().getString(R.string.network_data_failure));
                redirectLogin();
            }
        });
    }

    /**
     * 功能:解析Userinfo,并获取组织信息
     */
    private void processUserInfo(String response) {
        // Here code is read numerically with optInt, so 0 and 0.0 both count as success, and a
        // missing code also yields 0.
        try {
            JSONObject js = new JSONObject(response);
            int code = js.optInt("code");
            if (code == 0) {

                // The user field is a hex string of encrypted JSON; when it is absent, an empty
                // string is passed to aesDecrypt.
                String userInfoDecrypt = aesDecrypt(js.optString("user", ""));
                Log.v("okhttp lh", userInfoDecrypt);
                JSONObject userInfo = new JSONObject(userInfoDecrypt);
                String deptId = userInfo.optString("deptId");
                String mobile = userInfo.optString("mobile");
                String userId = userInfo.optString("userId");
                String useralias = userInfo.optString("useralias");
                String email = userInfo.optString("email");
                String useraccount = userInfo.optString("useraccount", "");
                String memberId = userInfo.optString("memberId");
                String status = userInfo.optString("status");
                String username = userInfo.optString("username");
                // getBoolean, unlike optString, throws JSONException when either flag is missing
                // or not a boolean, which sends the whole step to the catch block and back to
                // login.
                boolean canLoginPlatform = userInfo.getBoolean("canLoginPlatform");
                boolean isPartyFeeManager = userInfo.getBoolean("isPartyFeeManager");
                String icon = userInfo.optString("icon");
                UserInfo uInfo = UserInfo.getInstance();
                // The login id is the name passed to Login, not the username field of the
                // response.
                uInfo.setLoginId(userName);
                uInfo.setDeptId(deptId);
                uInfo.setMobile(mobile);
                uInfo.setUserId(userId);
                uInfo.setUseralias(useralias);
                uInfo.setEmail(email);
                uInfo.setUseraccount(useraccount);
                uInfo.setMemberId(memberId);
                uInfo.setStatus(status);
                uInfo.setUsername(username);
                uInfo.setCanLoginPlatform(canLoginPlatform);
                uInfo.setPartyFeeManager(isPartyFeeManager);
                uInfo.setIcon(icon);

                // Device binding runs after the user fields are stored and before the party-member
                // request.
                JPushManage.bindDevices(context);
                //获取党员信息
                getPartymemberInfo(memberId);
            } else {
                String msg = js.optString("msg");
                DialogUtil.showToast(context, msg);
                ((BasicActivity) context).dismissProgressDialog();
                redirectLogin();
            }
        } catch (JSONException e) {
            ((BasicActivity) context).dismissProgressDialog();
            e.printStackTrace();
            LogUtils.log(LogUtils.LogLevel.w, "获取用户信息失败");
            redirectLogin();
        }
    }

    /**
     * Hex-decodes the input to bytes, decrypts them through CheckSign with a null third argument,
     * and builds a String from the result using the platform default charset.
     */
    public String aesDecrypt(String string) {
        byte[] cloudByte = Hex.decodeHex(string.toCharArray());
        CryptEntity entity = checkSignApi.AesDecrypt(context, cloudByte, null);
        return new String(entity.getParam());
    }


    /**
     * 功能:根据memberId获取个人信息
     */

    public void getPartymemberInfo(String memberId) {
        // Final step of the chain. It is the only place that marks the user as logged in, writes
        // the credentials to the cache and leaves the current screen.
        Call<Object> call = RetrofitWrapper.getInstance(context).getApiService().getPartymemberInfo(memberId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity) context).dismissProgressDialog();
                // The dialog is already dismissed above; a null body only shows a toast and stays
                // on the current screen.
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(context, context.getResources().getString(R.string.network_data_failure));
                    return;
                }
                String s_response = JsonUtil.toJson(repos);

                try {
                    JSONObject js = new JSONObject(s_response);
                    // getString throws when code is absent, which lands in the catch block.
                    // Success is again the string "0.0", and partyMemberSortInfo uses the same
                    // hex-encoded encrypted format as the user field.
                    String code = js.getString("code");
                    if ("0.0".equals(code)) {
                        // 解析
                        String partyMember = aesDecrypt(js.optString("partyMemberSortInfo"));
                        Log.v("partyMemberSortInfo", partyMember);
                        //获取参数
                        JSONObject userInfo = new JSONObject(partyMember);
                        // "游客" is used only when fullName is absent; the blank checks below then
                        // turn empty values into "无".
                        String fullName = userInfo.optString("fullName", "游客");//姓名
                        String memberType = userInfo.optString("memberType", "");//党员类型
                        String staffNo = userInfo.optString("staffNo", "");//党员编号
                        String workUnit = userInfo.optString("workUnit", "");//单位名称
                        String orgName = userInfo.optString("orgName", "");//行政部门
                        String joinTime = userInfo.optString("joinTime", "");//入党日期
                        String BecomeFullTime = userInfo.optString("becomeFullTime", "");//入党转正时间
                        String memPhone = userInfo.optString("memPhone", "");//联系电话
                        String orgRelaProcess = userInfo.optString("orgRelaProcess");//隶属机构全称
                        String dirOrgId = userInfo.optString("dirOrgId");//直属机构主键
                        String dirOrgName = userInfo.optString("dirOrgName");//直属机构名称
                        //赋值
                        UserInfo uInfo = UserInfo.getInstance();
                        // Each blank field is stored as "无", so none of these UserInfo fields is
                        // left empty.
                        uInfo.setFullName(StringUtil.isBlank(fullName) ? "无" : fullName);
                        uInfo.setMemberType(StringUtil.isBlank(memberType) ? "无" : memberType);
                        uInfo.setStaffNo(StringUtil.isBlank(staffNo) ? "无" : staffNo);
                        uInfo.setWorkUnit(StringUtil.isBlank(workUnit) ? "无" : workUnit);
                        uInfo.setOrgName(StringUtil.isBlank(orgName) ? "无" : orgName);
                        uInfo.setJoinTime(StringUtil.isBlank(joinTime) ? "无" : joinTime);
                        uInfo.setBecomeFullTime(StringUtil.isBlank(BecomeFullTime) ? "无" : BecomeFullTime);
                        uInfo.setMemPhone(StringUtil.isBlank(memPhone) ? "无" : memPhone);
                        uInfo.setPost(StringUtil.isBlank(userInfo.optString("post")) ? "无" : userInfo.optString("post"));
                        uInfo.setOrgRelaProcess(StringUtil.isBlank(orgRelaProcess) ? "无" : orgRelaProcess);
                        // Set even when every field fell back to "无".
                        uInfo.setHasPersonalInfo(true);
                        uInfo.setDirOrgName(StringUtil.isBlank(dirOrgName) ? "无" : dirOrgName);
                        uInfo.setDirOrgId(StringUtil.isBlank(dirOrgId) ? "无" : dirOrgId);
                        //获取并设置党员职位信息
                        JSONArray partyInnerPostArray = userInfo.optJSONArray("partyInnerPost");
                        String partyInnerPost = "";
                        if (partyInnerPostArray != null) {
                            for (int i = 0; i < partyInnerPostArray.length(); i++) {
                                try {
                                    // getJSONObject throws for an element that is not an object;
                                    // the catch below skips only that entry and the loop goes on.
                                    JSONObject jsonObject = partyInnerPostArray.getJSONObject(i);
                                    String duty = jsonObject.optString("partyInnerDuty");
                                    String oName = jsonObject.optString("orgName");
                                    String showPosition = oName + ":" + duty;
                                    if (partyInnerPost != null && !"".equals(partyInnerPost)) {
                                        partyInnerPost = partyInnerPost + ";" + showPosition;
                                    } else {
                                        partyInnerPost = showPosition;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        uInfo.setPartyInnerPost(StringUtil.isBlank(partyInnerPost) ? "无" : partyInnerPost);
                        // Login is flagged only after every party-member field has been set.
                        uInfo.setLogin(true);

                        // Restores the account blanked by resetLockLogin(true) and stores the
                        // password under a key equal to the account name, which Login4Gesture
                        // reads back.
                        aCache.put("account", userName);
                        aCache.put(userName, passWord);
                        aCache.put("autologin", String.valueOf(true));
                        // Visitor mode only closes the current activity; otherwise MainActivity is
                        // started before the current activity finishes.
                        if (isVisitor) {//未登录进入,跳转后关闭当前
                            ((BasicActivity) context).finish();
                        } else {//登录时进入
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }
                    } else {
                        String msg = js.optString("msg");
                        DialogUtil.showToast(context, msg);
                        ((BasicActivity) context).dismissProgressDialog();
                        redirectLogin();
                    }
                } catch (JSONException e) {
                    ((BasicActivity) context).dismissProgressDialog();
                    e.printStackTrace();
                    DialogUtil.showToast(context, "获取党员信息失败");
                    redirectLogin();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity) context).dismissProgressDialog();
                // A network failure on this last step also returns to login.
                DialogUtil.showToast(context, "获取党员信息网络错误");
                LogUtils.log(LogUtils.LogLevel.w, t.getMessage());
                redirectLogin();
            }
        });
    }

    /**
     * true clears the cached account, as Login does before its request; false turns autologin off
     * but keeps the account and password entries.
     */
    public void resetLockLogin(boolean inLogin) {
        if (inLogin)
            aCache.put("account", "");
        else
            aCache.put("autologin", String.valueOf(false));
    }

    /**
     * Does nothing when context is already LoginActivity, so a failed login started there keeps
     * the user on that screen. Otherwise it opens LoginActivity and finishes the current activity,
     * which requires context to be an Activity.
     */
    public void redirectLogin() {
        if (!(context instanceof LoginActivity)) {
            //跳转登录
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }
}

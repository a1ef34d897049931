/*
 * Signs a user in, either by exchanging a "signToken" intent extra at the SSO endpoint or by
 * posting the typed account and password to the login endpoint. Either success stores the token,
 * icon, user JSON and data JSON through SPUtils, calls storeUser, opens MainActivity and finishes
 * this screen. Without a token, initEdit fills the fields from stored values. When both account
 * and password are stored, it signs in at once unless the caller passed fromType "logout". The
 * remember-password toggle is kept in saveFlag and under User_Save. loginApp's success reads it to
 * decide whether the encrypted password is stored or cleared. storeUser is shared with
 * ToutcActivity.
 */
package com.syvovio.ssc.wisdompartybuilding.module.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.FindPasswordActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.tamsiree.rxkit.RxActivityTool;
import com.tamsiree.rxkit.view.RxToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.savePwd)
    ImageView savePwd;
    @BindView(R.id.et_account)
    EditText loginMainEtPhone;
    @BindView(R.id.et_password)
    EditText loginMainEtPwd;
    @BindView(R.id.btn_login)
    TextView loginMainTvLogin;
    String phone, psd, fromType;
    @BindView(R.id.ssidFlag)
    ImageView ssidFlag;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The shared layout's automatic sign-in, skip and visitor controls are version B's; here
        // the remembered password signs in again.
        findViewById(R.id.lock_login).setVisibility(View.GONE);
        findViewById(R.id.btn_skip_login).setVisibility(View.GONE);
        findViewById(R.id.visitor_textview).setVisibility(View.GONE);
        // The permission request is raised before initEdit may start a sign-in, but the
        // subscription does not wait for the user's answers, so initEdit runs straight after.
        checkRx();
        initEdit();
    }

    /**
     * With a non-null signToken extra, the screen signs in through SSO and ignores the stored
     * credentials. Otherwise it restores the stored account, password and remember choice, and may
     * sign in automatically.
     */
    private void initEdit() {
        Intent getD = getIntent();
        // fromType is null on an ordinary launch; only the value "logout" changes behaviour, by
        // suppressing the automatic sign-in below.
        fromType = getD.getStringExtra("fromType");
        String token = getD.getStringExtra("signToken");
        String url = getD.getStringExtra("url");
        String bizModel = getD.getStringExtra("bizModel");
        String id = getD.getStringExtra("id");
        String instanceId = getD.getStringExtra("instanceId");
        String taskId = getD.getStringExtra("taskId");
        Log.d(TAG, "initEdit: " + (token != null));
        if (token != null) {
            // The SSO request carries a fixed fromType of "TC" and the received token as "sign".
            Map<String, String> map = new HashMap<String, String>();
            map.put("fromType", "TC");
            map.put("sign", token);
            OkGoHelp.getInstance().requestData(this, map, ConstantUrl.systemLoginSso, true, new NetWorkCallBack() {
                @Override
                public void onSuccess(String json) {
                    // The response must hold data.token and data.userinfo.icon. fastjson returns
                    // null for a missing key, so a missing data or userinfo object throws before
                    // anything is stored.
                    JSONObject obj = JSON.parseObject(json);
                    JSONObject obj2 = obj.getJSONObject("data");
                    JSONObject obj3 = obj2.getJSONObject("userinfo");
                    String token = obj2.getString("token");
                    String iconUrl = obj3.getString("icon");
                    SPUtils.put(Constant.User_token, token);
                    SPUtils.put(Constant.User_Icon, iconUrl);
                    SPUtils.put(Constant.User_Info, obj3.toJSONString());
                    storeUser(obj3);
                    SPUtils.put(Constant.User_Data, obj2.toJSONString());
                    Log.e("lss", "onSuccess");
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // The caller's "url" extra, possibly null, is passed on to MainActivity as
                    // "urlTc".
                    intent.putExtra("urlTc", url);
                    startActivity(intent);
                    // Finishing here keeps the back button from returning to the login screen
                    // after the SSO sign-in.
                    LoginActivity.this.finish();
                }

                @Override
                public void onFailToken(String message) {

                }
            });
        } else {
            // Both values exist only when the last successful loginApp ran with saveFlag set. In
            // that case the stored password is the EncryptData output, so it is decrypted before
            // it is shown.
            if (!TextUtils.isEmpty(SPUtils.get(Constant.User_phone, "")) && !TextUtils.isEmpty(SPUtils.get(Constant.User_psd, ""))) {
                loginMainEtPwd.setText(CommonUtil.DecryptData(SPUtils.get(Constant.User_psd, ""), this));
                loginMainEtPhone.setText(SPUtils.get(Constant.User_phone, ""));
                // TextUtils.equals accepts null, so a null fromType counts as "not logout" and the
                // stored credentials are submitted at once.
                if (!TextUtils.equals("logout", fromType)) {
                    loginApp();
                }
            } else if (!TextUtils.isEmpty(SPUtils.get(Constant.User_phone, ""))) {
                loginMainEtPhone.setText(SPUtils.get(Constant.User_phone, ""));
            }
            // SPUtils.get is given a boolean default and its result is cast back to boolean. The
            // checkbox image then reflects the last stored choice, defaulting to unchecked.
            saveFlag = (boolean) SPUtils.get(Constant.User_Save, false);
            Log.d(TAG, "initEdit: saveFlag" + saveFlag);
            if (saveFlag) {
                savePwd.setImageResource(R.mipmap.radio_normal_checkmark);
            } else {
                savePwd.setImageResource(R.mipmap.radio_normal);
            }
        }
    }

    /**
     * 动态权限
     */
    private static final int REQUECT_CODE_SDCARD = 321;
    /**
     * Indices 0, 1 and 2 are read individually by checkPermissions, so the order camera, audio,
     * storage matters.
     */
    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void checkPermissions() {

        // Runtime permission checks apply from API 23; on older releases the grants come from
        // install time and nothing is asked.
        if (Build.VERSION.SDK_INT >= 23) {
            int camer = ContextCompat.checkSelfPermission(this, permissions[0]);//相机权限
            int audio = ContextCompat.checkSelfPermission(this, permissions[1]);//录音权限
            int wite = ContextCompat.checkSelfPermission(this, permissions[2]);//读写权限
            // If any one of the three is missing, all three are requested together under
            // REQUECT_CODE_SDCARD.
            if (camer != PackageManager.PERMISSION_GRANTED
                    || audio != PackageManager.PERMISSION_GRANTED
                    || wite != PackageManager.PERMISSION_GRANTED) {
                startRequestPermission();
            }
        }
    }

    /*
        开始提交请求权限
     */
    private void startRequestPermission() {
        ActivityCompat.requestPermissions(LoginActivity.this, permissions, REQUECT_CODE_SDCARD);
    }

    /*
        用户权限 申请 的回调方法
        */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUECT_CODE_SDCARD:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Only the first result, the camera permission, decides between the toast and
                    // the log line; the audio and storage results are not inspected.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast toast = Toast.makeText(LoginActivity.this, "请去设置界面获取权限", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Log.d(TAG, "onRequestPermissionsResult: 成功");
                    }
                }
                break;

        }
    }

    public static final String[] STRINGS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
    /**
     * Created in a field initializer, so the RxPermissions helper exists as soon as the activity
     * object is constructed, before onCreate.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);
    String[] rx = STRINGS;
    int num = 0;

    private void checkRx() {
        // num counts the per-permission results; resetting it makes a repeated call count from
        // zero again.
        num = 0;
        rxPermissions.requestEach(rx)
                .subscribe(permission -> {
                    // requestEach emits one result per requested name, so with the four names in
                    // STRINGS num runs 1 to 4, and num == rx.length holds only on the last result.
                    num++;
                    if (permission.granted) {
                        // `permission.name` is granted !
                        if (num == rx.length) {
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        RxToast.normal("请去设置界面获取权限");
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        if (num == rx.length) {
                        }
                    }
                });
    }

    @Override
    protected int getLayout() {
        // ToutcActivity inflates this same layout.
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding after super.onCreate wires the @BindView fields and the @OnClick handler through
        // LoginActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    /**
     * Holds the remember-password choice; it is restored in initEdit, flipped by the savePwd click
     * and read when a password sign-in succeeds.
     */
    private boolean saveFlag = false;

    @OnClick({R.id.btn_login, R.id.savePwd, R.id.ssidFlag, R.id.tv_forget_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                //忘记密码
                RxActivityTool.skipActivity(this, FindPasswordActivity.class);
                break;
            case R.id.savePwd:
                if (saveFlag) {
                    saveFlag = false;
                    savePwd.setImageResource(R.mipmap.radio_normal);
                } else {
                    saveFlag = true;
                    savePwd.setImageResource(R.mipmap.radio_normal_checkmark);
                }
                // The choice is persisted on every toggle, so it survives even if no sign-in
                // follows.
                SPUtils.put(Constant.User_Save, saveFlag);
                break;
            case R.id.btn_login:
                loginApp();
                break;
            case R.id.ssidFlag:
                // isSsid tracks whether the password is shown in plain text.
                // PasswordTransformationMethod masks it, and HideReturnsTransformationMethod shows
                // it unmasked.
                if (isSsid) {
                    isSsid = false;
                    ssidFlag.setImageResource(R.mipmap.password_hide);
                    loginMainEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isSsid = true;
                    ssidFlag.setImageResource(R.mipmap.password_show);
                    loginMainEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Moving the cursor to the end keeps typing position sensible after the
                // transformation method is swapped.
                loginMainEtPwd.setSelection(loginMainEtPwd.getText().length());
                break;
            default:

                break;
        }
    }

    /**
     * Stores the signed-in user's details for the screens that read them one by one (the user page,
     * the light apps), and the member's organisation for version B's screens that this version opens
     * (the party-fee screens). ToutcActivity's sign-in stores it here too.
     */
    static void storeUser(JSONObject userinfo) {
        // getString yields null for a key the userinfo object lacks, and that null is what gets
        // passed to SPUtils.
        SPUtils.put(Constant.User_name, userinfo.getString("username"));
        SPUtils.put(Constant.User_company, userinfo.getString("company"));
        SPUtils.put(Constant.User_bumen, userinfo.getString("workUnit"));
        SPUtils.put(Constant.User_gangwei, userinfo.getString("post"));
        SPUtils.put(Constant.User_empNo, userinfo.getString("staffNo"));
        SPUtils.put(Constant.User_email, userinfo.getString("email"));
        // The department id and default department name go into the UserInfo singleton instead of
        // through SPUtils.
        UserInfo.getInstance().setDeptId(userinfo.getString("deptId"));
        UserInfo.getInstance().setOrgName(userinfo.getString("defaultDeptName"));
    }

    // 密码是否以明文显示
    private boolean isSsid = false;

    private void loginApp() {
        // Both inputs are trimmed, so an entry of only spaces becomes empty and is rejected by the
        // check below.
        phone = loginMainEtPhone.getText().toString().trim();
        psd = loginMainEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psd)) {
            RxToast.normal("账号密码不能为空");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", phone);
            map.put("uuid", "");
            map.put("code", "");
            map.put("password", psd);
            // Unlike the SSO call, this request uses the requestData overload without the boolean
            // argument.
            OkGoHelp.getInstance().requestData(LoginActivity.this, map, ConstantUrl.LOGIN, new NetWorkCallBack() {
                @Override
                public void onSuccess(String json) {
                    Logger.getLogger(TAG).info("login onSuccess");
                    JSONObject obj = JSON.parseObject(json);
                    JSONObject obj2 = obj.getJSONObject("data");
                    // getInteger returns an Integer that is unboxed into int, so the response must
                    // carry a numeric myScore.
                    int myScore = obj2.getInteger("myScore");
                    JSONObject obj3 = obj2.getJSONObject("userinfo");
                    String token = obj2.getString("token");
                    String iconUrl = obj3.getString("icon");
                    SPUtils.put(Constant.User_myScore, myScore);
                    SPUtils.put(Constant.User_token, token);
                    // The trimmed account as typed is stored, and initEdit prefills it on the next
                    // launch.
                    SPUtils.put(Constant.User_phone, phone);
                    SPUtils.put(Constant.User_Icon, iconUrl);
                    SPUtils.put(Constant.User_Info, obj3.toJSONString());
                    storeUser(obj3);
                    SPUtils.put(Constant.User_Data, obj2.toJSONString());
                    // The field is read when the response is handled. If it is set, the password
                    // is stored encrypted for the next automatic sign-in. If not, it is stored as
                    // an empty string, so initEdit later fills only the account.
                    if (saveFlag) {
                        SPUtils.put(Constant.User_psd, CommonUtil.EncryptData(psd, LoginActivity.this));
                    } else {
                        SPUtils.put(Constant.User_psd, "");
                    }

                    Log.e("lss", "onSuccess");
                    // Opens MainActivity and finishes this screen in one step, so back does not
                    // return here.
                    RxActivityTool.skipActivityAndFinish(LoginActivity.this, MainActivity.class);
                }

                @Override
                public void onFailToken(String message) {

                }
            });
        }
    }

}

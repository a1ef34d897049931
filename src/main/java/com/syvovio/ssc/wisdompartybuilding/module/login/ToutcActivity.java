/*
 * Completes an SSO sign-in started elsewhere and routes to a business screen. It reuses the login
 * layout without any input handling. initEdit exchanges the "signToken" extra at the SSO endpoint,
 * stores the token, icon, user JSON and data JSON, and calls LoginActivity.storeUser. It then
 * picks the next screen from the "bizModel" extra and finishes. When the token is absent, or
 * bizModel is null or empty, nothing is launched and this screen stays open. The runtime
 * permission requests follow the same pattern as LoginActivity's.
 */
package com.syvovio.ssc.wisdompartybuilding.module.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineTcActivity;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.InsteadPayingActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayOnlineManageActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.tamsiree.rxkit.view.RxToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

public class ToutcActivity extends BaseActivity {


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The permission request is raised first, but it does not wait for answers before the SSO
        // request starts.
        checkRx();
        initEdit();
    }

    private void initEdit() {
        Intent getD = getIntent();
        String token = getD.getStringExtra("signToken");
        String bizModel = getD.getStringExtra("bizModel");
        String id = getD.getStringExtra("id");
        String instanceId = getD.getStringExtra("instanceId");
        String taskId = getD.getStringExtra("taskId");
        Log.d(TAG, "initEdit: " + (token != null));
        // Without a token no request is made, and the activity simply shows the shared login
        // layout.
        if (token != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("fromType", "TC");
            map.put("sign", token);
            // The request body carries the fixed fromType "TC" with the token as "sign".
            OkGoHelp.getInstance().requestData(this, map, ConstantUrl.systemLoginSso, true, new NetWorkCallBack() {
                @Override
                public void onSuccess(String json) {
                    // Missing data or userinfo objects come back as null from fastjson, so the
                    // calls after them throw before anything is stored.
                    JSONObject obj = JSON.parseObject(json);
                    JSONObject obj2 = obj.getJSONObject("data");
                    JSONObject obj3 = obj2.getJSONObject("userinfo");
                    String token = obj2.getString("token");
                    String iconUrl = obj3.getString("icon");
                    SPUtils.put(Constant.User_token, token);
                    SPUtils.put(Constant.User_Icon, iconUrl);
                    SPUtils.put(Constant.User_Info, obj3.toJSONString());
                    // storeUser is package-private and static, which lets this activity record the
                    // same user details LoginActivity stores.
                    LoginActivity.storeUser(obj3);
                    SPUtils.put(Constant.User_Data, obj2.toJSONString());


                    // The session is stored even when bizModel is empty, but only a non-empty
                    // bizModel leads to another screen and to finish.
                    if (!TextUtils.isEmpty(bizModel)) {

                        // Matching is by substring and in order. "XX_DFJN" opens
                        // PayOnlineManageActivity, "XX_DFDJ" opens InsteadPayingActivity, and a
                        // value containing both codes takes the first branch.
                        if (bizModel.indexOf("DFJN") > -1) {
                            Intent intent = new Intent(ToutcActivity.this, PayOnlineManageActivity.class);
                            // The "fromTc" extra tells the party-fee screens they were reached
                            // through this SSO route.
                            intent.putExtra("fromTc", "fromTc");
                            startActivity(intent);
                        } else if (bizModel.indexOf("DFDJ") > -1) {
                            Intent intent = new Intent(ToutcActivity.this, InsteadPayingActivity.class);
                            intent.putExtra("fromTc", "fromTc");
                            startActivity(intent);
                        } else {
                            // Any other bizModel goes to MineTcActivity together with the id,
                            // instanceId and taskId extras from this activity's own intent.
                            Intent intent = new Intent(ToutcActivity.this, MineTcActivity.class);
                            intent.putExtra("bizModel", bizModel);
                            intent.putExtra("id", id);
                            intent.putExtra("instanceId", instanceId);
                            intent.putExtra("taskId", taskId);
                            startActivity(intent);
                        }
                        // Finishing after whichever screen was started keeps back navigation from
                        // returning to this blank login layout.
                        finish();
                    }

                }

                @Override
                public void onFailToken(String message) {

                }
            });
        }
    }

    /**
     * 动态权限
     */
    private static final int REQUECT_CODE_SDCARD = 321;
    /**
     * Indices 0 to 2 are read individually by checkPermissions, so the order camera, audio,
     * storage matters.
     */
    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void checkPermissions() {

        if (Build.VERSION.SDK_INT >= 23) {
            int camer = ContextCompat.checkSelfPermission(this, permissions[0]);//相机权限
            int audio = ContextCompat.checkSelfPermission(this, permissions[1]);//录音权限
            int wite = ContextCompat.checkSelfPermission(this, permissions[2]);//读写权限
            // On API 23 and above, any one missing permission leads to a request for all three at
            // once.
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
        ActivityCompat.requestPermissions(ToutcActivity.this, permissions, REQUECT_CODE_SDCARD);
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
                    // Only the camera result, at index 0, is consulted to decide whether the
                    // settings hint toast appears.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast toast = Toast.makeText(ToutcActivity.this, "请去设置界面获取权限", Toast.LENGTH_LONG);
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
     * The helper is built in a field initializer, so it exists before onCreate runs.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);
    String[] rx = STRINGS;
    int num = 0;

    private void checkRx() {
        num = 0;
        rxPermissions.requestEach(rx)
                .subscribe(permission -> {
                    // requestEach emits once per name, so num reaches rx.length, here 4, on the
                    // last result.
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
        // Same layout as LoginActivity, so the screen looks like the login form while the SSO
        // request runs.
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds annotated members after super.onCreate; this class declares no bound fields of its
        // own.
        ButterKnife.bind(this);
    }

}

/*
 * Shows the installed version name, asks the server once on creation for the latest Android app
 * info, and decides whether to offer an update. getData enqueues an asynchronous request. Its
 * callback parses the untyped body as JSON, fills the contact phone, stores the download address
 * in dowloadUrl, and compares the installed version code with the server's updateFlag to show or
 * hide the update button. onClick reads that shared field to open the address through an
 * ACTION_VIEW intent, and finishes the screen for either back control.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SystemInfoActivity extends BasicActivity implements View.OnClickListener {

    private TextView tv_version;
    private TextView tv_version_details;
    private TextView tv_phone_number;

    private Button update;//升级按钮
    /**
     * Stays empty until a successful response sets it, and the update click refuses to launch
     * while it is empty.
     */
    private String dowloadUrl = "" ;//下载地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        initView();
        // Must run after initView, because the callback writes into tv_phone_number,
        // tv_version_details and update.
        getData();
    }

    private void initView() {

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("系统信息");

        tv_version = (TextView)findViewById(R.id.tv_version);
        tv_version_details = (TextView)findViewById(R.id.tv_version_details);
        tv_phone_number = (TextView)findViewById(R.id.tv_phone_number);
        tv_version.setText("版本号: "+CommonUtil.getVersionName(this));

        update = (Button)findViewById(R.id.update);
        update.setOnClickListener(this);
    }

    //获取app最新信息
    public void getData() {
        showProgressDialog();

        Call<Object> call = RetrofitWrapper.getInstance(this).getApiService()
                .getAppInfo();
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                // Retrofit leaves the body null for unsuccessful responses, so those end here with
                // a toast and no view changes.
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                // The body is an untyped Object, so it is serialized back to a JSON string that
                // org.json can read by key.
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w,s_response);
                JSONObject js = null;
                String code ;
                String msg;
                try {
                    js = new JSONObject(s_response);
                    code = js.getString("code");

                    // Only the exact text "0.0" counts as success. Any other code, including "0",
                    // takes the msg branch.
                    if ("0.0".equals(code)) {

                            // getString returns the text of a nested object too, and that text is
                            // parsed again here to read the app fields.
                            String info = js.getString("andorid");
                            js = new JSONObject(info);
                            Float appCode = 0.0f;
                            String appVersion = "";
                        // A non-numeric updateFlag is caught here and leaves appCode at 0.0. Any
                        // non-negative installed code then counts as up to date, while appVersion
                        // keeps whatever was read before the failure.
                        try {
                            appVersion = js.getString("appVersion");

                            appCode = Float.valueOf("" + js.getString("updateFlag"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                            tv_phone_number.setText("联系电话："+js.optString("tel"));
                            // optString yields "" for a missing url, so the field then holds only
                            // the fixed prefix.
                            dowloadUrl = "https://download.example/"+js.optString("url");
                            int currentVersion = CommonUtil.getVersionCode(SystemInfoActivity.this);

                            // The int is widened to float. For example, installed code 11 against
                            // updateFlag "12" gives 11 >= 12.0, which is false, so the button is
                            // shown. Installed code 12 hides it.
                            if(currentVersion >= appCode){
                                tv_version_details.setText("已升级至最新版本");
                                update.setVisibility(View.GONE);

                            }else{
                                tv_version_details.setText("检测到最新版本"+appVersion+"，请及时更新");
                                update.setVisibility(View.VISIBLE);

                            }

                    }else{
                        msg = js.getString("msg");
                        DialogUtil.showToast(SystemInfoActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(SystemInfoActivity.this, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Log error here since request failed
                dismissProgressDialog();
                // On transport failure only the dialog closes. The views keep their defaults and
                // dowloadUrl stays empty.
                Log.v("LH error", String.valueOf(t.getMessage()));
            }
        });
    }


    public Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.update://app升级
                if(dowloadUrl.isEmpty()){
                    showToast("下载地址不合法");
                    return;
                }
                // Opens the stored address with whatever app handles the URI, usually a browser.
                Intent intent = new Intent();
                intent.setData(Uri.parse(dowloadUrl));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                break;
            default:break;
        }
    }
}

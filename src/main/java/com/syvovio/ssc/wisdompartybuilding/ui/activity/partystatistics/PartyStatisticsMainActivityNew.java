/*
 * Shows the statistics screen as a bundled web page in a WebView and bridges it to native code.
 * Page scripts call a JSInterface registered as "webToNative", which passes messages to a
 * WebToNativaHandler. handleMessage reads each message's "action" field and either finishes the
 * activity or replies with user data through jsInterface.onNativeToWeb. While mIsExit is false,
 * the back key is not handled natively: it sends "goBack" to the page, and the activity closes
 * only when the page sends "goBack" back.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JSInterface;
import com.syvovio.ssc.wisdompartybuilding.utils.WebToNativaHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyStatisticsMainActivityNew extends BasicActivity implements View.OnClickListener {
    private WebView webview;
    private WebSettings webSettings;
    private JSInterface jsInterface;
    /**
     * While false, the back key is forwarded to the page instead of closing the activity.
     */
    private boolean mIsExit = false;
    private WebToNativaHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_statistics_main_new);
        initUI();
        initData();
    }

    private void initUI() {
        webview = (WebView) findViewById(R.id.webview);
    }

    private void initData() {
        initWebSetting();
        initHandler();
        // initHandler must run first, because the JSInterface is built with mHandler.
        jsInterface = new JSInterface(webview, mHandler, this);
        // Registered before loadUrl so the page's scripts can reach it under the global name
        // "webToNative".
        webview.addJavascriptInterface(jsInterface, "webToNative");
        // Remote debugging of web contents is on only when the app's FLAG_DEBUGGABLE bit is set.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // On any SSL certificate error the load is cancelled instead of proceeding.
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }
        });

        // Loads the entry page from the app's assets under party_statistics/dist.
        webview.loadUrl("file:///android_asset/party_statistics/dist/index.html");
    }

    private void initWebSetting() {
        webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The geolocation database goes in the app-private "database" directory, which getDir
        // creates if needed.
        String dir = this.getApplicationContext().getDir("database", this.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setJavaScriptEnabled(true);
    }

    private void initHandler() {
        mHandler = new WebToNativaHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // action starts empty, so a message whose obj is not valid JSON matches no case
                // and is ignored.
                String action = "";
                Log.v("LH", "main:" + msg.what);
                JSONObject json = new JSONObject();
                try {
                    JSONObject jo = new JSONObject(msg.obj.toString());
                    action = jo.optString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (action) {
                    case "goBack": {
                        finish();
                    }
                    break;
                    case "getUserInfo": {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("action", "getUserInfo");
                            JSONObject data = new JSONObject();
                            data.put("token", UserInfo.getInstance().getToken());
                            // userId is the account name when one is set, otherwise the mobile
                            // number.
                            if (!TextUtils.isEmpty(UserInfo.getInstance().getUseraccount())){
                                data.put("userId", UserInfo.getInstance().getUseraccount());
                            }else {
                                data.put("userId", UserInfo.getInstance().getMobile());
                            }
                            data.put("userName", UserInfo.getInstance().getUsername());
                            data.put("phone", UserInfo.getInstance().getMemPhone());
                            data.put("mtoken", UserInfo.getInstance().getmToken());
                            data.put("canLoginPlatform", UserInfo.getInstance().isCanLoginPlatform());
                            data.put("dirOrgId", UserInfo.getInstance().getDeptId());
                            data.put("dirOrgName", UserInfo.getInstance().getOrgName());
                            jo.put("data", data);
                            // The reply repeats the "getUserInfo" action so the page can match it
                            // to its request.
                            jsInterface.onNativeToWeb(jo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed by returning true; the page decides whether to answer with "goBack",
        // which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsExit) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("action", "goBack");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsInterface.onNativeToWeb(jo);
                return true;
            }

        }
        // Other keys, and the back key once mIsExit is true, get the default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}

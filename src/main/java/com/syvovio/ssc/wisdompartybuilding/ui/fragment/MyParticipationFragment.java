/*
 * Hosts a local web app from the asset folder in a WebView and bridges it to the native app. Pages
 * call the object registered as webToNative; JSInterface forwards their JSON requests to the
 * WebToNativaHandler built in initHandler, which answers user-info requests, starts photo picking,
 * or shows and hides MainActivity's bottom bar. Native code pushes JSON the other way through
 * sendDataToWeb, which selectedTab uses to tell the page which tab to show. jsInterface and
 * webview exist only after onCreateView, and onDestroy detaches and destroys the WebView.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.ImageProcessingTool;
import com.syvovio.ssc.wisdompartybuilding.utils.JSInterface;
import com.syvovio.ssc.wisdompartybuilding.utils.WebToNativaHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的参与页面
 * A simple {@link Fragment} subclass.
 * Use the {@link MyParticipationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyParticipationFragment extends Fragment {
    private WebView webview;
    /**
     * Starts as the display height; showWebViewHeight overwrites it with the WebView's measured
     * height, which hideWebViewHeight later applies.
     */
    private int height;     // 屏幕高度
    private JSInterface jsInterface;
    private WebToNativaHandler mHandler;
    private WebSettings webSettings;
    /**
     * While true, selectedTab ignores its arguments and selects the party-member-care tab; only
     * setSelectedPartyMemberCare changes it.
     */
    private boolean isSelectedPartyMemberCare=false;
    public MyParticipationFragment() {
        // Required empty public constructor
    }

    public static MyParticipationFragment newInstance(String param1, String param2) {
        MyParticipationFragment fragment = new MyParticipationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_participation, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        webview = (WebView) view.findViewById(R.id.webview);
        initWebSetting();
        initHandler();
        // JSInterface receives the handler at construction, so initHandler has to run first.
        jsInterface = new JSInterface(webview, mHandler, getActivity());
        webview.addJavascriptInterface(jsInterface, "webToNative");
        // Remote inspection of page contents is turned on only for debuggable builds.
        webview.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webview.loadUrl("file:///android_asset/dist/index.html");
        /** 获取屏幕高度 **/
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // Raw pixel height of the whole display, used as the starting value for hideWebViewHeight.
        height = wm.getDefaultDisplay().getHeight();
    }

    /**
     * 底部按钮切换
     */
    public void selectedTab(int index,String action) {
        JSONObject jo2 = new JSONObject();
        // Example: selectedTab(4, "selected_invest") normally sends action selected_invest with
        // index 4, but action selected_partymembercare with index 2 while the flag is set.
        if (isSelectedPartyMemberCare){
            try {
                jo2.put("action", "selected_partymembercare");
                jo2.put("index", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jo2.put("action", action);
                jo2.put("index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int delayTime = 0;
        // jsInterface is created in onCreateView; when this runs before that, the send waits 200
        // ms instead of being posted at once.
        if (jsInterface == null)
            delayTime = 200;
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //execute the task
                sendDataToWeb(jo2);
            }
        }, delayTime);
    }

    public void sendDataToWeb(JSONObject jsonObject){
        // Needs onCreateView to have run, since jsInterface is null until then.
        jsInterface.onNativeToWeb(jsonObject);
    }


    public void logWebViewHeight() {
        Log.v("LH getHeight", String.valueOf(webview.getHeight()));
    }

    public void hideWebViewHeight() {
        ViewGroup.LayoutParams lp = webview.getLayoutParams();
        // Applies the stored height; before any showWebViewHeight call that is the full display
        // height.
        lp.height = height;
        webview.setLayoutParams(lp);
    }

    public void showWebViewHeight() {
        // Records the current measured height first so hideWebViewHeight can apply it later.
        // Example: at 1600 px with a bottom bar dimension of 168 px the WebView becomes 1768 px
        // tall.
        height = webview.getHeight();
        ViewGroup.LayoutParams lp = webview.getLayoutParams();
        lp.height = (int) (height + getActivity().getResources().getDimension(R.dimen.bottom_bar_height));
        webview.setLayoutParams(lp);
    }

    private void initWebSetting() {
        webSettings = webview.getSettings();
        // DOM storage and the database API let the page keep local data between loads.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setBuiltInZoomControls(true);
        //启用网页js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //指定数据库位置
        String dir = getActivity().getApplicationContext().getDir("database", Context
                .MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setJavaScriptEnabled(true);
    }

    private void initHandler() {
        mHandler = new WebToNativaHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.v("LH", "main:" + msg.what);
                String action = "";
                JSONObject jo = new JSONObject();
                try {
                    // Messages carry JSON text in obj; if parsing fails, action stays empty and
                    // the message is ignored.
                    jo = new JSONObject(msg.obj.toString());
                    action = jo.optString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Action names are first mapped to small codes; unknown names keep -1 and match no
                // case in the second switch.
                int actionCode = -1;
                switch (action) {
                    case "getUserInfo":
                        actionCode = 0;
                        break;
                    case "pickPhoto":
                        actionCode = 1;
                        break;
                    case "showBottomNav":
                        actionCode = 2;
                        break;
                    case "hiddenBottomNav":
                        actionCode = 3;
                        break;
                }
                switch (actionCode) {
                    case 0:
                        JSONObject jo1 = new JSONObject();
                        try {
                            jo1.put("action", "getUserInfo");
                            JSONObject data = new JSONObject();
                            data.put("token", UserInfo.getInstance().getToken());
                            // userId falls back to the mobile number when the account name is
                            // empty.
                            if (!TextUtils.isEmpty(UserInfo.getInstance().getUseraccount()))
                                data.put("userId", UserInfo.getInstance().getUseraccount());
                            else
                                data.put("userId", UserInfo.getInstance().getMobile());
                            data.put("userName", UserInfo.getInstance().getUsername());
                            data.put("phone", UserInfo.getInstance().getMemPhone());
                            data.put("mtoken", UserInfo.getInstance().getmToken());
                            data.put("canLoginPlatform",UserInfo.getInstance().isCanLoginPlatform());
                            jo1.put("data", data);
                            // The reply goes back through the same bridge, tagged with the same
                            // action name as the request.
                            jsInterface.onNativeToWeb(jo1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // The page must send num as an integer; when it is absent optString gives
                        // an empty string and parseInt throws.
                        int num = Integer.parseInt(jo.optString("num"));
                        ImageProcessingTool.getInstance().selectPic(num, getActivity());
                        break;
                    case 2:
                        ((MainActivity)getActivity()).showBottom();
                        break;
                    case 3:
                        ((MainActivity)getActivity()).hideBottom();
                        break;
                }
            }
        };
    }

    public void setSelectedPartyMemberCare(boolean selectedPartyMemberCare) {
        isSelectedPartyMemberCare = selectedPartyMemberCare;
    }

    public void onButtonPressed(Uri uri) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy, since WebView.destroy expects a
        // detached view; loading is stopped and JavaScript switched off before the final teardown.
        if (webview != null) {
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.removeAllViews();
            webview.destroy();
        }
    }
}

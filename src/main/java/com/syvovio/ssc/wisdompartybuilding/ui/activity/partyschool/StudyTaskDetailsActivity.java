/*
 * Shows one study course as a web page in a WebView, addressed by the "course_id" extra, and
 * separately asks the API whether that course has a test paper. onCreate wires the title bar,
 * configures the WebView and its clients, then starts both the page load and the Retrofit request.
 * The request's callback later sets hasPaper and paperId and reveals iwtest, whose click opens
 * OnlineTestDetailsActivity with that paper id. Page video fullscreen swaps the WebView's
 * grandparent container for the page's custom view, tracked in mCustomView and
 * mCustomViewCallback, and onDestroy tears the WebView down and clears cookies.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 学习任务详情
 */
public class StudyTaskDetailsActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout backlayout;

    private TextView title;
    private Button back;
    private Button idTopRight;

    private LinearLayout layoutLine;
    private TextView contentTitle;
    private TextView time;
    private TextView from;
    private WebView content;

    /**
     * Fullscreen view handed over by the page, for example while a video plays; null when none is
     * showing, and onHideCustomView uses it to know what to remove and restore.
     */
    private View mCustomView;
    /**
     * Callback paired with mCustomView; it is nulled right after onCustomViewHidden is called so
     * the WebView is told only once.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Entry point to the course test; it is found only after initData has started the request, and
     * it stays hidden unless the response reports hasPaper as true.
     */
    View iwtest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_task_details);
        // Order matters: initData calls content.loadUrl, and content is assigned in initUI, so
        // initUI must run before initData.
        initTitle();
        initUI();
        initData();
        // Retrofit on Android delivers callbacks on the main thread, so this assignment finishes
        // before onResponse can read iwtest.
        iwtest = findViewById(R.id.iwtest);
        iwtest.setOnClickListener(this);
    }

    private void initUI() {
        content = findViewById(R.id.content);
        // Together with LOAD_NO_CACHE below, this makes each visit fetch the course page fresh
        // instead of showing a stored copy.
        content.clearCache(true);
        content.clearHistory();
        content.requestFocus();
        WebSettings contentSettings = content.getSettings();
        // The course page is reached through a fragment route, which only the page's own script
        // can resolve, so JavaScript must be on.
        contentSettings.setJavaScriptEnabled(true);
        contentSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        contentSettings.setAppCacheEnabled(true);
        contentSettings.setAllowFileAccess(true);
        // Wide viewport plus overview mode lays the page out at its own width and then scales it
        // to fit the screen.
        contentSettings.setUseWideViewPort(true);
        contentSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        contentSettings.setLoadWithOverviewMode(true);
        contentSettings.setSupportZoom(true);
        contentSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentSettings.setAllowContentAccess(true);
        // DOM storage and the web database let the page's scripts keep state while it runs.
        contentSettings.setDomStorageEnabled(true);
        contentSettings.setDatabaseEnabled(true);
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 在当前WebView中打开网页，而不跳到系统浏览器
                // Every link, whatever its scheme, is passed back to loadUrl in this same view;
                // returning true stops the WebView's default handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 拒绝无效证书
            }
        });

        content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only delegates; no progress is shown.
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a callback from an earlier custom view is still held, that view is dismissed
                // through its callback and this new view is not shown, so nothing is added on this
                // call.
                super.onShowCustomView(view, callback);
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                    return;
                }
                // Hides the status bar so the custom view fills the whole screen.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Relies on the WebView sitting at least three ViewGroup levels deep: the
                // grandparent is hidden and the custom view is added to the level above it, so a
                // flatter layout would make these casts or calls fail.
                ViewGroup parent = (ViewGroup) content.getParent().getParent();
                parent.setVisibility(View.GONE);
                ((ViewGroup) parent.getParent()).addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Stored so onHideCustomView can remove this view and answer its callback.
                mCustomView = view;
                mCustomViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // With no custom view showing there is nothing to undo, so the call only reaches
                // super.
                if (mCustomView != null) {
                    if (mCustomViewCallback != null) {
                        // Tells the WebView its fullscreen view is gone before it is taken off
                        // screen.
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }
                    // Brings the status bar back, undoing the flag set in onShowCustomView.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (mCustomView != null && mCustomView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mCustomView.getParent();
                        parent.removeView(mCustomView);
                        // Shows again the WebView's grandparent container that onShowCustomView
                        // hid.
                        if (content.getParent().getParent() != null) {
                            ((ViewGroup) content.getParent().getParent()).setVisibility(View.VISIBLE);
                        }
                    }
                    // Cleared so the next onShowCustomView starts from the no-view state.
                    mCustomView = null;
                }
            }
        });

        content.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for this URL. If no app
                // can handle it, the ActivityNotFoundException is caught and the download skipped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        contentTitle = findViewById(R.id.content_title);
        time = findViewById(R.id.time);
        from = findViewById(R.id.from);
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        // The back button and the layout around it both lead to onClick, which handles them the
        // same way.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("");
    }

    private void initData() {
        // When the extra is missing, id is null and string concatenation puts the text "null" into
        // the page path.
        String id = getIntent().getStringExtra("course_id");

        UserInfo userInfo = UserInfo.getInstance();
        String token = userInfo.getToken();
        String mToken = userInfo.getmToken();
        String userId = userInfo.getUseraccount();
        String url = "https://portal.example/#/courseDetailAuto/" + id;
        // Logged before the login query is added, so the log line holds no token.
        Log.i("xz", url);
        // The query lands after the '#', so it is part of the fragment and read by the page
        // script; for id 42 the path ends courseDetailAuto/42?token=…&mToken=…&userId=…, and a
        // logged-out user gets just courseDetailAuto/42.
        if (userInfo.isLogin())
            url = url + "?token=" + token + "&mToken=" + mToken + "&userId=" + userId;
        content.loadUrl(url);
        // The "from_home" extra picks which of the two detail endpoints is asked for the same id.
        fromHome = getIntent().getBooleanExtra("from_home", false);
        Call<JsonObject> call;
        if (fromHome) {
            call = RetrofitWrapper.getInstance(this).getApiService().getStudyDetailsForHome(id);
        } else {
            call = RetrofitWrapper.getInstance(this).getApiService().getStudyDetails(id);
        }
        // The reply tells whether the course has a test, and which paper iwtest opens.
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body for a failed HTTP status, so such replies leave
                // iwtest hidden.
                if (response.body() == null) {
                    return;
                }
                try {
                    // The Gson tree is written back to text and parsed again with org.json; a
                    // reply without a "course" object throws JSONException, which is caught below,
                    // leaving hasPaper false.
                    JSONObject jo = new JSONObject(response.body().toString()).getJSONObject("course");
                    hasPaper = jo.getBoolean("hasPaper");
                    if (hasPaper) {
                        iwtest.setVisibility(View.VISIBLE);
                        // paperId is read only when hasPaper is true; otherwise it keeps its ""
                        // default.
                        paperId = jo.getString("paperId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    private String test_string = "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"background: white; color: windowtext;\">为大力推进党的思想、组织、作风和制度建设，</span><span style=\"color: windowtext;\">不断增强党员队伍和党组织的创造力、凝聚力和战斗力，<span lang=\"EN-US\">12</span>月<span lang=\"EN-US\">11</span>日，星河教育公司党支部在教育公司一号会议室召开了<span lang=\"EN-US\">2017</span>年度民主评议党员大会，绵阳及出差的党员采用视频会议的形式参加了会议。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">                                                  </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">评议会上，首先组织全体党员观看学习中央党校校委委员谢春涛教授关于《十九大党课公开课》的视频，公开课内容深入浅出，重点明确，易于理解，让</span><span style=\"color: windowtext;\">每一位党员同志都深刻领会十九大报告的丰富内涵和思想精髓，切实把思想和行动统一到十九大精神上来，无论是在工作上还是生活中，党员同志都应该讲党性、守党纪，积极传递党内正能量。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">   </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\">&nbsp;</p>\r\n" +
            "<p><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\">\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\"><span style=\"color: windowtext;\">同时，支委会向全体党员同志公示了党支部<span lang=\"EN-US\">2017</span>年经费的收支情况，总结党支部换届后开展的工作情况，<span lang=\"EN-US\">2017</span>年每月定期组织学习党章、党史、公司文件等，全体党员在思想觉悟方面有很大提升。但也存在一些不足，如：民主生活会形式比较单一，在<span lang=\"EN-US\">2018</span>年将开展多形式多渠道的民主生活会，让驻外党员和长期出差的党员同志能加入组织生活中来。<span lang=\"EN-US\">   </span></span></p>\r\n" +
            "</span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">会议按照党员自评、党员互评、支部评议、和支部审议的程序对支部全体党员<span lang=\"EN-US\">2017</span>年度工作进行了评议。与会党员们进行了自评和互评，总结了自己一年的思想、工作、生活上的亮点、不足和问题。党党支部要以民主评议党员工作为契机，把合格的标尺立起来，把党员的先锋形象树起来。在民主评议过程中，大家自我剖析，不怕亮丑，坚持客观评价，勇于开展自我批评，对支部工作及每一位参与评议的党员既肯定了成绩，又客观指出了存在的不足，明确今后的努力方向和目标。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">   </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">在民主评议上，与会党员同志纷纷表示，要以贯彻落实十九大精神为契机，加强自身的学习</span><span style=\"color: windowtext;\">不断提高自身专业技术和文化修养，</span><span style=\"color: windowtext;\">坚定信念，坚持党的路线，廉洁自律，提高党性，创新工作，起好党员的带头先锋作用，为公司的发展献计献策。</span></span></span></p>\r\n" +
            "<p>&nbsp;</p></div>";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                // Both back controls act like the system back key, which finishes this activity.
                onBackPressed();
                break;
            case R.id.iwtest:
                // iwtest shows only once the course details have set paperId.
                Intent intent=new Intent(this,OnlineTestDetailsActivity.class);
                // Carries the id taken from the course details response, or "" if none was set.
                intent.putExtra("paper_id",paperId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Only delegates; the WebView is neither paused nor resumed here.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (content != null) {
            // The WebView is taken out of its parent before destroy(), since Android expects it to
            // be detached from the window first.
            ViewParent parent = content.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(content);
            }
            // CookieSyncManager.getInstance throws unless createInstance has run, so this call
            // must come before the sync below.
            CookieSyncManager.createInstance(StudyTaskDetailsActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            // The WebView cookie store is shared across the app, so this wipes cookies for every
            // WebView, not only this page's.
            cookieManager.removeAllCookie();// 移除cookie
            CookieSyncManager.getInstance().sync();
            content.stopLoading();
            // Dropping both clients stops the anonymous classes, which hold this activity, from
            // receiving callbacks during teardown.
            content.setWebViewClient(null);
            content.setWebChromeClient(null);
            content.clearCache(true);
            content.getSettings().setJavaScriptEnabled(false);
            content.clearHistory();
            content.removeAllViews();
            // Must come last; the WebView cannot be used after destroy().
            content.destroy();
        }
    }
    /**
     * Set from the course details response; it gates whether iwtest is shown.
     */
    private boolean hasPaper=false;
    /**
     * Passed to OnlineTestDetailsActivity as "paper_id"; stays "" until a response with hasPaper
     * true supplies it.
     */
    private String paperId="";
    /**
     * Read from the "from_home" extra in initData to pick the details endpoint.
     */
    private boolean fromHome = false;
}

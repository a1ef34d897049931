/*
 * Shows one video page in a WebView, with its title, source, time and introduction taken from the
 * launching intent's "bundle" extra. onCreate runs initUI, which sets up the WebView and its two
 * clients, before initData, which fills the text views and loads the page whose address is built
 * from the passed id. The Chrome client shows HTML video fullscreen by hiding the WebView's
 * grandparent and adding the supplied view to the next ancestor up, tracking it in mCustomView and
 * mCustomViewCallback until onHideCustomView restores the layout. onDestroy detaches and tears
 * down the WebView and clears the cookie store.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.video;

import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

public class VideoDetailActivity  extends BasicActivity implements View.OnClickListener {


    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private Button idTopRight;
    private WebView content;
    private TextView contentTitle;
    private TextView time;
    private TextView from;
    private String id;
    private TextView contentIntroduction;

    private String videoUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Hardware acceleration is set on the window because WebView needs it to render HTML5
        // video.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);

        content = (WebView) findViewById(R.id.content);
        contentTitle = (TextView) findViewById(R.id.content_title);
        time = (TextView) findViewById(R.id.time);
        from = (TextView) findViewById(R.id.from);
        contentIntroduction = (TextView) findViewById(R.id.content_introduction);

        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
        idTopRight.setOnClickListener(this);

        // Cache and history are wiped on each creation, and with LOAD_NO_CACHE below the page is
        // fetched from the network every time.
        content.clearCache(true);
        content.clearHistory();
        content.requestFocus();

        WebSettings contentSettings = content.getSettings();
        contentSettings.setJavaScriptEnabled(true);
        contentSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        contentSettings.setAppCacheEnabled(true);
        contentSettings.setAllowFileAccess(true);

        // Wide viewport plus overview mode loads the page zoomed out to fit the screen width.
        contentSettings.setUseWideViewPort(true);
        contentSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        contentSettings.setLoadWithOverviewMode(true);
        //支持缩放
        contentSettings.setSupportZoom(true);
        contentSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentSettings.setAllowContentAccess(true);
        contentSettings.setDomStorageEnabled(true);
        contentSettings.setDatabaseEnabled(true);

        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded into this same WebView and true is returned, so links
                // stay inside the activity instead of opening an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不加载页面
            }
        });

        content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // 当WebView开始加载自定义视图时触发
                super.onShowCustomView(view, callback);
                // A stored callback means a custom view is already recorded; that callback is told
                // its view is hidden and then cleared, and the new view is not attached on this
                // call.
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                    return;
                } else {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ViewGroup parent = (ViewGroup) content.getParent().getParent();// 此处的两次getParent主要是根据具体当前布局写的
                    parent.setVisibility(View.GONE);

                    ViewGroup parentParent = (ViewGroup) parent.getParent();
                    // The fullscreen view goes into the great-grandparent so it takes the space
                    // freed when the grandparent became GONE.
                    parentParent.addView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    mCustomView = view;
                    mCustomViewCallback = callback;
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // 当WebView关闭自定义视图时触发
                if (mCustomView != null) {
                    // Runs only while a fullscreen view is recorded; the WebView is notified
                    // first, then the fullscreen flag is cleared and the view removed.
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (mCustomView != null) {
                        if (mCustomView.getParent() != null) {
                            ViewGroup parent = (ViewGroup) mCustomView
                                    .getParent();
                            parent.removeView(mCustomView);
                            // The hidden grandparent is shown again only after the fullscreen view
                            // is removed, reversing onShowCustomView.
                            if (content.getParent().getParent() != null) {
                                ViewGroup p = (ViewGroup) content.getParent()
                                        .getParent();
                                p.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    mCustomView = null;
                }
            }
        });
    }

    private void initData() {
        title.setText("微视频");
        idTopRight.setVisibility(View.GONE);
        idTopRight.setText("");
        Drawable drawable = getResources().getDrawable(R.drawable.share);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, 45, 45);
        // setCompoundDrawables draws the icon at its own bounds, here 45 by 45 pixels, unlike
        // setCompoundDrawablesWithIntrinsicBounds.
        idTopRight.setCompoundDrawables(null, null, drawable, null);

        // The caller must put a Bundle under the key "bundle" holding at least "id"; without it
        // bundle is null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        id= bundle.getString("id");
        // The id is appended to the portal's video route, so id "42" loads the "#/video/42" page.
        videoUrl ="https://portal.example/#/video/"+id;
        contentTitle.setText(bundle.getString("title"));
        from.setText(bundle.getString("from"));
        time.setText(bundle.getString("time"));
        contentIntroduction.setText(bundle.getString("introduction"));

        Log.i("xz","加载视频地址：>>>"+videoUrl);
        content.loadUrl(videoUrl);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
            case R.id.id_top_right:
                // The copied link uses the news-detail route with the same id, not the video route
                // loaded in the WebView.
                CommonUtil.copyTextToSystem(this, "https://portal.example/#/newsDetailAuto/" + id);//复制文章链接
                showToast("文章链接已复制");
                break;

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (content != null) {
            // The WebView is detached from its parent before destroy(), since a WebView still
            // attached to a window should not be destroyed.
            ViewParent parent = content.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(content);
            }
            // createInstance must run before CookieSyncManager.getInstance, which otherwise
            // throws; removeAllCookie empties the app-wide cookie store, not only this page's
            // cookies.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            // Loading stops and both clients are detached so no callback reaches this finishing
            // activity; destroy() comes last because the WebView must not be used after it.
            content.stopLoading();
            content.setWebViewClient(null);
            content.setWebChromeClient(null);
            content.clearCache(true);
            content.getSettings().setJavaScriptEnabled(false);
            content.clearHistory();
            content.removeAllViews();
            content.destroy();
        }
    }



    /**
     * Fullscreen view supplied by the WebView while video plays fullscreen; null otherwise.
     */
    private View mCustomView;
    /**
     * Callback paired with mCustomView, notified when the fullscreen view is dismissed; null when
     * none is recorded.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;


}

/*
 * Opens the URL from the "url" extra in a WebView with JavaScript and DOM storage on. The text of
 * the title bar follows the page's title as it loads. The back button and its surrounding layout
 * both finish the activity rather than stepping back through web history.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * Shows the web page of the "url" extra (a banner's link) under the title bar; the title is the
 * page's own.
 */
public class WebviewCustomActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private WebView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_custom);
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        content = (WebView) findViewById(R.id.content);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);

        WebSettings settings = content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links the page follows open in this same WebView.
        content.setWebViewClient(new WebViewClient());
        // onReceivedTitle fires again for each page loaded in this view, so the bar tracks the
        // current page.
        content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        // Loaded last, after both clients are set, so the first page already reports its title to
        // the bar.
        content.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}

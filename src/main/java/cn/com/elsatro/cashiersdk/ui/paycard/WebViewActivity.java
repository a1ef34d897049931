/*
 * Sets up a toolbar whose back arrow finishes the activity, hides the progress bar, and loads the
 * "data" extra into a WebView with JavaScript on. The extra is treated as an address only when it
 * begins with "http", which covers https too; anything else, including null, goes to
 * loadDataWithBaseURL as HTML.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;

/**
 * Shows the page a pay channel binds cards on: the "data" extra is its address, or its HTML.
 * Closing it ends the bind screen that started it.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_channel_bind_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pb_channel_bind_card).setVisibility(View.GONE);

        WebView webView = findViewById(R.id.wv_container);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String data = getIntent().getStringExtra("data");
        if (data != null && data.startsWith("http")) {
            webView.loadUrl(data);
        } else {
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }
}

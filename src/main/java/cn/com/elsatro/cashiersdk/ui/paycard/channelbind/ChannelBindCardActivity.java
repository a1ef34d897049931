/*
 * Shows a web page that binds a card through a payment channel. It reads a JSON string from the
 * intent extra "tran_in_param", takes its "url" and its "datas" object, and POSTs the datas as a
 * URL-encoded form to that url inside a WebView. The page reports success by calling the
 * JavaScript bridge ClientApi.onComplete, which sets RESULT_OK and closes the screen. The back
 * arrow calls finish without setting a result. SSL errors cancel the load, links open inside the
 * same WebView, and a progress bar follows the load.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.channelbind;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.com.elsatro.cashiersdk.BaseActivity;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class ChannelBindCardActivity extends BaseActivity {
    Toolbar toolbar;
    ProgressBar progressBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_channel_bind_card);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ch_button_icon_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressBar = findViewById(R.id.pb_channel_bind_card);

        String tranInParam = getIntent().getStringExtra("tran_in_param");
        JSONObject json = JsonUtils.toJsonObject(tranInParam);
        // optString gives an empty string when "url" is absent, so a missing key does not throw
        // here.
        String url = json.optString("url");
        webView = findViewById(R.id.wv_container);

        final WebSettings settings = webView.getSettings();
        // Pages loaded from file URLs may not read other file or web origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // 设置支持js脚本执行
        settings.setJavaScriptEnabled(true);
        // 设置默认字符编码
        settings.setDefaultTextEncodingName("utf-8");

        // setMixedContentMode exists only from API 21. Compatibility mode lets some plain HTTP
        // subresources load inside an HTTPS page.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this WebView, and returning true tells the WebView the
                // navigation was handled. The form flow therefore stays on this screen.
                view.loadUrl(url);
                return true;
            }
        });

        // The page calls this bridge as ClientApi.onComplete() once binding is done.
        // PayCardListActivity treats RESULT_OK from request 100 as the signal to refresh its
        // cards.
        webView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void onComplete() {
                setResult(RESULT_OK);
                finish();
            }
        }, "ClientApi");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    // The bar is shown again if it was hidden, so a later navigation after a
                    // completed load shows progress again.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        try {
            // An UnsupportedEncodingException is only printed, and then no page is loaded.
            webView.postUrl(url, buildPostData(json));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "k1=v1&k2=v2" in the order datas.keys() returns. Only the values are URL-encoded as
     * UTF-8, and keys are written raw. For example, {"a":"x y","b":"1"} becomes "a=x+y&b=1". If
     * "datas" is missing or is not an object, a toast is shown and null is returned.
     */
    private byte[] buildPostData(JSONObject json) throws UnsupportedEncodingException {
        final JSONObject datas = json.optJSONObject("datas");
        if (datas == null) {
            Toast.makeText(ChannelBindCardActivity.this, "表单数据为空！", Toast.LENGTH_SHORT).show();
            return null;
        }
        StringBuilder sb = new StringBuilder();
        final Iterator<String> iterator = datas.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = datas.optString(key);
            sb.append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
            // The separator goes only between pairs, so there is no trailing "&". An empty datas
            // object yields an empty byte array.
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }

        return sb.toString().getBytes();
    }
}

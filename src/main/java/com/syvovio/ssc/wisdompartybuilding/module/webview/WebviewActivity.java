/*
 * Shows an HTML app stored on the device in a WebView and bridges it to native features. When the
 * upstate extra is true, it first downloads a zip from the url extra, unpacks it into the app's
 * directory, records cloudVersion and reloads. Otherwise, or when the download fails, it loads
 * index.html from that directory directly. Page script calls the "android" bridge to scan, pick
 * pictures, close the screen or read and write SPUtils values, and results come back through
 * javascript: calls. Scanning uses a built-in scanner broadcast on one manufacturer's devices and
 * ScanActivity everywhere else.
 */
package com.syvovio.ssc.wisdompartybuilding.module.webview;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.WebBaseActivity;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.entity.ModleLightAppBean;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.Tools;
import com.syvovio.ssc.wisdompartybuilding.utils.ZipFileUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tamsiree.rxkit.RxDeviceTool;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 使用webView加载h5界面
 */
public class WebviewActivity extends WebBaseActivity {

    /**
     * Request code that marks file-chooser results in onActivityResult; it must stay distinct from
     * REQUEST_CODE_SCAN (1), HEAD_ABLUME (10) and HEAD_TAKE (20).
     */
    public static final int FILECHOOSER_RESULTCODE = 8083;
    /**
     * Pending file-chooser callback from the page. Because it is static, every instance shares one
     * slot. onShowFileChooser answers any earlier callback with null before replacing it, and
     * onActivityResult clears it after delivering a result.
     */
    private static ValueCallback<Uri[]> mUploadMessageAboveL;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Action under which the built-in scanner broadcasts decoded barcodes; initScan registers
     * mScanReceiver for it.
     */
    private static final String SCAN_ACTION = "urovo.rcv.message";
    String myUrl;
    Bundle bundleParam;
    private String barcodeStr;
    /**
     * Name under which the download is saved; getNameFromUrl keeps only the text after the last
     * slash, so "YJHtml.zip" stays unchanged.
     */
    private String fileName = "YJHtml.zip";
    /**
     * Directory with a trailing slash, built from the name extra in initView; index.html is loaded
     * from here.
     */
    private String filePath;
    String name;
    boolean upstate;
    /**
     * Stored in SPUtils under the key name after an archive unpacks with result 0.
     */
    private int cloudVersion;
    private List<ModleLightAppBean> modleLightAppList = new ArrayList<>();

    //扫码提示音
    private SoundPool soundpool = null;
    //扫码提示音id
    private int soundid;
    private ScanManager mScanManager;
    /**
     * Set by the page through isExitFocus; dispatchKeyEvent triggers a scan only while this is
     * true.
     */
    private boolean isScan = false;
    private boolean isPda = false;
    /**
     * Becomes true once mScanReceiver is registered, so onDestroy unregisters it only in that
     * case.
     */
    private boolean isClicked = false;
    /**
     * REQUEST_CODE_SCAN tags ScanActivity launches; RESULT_OK is 161 here to match the code that
     * ScanActivity passes to setResult.
     */
    private int REQUEST_CODE_SCAN = 1;
    private int RESULT_OK = 161;

    /**
     * Set false when copying the download body throws; onResponse then loads the existing local
     * page instead of unpacking.
     */
    private boolean lastDownloadFlag = true;
    /**
     * Must be true for the progress-complete handling in onProgressChanged to hide the loader and
     * push user data.
     */
    private boolean htmlFlag = true;

    /**
     * Request codes for gallery and camera picks; onActivityResult handles both the same way.
     */
    private final int HEAD_ABLUME = 10;
    private final int HEAD_TAKE = 20;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.webView).keyboardEnable(true).init();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any device whose manufacturer string is "UBX" uses the built-in ScanManager path in
        // initScan; all other devices launch ScanActivity.
        Log.e(TAG, "phoneType:" + RxDeviceTool.getBuildMANUFACTURER());
        if (RxDeviceTool.getBuildMANUFACTURER().equals("UBX")) {
            isPda = true;
        }
        if (isPda) {
            mScanManager = new ScanManager();
        }

        // Hidden in onProgressChanged when a page reaches 100.
        showLoading("加载中...");
        name = getIntent().getStringExtra("name");
        cloudVersion = getIntent().getIntExtra("cloudVersion", 0);
        myUrl = getIntent().getStringExtra("url");
        upstate = getIntent().getBooleanExtra("upstate", false);
        // For example, name "abc" gives BLACKTECH_HOT_UPDATE_FILE_PATH + "abc/", and the page
        // loaded is that path plus "index.html".
        filePath = Constant.BLACKTECH_HOT_UPDATE_FILE_PATH + name + "/";
        Log.e(TAG, "name: " + name + "myUrl:" + myUrl);
        Log.e(TAG, "upstate: " + upstate + "filePath:" + filePath);


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets script in pages loaded from file: URLs reach content from any origin, which matters
        // because the app's pages are loaded from local files.
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setDomStorageEnabled(true);//这句话的作用是开启DOM
        settings.setUseWideViewPort(true);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            settings.setSafeBrowsingEnabled(false);
        }
        // Above API 21, mixed HTTP content on HTTPS pages is blocked, and remote WebView debugging
        // is enabled only in debuggable builds.
        if (Build.VERSION.SDK_INT > 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        settings.setBlockNetworkImage(false);//不阻止网络图片加载

        // Exposes every @JavascriptInterface method of this activity to page script as
        // window.android; these calls arrive on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(this, "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }

                try {
                    // weixin:, alipays: and tel: links go to the system through ACTION_VIEW; if no
                    // app can take the link, startActivity throws and returning false lets the
                    // WebView try it instead.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")
                            || url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                // Every other URL loads in this same WebView. The bridge is added for file: URLs
                // and removed for all others, so remote pages do not get window.android; the
                // change applies from the next page load.
                if (webView != null) {
                    if (url.startsWith("file:")) {
                        webView.addJavascriptInterface(WebviewActivity.this, "android");
                    } else {
                        webView.removeJavascriptInterface("android");
                    }
                    webView.loadUrl(url);
                }
                return true;
            }
        });

        // Either path ends in loading filePath + index.html: directly here, or after downloadFile
        // finishes, succeeds or fails.
        if (upstate) {
            downloadFile(myUrl);
        } else {
            webView.loadUrl("file:///" + filePath + "index.html");
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int i) {
                // This runs each time a load reaches 100, including the reload after an update.
                // For local pages it pushes the token through getUserInfo and the name and phone
                // through getUserCodeName, each placed inside single quotes in the script.
                if (i == 100) {
                    if (progressBar != null && htmlFlag) {
                        progressBar.setVisibility(View.GONE);
                        hideLoading();

                        Log.d(TAG, "onProgressChanged: " + SPUtils.get(Constant.User_Info, ""));
                        if (view.getUrl() != null && view.getUrl().startsWith("file:")) {
                            webView.loadUrl("javascript:getUserInfo('" + SPUtils.get(Constant.User_token, "") + "')");
                            webView.loadUrl("javascript:getUserCodeName('" + SPUtils.get(Constant.User_name, "") + "','" + SPUtils.get(Constant.User_phone, "") + "')");
                        }
                    }
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(i);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Answering the old callback with null releases it before the new one takes its
                // place.
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                // Returning true tells the WebView the app will call filePathCallback itself,
                // which happens in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page's backButtonClick decides what back does. Because super is not called, the
        // activity does not close by itself; the page can call closeWebview to close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.loadUrl("javascript:backButtonClick()");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 开启扫码
    @JavascriptInterface
    public void initScan() {
        // The built-in path opens the scanner, creates the beep SoundPool once and loads it from a
        // system file, starts decoding, and registers mScanReceiver, which delivers one result.
        // The other path gets its text through onActivityResult under REQUEST_CODE_SCAN.
        if (isPda) {
            mScanManager.openScanner();
            if (soundpool == null) {
                //扫码提示音
                soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
                //提示音资源文件id
                String scanBin = "/etc/Scan_new.ogg";
                int flag = 1;
                soundid = soundpool.load(scanBin, flag);
            }
            mScanManager.switchOutputMode(0);
            mScanManager.startDecode();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SCAN_ACTION);
            isClicked = true;
            registerReceiver(mScanReceiver, filter);
        } else {
            Intent intent = new Intent(this, ScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @JavascriptInterface
    public void closeWebview() {
        finish();
    }

    /**
     * Plays the beep, reads the first "length" bytes of the "barocode" extra as a string, and
     * passes it to getScanRes. JSONObject.quote makes it a valid script string literal, so bytes
     * "12\"3" arrive as "12\"3". It then stops decoding and closes the scanner, so each initScan
     * yields at most one result while the receiver stays registered.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //播放声音
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barocode");
            int barcodelen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);
            barcodeStr = new String(barcode, 0, barcodelen);
            webView.loadUrl("javascript:getScanRes(" + JSONObject.quote(barcodeStr) + ")");
            mScanManager.stopDecode();
            mScanManager.closeScanner();
        }
    };


    @JavascriptInterface
    public void choosePicture() {
        // Sets the dialog library's global style before showing the menu. Index 0 opens the camera
        // and index 1 the gallery, and results return under HEAD_TAKE or HEAD_ABLUME.
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        String[] items = new String[]{"拍照", "相册"};

        BottomMenu.show(this, items, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                Log.d(TAG, "onClick text: " + text);
                if (index == 0) {
                    //拍照
                    takePhoto();
                } else if (index == 1) {
                    //相册
                    selectPhoto();
                }
            }
        }).setCancelable(true);
    }

    private void downloadFile(final String fileUrl) {
        // The download uses a 20-second connect timeout and 5-second read and write timeouts.
        // OkHttp runs both callbacks on its own thread, so all WebView work is posted through
        // runOnUiThread in loadLocalPage and deleteOldData.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置超时
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        Request request = new Request.Builder().url(fileUrl).build();
        OkHttpClient client = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                loadLocalPage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream in = null;
                FileOutputStream out = null;
                byte[] buf = new byte[4096];
                int len = 0;
                // The body is written in 4096-byte chunks to YJHtml.zip in the directory returned
                // for filePath. It is written even for non-2xx responses; the status is checked
                // only afterwards.
                String htmlFilePath = Tools.isExistDir_html(filePath);
                try {
                    in = response.body().byteStream();
                    response.body().contentLength();
                    File file = new File(htmlFilePath, getNameFromUrl(fileName));
                    out = new FileOutputStream(file);
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } catch (Exception e) {
                    lastDownloadFlag = false;
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // Unpacking happens only when copying did not throw and the HTTP status was 2xx;
                // any other outcome keeps the installed pages and loads them.
                if (lastDownloadFlag && response.isSuccessful()) {
                    deleteOldData();
                } else {
                    loadLocalPage();
                }
            }

        });
    }

    private void loadLocalPage() {
        // Posted to the UI thread because its callers are OkHttp callbacks and the WebView must be
        // used on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("file:///" + filePath + "index.html");
            }
        });
    }

    private void deleteOldData() {
        // The local filePath holds the same string as the field, which the reload below reads
        // through WebviewActivity.this.
        String filePath = Constant.BLACKTECH_HOT_UPDATE_FILE_PATH + name + "/";
        File[] files = Tools.getFilesInDirectory(filePath);
        // For each .zip file, the directory is cleared and the archive unpacked into it. Only a
        // result of 0 records cloudVersion and reloads the page. The archive is then deleted
        // unless the unpack threw an exception.
        for (File item : files) {
            if (item.getName().endsWith(".zip")) {
                // 清空旧目录后解压新的压缩包
                Tools.deleteDirectory(filePath);
                try {
                    int result = ZipFileUtil.upZipFile(item, filePath);
                    Log.e(TAG, "deleteOldData: result" + result);
                    if (result == 0) {
                        SPUtils.put(name, cloudVersion);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("file:///" + WebviewActivity.this.filePath + "index.html");
                            }
                        });
                    }
                    item.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getNameFromUrl(String url) {
        // Returns the text after the last '/': "a/b/c.zip" gives "c.zip", and a string with no
        // slash comes back whole because lastIndexOf returns -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    //监听键盘中的触发键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Key code 520 starts a scan only while the page has set isScan; the event is passed on to
        // super in every case.
        if (keyCode == 520 && isScan) {
            initScan();
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @JavascriptInterface
    public void isExitFocus(boolean isExit) {
        this.isScan = isExit;
    }

    @JavascriptInterface
    public void setLocalStorage(String key, String value) {
        Log.d(TAG, "saveLocalParam: key:" + key + "  value:" + value);
        // Values go into SPUtils, so they survive restarts and getLocalStorage returns them under
        // the same key.
        SPUtils.put(key, value);
    }

    @JavascriptInterface
    synchronized public String getLocalStorage(String key) {
        Log.d(TAG, "getLocalParam: " + key);
        Log.d(TAG, "getLocalStorage: " + SPUtils.get(key, ""));
        // A missing key returns "". synchronized serializes concurrent bridge reads on this
        // activity's monitor.
        return (String) SPUtils.get(key, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isScan = false;
        // isClicked guards unregisterReceiver, which throws for a receiver that was never
        // registered.
        if (isClicked) {
            unregisterReceiver(mScanReceiver);
        }
        if (soundpool != null) {
            soundpool.release();
            soundpool = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The scan branch reads "result" as set by ScanActivity and passes it to getScanRes,
        // quoted the same way as in mScanReceiver.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            String result = intent.getStringExtra("result");
            webView.loadUrl("javascript:getScanRes(" + JSONObject.quote(result) + ")");
            Log.e(TAG, "result: " + result);
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = intent == null ? null : intent.getData();
            if (mUploadMessageAboveL != null) {
                // When several files are picked, their ClipData items fill the array. A non-null
                // data string then replaces that array with a single Uri. When the intent carries
                // neither, for example after a cancel, an empty array answers the callback so the
                // page's input can be used again.
                if (result != null || (intent != null && intent.getClipData() != null)) {
                    Uri[] results = null;
                    if (intent == null) {

                    } else {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                    mUploadMessageAboveL.onReceiveValue(results);
                    mUploadMessageAboveL = null;
                } else {
                    mUploadMessageAboveL.onReceiveValue(new Uri[0]);
                }
                mUploadMessageAboveL = null;
            }
        } else if ((requestCode == HEAD_ABLUME || requestCode == HEAD_TAKE) && intent != null) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(intent);
            List<String> resultImage = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                resultImage.add(result.get(i).getCutPath());
            }
            Log.d(TAG, "onActivityResult: " + resultImage.toString());
            webView.loadUrl("javascript:uploadPictures('" + resultImage + "')");
        }
    }

    /**
     * Camera capture with a 1:1 crop and compression; with cropping enabled, getCutPath in
     * onActivityResult holds the cropped file.
     */
    private void takePhoto() {
        PictureSelector.create(WebviewActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)//裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .showCropGrid(true)//是否显示裁剪矩形网格 圆形裁剪时建议设为false   true or false
                .rotateEnabled(true) //裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .forResult(HEAD_TAKE);//结果回调onActivityResult code
    }

    /**
     * Gallery pick of 1 to 9 images, with each one cropped 1:1 and compressed, returned under
     * HEAD_ABLUME.
     */
    private void selectPhoto() {
        PictureSelector.create(WebviewActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如果要很模糊，可设置0.5f，越清晰的话，就设置1.0f，但是不能为0，否则报异常
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)  //兼容方法
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false   true or false
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .forResult(HEAD_ABLUME);//结果回调onActivityResult code
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_webview;
    }
}

/*
 * Hosts a bundled HTML page in a bridge WebView and answers the page's native requests. initView
 * loads the asset page, pushes stored login data and button permissions to page handlers, and
 * registers three handlers. jumpPage opens MineActivity, previewAction downloads an attachment and
 * then opens it, and openBrowser hands a link to ACTION_VIEW. Downloads go through downloadFile,
 * which checks the file name against the download folder and saves through OkGo. open then picks a
 * MIME type and builds the URI through setFlags and geturi.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.fragment.BaseFragment;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;
import com.tamsiree.rxkit.view.RxToast;

import java.io.File;
import java.io.IOException;

public class HomePageFragment extends BaseFragment {
    @BindView(R.id.bridgeWebView)
    BridgeWebView bridgeWebView;
    /**
     * Time of the last accepted jumpPage request in milliseconds; it moves only when a page is
     * actually opened.
     */
    private long lastClickTime = 0;
    private static final long CLICK_INTERVAL = 1000;

    @Override
    protected int getLayout() {
        return R.layout.home_page_fragment_new;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        bridgeWebView.getSettings().setDomStorageEnabled(true);
        bridgeWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        bridgeWebView.getSettings().setUseWideViewPort(true);
        bridgeWebView.loadUrl("file:///android_asset/index.html");
        // The super calls keep the bridge client's own page handling; the overrides only add the
        // loading indicator between page start and page finish.
        bridgeWebView.setWebViewClient(new BridgeWebViewClient(bridgeWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: ");
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: ");
                hideLoading();
            }
        });
        // Both pushes go out right after loadUrl, and their replies are ignored because the
        // callbacks are empty.
        bridgeWebView.callHandler("getLoginInfos", SPUtils.get(Constant.User_Data, ""), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        JSONObject object = new JSONObject();
        // The permission list is stored as a JSON array string with [] as the default, so with
        // nothing saved the page gets an empty permission array and id 0.
        JSONArray array = JSONArray.parseArray(SPUtils.get(Constant.SystemUser_Permission, "[]"));
        object.put("permission", array);
        object.put("id", 0);
        bridgeWebView.callHandler("getBtnPermissions", object.toJSONString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        bridgeWebView.registerHandler("jumpPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                long clickTime = System.currentTimeMillis();
                // A request 1000 ms or less after the last opened one is dropped. For example, a
                // request at 5000 ms opens, 5800 ms is ignored, and 6100 ms opens because 1100 ms
                // have passed.
                if (clickTime - lastClickTime > CLICK_INTERVAL) { //防止重复点击
                    Intent intent = new Intent(mContext, MineActivity.class);
                    intent.putExtra("url", data);
                    startActivity(intent);
                    lastClickTime = clickTime;
                }
            }
        });
        //下载附件
        bridgeWebView.registerHandler("previewAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                downloadFile(data, "previewAction");
            }
        });

        bridgeWebView.registerHandler("openBrowser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //使用自带的浏览器打开链接
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                startActivity(intent);
            }
        });
    }
    /**
     * Expects a JSON object with name and url, and does nothing if parsing yields null. A
     * non-empty name downloads url into the download folder, while an empty name just hands url to
     * ACTION_VIEW. type decides whether the saved file is opened afterwards.
     */
    private void downloadFile(String data, String type) {

        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String name = jsonObject.getString("name");
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(name)) {
                String path =  initDownloaderDir();

                File file1 = new File(path);
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                // Stops before any request is made when the name resolves outside the folder, as
                // ../a.pdf does.
                if (!isInsideDir(path, name)) {
                    return;
                }
                showLoading("");
                // FileCallback writes the response body to path/name and hands back the saved
                // File; the tag groups the request under this fragment in OkGo.
                OkGo.<File>get(url).tag(this).execute(new FileCallback(path, name) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        RxToast.showToastLong("文件已保存到" + path);
                        // Both branches hide the loader through HttpUtils.runOnUiThread, and only
                        // previewAction also opens the file by its absolute path.
                        if (TextUtils.equals("previewAction", type)) {
                            final String finalPath = response.body().getAbsolutePath();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HttpUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            open(finalPath,name);
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HttpUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // A failed download only clears the loader; the page gets no reply.
                        hideLoading();
                    }
                });
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }
    }
    /**
     * Canonical paths resolve .. segments and symlinks, so a name passes only if it lands strictly
     * below dir. With dir /sdcard/djDownload, a.pdf passes and ../a.pdf fails. ../djDownload2/x
     * also fails, because the separator appended to base stops a sibling folder with the same
     * prefix from matching. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * 初始化下载路径
     */
    protected String initDownloaderDir() {
        String dir;
        try {
            // The folder is djDownload under the external storage root. It is created when it is
            // missing or not a directory, and null comes back only if the root lookup throws.
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djDownload";
        } catch (Exception e) {
            e.printStackTrace();
            dir = null;
        }

        if (TextUtils.isEmpty(dir))
            return null;

        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }
    private void open(String path,String name) {

        String ext = name.substring(name.lastIndexOf(".") + 1);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        setFlags(intent);
        Uri uri = geturi(path);
        if (TextUtils.equals("doc", ext) || TextUtils.equals("docx", ext)) {
            intent.setDataAndType(uri, "application/msword");
        } else if (TextUtils.equals("xls", ext) || TextUtils.equals("xlsx", ext)) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (TextUtils.equals("zip", ext) || TextUtils.equals("rar", ext)) {
            intent.setDataAndType(uri, "application/x-gzip");
        } else if (TextUtils.equals("png", ext) || TextUtils.equals("jpg", ext) || TextUtils.equals("JPEG", ext)) {
            intent.setDataAndType(uri, "image/*");
        } else if (TextUtils.equals("pdf", ext) || TextUtils.equals("PDF", ext)) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (TextUtils.equals("ppt", ext) || TextUtils.equals("pptx", ext)) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (TextUtils.equals("txt", ext)) {
            intent.setDataAndType(uri, "text/plain");
        } else {
            intent.setDataAndType(uri, "*/*");
        }
        startActivity(intent);
    }
    private void setFlags(Intent intent) {
        // This threshold matches the one in geturi. From API 24 on, the intent carries a content
        // URI and grants read access to the receiving app; below that a file URI is used and a
        // new-task flag is added.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public Uri geturi(String path) {

        File file = new File(path);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile needs a FileProvider declared with the authority packageName.provider
            // whose paths cover the download folder, or it throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(mContext, getActivity().getPackageName() + ".provider", file);

        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }
}

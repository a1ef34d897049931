/*
 * Hosts an H5 page in a BridgeWebView through the shared MyWebview. initView binds MyWebview to
 * this activity and registers each bridge handler before loading the page, then sends login info
 * and button permissions. The page's requests come back through two callbacks. onWebCallBack takes
 * action-only requests such as scanning, file picking, logout and bank cards. onHandelPage takes
 * actions that carry data. Scanner, file and picture results return through onActivityResult to
 * MyWebview's handlers. jumpPage opens a further MineActivity, so onResume rebinds the singleton
 * to whichever instance is on screen.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.com.elsatro.cashiersdk.CashierInterface;
import cn.com.elsatro.cashiersdk.data.entity.CashierOpenIdParam;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.WebCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.entity.UserInfoBean;
import com.syvovio.ssc.wisdompartybuilding.module.login.LoginActivity;
import com.syvovio.ssc.wisdompartybuilding.module.webview.ScanActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.tamsiree.rxkit.view.RxToast;

import java.io.File;

/**
 * The H5 host: opens a page of the H5 site by its route (extra "url", with or without a leading
 * slash) with MyWebview's bridge, and does what the page asks of the app. Extra "id" is the menu
 * whose button permissions the page gets; extra "other" marks the organisation picker, which
 * hands the chosen organisation back (extra "data", the page's JSON {orgId, orgName}) when the
 * page leaves with it.
 */
public class MineActivity extends BaseActivity implements WebCallBack {
    /**
     * Request codes for the scanner and the file chooser. onActivityResult uses them to tell
     * results apart.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_UPLOAD = 2;
    /**
     * Picture request codes. Their results pass the first crop path to MyWebview.
     */
    private static final int HEAD_ABLUME = 10;
    private static final int HEAD_TAKE = 20;
    /**
     * The scanner's result is accepted only with this result code, not with RESULT_OK.
     */
    private static final int SCAN_OK = 161;
    BridgeWebView bridgeWebView;
    /**
     * A non-empty value puts the screen in picker mode, in which leftBtnAction hands data back to
     * the caller.
     */
    private String other;

    @Override
    protected int getLayout() {
        return R.layout.home_page_fragment_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bridgeWebView = findViewById(R.id.bridgeWebView);
        other = getIntent().getStringExtra("other");
        MyWebview myWebview = MyWebview.getInstance();
        myWebview.setMyWebview(this, bridgeWebView);
        myWebview.setWebCallBack(this);
        myWebview.setBridgeWebView();
        myWebview.handlerUpload();
        myWebview.handlerScan();
        myWebview.handlerUpdateIcon();
        myWebview.saveAlbumAction();
        myWebview.shareAction();
        myWebview.handlerLeftBtnAction();
        myWebview.uploadAction();
        myWebview.downloadAction();
        myWebview.startPartyFee();
        myWebview.getVersion();
        myWebview.previewAction();
        myWebview.openBrowser();
        myWebview.logout();
        myWebview.bankList();
        myWebview.handleJumpPage();
        bridgeWebView.loadUrl(getPageUrl());
        myWebview.sendLoginInfo();
        // A missing "id" extra defaults to 0.
        myWebview.getBtnPermissions(getIntent().getIntExtra("id", 0));
    }

    /**
     * The address of the page to open.
     */
    protected String getPageUrl() {
        // For example, "//mine/info" loses both slashes, giving H5_URL + "mine/info". Subclasses
        // override this method to build the address another way.
        String route = getIntent().getStringExtra("url");
        while (route.startsWith("/")) {
            route = route.substring(1);
        }
        return ConstantUrl.H5_URL + route;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyWebview serves one page at a time: the one on screen.
        MyWebview.getInstance().setMyWebview(this, bridgeWebView);
        MyWebview.getInstance().setWebCallBack(this);
    }

    @Override
    public void onWebCallBack(String action) {
        switch (action) {
            case "scanAction":
                startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_SCAN);
                break;
            case "uploadAction":
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_UPLOAD);
                break;
            case "logout":
                Intent login = new Intent(this, LoginActivity.class);
                login.putExtra("fromType", "logout");
                // Clearing the task with a new one leaves login as the only screen, so Back cannot
                // return to pages seen before logout.
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(login);
                finish();
                break;
            case "bankList":
                manageBankCards();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandelPage(String action, String data) {
        switch (action) {
            case "jumpPage":
                Intent intent = new Intent(this, MineActivity.class);
                intent.putExtra("url", data);
                startActivity(intent);
                break;
            case "leftBtnAction":
                // A result is set only in picker mode and when the page sent data. Otherwise the
                // caller gets the default cancelled result.
                if (!TextUtils.isEmpty(other) && !TextUtils.isEmpty(data)) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("data", data));
                }
                finish();
                break;
            case "updateIconAction":
                // Stores the new avatar value the page sent under User_Icon.
                SPUtils.put(Constant.User_Icon, data);
                break;
            case "startPartyFee":
                startActivity(new Intent(this, PartyFeeActivity.class));
                break;
            case "shareAction":
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, data);
                startActivity(Intent.createChooser(share, null));
                break;
            case "previewAction":
                // Preview downloads into djDownload under external storage and then opens the
                // file. Plain download skips the opening step.
                download(data, Environment.getExternalStorageDirectory().getAbsolutePath() + "/djDownload", true);
                break;
            case "downloadAction":
                download(data, Environment.getExternalStorageDirectory().getAbsolutePath() + "/djDownload", false);
                break;
            case "saveAlbumAction":
                download(data, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), false);
                break;
            default:
                break;
        }
    }

    /**
     * The member's bank cards, in the cashier SDK's card screen (the openId stands where a
     * payment's order code stands).
     */
    private void manageBankCards() {
        // The nonce, timestamp and openId are signed together with the auth code by getPaySign, so
        // all four must be the same values put in the builder.
        String authCode = "YOUR_AUTH_CODE";
        String nonceStr = CommonUtil.getMD5("YOUR_NONCE_SEED");
        String timestamp = CommonUtil.getCurrentTime();
        // Reads memberId from the stored sign-in user JSON. If nothing is stored, Gson parses ""
        // to null and this call fails.
        String openId = new Gson().fromJson(SPUtils.get(Constant.User_Info, ""), UserInfoBean.class).getMemberId();
        CashierOpenIdParam param = new CashierOpenIdParam.Builder()
                .userToken("")
                .authCode(authCode)
                .openId(openId)
                .nonceStr(nonceStr)
                .timestamp(timestamp)
                .sign(CommonUtil.getPaySign(authCode, nonceStr, openId, timestamp, ""))
                .env(3)
                .build();
        CashierInterface.getInstance().manageCard(this, param);
    }

    /**
     * Downloads the page's file {"name","url"} into the folder, then opens it when asked.
     */
    private void download(String data, final String dir, final boolean open) {
        JSONObject file = JSONObject.parseObject(data);
        final String name = file.getString("name");
        // Drops file names that are empty or contain a slash without downloading, so the file is
        // written only directly inside dir.
        if (TextUtils.isEmpty(name) || name.contains("/")) {
            return;
        }
        showLoading("");
        // Tagging with this activity groups the request under the activity, so OkGo can cancel it
        // by that tag.
        OkGo.<File>get(file.getString("url")).tag(this).execute(new FileCallback(dir, name) {
            @Override
            public void onSuccess(Response<File> response) {
                hideLoading();
                RxToast.showToastLong("文件已保存到" + dir);
                if (open) {
                    // Opening needs a content URI from the app's "<package>.provider"
                    // FileProvider, plus a read grant for the viewer app.
                    Uri uri = FileProvider.getUriForFile(MineActivity.this, getPackageName() + ".provider", response.body());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, getContentResolver().getType(uri));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Response<File> response) {
                hideLoading();
                // The loading indicator is hidden on failure as well as on success, so it never
                // stays on screen.
                RxToast.normal(response.message());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == SCAN_OK) {
            // Scanner results go to the page through MyWebview, which is the instance onResume
            // rebound to this screen.
            MyWebview.getInstance().handleScanData(data.getStringExtra("result"));
        } else if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK && data != null) {
            // Passes the chosen file's content URI as a string. If no URI is present, this becomes
            // "null".
            MyWebview.getInstance().handleUploadAction(String.valueOf(data.getData()));
        } else if ((requestCode == HEAD_ABLUME || requestCode == HEAD_TAKE) && data != null) {
            // Uses the crop path of the first picture picked for the avatar.
            MyWebview.getInstance().handlePictureFunction(PictureSelector.obtainMultipleResult(data).get(0).getCutPath());
        }
    }
}

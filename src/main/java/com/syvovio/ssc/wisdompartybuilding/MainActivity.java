/*
 * Runs the app's main screen: a bottom bar of four tabs, each showing one fragment inside the
 * id_content container, plus the work done at startup. On setup it clears fragments left under the
 * tags "0" to "3" and creates the four tab fragments. It shows the home tab, records the screen
 * size in CommonUtil, loads menu and permission data into SPUtils, and checks for an app update. A
 * tab click resets every tab's icon and text, highlights the chosen tab, and hides the current
 * fragment while it adds or shows the target, with currentFragment tracking the visible one. An
 * intent extra urlTc can instead forward straight to another screen and close this one.
 */
package com.syvovio.ssc.wisdompartybuilding;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineTcActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.HomePageFragment;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.MineFragment;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.ParticipateFragment;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.StudyFragment;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.InsteadPayingActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayOnlineManageActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tamsiree.rxkit.RxActivityTool;
import com.tamsiree.rxkit.view.RxToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 类说明：
 * 底部导航栏
 */
public class MainActivity extends BaseActivity {
    /**
     * ButterKnife fills these views when bind runs, so each id must exist in activity_main; the
     * tab methods below use them.
     */
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.mainpage_layout)
    LinearLayout mainpageLayout;
    @BindView(R.id.my_participation_layout)
    LinearLayout myParticipationLayout;
    @BindView(R.id.my_partyhistory_layout)
    LinearLayout myPartyHistoryLayout;
    @BindView(R.id.my_setting_layout)
    LinearLayout mySettingLayout;
    /**
     * Each tab has an image and a text pair; resetResorce greys them all, and the selected pair
     * gets its checked icon, tab_bottom_line colour and 14sp text.
     */
    @BindView(R.id.mainpage_img)
    ImageButton mainpageImg;
    @BindView(R.id.parthistory_img)
    ImageButton myPartyHistoryImg;
    @BindView(R.id.id_my_participation_img)
    ImageButton myParticipationImg;
    @BindView(R.id.id_my_setting_img)
    ImageButton mySettingImg;
    @BindView(R.id.mainpage_text)
    TextView mainpageText;
    @BindView(R.id.my_parthistory_text)
    TextView myPartyHistoryText;
    @BindView(R.id.my_participation_text)
    TextView myParticipationText;
    @BindView(R.id.my_setting_text)
    TextView mySettingText;
    /**
     * 界面
     */
    private Fragment currentFragment;
    /**
     * The tab fragments are created once and then hidden or shown rather than replaced, so each
     * one keeps its state while another tab is active.
     */
    private HomePageFragment homePageFragment;
    private StudyFragment addressBookFragment;
    private ParticipateFragment workBenchFragment;
    private MineFragment mineFragment;
    /*记录按返回键的时间*/
    private long exitTime = 0;

    @Override
    protected int getLayout() {
        // The @BindView ids above refer to views in this layout.
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Clears fragments the fragment manager may have restored under the tags "0" to "3", for
        // example after the activity is recreated, so they do not overlap the new instances that
        // initFragments adds.
        removeAllFragment();
        initFragments();
        // The shared tab bar's business tab is version B's.
        findViewById(R.id.my_bussiness_layout).setVisibility(View.GONE);
        //获得尺寸参数
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Sizes are stored both as dp (pixels divided by density, truncated) and as raw pixels;
        // for example, 1080 px at density 3.0 gives 360.
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        CommonUtil.setScreenWidth((int) (width / density));
        CommonUtil.setScreenHeight((int) (height / density));
        CommonUtil.setScreenHeightPx(height);
        CommonUtil.setScreenWidthPx(width);
        // These three calls run even when the urlTc branch below finishes the activity at once,
        // because they come first.
        getManagement();
        checkUpdate();
        getVersion();
        // urlTc is tested for bizModel=DFJN before DFDJ, so a value containing both goes to
        // PayOnlineManageActivity; any other non-empty value is passed on to MineTcActivity. Each
        // branch finishes this activity.
        String urlTc = getIntent().getStringExtra("urlTc");
        if (!TextUtils.isEmpty(urlTc)) {
            if (urlTc.contains("bizModel=DFJN")) {
                Intent intent = new Intent(this, PayOnlineManageActivity.class);
                intent.putExtra("fromTc", "fromTc");
                startActivity(intent);
                finish();
            } else if (urlTc.contains("bizModel=DFDJ")) {
                Intent intent = new Intent(this, InsteadPayingActivity.class);
                intent.putExtra("fromTc", "fromTc");
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, MineTcActivity.class);
                intent.putExtra("urlTc", urlTc);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Sends two independent token-authenticated GET requests; each success callback saves its
     * result in SPUtils, and failures are ignored.
     */
    private void getManagement() {
        OkGoHelp.getInstance().requestGetDataToken(this, ConstantUrl.listMenus, new NetWorkCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "onSuccess: " + s);
                // The whole menu response string is stored unparsed under User_Manage.
                SPUtils.put(Constant.User_Manage, s);
            }

            @Override
            public void onFailToken(String message) {

            }
        });
        OkGoHelp.getInstance().requestGetDataToken(this, ConstantUrl.systemUserPermission, new NetWorkCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "onSuccess: " + s);
                JSONObject parseObject = JSONObject.parseObject(s);
                // The response must hold a data object with a dataPermission array; a missing key
                // throws inside this callback before anything is stored.
                JSONArray data = parseObject.getJSONObject("data").getJSONArray("dataPermission");
                SPUtils.put(Constant.SystemUser_Permission, data.toJSONString());
            }

            @Override
            public void onFailToken(String message) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to the views of this activity.
        ButterKnife.bind(this);
    }

    private void initFragments() {
        // Every tab is set to its unselected look first, and then only the home tab is highlighted
        // below.
        resetResorce();
        homePageFragment = new HomePageFragment();
        addressBookFragment = new StudyFragment();
        workBenchFragment = new ParticipateFragment();
        mineFragment = new MineFragment();
        //默认展示第一个界面
        switchFragment(homePageFragment, currentFragment, R.id.id_content, "0");
        currentFragment = homePageFragment;
        mainpageImg.setBackground(getResources().getDrawable(R.mipmap.main_page_checked));
        mainpageText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
        mainpageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /* 切换Fragment */
    public void switchFragment(Fragment targetFragment, Fragment currentFragment,
                               int resourceViewId, String tag) {
        // The currentFragment parameter hides the field of the same name; callers pass the field
        // in and update it themselves after the call.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment that is not yet added is added to the container, and an added one is only
        // shown again; the else branch needs a non-null current fragment, which holds once the
        // first fragment is showing.
        if (!targetFragment.isAdded()) {
            // 隐藏当前的Fragment
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // 添加目标Fragment
            transaction.add(resourceViewId, targetFragment, tag);
        } else {
            // 隐藏当前的Fragment，显示下一个
            transaction.hide(currentFragment).show(targetFragment);
        }
        // commit schedules the transaction instead of running it at once, so the fragment manager
        // reflects the change only after the pending transactions execute.
        transaction.commit();
    }

    /**
     * 清空所有的fragment
     */
    private void removeAllFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The range 0 to 3 covers exactly the four tags that switchFragment uses for the tabs.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    "" + i);
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }

        transaction.commit();
    }

    /**
     * 再按一次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode + event.getAction());
        // Only the down action of the back key is handled, so the matching up event does not count
        // as a second press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //与上次点击返回键时刻作差
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                //大于2000ms则认为是误操作，使用Toast进行提示
                RxToast.normal("再点一次就退出");
                //并记录下本次点击“返回键”的时刻，以便下次进行判断
                exitTime = System.currentTimeMillis();
            } else {
                //小于2000ms则认为是用户确实希望退出程序
                RxActivityTool.AppExit(MainActivity.this);
            }
            // Returning true consumes the back key, so the default back handling never finishes
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重置底部导航栏资源
     */
    public void resetResorce() {
        // Puts all four tabs in their unselected state (normal icon, grey text at 12sp); callers
        // then highlight the one they want.
        mainpageImg.setBackground(getResources().getDrawable(R.mipmap.main_page));
        myParticipationImg.setBackground(getResources().getDrawable(R.mipmap.my_participation));
        myPartyHistoryImg.setBackground(getResources().getDrawable(R.mipmap.my_partyhistory));
        mySettingImg.setBackground(getResources().getDrawable(R.mipmap.mine_page));

        mainpageText.setTextColor(getResources().getColor(R.color.grey_848ea5));
        myParticipationText.setTextColor(getResources().getColor(R.color.grey_848ea5));
        myPartyHistoryText.setTextColor(getResources().getColor(R.color.grey_848ea5));
        mySettingText.setTextColor(getResources().getColor(R.color.grey_848ea5));
        mainpageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        myParticipationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        myPartyHistoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mySettingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersion() {
        try {
            // The name stored under App_Version is the raw versionName, dots included.
            PackageInfo manager = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int versionCode = manager.versionCode;
            String versionName = manager.versionName;
            Log.d(TAG, "getVersion: " + versionCode + "versionName" + versionName);
            SPUtils.put(Constant.App_Version, versionName);
            // The version name becomes an int by dropping the dots, so "4.9.31" gives 4931.
            // checkUpdate compares versions part by part instead. A name with other
            // characters throws here, and the method then returns 0.
            return Integer.valueOf(versionName.replaceAll("\\.", ""));
        } catch (Exception e) {
            // On failure nothing is stored and the method returns 0.
            e.printStackTrace();
        }
        return 0;
    }

    @OnClick({R.id.mainpage_layout, R.id.my_participation_layout,
            R.id.my_partyhistory_layout, R.id.my_setting_layout})
    public void onClick(View view) {
        // The click always resets and re-highlights the tab, but the fragment transaction is
        // skipped when the tapped tab is already showing.
        resetResorce();
        switch (view.getId()) {
            case R.id.mainpage_layout:
                mainpageImg.setBackground(getResources().getDrawable(R.mipmap.main_page_checked));
                mainpageText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                mainpageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                if (currentFragment != homePageFragment) {
                    // The tag strings map home to "0", study to "1", participate to "2" and mine
                    // to "3"; removeAllFragment relies on these same tags.
                    switchFragment(homePageFragment, currentFragment, R.id.id_content, "0");
                    currentFragment = homePageFragment;
                }

                break;
            case R.id.my_participation_layout:
                myParticipationImg.setBackground(getResources().getDrawable(R.mipmap.my_participation_checked));
                myParticipationText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                myParticipationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                if (currentFragment != workBenchFragment) {
                    switchFragment(workBenchFragment, currentFragment, R.id.id_content, "2");
                    currentFragment = workBenchFragment;
                }

                break;
            case R.id.my_partyhistory_layout:
                myPartyHistoryImg.setBackground(getResources().getDrawable(R.mipmap.my_partyhistory_checked));
                myPartyHistoryText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                myPartyHistoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                if (currentFragment != addressBookFragment) {
                    switchFragment(addressBookFragment, currentFragment, R.id.id_content, "1");
                    currentFragment = addressBookFragment;
                }

                break;
            case R.id.my_setting_layout:
                mySettingImg.setBackground(getResources().getDrawable(R.mipmap.mine_page_checked));
                mySettingText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                mySettingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                if (currentFragment != mineFragment) {
                    switchFragment(mineFragment, currentFragment, R.id.id_content, "3");
                    currentFragment = mineFragment;
                }
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        // The request asks for page 1 with up to 10 entries of type 0.
        Map map = new HashMap<String, Object>();
        map.put("type", 0);
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        OkGoHelp.getInstance().requestDataToken(this, map, ConstantUrl.UPDATE, new NetWorkCallBack() {
            @Override
            public void onSuccess(String s) {
                Logger.getLogger(TAG).info("checkUpdate onSuccess");
                JSONObject json = JSONObject.parseObject(s);
                // Each entry's tel is saved as it is read, so the value from the last entry in the
                // array is the one left in SPUtils.
                JSONArray array = json.getJSONArray("data");
                if (!array.isEmpty()) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // getInteger returns a boxed value, so an entry without type or updateFlag
                        // throws here when the value is unboxed to int.
                        int type = jsonObject.getInteger("type");
                        int updateFlag = jsonObject.getInteger("updateFlag");
                        String tel = jsonObject.getString("tel");
                        SPUtils.put(Constant.User_Tel, tel);
                        if (type == 0) {
                            // Dot-separated parts are compared as numbers. For example,
                            // "5.0.0" is newer than "4.9.31" and shows the
                            // dialog.
                            String appVersion = jsonObject.getString("appVersion");
                            int versionCode = getVersion();
                            final String url = jsonObject.getString("url");
                            // The server's appVersion is compared with the installed versionName;
                            // every type-0 entry that is newer opens its own dialog.
                            if (compareVersion(appVersion, getVersionName()) > 0) {
                                AlertDialog.Builder normalDialog =
                                        new AlertDialog.Builder(mContext);
                                // An updateFlag of 0 gives an optional prompt; any other value
                                // gives the forced prompt in the else branch.
                                if (updateFlag == 0) {
                                    normalDialog.setTitle("温馨提示");
                                    normalDialog.setMessage("为了您更好的体验，请更新到最新版本。");
                                    normalDialog.setPositiveButton("马上升级",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                                                    startActivity(intent);
                                                }
                                            });
                                    normalDialog.setNegativeButton("稍后再说",
                                            new DialogInterface.OnClickListener() {
                                                // The empty listener still dismisses the dialog,
                                                // because an AlertDialog button closes the dialog
                                                // after its listener runs.
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    normalDialog.show();
                                } else {
                                    normalDialog.setTitle("温馨提示");
                                    normalDialog.setMessage("为了您更好的体验，请更新到最新版本。");
                                    // Setting cancelable to false stops the back key and taps
                                    // outside from closing the forced prompt.
                                    normalDialog.setCancelable(false);
                                    normalDialog.setPositiveButton("马上升级",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                                                    startActivity(intent);
                                                    // Builder.show creates and shows a new dialog, so
                                                    // after the URL opens the forced prompt appears
                                                    // again and the user cannot leave it.
                                                    normalDialog.show();
                                                }
                                            });
                                    normalDialog.show();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailToken(String message) {

            }
        });
    }

    private String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A null or failed lookup returns an empty string, which gives compareVersion a
            // non-null second argument.
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 1, 0 or -1 for version being newer, equal or older. For example, "4.10" against
     * "4.9.31" compares 4 with 4, then 10 with 9, and returns 1. A null version becomes an empty
     * string.
     */
    private static int compareVersion(String version, String other) {
        String[] versionParts = (version == null ? "" : version).split("\\.");
        String[] otherParts = other.split("\\.");
        // Running to the longer length, with a missing part read as 0, makes "4.9" equal to
        // "4.9.0".
        for (int i = 0; i < Math.max(versionParts.length, otherParts.length); i++) {
            int part = versionPart(versionParts, i);
            int otherPart = versionPart(otherParts, i);
            if (part != otherPart) {
                return part < otherPart ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * A part that is missing or not a number counts as 0, so an empty other version reads as all
     * zeros and any server version with a positive part is newer.
     */
    private static int versionPart(String[] parts, int i) {
        try {
            return Integer.parseInt(parts[i].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 下载更新
     */
    private void downloadApk(final String url, final int versionCode) {
        // Any earlier syvovio.apk in the download folder is deleted before the new request starts.
        String savePath = initDownloaderDir();
        File downloadFile = new File(savePath + "/syvovio.apk");
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        // The request is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.<File>get(url).tag(this).execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                // The file that the callback downloaded is handed to installApk.
                String path = response.body().getAbsolutePath();     //下载文件的绝对路径
                File apkFile = response.body().getAbsoluteFile();
                installApk(apkFile, versionCode);
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                NotificationCompat.Builder builder;
                //获取下载进度，更新通知
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel mChannel = new NotificationChannel("0",
                            "channel_name", NotificationManager.IMPORTANCE_LOW);
                    getNotificationManager().createNotificationChannel(mChannel);
                    builder = new NotificationCompat.Builder(MainActivity.this, "0");
                } else {
                    builder = new NotificationCompat.Builder(MainActivity.this);
                }
                // 2.设置推送消息文本内容
                builder.setContentText(getText(R.string.start_download));
                // 3.设置提示的小图标
                builder.setSmallIcon(R.mipmap.app_logo);
                // This text replaces the start_download text set just above. For example, a
                // fraction of 0.456 shows "45%" and a bar at 45 of 100.
                builder.setContentText((int) (progress.fraction * 100) + "%");
                builder.setProgress(100, (int) (progress.fraction * 100), false);

                // Every update reuses notification id 0, so each one replaces the last
                // notification instead of adding a new one.
                getNotificationManager().notify(0, builder.build());

                //下载完成，更新通知
                if ((int) (progress.fraction * 100) == 100) {
                    builder.setContentText("下载完成");
                    getNotificationManager().cancel(0);
                }
            }
        });
    }

    /**
     * Builds a CpsDonload folder under the external storage root, creating it when needed, and
     * returns its absolute path, or null when no path could be built.
     */
    protected String initDownloaderDir() {
        String downLoaderPath = null; // 下载文件保存路径
        try {
            downLoaderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + "CpsDonload";
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(downLoaderPath)) {
            return null;
        }
        File file = new File(downLoaderPath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    /**
     * 安装APK文件
     */
    public void installApk(File apkFile, int versionCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Nothing happens unless the file exists, is a regular file and is not empty.
            if (apkFile != null && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()) {
                Uri uri = FileProvider.getUriForFile(this, "com.syvovio.ssc.wisdompartybuilding.FileProvider",
                        apkFile);
                Intent i = new Intent(Intent.ACTION_VIEW);
                // setFlags replaces any earlier flags, and the read grant is added after it so
                // that both flags are kept.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                startActivity(i);
            }
        } else {
            if (apkFile != null && apkFile.length() > 0 && apkFile.exists()
                    && apkFile.isFile()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * 获取通知管理器
     */
    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Shows or hides the bottom tab bar; GONE also frees the space the bar took up in the layout.
     */
    public void showBottom() {
        bottom.setVisibility(View.VISIBLE);
    }

    public void hideBottom() {
        bottom.setVisibility(View.GONE);
    }
}

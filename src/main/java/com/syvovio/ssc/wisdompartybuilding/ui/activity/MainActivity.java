/*
 * Hosts the app's five bottom tabs and their fragments, which all share the R.id.id_content
 * container and are tagged "tab0" to "tab4". onCreate binds views and listeners, makes sure every
 * fragment exists, and then shows tab 0. selectTab hides every fragment and shows one, and it only
 * allows tabs other than 0 when UserInfo.checkIfLogin passes. selectedTabId, which selectTab sets,
 * decides how the Back key and image-upload callbacks are routed. Tab 2 hosts web content: Back
 * and photo results are sent to it as JSON through sendDataToWeb.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MainPageFragment;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MyBussinessFragment;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MyParticipationFragment;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MyPartyHistoryFragment;
import com.syvovio.ssc.wisdompartybuilding.ui.fragment.MySettingFragment;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.jpush.JPushManage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout bottom;
    private LinearLayout mainpageLayout;
    private LinearLayout myBussinessLayout;
    private LinearLayout myParticipationLayout;
    private LinearLayout myPartyHistoryLayout;
    private LinearLayout mySettingLayout;

    private ImageButton mainpageImg;
    private ImageButton myBussinessImg;
    private ImageButton myParticipationImg;
    private ImageButton myPartyHistoryImg;
    private ImageButton mySettingImg;

    private TextView mainpageText;
    private TextView myBussinessText;
    private TextView myParticipationText;
    private TextView myPartyHistoryText;
    private TextView mySettingText;


    /**
     * True only in the two seconds after a first Back press; a second press in that window
     * finishes the activity.
     */
    private boolean mIsExit;
    private MainPageFragment mFragMainPage;
    private Fragment mFragMyBussiness;
    private MyParticipationFragment mFragMyParticipation;
    private MyPartyHistoryFragment mFragMyPartyHistory;
    private MySettingFragment mFragMySetting;
    private int selectedTabId = 0;// 该属性值与selectTab时传递的参数一致，用于在onKeyDown时方便进行模块间的操作
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before initEvents attaches listeners and before selectTab restyles
        // the tab icons and text.
        initViews();

        initEvents();

        // initFragment must run before selectTab(0), because hideFragments and show work on the
        // fragment fields it fills in.
        initFragment();

        selectTab(0);

        // 推送绑定设备号
        JPushManage.bindDevices(this);
    }

    private void initEvents() {
        mainpageLayout.setOnClickListener(this);
        myBussinessLayout.setOnClickListener(this);
        myParticipationLayout.setOnClickListener(this);
        myPartyHistoryLayout.setOnClickListener(this);
        mySettingLayout.setOnClickListener(this);

    }

    private void initViews() {
        mainpageLayout = (LinearLayout) findViewById(R.id.mainpage_layout);
        myBussinessLayout = (LinearLayout) findViewById(R.id.my_bussiness_layout);
        myParticipationLayout = (LinearLayout) findViewById(R.id.my_participation_layout);
        myPartyHistoryLayout = (LinearLayout) findViewById(R.id.my_partyhistory_layout);
        mySettingLayout = (LinearLayout) findViewById(R.id.my_setting_layout);

        mainpageImg = (ImageButton) findViewById(R.id.mainpage_img);
        myBussinessImg = (ImageButton) findViewById(R.id.bussiness_img);
        myParticipationImg = (ImageButton) findViewById(R.id.id_my_participation_img);
        myPartyHistoryImg = (ImageButton) findViewById(R.id.parthistory_img);
        mySettingImg = (ImageButton) findViewById(R.id.id_my_setting_img);


        mainpageText = (TextView) findViewById(R.id.mainpage_text);
        myBussinessText = (TextView) findViewById(R.id.my_bussiness_text);
        myParticipationText = (TextView) findViewById(R.id.my_participation_text);
        myPartyHistoryText = (TextView) findViewById(R.id.my_parthistory_text);
        mySettingText = (TextView) findViewById(R.id.my_setting_text);


        bottom = (LinearLayout) findViewById(R.id.bottom);


        // Stores the screen size in CommonUtil in both dp and px for other code to read; for
        // example, 1080 px wide at density 3.0 is stored as 360 dp, and the int cast drops any
        // fraction.
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;

        CommonUtil.setScreenWidth((int) (screenWidth / density));// 屏幕宽（dp）
        CommonUtil.setScreenHeight((int) (screenHeight / density));// 屏幕高（dp）

        CommonUtil.setScreenHeightPx(screenHeight);
        CommonUtil.setScreenWidthPx(screenWidth);
        Log.v("LH MainActivity", CommonUtil.getScreenWidth()
                + ":" + CommonUtil.getScreenHeight());
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After the activity is recreated, the fragment manager may still hold the earlier
        // fragments under these tags, so they are reused and only missing tabs are added. This
        // keeps duplicate fragments from stacking in id_content.
        mFragMainPage = (MainPageFragment) fm.findFragmentByTag("tab0");
        mFragMyBussiness = fm.findFragmentByTag("tab1");
        mFragMyParticipation = (MyParticipationFragment) fm.findFragmentByTag("tab2");
        mFragMyPartyHistory = (MyPartyHistoryFragment) fm.findFragmentByTag("tab3");
        mFragMySetting = (MySettingFragment) fm.findFragmentByTag("tab4");
        if (mFragMainPage == null) {
            transaction.add(R.id.id_content, (mFragMainPage = new MainPageFragment()), "tab0");
        }
        if (mFragMyBussiness == null) {
            transaction.add(R.id.id_content, (mFragMyBussiness = new MyBussinessFragment()), "tab1");
        }
        if (mFragMyParticipation == null) {
            transaction.add(R.id.id_content, (mFragMyParticipation = new MyParticipationFragment()), "tab2");
        }
        if (mFragMyPartyHistory == null) {
            transaction.add(R.id.id_content, (mFragMyPartyHistory = new MyPartyHistoryFragment()), "tab3");
        }
        if (mFragMySetting == null) {
            transaction.add(R.id.id_content, (mFragMySetting = new MySettingFragment()), "tab4");
        }
        transaction.commit();
    }

    /**
     * 选择tab
     */
    public void selectTab(int i) {
        // A rejected tab returns before any change is made, so the styling and selectedTabId of
        // the previous tab stay as they were. For example, tapping tab 3 while logged out leaves
        // selectedTabId at 0.
        if (i != 0) {
            boolean isLogin = UserInfo.checkIfLogin(this);
            if (!isLogin) {
                return;
            }
        }
        // All five tabs are first set to their unselected look, and then only the chosen tab gets
        // the checked icon and the tab_bottom_line colour.
        resetResorce();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every fragment is hidden in the same transaction as the show, so exactly one tab
        // fragment is visible after commit.
        hideFragments(transaction);
        selectedTabId = i;
        switch (i) {
            case 0:
                mainpageImg.setBackground(getResources().getDrawable(R.mipmap.main_page_checked));
                mainpageText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                if (mFragMainPage == null) {
                    // This is a fallback used only if the field is still null; the fragment added
                    // here gets no tag, so findFragmentByTag will not find it after recreation.
                    transaction.add(R.id.id_content, (mFragMainPage = new MainPageFragment()));
                }
                transaction.show(mFragMainPage);
                break;
            case 1:
                myBussinessImg.setBackground(getResources().getDrawable(R.mipmap.my_bussiness_checked));
                myBussinessText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                if (mFragMyBussiness == null) {
                    transaction.add(R.id.id_content, (mFragMyBussiness = new MyBussinessFragment()));
                }
                transaction.show(mFragMyBussiness);
                break;
            case 2:
                myParticipationImg.setBackground(getResources().getDrawable(R.mipmap.my_participation_checked));
                myParticipationText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                if (mFragMyParticipation == null) {
                    transaction.add(R.id.id_content, (mFragMyParticipation = new MyParticipationFragment()));
                }
                transaction.show(mFragMyParticipation);
                break;
            case 3:
                myPartyHistoryImg.setBackground(getResources().getDrawable(R.mipmap.my_partyhistory_checked));
                myPartyHistoryText.setTextColor(getResources().getColor(R.color.tab_bottom_line));

                if (mFragMyPartyHistory == null) {
                    transaction.add(R.id.id_content, (mFragMyPartyHistory = new MyPartyHistoryFragment()));
                }
                transaction.show(mFragMyPartyHistory);
                break;
            case 4:
                mySettingImg.setBackground(getResources().getDrawable(R.mipmap.mine_page_checked));
                mySettingText.setTextColor(getResources().getColor(R.color.tab_bottom_line));
                if (mFragMySetting == null) {
                    transaction.add(R.id.id_content, (mFragMySetting = new MySettingFragment()));
                }
                transaction.show(mFragMySetting);
                break;
        }
        transaction.commit();
    }

    // 跳转到 党员关怀 界面
    public void setSelectedPartyMemberCare(boolean need) {
        // Passes tab index 2 and the action string to the participation fragment without calling
        // selectTab, so the visible bottom tab does not change.
        mFragMyParticipation.setSelectedPartyMemberCare(need);
        mFragMyParticipation.selectedTab(2, "selected_partymembercare");
    }

    // 跳转到 我的参与 界面的指定tab
    public void setMyMyParticipationTab(int actionTab, String action) {
        // If the user is not logged in, selectTab(2) returns without switching, but the fragment
        // still receives the requested tab and action.
        selectTab(2);
        mFragMyParticipation.selectedTab(actionTab, action);
    }

    // 切换首页的当前页面
    public void setMainFragmentCurrentPage(int page) {
        mFragMainPage.setCurrentPage(page);
    }

    /**
     * 重置底部五个tab的样式
     */
    public void resetResorce() {
        // Returns all five icons and labels to the unselected look; selectTab calls it before
        // highlighting one tab.
        mainpageImg.setBackground(getResources().getDrawable(R.mipmap.main_page));
        myBussinessImg.setBackground(getResources().getDrawable(R.mipmap.my_bussiness));
        myParticipationImg.setBackground(getResources().getDrawable(R.mipmap.my_participation));
        myPartyHistoryImg.setBackground(getResources().getDrawable(R.mipmap.my_partyhistory));
        mySettingImg.setBackground(getResources().getDrawable(R.mipmap.mine_page));

        mainpageText.setTextColor(getResources().getColor(R.color.grey_848ea5));
        myBussinessText.setTextColor(getResources().getColor(R.color.grey_848ea5));
        myParticipationText.setTextColor(getResources().getColor(R.color.grey_848ea5));
        myPartyHistoryText.setTextColor(getResources().getColor(R.color.grey_848ea5));
        mySettingText.setTextColor(getResources().getColor(R.color.grey_848ea5));

    }

    /**
     * 隐藏Fragment
     */
    @SuppressWarnings("ConstantConditions")
    private void hideFragments(FragmentTransaction transaction) {

        // Each fragment is checked for null, so this is safe to call before all five exist; the
        // transaction commits only in selectTab.
        if (mFragMainPage != null) {
            transaction.hide(mFragMainPage);
        }
        if (mFragMyBussiness != null) {
            transaction.hide(mFragMyBussiness);
        }
        if (mFragMyParticipation != null) {
            transaction.hide(mFragMyParticipation);
        }
        if (mFragMyPartyHistory != null) {
            transaction.hide(mFragMyPartyHistory);
        }
        if (mFragMySetting != null) {
            transaction.hide(mFragMySetting);
        }
    }

    public void showBottom() {
        bottom.setVisibility(View.VISIBLE);
    }

    public void hideBottom() {
        // While the bar is GONE, onKeyDown treats tab 2 as showing an embedded page and sends Back
        // to the web content instead of exiting.
        bottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainpage_layout:
                selectTab(0);
                break;
            case R.id.my_bussiness_layout:
                selectTab(1);
                break;
            case R.id.my_participation_layout:
                selectTab(2);
                break;
            case R.id.my_partyhistory_layout:
                selectTab(3);
                break;
            case R.id.my_setting_layout:
                selectTab(4);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so the activity only closes through the
        // explicit finish on a second press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectedTabId == 2) {
                // On tab 2 with the bottom bar hidden, Back sends {"action":"goBack"} to the
                // participation fragment's web content and does not touch mIsExit.
                if (bottom.getVisibility() == View.GONE) {// 显示为内嵌页面
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("action", "goBack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mFragMyParticipation.sendDataToWeb(jo);
                } else if (mIsExit) {
                    finish();
                } else {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mIsExit = true;
                    // Clears the exit flag after 2000 ms, so two presses that are further apart
                    // each show the toast again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsExit = false;
                        }
                    }, 2000);
                }


            } else {
                if (mIsExit) {
                    finish();
                } else {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mIsExit = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsExit = false;
                        }
                    }, 2000);
                }
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUploadPicSuccess(String[] strings) {
        // Uploaded image URLs go to the fragment of the tab that is currently selected: tab 4
        // updates the head image, and tab 2 gets them as web data. Uploads made on any other tab
        // are ignored.
        if (selectedTabId == 4) {
            mFragMySetting.changeHead(strings);
        } else if (selectedTabId == 2) {
            Log.v("LH urls", strings.toString());
            JSONObject jo = new JSONObject();// 发送给web
            // Builds {"action":"pickPhoto","urlList":[...]} with one array entry per URL in order;
            // if a JSONException is caught, the object built so far is still sent.
            try {
                jo.put("action", "pickPhoto");
                JSONArray jarr = new JSONArray();
                for (String str : strings) {
                    jarr.put(str);
                }
                jo.put("urlList", jarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mFragMyParticipation.sendDataToWeb(jo);
        }
    }

    @Override
    protected void onUploadPicFail() {
        super.onUploadPicFail();

    }

}

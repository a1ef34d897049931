/*
 * Hosts the three-tab organisation-life screen: one ViewPager holds three ActivityNotificationView
 * pages built with modes 0, 1 and 2, and a MagicIndicator tab strip bound to that pager follows
 * and switches them. The top-right button opens the QR scanner when the camera check passes,
 * otherwise it asks for camera permission. A scan result comes back through onActivityResult and
 * is posted to the sign-in endpoint by sign. Launching a meeting and scanning share request code
 * 1, so onActivityResult tells them apart by result code and the current tab, and it reloads the
 * third page after a meeting launch.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage.MeetingLunchActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.google.gson.JsonObject;
import com.google.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrgActivitiesActivity extends BasicActivity implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private Button idTopRight;
    private ViewPager viewPager;

    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    /**
     * Pages in tab order. Position i here must match title i in mDataList, because both lists are
     * handed to the same pager adapter.
     */
    private List<View> mViewList = new ArrayList<>();
    private ActivityNotificationView mNotifyView;
    private ActivityNotificationView myAttendView;
    private ActivityNotificationView myMeetView;

    /**
     * Tab titles. Their count, three, sets the number of tabs and each title's share of the screen
     * width.
     */
    private static final String[] CHANNELS = {"活动通知", "我参与的", "我发起的"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_activities);
        // initData uses title, idTopRight and viewPager, which are looked up in initUI, so initUI
        // has to run first.
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        initMagicIndicator();

        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        idTopRight.setOnClickListener(this);
    }

    private void initData() {
        title.setText("组织生活");
        idTopRight.setVisibility(View.VISIBLE);
        // The mode argument equals the page's tab index, so page 2 is myMeetView, the one reloaded
        // after a meeting launch.
        mNotifyView = new ActivityNotificationView(this, 0);
        myAttendView = new ActivityNotificationView(this, 1);
        myMeetView = new ActivityNotificationView(this, 2);
        mViewList.add(mNotifyView);
        mViewList.add(myAttendView);
        mViewList.add(myMeetView);
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        viewPager.setAdapter(mPagerAdapter);
    }

    private void initMagicIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Splits the screen width evenly across the tabs. For example, a 1080 px wide
                // display with three titles gives each title 360 px.
                simplePagerTitleView.setWidth(winManager.getDefaultDisplay().getWidth() / mDataList.size());

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each listener keeps its own tab position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 8 dp width set below instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 8));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Hooks pager scrolls and page changes to the indicator, so the title colours and the line
        // follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.id_top_right:
                // The scanner opens only when the camera check passes. Otherwise the CAMERA
                // permission is requested with request code 162.
                if (CommonUtil.isCameraCanUse()) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    // Request code 1 is shared with startLaunchMeeting. onActivityResult ignores
                    // the request code and branches on the result code instead.
                    startActivityForResult(intent, 1);
                } else {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 162);
                }
                break;
        }
    }

    /**
     * Opens the meeting launch screen. A result code of 1 while the third tab is showing reloads
     * that tab.
     */
    public void startLaunchMeeting() {
        Intent lunchIntent = new Intent(this, MeetingLunchActivity.class);
        startActivityForResult(lunchIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 with the third tab current reloads the launched-meetings page. Result code
        // 161 is treated as a scan result whatever tab is showing. Any other case, including
        // result code 1 on another tab, does nothing.
        if (viewPager.getCurrentItem() == 2 && resultCode == 1) {
            myMeetView.reloadData();
        } else if (resultCode == 161) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The scanned text stored under qr_scan_result is passed to sign as the meeting
                // id.
                String scanResult = bundle.getString("qr_scan_result");
                sign(scanResult);
            }
        }
    }

    /**
     * Holds only the camera permission, requested by the top-right button when the camera check
     * fails.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
    };

    /**
     * 签到
     * @param meetingId 扫码得到的会议id
     */
    public void sign(String meetingId) {
        // Asynchronous request. On Android, Retrofit runs these callbacks on the main thread, so
        // they can show toasts directly.
        Call<JsonObject> call = RetrofitWrapper.getInstance(this)
                .getApiService().qiSign(meetingId);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                JsonObject repos = response.body();
                // A missing body, for example from a non-2xx response, is reported as a network
                // failure.
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                Log.v("LH", repos.toString());
                JSONObject jo;
                try {
                    jo = new JSONObject(repos.toString());
                    // Code 0 means success, and code 500 carries a server message in msg. Any
                    // other code shows nothing. optInt gives 0 when the key is absent.
                    int code = jo.optInt("code");
                    if(code == 0){
                        showToast("签到成功");
                    }else if(code == 500) {
                        showToast(jo.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Log.v throws on a null message, so the guard is needed before logging.
                if (t.getMessage() != null) Log.v("LH", t.getMessage());
                dismissProgressDialog();
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }
}

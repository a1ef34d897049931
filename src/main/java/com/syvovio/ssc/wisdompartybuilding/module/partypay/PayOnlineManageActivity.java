/*
 * Activity that shows three payment pages in a ViewPager, with a MagicIndicator tab strip bound to
 * the same pager. The pager adapter and the tab adapter both read tab titles from mDataList, so
 * the pages in mViewList and the titles must stay in the same order. initView builds the pages,
 * the title bar and the tab strip in that order, then opens the page given by the "pageId" extra.
 * setChannels rewrites the titles to show a count on the second tab, and onActivityResult reloads
 * the pending page and switches tabs for request codes 1001 and 1002. Back goes either to
 * MainActivity or to the normal back stack, depending on the "fromTc" extra.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.tamsiree.rxkit.RxActivityTool;

import java.util.ArrayList;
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

public class PayOnlineManageActivity extends BaseActivity implements View.OnClickListener {

    private String[] CHANNELS = new String[] {"在线交费", "待支付", "已支付"};
    /**
     * Tab titles, read by index in both adapters; they must stay three entries long and in page
     * order.
     */
    private List<String> mDataList = new ArrayList<>();
    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private CommonNavigatorAdapter titleAdpter;
    public PayManageView mPayManageView;
    public PayInfoManageView nopay;
    public PayInfoManageView didpay;
    /**
     * List position is the page index: 0 is mPayManageView, 1 is nopay and 2 is didpay.
     * onActivityResult depends on indexes 1 and 2.
     */
    private List<View> mViewList = new ArrayList<>();
    /**
     * Raw "fromTc" intent extra; only the exact value "fromTc" changes what back does.
     */
    String fromTc;

    @Override
    protected int getLayout() {
        return R.layout.activity_payinfo_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        fromTc = getIntent().getStringExtra("fromTc");
        initViewDetail();
        initTitle();
        // Must run after initViewDetail, because it binds to mViewPager and reads mDataList to
        // size the tab strip.
        initMagicIndicator();
        // Opens the page named by the "pageId" extra, which defaults to 0; for example, pageId 2
        // opens the third tab.
        mViewPager.setCurrentItem(getIntent().getIntExtra("pageId", 0));
    }

    private void initViewDetail(){
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Each page gets a different second constructor argument (0, -1, 1), and is added to
        // mViewList in the order it is shown.
        mPayManageView = new PayManageView(this, 0);
        nopay = new PayInfoManageView(this, -1);
        didpay = new PayInfoManageView(this, 1);
        mViewList.add(mPayManageView);
        mViewList.add(nopay);
        mViewList.add(didpay);
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        mViewPager.setAdapter(mPagerAdapter);
        // Titles are added after the adapter is built, so the notifyDataSetChanged call below is
        // needed for the pager to see them.
        mDataList.add("在线交费");
        mDataList.add("待支付");
        mDataList.add("已支付");
        mPagerAdapter.notifyDataSetChanged();
    }

    private void initTitle(){
        TextView titleName = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        titleName.setText("党费交纳");
    }

    private void initMagicIndicator() {

        titleAdpter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null guard, so an empty tab strip is drawn instead of a crash.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.gray_656d7f));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
                // Each title is a third of the default display width, so the three tabs fill one
                // row; for example, a 1080 px display gives tabs 360 px wide.
                int width = wm.getDefaultDisplay().getWidth();
                simplePagerTitleView.setWidth(width / 3);
                // index is captured per title, so tapping a title jumps to that page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY uses the fixed line width, so the underline is 8dp wide, 4dp tall
                // and 2dp rounded, whatever the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 8));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }

        };
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(titleAdpter);
        magicIndicator.setNavigator(commonNavigator);
        // Forwards pager scrolls and page changes to the indicator, so the underline and title
        // colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Rebuilds the titles: a positive count is appended to the second title, so 3 gives "待支付(3)",
     * while zero or a negative count gives the plain titles. titleAdpter is built in
     * initMagicIndicator, so this must not be called before initView.
     */
    public void setChannels(int message) {
        Log.v("LH", "message"+message);
        mDataList.clear();
        if (message > 0) {
            mDataList.add("在线交费");
            mDataList.add("待支付("+message+")");
            mDataList.add("已支付");
        }else{
            mDataList.add("在线交费");
            mDataList.add("待支付");
            mDataList.add("已支付");
        }
        // Only the tab strip adapter is notified; it redraws its titles from mDataList.
        titleAdpter.notifyDataSetChanged();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads title_layout below the status bar, and keyboardEnable adjusts the layout when the
        // soft keyboard opens.
        ImmersionBar.with(this).titleBar(R.id.title_layout).keyboardEnable(true).init();
    }

    /**
     * 对外用于刷新数据
     */
    public void initData() {
        // Refreshes the first page and clears, then reloads, the pending list; the paid list is
        // not touched.
        mPayManageView.initData();
        nopay.clearList();
        nopay.initData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever the request or result code, so the pending list is
        // always reloaded.
        nopay.clearList();
        nopay.initData();
        // For 1001 with success, switch to the pending tab and remove the first entry whose "id"
        // or "mergId" equals the "data" extra; break stops after one match.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            mViewPager.setCurrentItem(1);
            for (int i = 0; i < nopay.mAdapter.eventList.size(); i++) {
                if (nopay.mAdapter.eventList.get(i).get("id").equals(data.getStringExtra("data")) ||
                        nopay.mAdapter.eventList.get(i).get("mergId").equals(data.getStringExtra("data"))) {
                    nopay.mAdapter.eventList.remove(i);
                    break;
                }
            }
            nopay.mAdapter.notifyDataSetChanged();
        }
        // For 1002 with success, switch to the paid tab and redraw its list.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            mViewPager.setCurrentItem(2);

            didpay.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                // When opened with fromTc = "fromTc", back starts MainActivity and finishes this
                // activity instead of popping the stack.
                if (fromTc != null && "fromTc".equals(fromTc)) {
                    RxActivityTool.skipActivityAndFinish(PayOnlineManageActivity.this, MainActivity.class);
                } else
                    onBackPressed();
                break;
        }
    }
}

/*
 * Shows a three-page pager (a payment page, then two `PayInfoManageView` pages) under a
 * MagicIndicator tab bar, opening on the page given by the "pageId" extra. The pager adapter and
 * the tab bar's adapter both read the same `mDataList` of titles, so the page order in `mViewList`
 * and the title order in `mDataList` must match. `setChannels` rewrites those titles to show a
 * count on the second tab. `onActivityResult` reloads the second page and, for request codes 1001
 * and 1002, switches page and updates the matching list.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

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

public class PayOnlineManageActivity extends BasicActivity implements View.OnClickListener {
    private String[] CHANNELS = new String[]{"在线交费", "待支付", "已支付"};
    /**
     * Tab titles in page order. The pager adapter and `titleAdpter` both read this list, so
     * changes made in place reach both once they are notified.
     */
    private List<String> mDataList = new ArrayList<String>();
    /**
     * Page views; the position in this list is the page index that `setCurrentItem` uses.
     */
    private List<View> mViewList = new ArrayList<View>();

    private ViewPager mViewPager;
    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    private CommonNavigatorAdapter titleAdpter;

    /**
     * Page 0. `nopay` is page 1 and `didpay` is page 2; `onActivityResult` reaches into their
     * `mAdapter` fields directly.
     */
    public PayManageView mPayManageView;
    public PayInfoManageView nopay;
    public PayInfoManageView didpay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payinfo_manage);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);

        // `initView` must come before `initMagicIndicator`, because the indicator's adapter reads
        // `mDataList` and `ViewPagerHelper.bind` needs the pager already configured.
        initView();
        initTitle();
        // 初始化标题栏
        initMagicIndicator();
        // Starting page, defaulting to 0. For example, a "pageId" of 2 opens the third page.
        int index = getIntent().getIntExtra("pageId", 0);
        mViewPager.setCurrentItem(index);
    }


    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mPayManageView = new PayManageView(this, 0);
        nopay = new PayInfoManageView(this, -1);
        didpay = new PayInfoManageView(this, 1);
        mViewList.add(mPayManageView);
        mViewList.add(nopay);
        mViewList.add(didpay);
        // The adapter keeps references to both lists, so titles appended below still appear after
        // `notifyDataSetChanged`.
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        mViewPager.setAdapter(mPagerAdapter);

        mDataList.add("在线交费");
        mDataList.add("待支付");
        mDataList.add("已支付");

        mPagerAdapter.notifyDataSetChanged();
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);

        title.setText("党费缴纳");
    }

    private void initMagicIndicator() {

        titleAdpter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 3 after `initView`; a null list would give no tabs.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.gray_656d7f));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                //标题栏文字宽度一样
                WindowManager wm = (WindowManager) PayOnlineManageActivity.this.getSystemService(Context.WINDOW_SERVICE);
                // Each title gets a third of the display width so the three tabs fill the row
                // evenly. A 1080 px wide display gives 360 px per tab.
                simplePagerTitleView.setWidth((wm.getDefaultDisplay().getWidth() / 3 ));

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // `index` is captured as final so each title jumps to its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // `MODE_EXACTLY` keeps the underline at the fixed 8 dp width set below instead of
                // sizing it to the title.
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
        // Forwards the pager's scroll and selection events to the indicator, so swiping moves the
        // underline.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Rebuilds all three titles and adds the count to the second one only when it is positive. For
     * example, `messag` 3 gives "待支付(3)", while 0 or a negative value gives the plain title.
     * `titleAdpter` is only created in `initMagicIndicator`, so this must not run before that
     * step.
     */
    public void setChannels(int messag) {
        Log.v("LH", "message" + messag);
        mDataList.clear();

        if (messag > 0) {
            mDataList.add("在线交费");
            mDataList.add("待支付" + "(" + messag + ")");
            mDataList.add("已支付");
        } else {
            mDataList.add("在线交费");
            mDataList.add("待支付");
            mDataList.add("已支付");
        }


        titleAdpter.notifyDataSetChanged();
    }


    /**
     * Reloads the first page and empties then refills the pending list; `didpay` is not reloaded
     * here.
     */
    public void initData() {
        mPayManageView.initData();
        nopay.clearList();
        nopay.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pending list is reloaded on every result, whatever the request or result code.
        nopay.clearList();
        nopay.initData();

        // On 1001 with `RESULT_OK`, shows page 1 and drops the first entry whose "id" or "mergId"
        // equals the returned "data" extra.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            mViewPager.setCurrentItem(1);

            for (int i = 0; i < nopay.mAdapter.eventList.size(); i++) {
                // `equals` is called on the stored values, so each entry must carry both the "id"
                // and "mergId" keys. The `break` after removal means only one entry goes and index
                // shifting never matters.
                if (nopay.mAdapter.eventList.get(i).get("id").equals(data.getStringExtra("data")) || (nopay.mAdapter.eventList.get(i).get("mergId").equals(data.getStringExtra("data")))) {
                    nopay.mAdapter.eventList.remove(i);
                    break;
                }
            }
            nopay.mAdapter.notifyDataSetChanged();
        }

        // On 1002 with `RESULT_OK`, shows page 2 and redraws its existing list without reloading
        // it.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            mViewPager.setCurrentItem(2);
            didpay.mAdapter.notifyDataSetChanged();
        }

    }


}

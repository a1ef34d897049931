/*
 * A tabbed screen that loads a list of categories from the server and gives each one its own
 * ExcelPerformancesView page, filtered by a year picked in a spinner. onCreate sets up the toolbar
 * and spinner, wires the pager adapter and listeners, then requests the titles. When the titles
 * arrive, their names fill mDataList for the tab bar and the items fill titleList. initView then
 * builds one page per id and loads the first one. Changing the page or the year points currentView
 * at the visible page and calls initList, then requestNetWorkData with the selected year.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalList;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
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

public class ExcelPerformancesActivity extends BasicActivity implements View.OnClickListener{

    private MagicIndicator magicIndicator;
    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    private ViewPager viewPager;
    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    /**
     * The page whose data follows the spinner; it stays null until initView has built at least one
     * page.
     */
    private ExcelPerformancesView currentView;
    private Button  idTopRight;
    private MySpinner yearSpinner;

    /**
     * Tab names, filled in the same loop as titleList, so the two lists keep the same length and
     * order.
     */
    private List<String> mDataList = new ArrayList<>();
    /**
     * Pages for the pager; page i is built from titleList item i.
     */
    private List<View> mViewList = new ArrayList<>();
    private List<ArticalDetailInfo> titleList = new ArrayList<>();

    /**
     * Stays at 1, so the title request fetches only the first page of up to 100 entries.
     */
    private int page = 1;
    private static final String[] CHANNELS = new String[]{"先锋行", "自定义", "自定义", "自定义", "自定义"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_performances);

        initUI();
        initData();
        requsetTitle();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = findViewById(R.id.id_top_right);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        yearSpinner = findViewById(R.id.year_spinner);
        // Spinner items are years from 2015 as strings; the listeners parse the selected one as an
        // integer.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        yearSpinner.setSelectedItem(0);
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData() {
        title.setText("创先争优");
        idTopRight.setVisibility(View.INVISIBLE);
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        viewPager.setAdapter(mPagerAdapter);

        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String str, View view, int position) {
                // Ignores year changes that come before the titles load, while currentView is
                // still null.
                if (mViewList.size() > 0){
                    currentView.setYear(Integer.valueOf(yearSpinner.getSelectedItem()));
                    currentView.initList();
                    currentView.requestNetWorkData(Integer.valueOf(yearSpinner.getSelectedItem()));
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }


            @Override
            public void onPageSelected(int position) {
                // Each tab switch requests the new page's data again for the current year, even if
                // that page was loaded before.
                currentView = (ExcelPerformancesView) mViewList.get(position);
                currentView.initList();
                currentView.requestNetWorkData(Integer.parseInt(yearSpinner.getSelectedItem()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 请求标题
     */
    private void requsetTitle(){
        // Up to 100 titles, newest create_time first.
        Call<JsonObject> call= RetrofitWrapper.getInstance(this).getApiService().excelPerformancesTitle(page,100,"create_time","desc");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first, so the dialog closes whatever the response holds.
                dismissProgressDialog();
                Object repos = response.body();
                if(repos == null){
                    showToast(getResources().getString(R.string.network_data_failure));
                }else{
                    Log.v("LH",repos.toString() );
                    try {
                        JSONObject jo = new JSONObject(repos.toString());
                        int code = jo.optInt("code");
                        if(code == 0){
                            String data = jo.optString("page");
                            ArticalList arr = JsonUtil.fromJson(data, ArticalList.class);
                            // A null parse result skips the fill but still builds the indicator
                            // and pages, which then have no entries.
                            if (arr != null){
                                titleList.addAll(arr.getList());
                                for (ArticalDetailInfo e : arr.getList()) {
                                    mDataList.add(e.getName());
                                }
                            }
                            // Both steps read the lists just filled; the indicator's tab count
                            // comes from mDataList and the pages come from titleList.
                            initMagicIndicator();
                            initView();
                        }else if(code == 500){
                            showToast(jo.optString("msg"));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(t.getMessage() != null){
                    Log.v("LH error",t.getMessage());
                }
                dismissProgressDialog();
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }

    private void initView(){
        // One page per title, each carrying that title's id as its model id.
        for (int i = 0; i < titleList.size(); i++) {
            ExcelPerformancesView excelView = new ExcelPerformancesView(this);
            excelView.setModelId(titleList.get(i).getId());
            mViewList.add(excelView);
        }
        // no titles returned, nothing to show
        if (mViewList.isEmpty()){
            return;
        }
        currentView = (ExcelPerformancesView) mViewList.get(0);
        // Selects the first year again before the first page is loaded.
        yearSpinner.setSelectedItem(0);
        currentView.setYear(Integer.valueOf(yearSpinner.getSelectedItem()));
        // The pager is told about the new pages before the first one requests its data.
        mPagerAdapter.notifyDataSetChanged();
        currentView.requestNetWorkData(Integer.parseInt(yearSpinner.getSelectedItem()));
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
                // Tab text comes from titleList, the same names that were copied into mDataList.
                simplePagerTitleView.setText(titleList.get(index).getName());
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Each tab is at least a quarter of the screen width; a 1080 px wide display gives
                // 270 px.
                simplePagerTitleView.setMinWidth(winManager.getDefaultDisplay().getWidth()/4);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager, which fires onPageSelected and loads that
                        // page when the page actually changes.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's selected tab and line in step with pager scrolling.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back area and the back button both close the screen.
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
        }
    }
}

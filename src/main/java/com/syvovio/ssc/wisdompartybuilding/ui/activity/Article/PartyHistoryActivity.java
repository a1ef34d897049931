/*
 * Builds a two-tab screen: a MagicIndicator tab strip bound to a ViewPager whose pages are two
 * PartyHistoryView instances, plus a header image. onCreate sets the layout, initUI finds the
 * views and builds the strip, and initData creates the pages, installs the pager adapter and sends
 * the banner request. mDataList gives both the number of tabs and the pager titles, so its order
 * must match mViewList. The banner callback uses only the first picture in the reply and loads it
 * with Glide, with rounded corners and a placeholder.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.BannerItem;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description : 学习教育，学习动态界面
 */

public class PartyHistoryActivity extends BasicActivity implements View.OnClickListener {
    private ImageView partyHistoryImg;
    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    private static final String[] CHANNELS = new String[]{"学习教育", "学习动态"};
    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS; entries can be read but not added
     * or removed.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Pages in tab order; the page at each position pairs with the title at the same position in
     * mDataList.
     */
    private List<View> mViewList = new ArrayList<View>();
    PartyHistoryView studyEduView, studyTrendsView;
    OrgActiviesSlidePagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_party_history);

        initUI();
        initData();
    }

    private void initUI() {
        
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        partyHistoryImg = (ImageView) findViewById(R.id.party_history_img);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
        // The strip reads its titles from mDataList, which is already filled when the fields are
        // initialized, so it can be built before the pages exist.
        initMagicIndicator();
    }

    private void initData() {
        title.setText("学党史 悟新篇 继往开来");

        // The indices 0 and 1 passed here, and the order of the adds below, decide which tab each
        // page sits under.
        studyEduView = new PartyHistoryView(this, 0);
        studyTrendsView = new PartyHistoryView(this, 1);
        mViewList.add(studyEduView);
        mViewList.add(studyTrendsView);
        // Pages and titles are passed as two parallel lists.
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        viewPager.setAdapter(mPagerAdapter);

        RequestNetworkData();
    }

    private void initMagicIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list; with the two CHANNELS entries it returns 2.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Each tab takes an equal share of the screen width; for example, a 1080 px screen
                // with 2 titles gives 540 px tabs.
                simplePagerTitleView.setWidth(winManager.getDefaultDisplay().getWidth() / mDataList.size());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each click listener keeps its own tab position and
                        // jumps the pager there.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(0);
                // Sizes are given in dp and converted to pixels with dip2px for the current screen
                // density.
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 8));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the strip and the pager in step, so swiping moves the highlight to the matching
        // title.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    private void RequestNetworkData() {
        // The arguments are passed as they stand, and the reply is read for a posPicList array.
        Call<JsonObject> bannerCall = RetrofitWrapper.getInstance(this).getApiService().getBanner(1, 1, 0, "index_app_his", 1, "order_num", "desc");
        bannerCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                // With no body, or on failure, the image keeps its placeholder; a reply after back
                // was pressed has no screen to fill.
                if (repos == null || isDestroyed()) {
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // getJSONArray throws if posPicList is missing and getJSONObject(0) throws
                        // if it is empty. Both cases land in the catch and the image stays on its
                        // placeholder.
                        JSONArray list = jo.getJSONArray("posPicList");
                        BannerItem item = JsonUtil.fromJson(list.getJSONObject(0).toString(), BannerItem.class);
                        // Only the first entry of the array is used; any others are ignored.
                        setBannarHis(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    private void setBannarHis(BannerItem item) {
        // The 8 dp corner radius is converted to pixels for this screen's density.
        RoundedCorners roundedCorners = new RoundedCorners(UIUtil.dip2px(this, 8));
        // The same drawable serves as the placeholder while loading and as the fallback on error;
        // override makes Glide decode the image at 300 by 300 pixels.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.party_history_image).error(R.mipmap.party_history_image).override(300, 300);
        // The item's url is appended as a path to a fixed base address. Glide.with(this) ties the
        // load to this activity's lifecycle.
        Glide.with(this).load("https://party.example/" + item.getUrl()).apply(options).into(partyHistoryImg);
    }

    @Override
    public void onClick(View v) {
        // The back button and its surrounding layout both close the screen.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}

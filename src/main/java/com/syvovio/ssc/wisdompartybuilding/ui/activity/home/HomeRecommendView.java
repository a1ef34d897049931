/*
 * Builds the home recommendation screen as a LinearLayout that inflates its own layout and fills
 * it from four independent network requests: a rotating banner, a single history banner, the
 * newest notice and a grouped recommendation list. Construction wires the click, refresh and
 * banner listeners and then fires all four requests, and a pull-to-refresh fires them again. Each
 * callback writes only its own field (bannerItems, mBannerHisItem, msgInfo or recommendListBean)
 * and updates its own part of the view, so the responses may arrive in any order. The grouped list
 * is drawn by addGroup, which uses the history banner only if that response has already arrived.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalList;
import com.syvovio.ssc.wisdompartybuilding.bean.BannerItem;
import com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem;
import com.syvovio.ssc.wisdompartybuilding.bean.RecommendListBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.ArticleDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.WebviewCustomActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.HomeRecommendRecyclerView;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeRecommendView extends LinearLayout {
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout container;

    private View lastMsgLayout;
    private TextView lastMessage;
    /**
     * Newest notice, null until the notice request succeeds with a non-empty list. While it is
     * null the message row ignores clicks.
     */
    private ArticalDetailInfo msgInfo = null;

    /**
     * Parsed grouped list. It is set to a fresh object only when the grouped response has code 0,
     * and it is cleared when a refresh starts.
     */
    private RecommendListBean recommendListBean;
    private Banner banner;
    /**
     * Banner entries in the same order as the images handed to the banner, so a click position
     * indexes straight into this list. The list is replaced as a whole and never appended to.
     */
    private ArrayList<BannerItem> bannerItems = new ArrayList<BannerItem>();
    /**
     * Single history banner entry. It is kept from the previous load if a later history request
     * fails or returns no entry.
     */
    private BannerItem mBannerHisItem;

    private Context mContext;

    public HomeRecommendView(Context context)
    {
        this(context, null);
    }

    public HomeRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so inflation, listener wiring and the first network
     * requests all start as soon as the view is constructed.
     */
    public HomeRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {

        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below search this view's own tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend, this);

        //消息
        lastMessage = view.findViewById(R.id.tv_last_msg);
        lastMsgLayout = view.findViewById(R.id.ll_last_message);
        lastMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the notice request has filled msgInfo does nothing. The article id
                // is wrapped in a Bundle stored under the extra key "bundle" rather than put
                // directly on the Intent.
                if(msgInfo != null){

                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id", msgInfo.getId());
                    intent.putExtra("bundle", b);
                    mContext.startActivity(intent);
                }
            }
        });
        container = view.findViewById(R.id.container);

        //刷新
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The banner callback replaces bannerItems together with the banner images, so the
                // old entries stay aligned with the shown images until then. Resetting
                // recommendListBean means it is non-null only after the new grouped response has
                // parsed.
                recommendListBean = null;
                RequestNetworkData();

            }
        });
        // Load-more is switched off. Its handler re-requests everything.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                RequestNetworkData();
            }
        });

        // banner
        banner = view.findViewById(R.id.banner);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent();
                // position indexes bannerItems, which the banner callback replaces together with
                // the images, so both keep the same length and order. An entry with a null or
                // empty link does nothing on tap; any other entry opens the in-app web view with
                // the link under "url".
                String url = bannerItems.get(position).getLinkUrl();
                if(url !=null && !TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.setClass(mContext, WebviewCustomActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // First load. Refresh calls the same method, so nothing in it may assume an empty screen.
        RequestNetworkData();
    }

    /**
     * Reconfigures and restarts the banner with the images of the given items, changing slides
     * every 2000 ms. It is called with the list just stored in bannerItems, so click positions
     * match the shown images.
     */
    private void setBannerData(List<BannerItem> items) {
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(convertItems(items));
        banner.setDelayTime(2000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.start();
    }


    /**
     * Turns each item into a full image address by putting a fixed base address in front of its
     * relative path. Order and size are kept, so image i still belongs to item i, and an empty
     * list gives an empty list.
     */
    private List<String> convertItems(List<BannerItem> items){
        List<String> images = new ArrayList<>();
        for(int i=0; i<items.size(); i++){
            String previewPic = items.get(i).getUrl();
            images.add("https://portal.example/" + previewPic);
        }
        return images;
    }

    /**
     * Precondition: recommendListBean is non-null, which holds because it is called only right
     * after the grouped response has been parsed. The container is emptied first so a refresh
     * replaces the old groups instead of stacking new ones below them.
     */
    private void addGroup(){
        container.removeAllViews();
        // Groups are added in fixed order 1 to 4, and a group whose list is null or empty gets no
        // view at all. For example, a response with three empty groups shows a single section.
        if(recommendListBean.getPartyHistoryList() != null && !recommendListBean.getPartyHistoryList().isEmpty()){
            HomeRecommendRecyclerView mPartyHistoryView = new HomeRecommendRecyclerView(getContext());
            mPartyHistoryView.setRecommendItems(recommendListBean.getPartyHistoryList());
            mPartyHistoryView.setGroup(1);
            // Only the history group carries the history banner, and only if that separate request
            // has already answered. If it answers later, the banner appears from the next refresh
            // on, because this callback runs again only then.
            if (mBannerHisItem != null){
                mPartyHistoryView.setBannarHis(mBannerHisItem);
            }
            container.addView(mPartyHistoryView);
        }

        if(recommendListBean.getPartyTrendsList() != null && !recommendListBean.getPartyTrendsList().isEmpty()){
            HomeRecommendRecyclerView mPartyTrendsView = new HomeRecommendRecyclerView(getContext());
            mPartyTrendsView.setRecommendItems(recommendListBean.getPartyTrendsList());
            mPartyTrendsView.setGroup(2);
            container.addView(mPartyTrendsView);
        }

        if(recommendListBean.getPartyAffairsList() != null && !recommendListBean.getPartyAffairsList().isEmpty()){
            HomeRecommendRecyclerView mPartyAffairsView = new HomeRecommendRecyclerView(getContext());
            mPartyAffairsView.setRecommendItems(recommendListBean.getPartyAffairsList());
            mPartyAffairsView.setGroup(3);
            container.addView(mPartyAffairsView);
        }

        if(recommendListBean.getPartySchoolList() != null && !recommendListBean.getPartySchoolList().isEmpty()){
            HomeRecommendRecyclerView mPartySchoolView = new HomeRecommendRecyclerView(getContext());
            mPartySchoolView.setRecommendItems(recommendListBean.getPartySchoolList());
            mPartySchoolView.setGroup(4);
            container.addView(mPartySchoolView);
        }
    }

    /**
     * Fires four independent asynchronous requests and returns at once. Each callback updates only
     * its own field and view, and only the grouped request stops the refresh indicator.
     */
    private void RequestNetworkData(){

        //get banner
        Call < JsonObject > bannerCall = RetrofitWrapper.getInstance(mContext)
                .getApiService().getBanner(5, 1, 0, "app_index", 1, "order_num", "desc");
        // A missing "code" reads as 0 through optInt and counts as success. A missing "posPicList"
        // throws and is only logged, which leaves the previous banner in place.
        bannerCall.enqueue(new Callback < JsonObject > () {
            @Override
            public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                Object repos = response.body();
                if (repos != null) {
                    try {
                        JSONObject jo = new JSONObject(repos.toString());
                        int code = jo.optInt("code");

                        if (code == 0) {
                            JSONArray bannerJsonArray = jo.getJSONArray("posPicList");

                            ArrayList<BannerItem> items = new ArrayList<BannerItem>();
                            for (int i=0; i<bannerJsonArray.length(); i++) {
                                JSONObject temp = bannerJsonArray.getJSONObject(i);
                                items.add(JsonUtil.fromJson(temp.toString(), BannerItem.class));
                            }

                            // The new list is built in full before it replaces bannerItems, so an
                            // entry that fails to parse midway leaves the old list and the old
                            // images in place together.
                            bannerItems = items;
                            setBannerData(bannerItems);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("recview", "onResponse : null");
                }
            }

            @Override
            public void onFailure(Call < JsonObject > call, Throwable t) {

            }
        });


        //get banner_his
        Call < JsonObject > bannerHisCall = RetrofitWrapper.getInstance(mContext)
                .getApiService().getBanner(1, 1, 0, "index_app_his",1, "order_num", "desc");
        // Only the first entry of the history response is used. An empty "posPicList" makes
        // getJSONObject(0) throw, which is logged and leaves mBannerHisItem unchanged. This
        // callback does not redraw the groups.
        bannerHisCall.enqueue(new Callback < JsonObject > () {
            @Override
            public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                Object repos = response.body();
                if (repos != null) {
                    try {
                        JSONObject jo = new JSONObject(repos.toString());
                        int code = jo.optInt("code");

                        if (code == 0) {
                            JSONArray bannerJsonArray = jo.getJSONArray("posPicList");

                            mBannerHisItem =  JsonUtil.fromJson(bannerJsonArray.getJSONObject(0).toString(), BannerItem.class);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call < JsonObject > call, Throwable t) {

            }
        });


        // get last notice
        Call < JsonObject > lastMsgCall = RetrofitWrapper.getInstance(mContext)
                .getApiService().getLastNoticeList(1, 1, "", "create_time", "desc");
        // The article list sits under "page", is read as a string and then parsed into
        // ArticalList. A null body, a failure, a non-zero code or an empty list all leave the
        // previous message and msgInfo as they were.
        lastMsgCall.enqueue(new Callback < JsonObject > () {
            @Override
            public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                Object repos = response.body();

                if(repos == null){
                    return;
                }

                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");

                    if (code == 0) {
                        String page = jo.optString("page");
                        ArticalList list = JsonUtil.fromJson (page, ArticalList.class);
                        if(list != null && list.getList() != null && !list.getList().isEmpty()){
                            // Only the first entry is kept. The shown title and msgInfo are
                            // updated together, so a tap opens the article whose title is
                            // displayed.
                            msgInfo = list.getList().get(0);

                            lastMessage.setText(msgInfo.getTitle());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call < JsonObject > call, Throwable t) {
                if(t.getMessage() == null) return;
            }
        });


        // The grouped response holds one array per group under the keys "1" to "4" inside "data".
        // getJSONArray throws if any of these keys is missing, so one absent group drops the whole
        // response and the old groups stay on screen.
        Call < JsonObject > call = RetrofitWrapper.getInstance(mContext)
                .getApiService().getHomeRecommend();
        call.enqueue(new Callback < JsonObject > () {
            @Override
            public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                Object repos = response.body();
                if (repos != null) {
                    Log.d("recview", "onResponse : " + repos.toString());
                    try {
                        JSONObject jo = new JSONObject(repos.toString());
                        int code = jo.optInt("code");

                        if (code == 0) {
                            // A fresh bean means that a group which came back empty stays unset
                            // and is skipped by addGroup, instead of keeping its entries from the
                            // last load.
                            recommendListBean = new RecommendListBean();
                            JSONArray array1 = jo.getJSONObject("data").getJSONArray("1");
                            JSONArray array2 = jo.getJSONObject("data").getJSONArray("2");
                            JSONArray array3 = jo.getJSONObject("data").getJSONArray("3");
                            JSONArray array4 = jo.getJSONObject("data").getJSONArray("4");

                            // Each element is read back as a string and parsed into a
                            // RecommendItem. The four blocks differ only in their source array and
                            // setter, which maps keys 1 to 4 to history, trends, affairs and
                            // school.
                            if(array1 != null && array1.length() > 0){
                                List<com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem> list = new ArrayList<RecommendItem>();
                                for (int i = 0; i < array1.length(); i++) {
                                    com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem item = JsonUtil.fromJson(array1.getString(i), com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem.class);
                                    list.add(item);
                                }
                                recommendListBean.setPartyHistoryList(list);
                            }

                            if(array2 != null && array2.length() > 0){
                                List<com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem> list = new ArrayList<RecommendItem>();
                                for (int i = 0; i < array2.length(); i++) {
                                    com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem item = JsonUtil.fromJson(array2.getString(i), com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem.class);
                                    list.add(item);
                                }
                                recommendListBean.setPartyTrendsList(list);
                            }

                            if(array3 != null && array3.length() > 0){
                                List<com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem> list = new ArrayList<RecommendItem>();
                                for (int i = 0; i < array3.length(); i++) {
                                    com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem item = JsonUtil.fromJson(array3.getString(i), com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem.class);
                                    list.add(item);
                                }
                                recommendListBean.setPartyAffairsList(list);
                            }

                            if(array4 != null && array4.length() > 0){
                                List<com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem> list = new ArrayList<RecommendItem>();
                                for (int i = 0; i < array4.length(); i++) {
                                    com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem item = JsonUtil.fromJson(array4.getString(i), com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem.class);
                                    list.add(item);
                                }
                                recommendListBean.setPartySchoolList(list);
                            }

                            addGroup();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("recview", "onResponse : null");
                }
                // Reached for a null body, a parse error or a non-zero code as well as for
                // success, so the indicators stop whether or not parsing succeeded.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call < JsonObject > call, Throwable t) {
                // A failure keeps the groups already shown and only stops the refresh and
                // load-more indicators.
                Log.d("recview", "onFailure");
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }
}

/*
 * A home-page section made of a title, a subject link and a non-scrolling list of RecommendItems,
 * set up by chaining setGroup and setRecommendItems. setGroup stores the section's group code (1
 * to 4), which picks the title and where the subject link goes. Group 1 also shows a banner image
 * that setBannarHis fills. Item taps are routed by each item's own group and type, not by the
 * section's group. The constructor must run createView before setAdapter, because setAdapter uses
 * the list view that createView looks up.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.HomeAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.BannerItem;
import com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.ArticleDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.PartyAffairsActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.PartyHistoryActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentTypicalDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.PartySchoolMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.StudyTaskDetailsActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.video.VideoListActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class HomeRecommendRecyclerView extends LinearLayout {

    private Context mContext;
    private TextView type;
    private LinearLayout subject;
    private RecyclerView recyclerview;
    /**
     * Owned list handed to HomeAdapter once; setRecommendItems refills it in place so the adapter
     * keeps seeing the same instance.
     */
    private List<RecommendItem> recommendItems = new ArrayList<>();
    private HomeAdapter recommendAdapter;
    /**
     * Stays 0 until setGroup is called; a subject tap with 0 matches no case and does nothing.
     */
    private int group;
    private LinearLayout subjectLayout;
    private ImageView partyHistoryImg;

    public HomeRecommendRecyclerView(Context context) {
        super(context);
        this.mContext = context;
        createView();
        setAdapter();
    }

    private void createView() {
        // Passing this as root attaches the inflated layout directly to this LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_recommend_recyclerview,this);
        type = view.findViewById(R.id.type);
        subject = view.findViewById(R.id.subject);
        recyclerview = view.findViewById(R.id.recyclerview);
        subjectLayout = view.findViewById(R.id.subject_layout);
        partyHistoryImg = view.findViewById(R.id.party_history_img);
        // By default the banner image is hidden and the subject background is cleared; only
        // setGroup(1) turns them back on.
        partyHistoryImg.setVisibility(GONE);
        subjectLayout.setBackground(null);
        subject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                switch (group) {
                    case 1:
                        // When UserInfo.checkIfLogin returns false, the tap opens nothing.
                        boolean isLogin = UserInfo.checkIfLogin(mContext);
                        if (!isLogin)
                            return;
                        intent.putExtra("group", group);
                        intent.setClass(mContext, PartyHistoryActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        ((MainActivity) mContext).setMainFragmentCurrentPage(2);
                        break;
                    case 3:
                        intent.putExtra("group", group);
                        intent.setClass(mContext, PartyAffairsActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        boolean isLog = UserInfo.checkIfLogin(mContext);
                        if (!isLog)
                            return;
                        intent.setClass(mContext, PartySchoolMainActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
    }
    public HomeRecommendRecyclerView setGroup(int group){
        this.group = group;
        // Group codes outside 1 to 4 leave the title and layout as inflated, though the code is
        // still stored.
        switch (group) {
            case 1:
                type.setText("党史学习");
                // Group 1 hides the subject link, shows the banner image and sets the section
                // background.
                subject.setVisibility(GONE);
                partyHistoryImg.setVisibility(VISIBLE);
                subjectLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.party_history_bg));
                break;
            case 2:
                type.setText("党建动态");
                break;
            case 3:
                type.setText("党务公开");
                break;
            case 4:
                type.setText("网上党校");
                break;
        }
        return this;
    }
    public void setBannarHis(BannerItem bannerItem){
        // Uses rounded corners of 8 dp and the same drawable as both placeholder and error image,
        // and requests the bitmap at 300 x 300.
        RoundedCorners roundedCorners= new RoundedCorners(UIUtil.dip2px(mContext, 8));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
.placeholder(R.mipmap.party_history_image).error(R.mipmap.party_history_image).override(300,300);
        Glide.with(mContext).load("https://party.example/" + bannerItem.getUrl()).apply(options).into(partyHistoryImg);
        // A click handler is attached only when the banner has a non-empty link. The tap opens the
        // video list rather than the link. A later call with an empty link leaves any earlier
        // handler in place.
        if(bannerItem.getLinkUrl() != null && !TextUtils.isEmpty(bannerItem.getLinkUrl())){
           partyHistoryImg.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                   boolean isLogin = UserInfo.checkIfLogin(mContext);
                   if (!isLogin)
                       return;
                   Intent intent = new Intent(mContext, VideoListActivity.class);
                   mContext.startActivity(intent);
               }
           });
        }


    }


    public HomeRecommendRecyclerView setRecommendItems(List<RecommendItem> recommendItems) {
        // A null list is ignored and keeps the current rows; an empty list clears them.
        if (recommendItems == null)
            return this;
        this.recommendItems.clear();
        this.recommendItems.addAll(recommendItems);
        recommendAdapter.notifyDataSetChanged();
        return this;
    }

    private void setAdapter() {
        // Vertical scrolling is turned off for this list, so its rows never scroll inside it.
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL));
        recommendAdapter = new HomeAdapter(getContext(), recommendItems);
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Routing reads the tapped item's own group and type, which can differ from the
                // section's group.
                int group = recommendItems.get(position).getGroup();
                int type = recommendItems.get(position).getType();
                //资讯、新闻
                if(group == 2 || (group == 1 && type == 7)) {
                    bundle.putString("id",recommendItems.get(position).getId());
                    intent.putExtra("bundle", bundle);
                    intent.setClass(mContext, ArticleDetailActivity.class);
                    mContext.startActivity(intent);
                }else if(group == 3){//党务公开
                    // Within group 3, type 5 opens the article view and type 4 opens the detail
                    // screen with the item's detail object; other types do nothing.
                    if(type == 5){//党务公开资讯
                        bundle.putString("id",recommendItems.get(position).getId());
                        intent.putExtra("bundle", bundle);
                        intent.setClass(mContext, ArticleDetailActivity.class);
                        mContext.startActivity(intent);
                    }else if(type == 4){ //优秀典型
                        intent.setClass(mContext, ExcellentTypicalDetailActivity.class);
                        intent.putExtra("mExcelTypicalDetail",recommendItems.get(position).getPioneerRecommendDetail());
                        mContext.startActivity(intent);
                    }
                }else if(( group == 1 && type == 6) || group == 4 ){ //微课
                    intent.setClass(mContext, StudyTaskDetailsActivity.class);
                    intent.putExtra("course_id", recommendItems.get(position).getId());
                    intent.putExtra("from_home", true);
                    mContext.startActivity(intent);
                }

            }
        });
        recyclerview.setAdapter(recommendAdapter);
    }


}

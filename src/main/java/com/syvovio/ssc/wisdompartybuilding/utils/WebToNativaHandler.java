/*
 * Turns JSON messages posted to this Handler into screen navigation. handleMessage reads the
 * "action" field from the text of msg.obj and passes it to startActivity only for message code
 * 101. startActivity picks the target activity with a switch on that action. Some actions first
 * need UserInfo.checkIfLogin to return true, and detail actions also need an "id" or "url" field
 * from the same JSON. Every launch goes through the stored context, which the showToast action
 * also casts to BasicActivity.
 */
package com.syvovio.ssc.wisdompartybuilding.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.ArticleDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.GrassRootsDynamicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.NoticeActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.PartyBuildingSystemActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentMainActivityNew;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities.OrgActivitiesActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.WebviewCustomActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction.DynamicStateDetailsActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction.InteractionActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings.PersonalMessageActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationInfo.OrganizationMainTabActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.PartySchoolMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics.PartyStatisticsMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebToNativaHandler extends Handler {

    /**
     * Starts every activity, and is cast to BasicActivity for the showToast action.
     */
    private Context mContext;

    /**
     * Binds to the looper of the constructing thread, so that thread must already have a Looper.
     */
    public WebToNativaHandler(Context context) {
        mContext = context;
    }

    /**
     * Messages are handled on the given Looper L, whichever thread posts them.
     */
    public WebToNativaHandler(Context context,Looper L) {
       super(L);
        mContext = context;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.v("LH","handler:"+msg.what);
        // Stays empty if msg.obj is not valid JSON or has no action field. An empty action matches
        // no case in startActivity, so nothing is launched.
        String action="";

        try {
            JSONObject jsonStr = new JSONObject(msg.obj.toString());
             action = jsonStr.optString("action");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Messages with any other code are parsed but ignored.
        if (msg.what == 101) {
            startActivity(msg,action);
        }

    }


    /**
     * msg.obj is parsed again here so the cases can read fields such as id or url. If parsing
     * fails, jsonObj stays empty and those cases return early.
     */
    public void startActivity(Message msg,String action) {

        // These four actions share one login check. noticeList and myMessage check inside their
        // own cases, and the remaining actions open without a check.
        if("organizationLife".equals(action)||"onlineSchool".equals(action)||"goodGrowth".equals(action)||"partyMemberCare".equals(action)){
            boolean isLogin = UserInfo.checkIfLogin(mContext);
            if (!isLogin) return;
        }

        Intent intent = new Intent();
        String jsonStr = msg.obj.toString();
        JSONObject jsonObj=new JSONObject();
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (action){
            case "organizationLife":
                //组织活动
                intent.setClass(mContext, OrgActivitiesActivity.class);
                mContext.startActivity(intent);
                break;
            case "onlineSchool":
                //在线学习
                intent.setClass(mContext, PartySchoolMainActivity.class);
                mContext.startActivity(intent);
                break;

            case "partyBuildingSystem":
                //党建制度
                intent.setClass(mContext, PartyBuildingSystemActivity.class);
                mContext.startActivity(intent);
                break;

            case "goodGrowth":
                //优秀成才
                intent.setClass(mContext, ExcellentMainActivityNew.class);
                mContext.startActivity(intent);
                break;

            case "partyMemberCare":
                //党员关怀
                intent.setClass(mContext, PartyStatisticsMainActivity.class);
                mContext.startActivity(intent);
                break;

            case "organizationInfo":
                //组织信息
                intent.setClass(mContext, OrganizationMainTabActivity.class);
                mContext.startActivity(intent);
                break;

            // Both actions open GrassRootsDynamicActivity and differ only in the
            // isGrassRootsDynamic extra: true here, false for moreComprehensiveNewsletter.
            case "moreBasicDynamic":
                //党员发布
                intent.putExtra("isGrassRootsDynamic", true);
                intent.setClass(mContext, GrassRootsDynamicActivity.class);
                mContext.startActivity(intent);
                break;

            case "moreComprehensiveNewsletter":
                //同步快讯
                intent.putExtra("isGrassRootsDynamic", false);
                intent.setClass(mContext, GrassRootsDynamicActivity.class);
                mContext.startActivity(intent);
                break;

            case "moreInteract":
                //企党互动
                intent.setClass(mContext, InteractionActivity.class);
                mContext.startActivity(intent);
                break;

            // Three detail actions share ArticleDetailActivity and pass the id inside a Bundle
            // stored as the "bundle" extra. interactDetail instead puts "id" directly on the
            // intent. A missing or empty id returns without launching.
            case "basicDynamicDetail":
            case "comprehensiveNewsletterDetail":
            case "noticeDetail":
                //详情
                Bundle bundle = new Bundle();
                String id=jsonObj.optString("id","");
                if(id.equals(""))return;
                bundle.putString("id",id);
                intent.putExtra("bundle",bundle);
                intent.setClass(mContext, ArticleDetailActivity.class);
                mContext.startActivity(intent);
                break;

            case "swiperDetail":
                //首页轮播--跳转URL
                Bundle swiperbundle = new Bundle();
                // The url is passed on as the "url" extra; a missing or empty url returns without
                // launching.
                String url=jsonObj.optString("url","");
                if(url==null||url.equals(""))return;
                intent.putExtra("url", url);
                intent.setClass(mContext, WebviewCustomActivity.class);
                mContext.startActivity(intent);
                break;

            case "interactDetail":
                //话题详情
                String idInteract=jsonObj.optString("id","");
                if(idInteract.equals(""))return;
                intent.putExtra("id", idInteract);
                intent.setClass(mContext, DynamicStateDetailsActivity.class);
                mContext.startActivity(intent);
                break;

            case "noticeList":

                //公告列表
                boolean isLogin = UserInfo.checkIfLogin(mContext);
                if (!isLogin) return;
                intent.setClass(mContext, NoticeActivity.class);
                mContext.startActivity(intent);
                break;
            case "myMessage":

                //我的消息
                boolean isLogi = UserInfo.checkIfLogin(mContext);
                if (!isLogi) return;
                intent.setClass(mContext, PersonalMessageActivity.class);
                mContext.startActivity(intent);
                break;

            // Shows the msg field through BasicActivity.showToast without starting an activity. An
            // action that matches no case leaves the switch without doing anything.
            case "showToast":
                //提示
               String show = jsonObj.optString("msg");
                 ((BasicActivity)mContext).showToast(show);

        }
    }



}

/*
 * Builds the personal page: it fills the header from the user profile and permission list kept in
 * SPUtils, loads the avatar with Glide, and shows two red dots when the server reports pending
 * to-do tasks or unread notices. initView parses the stored JSON once. onResume repeats the avatar
 * load and both requests, so the header and dots refresh whenever the page comes back. Clicks pass
 * a one-second throttle in onClick. They then open MineActivity with an H5 route, open the scan
 * screen, or go through handleManage, which opens a route only when the stored permission tree
 * lists it.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.fragment.BaseFragment;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.entity.AuthorityManagementBean;
import com.syvovio.ssc.wisdompartybuilding.entity.UserInfoBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineScanActivity;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.google.gson.Gson;
import com.tamsiree.rxkit.RxActivityTool;
import com.tamsiree.rxkit.view.RxToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_member_point)
    TextView tvMemberPoint;
    @BindView(R.id.tv_member_type)
    TextView tvMemberType;
    @BindView(R.id.tv_duty)
    TextView tvDuty;
    @BindView(R.id.msg_red)
    ImageView msgRed;
    @BindView(R.id.contribute_red)
    ImageView contributeRed;
    @BindView(R.id.ll_person_info)
    LinearLayout llPersonInfo;
    /**
     * Glide options used by updateIcon: the default head image shows while loading and when
     * loading fails.
     */
    private RequestOptions requestOptions;
    /**
     * Time of the last counted click in milliseconds; starting at 0 lets the first click through,
     * since any current time minus 0 exceeds CLICK_INTERVAL.
     */
    private long lastClickTime = 0;
    // 设置点击间隔（毫秒）
    private static final long CLICK_INTERVAL = 1000;
    /**
     * Parsed user profile; stays null when no profile string is stored, which makes
     * getNoticeRecord skip its request.
     */
    private UserInfoBean userInfoBean;
    AuthorityManagementBean authorityManagementBean;
    /**
     * Children of the first permission data node, searched by handleManage for route paths; starts
     * empty, so with nothing stored every gated item shows the no-permission toast.
     */
    List<AuthorityManagementBean.DataDTO.ChildrenDTO> manageList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.mine_fragment_new;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        String infoString = SPUtils.get(Constant.User_Info, "");
        // The options must exist before updateIcon runs, because its non-empty avatar branch
        // applies them.
        requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head);
        updateIcon();
        if (!TextUtils.isEmpty(infoString)) {
            userInfoBean = new Gson().fromJson(infoString, UserInfoBean.class);
            tvDuty.setText(userInfoBean.getDefaultDeptName());
            tvName.setText(userInfoBean.getUsername());
            tvMemberType.setText(userInfoBean.getMemberTypeName());
            // Points come from a separate stored value with default 0, so the label reads 我的积分0
            // when none is saved.
            tvMemberPoint.setText("我的积分" + SPUtils.get(Constant.User_myScore, 0));
        }
        String manageString = SPUtils.get(Constant.User_Manage, "");
        if (!TextUtils.isEmpty(manageString)) {
            authorityManagementBean = new Gson().fromJson(manageString, AuthorityManagementBean.class);
            // Only the first data entry's children are used; a missing or empty data list leaves
            // manageList empty.
            if (authorityManagementBean.getData() != null && authorityManagementBean.getData().size() != 0) {
                manageList = authorityManagementBean.getData().get(0).getChildren();
            }
        }
        getToDoPage();//获取是否有待办消息
        getNoticeRecord();//获取是否有通知公告需要查看的
    }

    /**
     * Asks the to-do endpoint for one item with instanceStates 0; pageSize 1 is enough because
     * only whether data.list is empty matters. An empty list hides msgRed and a non-empty one
     * shows it. The failure callback does nothing, so the dot keeps its previous state.
     */
    private void getToDoPage() {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("instanceStates", 0);
        paramsMap.put("pageNo", 1);
        paramsMap.put("pageSize", 1);
        OkGoHelp.getInstance().requestDataToken(this, paramsMap, ConstantUrl.bizWorkFlowTaskToDoPage, new NetWorkCallBack() {
            @Override
            public void onSuccess(String backJson) {
                Log.d(TAG, "onSuccess: " + backJson);
                JSONObject jsonObject = JSONObject.parseObject(backJson);
                JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                if (list.isEmpty()) {
                    msgRed.setVisibility(View.GONE);
                } else {
                    msgRed.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailToken(String msg) {
            }
        });
    }

    /**
     * Works like getToDoPage but for notices: it filters by state 0 and the stored profile's
     * member id, then toggles contributeRed on whether data.list has any entry. It needs
     * userInfoBean, so it returns early when no profile is stored.
     */
    private void getNoticeRecord() {
        if (userInfoBean == null) {
            return;
        }
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("state", 0);
        paramsMap.put("pageNo", 1);
        paramsMap.put("pageSize", 1);
        paramsMap.put("pageTotal", 1);
        paramsMap.put("userId", userInfoBean.getMemberId());
        OkGoHelp.getInstance().requestDataToken(this, paramsMap, ConstantUrl.noticeRecordSelect, new NetWorkCallBack() {
            @Override
            public void onSuccess(String backJson) {
                Log.d(TAG, "onSuccess: " + backJson);
                JSONObject jsonObject = JSONObject.parseObject(backJson);
                JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                if (list.isEmpty()) {
                    contributeRed.setVisibility(View.GONE);
                } else {
                    contributeRed.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailToken(String msg) {
            }
        });
    }

    /**
     * Loads the stored avatar URL into ivHead; an empty value loads the bundled default head
     * directly, without requestOptions.
     */
    private void updateIcon() {
        String image = SPUtils.get(Constant.User_Icon, "");
        if (TextUtils.isEmpty(image)) {
            Glide.with(MineFragment.this)
                    .load(R.mipmap.default_head)
                    .into(ivHead);
        } else {
            Glide.with(this)
                    .load(image)  // 加载头像URL
                    .apply(requestOptions)  // 使用自定义配置
                    .into(ivHead);  // 显示到ImageView
        }
    }

    /**
     * Re-runs the avatar load and both dot requests each time the fragment resumes, so changes
     * made on pages opened from here show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateIcon();
        getNoticeRecord();
        getToDoPage();

    }

    /**
     * Returns true when PackageManager knows the package name; a NameNotFoundException is printed
     * and leaves packageInfo null, which gives false.
     */
    private boolean checkPackInfo(String packName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;//true为安装了，false为未安装
    }

    /**
     * Handles every header and menu item. A click counts only if more than CLICK_INTERVAL ms have
     * passed since the last counted one. For example, after a counted click at 5000 ms, one at
     * 5800 ms is dropped (800 is not above 1000) and one at 6001 ms passes.
     */
    @OnClick({R.id.iv_head, R.id.tv_name, R.id.tv_member_point, R.id.tv_member_type, R.id.tv_duty, R.id.mine_arr,
            R.id.ll_id, R.id.ll_id1, R.id.ll_id2, R.id.ll_id3, R.id.ll_id4, R.id.ll_id5})
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // 检查距离上次点击的时间是否超过了设置的时间间隔
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            // 更新上次点击的时间为当前时间
            lastClickTime = currentTime;
            // lastClickTime is set before the switch, so the throttle applies even when the chosen
            // branch does nothing, as for tv_member_type.
            switch (view.getId()) {
                case R.id.iv_head://个人信息
                case R.id.tv_name:
                case R.id.tv_duty:
                case R.id.mine_arr:
                    skipPage("/mine/mine-person");
                    break;
                case R.id.ll_id:
                    skipPage("/mine/mine-done");
                    break;
                case R.id.ll_id1:
                    skipPage("/mine/mine-msg");
                    break;
                case R.id.ll_id2://我的通讯录
                    // The address book is the only item on this page gated by the permission list;
                    // the route has no leading slash because handleManage adds it.
                    handleManage("mine/addressBook");
                    break;
                case R.id.ll_id3://扫一扫
                    // Scan opens a native screen rather than the H5 container.
                    RxActivityTool.skipActivity(mContext, MineScanActivity.class);
                    break;
                case R.id.ll_id4://我的订阅
                    skipPage("/mine/mine-subscribe");
                    break;
                case R.id.ll_id5://我的设置
                    skipPage("/mine/mine-set");
                    break;
                case R.id.tv_member_point:
                    skipPage("/mine/mine-points");
                    break;
                case R.id.tv_member_type:
                    break;
            }
        }
    }

    /**
     * Opens MineActivity with only the route in the url extra; unlike handleManage, it sets no id
     * extra.
     */
    public void skipPage(String url) {
        //跳转到 H5 页面
        Intent intent = new Intent(mContext, MineActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);

    }

    /**
     * Looks up "/" + url in manageList, so mine/addressBook becomes /mine/addressBook. On the
     * first exact path match it opens MineActivity with that entry's id and the slash-prefixed
     * route. An empty list or no match shows the no-permission toast instead.
     */
    public void handleManage(String url) {
        url = "/" + url;
        boolean bMode = false;
        int id = 0;
        if (!manageList.isEmpty()) {
            for (AuthorityManagementBean.DataDTO.ChildrenDTO childrenDTO : manageList) {
                if (TextUtils.equals(url, childrenDTO.getPath())) {
                    id = childrenDTO.getId();
                    bMode = true;
                    break;
                }
            }
            if (bMode) {
                //跳转到 H5 页面
                Intent intent = new Intent(mContext, MineActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                RxToast.normal("您没有该选项的权限");
            }
        } else {
            RxToast.normal("您没有该选项的权限");
        }
    }


}

/*
 * Shows a grid of participation entries and opens each one only when the stored permission list
 * holds its route. initView reads the permission JSON from SPUtils into manageList. onViewClicked
 * throttles clicks to one per second and then passes a route name to handleManage. handleManage
 * prefixes the route with a slash and finds the matching permission entry. It then opens
 * PartyFeeActivity for the fee route, or the MineActivity H5 container for any other route.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.fragment.BaseFragment;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.entity.AuthorityManagementBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.PartyFeeActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.google.gson.Gson;
import com.tamsiree.rxkit.view.RxToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParticipateFragment extends BaseFragment {

    @BindView(R.id.img_st)
    ImageView imgSt;
    AuthorityManagementBean authorityManagementBean;
    /**
     * Children of the first permission data node, searched by handleManage; stays empty when
     * nothing is stored, so every entry then shows the no-permission toast.
     */
    List<AuthorityManagementBean.DataDTO.ChildrenDTO> manageList = new ArrayList<>();
    List<AuthorityManagementBean.DataDTO.ChildrenDTO> childrenDTOList = new ArrayList<>();
    private long lastClickTime = 0;
    // 设置点击间隔（毫秒）
    private static final long CLICK_INTERVAL = 1000;

    @Override
    protected int getLayout() {
        return R.layout.participate_fragment_new;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        String manageString = SPUtils.get(Constant.User_Manage, "");
        if (!TextUtils.isEmpty(manageString)) {
            authorityManagementBean = new Gson().fromJson(manageString, AuthorityManagementBean.class);
            if (authorityManagementBean.getData() != null && authorityManagementBean.getData().size() != 0) {
                manageList = authorityManagementBean.getData().get(0).getChildren();
            }
        }
        // CENTER_CROP with adjustViewBounds makes the image fill its bounds, cropping overflow
        // instead of leaving gaps.
        imgSt.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgSt.setAdjustViewBounds(true);
    }

    /**
     * Here lastClickTime updates after the switch. After a counted click at 2000 ms, clicks up to
     * 3000 ms are dropped and one at 3001 ms passes. Route names are given without a leading
     * slash.
     */
    @OnClick({R.id.ll_id, R.id.ll_id1, R.id.ll_id2, R.id.ll_id3, R.id.ll_id4, R.id.ll_id5, R.id.ll_id6, R.id.ll_id7, R.id.ll_id8, R.id.ll_id9, R.id.ll_id10, R.id.ll_id11, R.id.ll_id12, R.id.ll_id13})
    public void onViewClicked(View view) {
        long currentTime = System.currentTimeMillis();
        // 检查距离上次点击的时间是否超过了设置的时间间隔
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            switch (view.getId()) {
                case R.id.ll_id://党费
                    handleManage("fee");
                    break;
                case R.id.ll_id1://捐赠
                    handleManage("participateIn/contribute");
                    break;
                case R.id.ll_id2://组织生活
                    handleManage("participateOrganizationLife/index");
                    break;
                case R.id.ll_id3://先锋
                    handleManage("participateIn/pioneerInfo");
                    break;
                case R.id.ll_id4://组织关系
                    handleManage("participateOrganRelation/index");
                    break;
                case R.id.ll_id5://关怀
                    handleManage("participateIn/care");
                    break;
                case R.id.ll_id6://专题活动
                    handleManage("participateIn/specialEvents");
                    break;
                case R.id.ll_id7://组织开放日
                    handleManage("participateIn/partyOpen");
                    break;
                case R.id.ll_id8://三会信息
                    handleManage("participateIn/organizationInformation");
                    break;
                case R.id.ll_id9://组织活动汇报
                    handleManage("party-report/index");
                    break;
                case R.id.ll_id10://组织投票
                    handleManage("party-vote/index");
                    break;
                case R.id.ll_id11://组织调研
                    handleManage("party-survey/index");
                    break;
                case R.id.ll_id12://实事提案
                    handleManage("participateIn/proposal");
                    break;
                case R.id.ll_id13://数据中心
                    handleManage("participateIn/dataCenter");
                    break;
            }
            lastClickTime = currentTime;
        }
    }

    /**
     * Unlike MineFragment.skipPage, this passes the permission entry id with the route; the url
     * extra holds the route as onViewClicked gave it, without the slash added for lookup.
     */
    public void skipPage(String url, int id) {
        //跳转到 H5 页面
        Intent intent = new Intent(mContext, MineActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Builds path as "/" + url only for matching, so party-vote/index is looked up as
     * /party-vote/index, and takes the id of the first entry whose path equals it. A match on /fee
     * opens PartyFeeActivity natively, and any other match goes to skipPage with the original url.
     * No match or an empty list shows the no-permission toast.
     */
    public void handleManage(String url) {
        String path = "/" + url;
        boolean bMode = false;
        int id = 0;
        if (!manageList.isEmpty()) {
            for (AuthorityManagementBean.DataDTO.ChildrenDTO childrenDTO : manageList) {
                if (TextUtils.equals(path, childrenDTO.getPath())) {
                    id = childrenDTO.getId();
                    bMode = true;
                    break;
                }
            }
            if (bMode) {
                if (TextUtils.equals(path, "/fee")) {
                    //跳转原生
                    Intent intent = new Intent(mContext, PartyFeeActivity.class);
                    // The list is an ArrayList, which is Serializable, so the cast holds for
                    // passing it as an extra.
                    intent.putExtra("partyFee", (Serializable) childrenDTOList);
                    startActivity(intent);
                } else {
                    skipPage(url, id);
                }
            } else {
                RxToast.normal("您没有该选项的权限");
            }
        } else {
            RxToast.normal("您没有该选项的权限");
        }
    }

}

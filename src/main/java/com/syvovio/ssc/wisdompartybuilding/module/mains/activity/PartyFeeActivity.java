/*
 * Party fee menu screen. It shows a reminder dialog, reads the user's menu permissions saved as
 * JSON under Constant.User_Manage, and asks the server whether a declaration exists so the apply
 * button reads either declare or change. Permissions flow from the first data entry's children
 * into the child list under path "/fee". handleManage looks up a tapped entry's "/"-prefixed path
 * in that list and, if found, skipPage opens the target screen with the entry's id and path. The
 * field num stores the server answer and decides which page the apply button opens in
 * MineActivity. The request runs in initView and again on every onResume.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.entity.AuthorityManagementBean;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.InsteadPayHistoryActivity;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.PayHistoryActivity;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayDetailsActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayGatherActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayOnlineManageActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v3.MessageDialog;
import com.tamsiree.rxkit.view.RxToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 党费交纳页面
 */
public class PartyFeeActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView txtTitle;
    @BindView(R.id.payTv)
    TextView payTv;
    /**
     * 0 means no successful answer yet, 1 means the server returned no data object, and 2 means it
     * returned one.
     */
    int num = 0;
    List<AuthorityManagementBean.DataDTO.ChildrenDTO> manageList = new ArrayList<>();
    /**
     * These are the sub-entries of the "/fee" menu entry. The list stays empty when there are no
     * saved permissions or no "/fee" entry, and then every permission-checked button shows the
     * no-permission toast.
     */
    List<AuthorityManagementBean.DataDTO.ChildrenDTO.ChildrenData> childrenDTOList = new ArrayList<>();
    AuthorityManagementBean authorityManagementBean;
    @Override
    protected int getLayout() {
        return R.layout.party_fee_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        txtTitle.setText("党费交纳");
        String manageJson = SPUtils.get(Constant.User_Manage, "");
        MessageDialog.show(this,"特别提醒","系统于每月27日24时自动关闭党费交纳通道（进行党费记账）","确定");
        if (!TextUtils.isEmpty(manageJson)) {
            authorityManagementBean = new Gson().fromJson(manageJson, AuthorityManagementBean.class);
            // Only the first element of data is used. A null or empty data list leaves both
            // manageList and childrenDTOList empty.
            if (authorityManagementBean.getData()!=null && authorityManagementBean.getData().size() != 0) {
                manageList = authorityManagementBean.getData().get(0).getChildren();
                handleChildList();
            }
        }
        getAPPData();
    }

    private void handleChildList() {
        if (manageList.isEmpty()) {
            //没有权限
            RxToast.normal("您没有该选项的权限");
        } else {
            // There is no break, so if several entries have path "/fee", the children of the last
            // one are kept.
            for (AuthorityManagementBean.DataDTO.ChildrenDTO childDto : manageList) {
                if (TextUtils.equals("/fee", childDto.getPath())) {
                    childrenDTOList = childDto.getChildren();
                }
            }
        }
    }

    private void getAPPData() {
        OkGoHelp.getInstance().requestGetDataToken(this, ConstantUrl.isAppley, new NetWorkCallBack() {
            @Override
            public void onSuccess(String token) {
                Log.d(TAG, "onSuccess: "+token);
                JSONObject jsonObject = JSONObject.parseObject(token);
                JSONObject data = jsonObject.getJSONObject("data");
                // With no data object the user has nothing on record, so num becomes 1 and the
                // button offers declaring.
                if (data==null){
                    num=1;
                    payTv.setText("党费申报");
                }else {
                    // When type is 0 the label depends on state: "SPZT001249" shows change and any
                    // other state shows declare. Every nonzero type shows change. In both branches
                    // num becomes 2.
                    int type = data.getInteger("type");
                    String state = data.getString("state");
                    if(type==0){
                        if (TextUtils.equals("SPZT001249",state)){
                            payTv.setText("党费变更");
                        }else {
                            payTv.setText("党费申报");
                        }
                    }else {
                        payTv.setText("党费变更");
                    }
                    num=2;
                }

            }

            // On failure, num and the label keep their earlier values, so until one success the
            // apply button only shows the network error toast.
            @Override
            public void onFailToken(String token) {

            }
        });



    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asking again on each resume refreshes the label and num, for example after the user
        // returns from declaring in MineActivity.
        getAPPData();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.title_layout).keyboardEnable(true).init();
    }



    @OnClick({R.id.back, R.id.pay_detail_layout, R.id.pay_gather_layout, R.id.pay_history_layout, R.id.pay_instead_layout, R.id.pay_online_layout, R.id.pay_apply_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pay_detail_layout:
                handleManage("fee/detail", PayDetailsActivity.class);
                break;
            case R.id.pay_gather_layout:
                handleManage("fee/summary", PayGatherActivity.class);
                break;
            case R.id.pay_history_layout:
                // The history and online screens open without any permission lookup.
                startActivity(new Intent(this, PayHistoryActivity.class));
                break;
            case R.id.pay_instead_layout:
                handleManage("fee/other", InsteadPayHistoryActivity.class);

                break;
            case R.id.pay_online_layout:
                Intent intent = new Intent(this, PayOnlineManageActivity.class);
                intent.putExtra("pageId", 0);
                startActivity(intent);
                break;
            case R.id.pay_apply_layout:
                //党费申报/变更
                String url="";
                // num selects the page passed as the "url" extra: 1 gives
                // partyDeclaration/firstDeclaration and 2 gives
                // partyDeclaration/declarationDetails.
                if (num==0){
                    RxToast.showToastLong("网络异常");
                    return;
                }else if (num==1){
                    url="partyDeclaration/firstDeclaration";
                    //申报
                }else if (num==2){
                    url="partyDeclaration/declarationDetails";
                    //修改后查看
                }
                Intent intent1 = new Intent(mContext, MineActivity.class);
                intent1.putExtra("url",url);
                startActivity(intent1);
                break;
        }
    }

    public void handleManage(String url, Class<?> clz) {
        boolean b = false;
        // For example, "fee/detail" is matched against a child path "/fee/detail", while the
        // unprefixed "fee/detail" is what skipPage passes on.
        String path = "/" + url;
        int id = 0;
        if (!childrenDTOList.isEmpty()) {
            for (AuthorityManagementBean.DataDTO.ChildrenDTO.ChildrenData childrenData : childrenDTOList) {
                if (TextUtils.equals(path, childrenData.getPath())) {
                    b = true;
                    // The first matching child wins, and its id goes to the opened screen as "id".
                    id = childrenData.getId();
                    break;
                }
            }
            if (b) {
                skipPage(url, id, clz);
            } else {
                //没有权限
                RxToast.normal("您没有该选项的权限");
            }
        } else {
            //没有权限
            RxToast.normal("您没有该选项的权限");
        }

    }

    public void skipPage(String url, int id, Class<?> clz) {
        Intent intent = new Intent(this, clz);
        // Only an url that is exactly "fee" adds pageId 0. Every call also carries "id" and "url".
        if ( TextUtils.equals("fee",url)){
            intent.putExtra("pageId", 0);
        }
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}

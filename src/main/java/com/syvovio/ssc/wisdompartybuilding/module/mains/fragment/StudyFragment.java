/*
 * Hosts the H5 study page in a JsBridge web view. It loads the study path under the H5 base URL
 * and pushes the stored user data to the page through the "getLoginInfos" handler. Each "jumpPage"
 * call from the page becomes a MineActivity launch.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.fragment.BaseFragment;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

/**
 * The study tab: the H5 study page, which gets the signed-in user and opens its pages in the H5
 * host.
 */
public class StudyFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.home_page_fragment_new;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        BridgeWebView bridgeWebView = view.findViewById(R.id.bridgeWebView);
        // Web storage is off by default in a WebView; this turns it on for the loaded page.
        bridgeWebView.getSettings().setDomStorageEnabled(true);
        bridgeWebView.loadUrl(ConstantUrl.H5_URL + "study/index");
        // Sends the stored user data, or an empty string when none is stored. The null callback
        // means no reply is awaited.
        bridgeWebView.callHandler("getLoginInfos", SPUtils.get(Constant.User_Data, ""), null);
        bridgeWebView.registerHandler("jumpPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(mContext, MineActivity.class);
                // The page's message data is passed unchanged as the "url" extra.
                intent.putExtra("url", data);
                startActivity(intent);
            }
        });
    }
}

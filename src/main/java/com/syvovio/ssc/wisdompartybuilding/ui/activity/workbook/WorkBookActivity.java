package com.syvovio.ssc.wisdompartybuilding.ui.activity.workbook;

import android.os.Bundle;

import com.syvovio.ssc.wisdompartybuilding.contant.Service;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.WebviewCustomActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

/**
 * 工作手册: the party-work handbook, a web page of the server opened for the signed-in user.
 */
public class WorkBookActivity extends WebviewCustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", Service.baseUrl() + "workbook" + CommonUtil.encodeMtoken());
        super.onCreate(savedInstanceState);
    }
}

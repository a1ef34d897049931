package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;

/**
 * The H5 host of the pages other apps ("TC") open: the address given whole (extra "urlTc"), or the
 * to-do page of one task (extras bizModel, id, instanceId, taskId).
 */
public class MineTcActivity extends MineActivity {

    @Override
    protected String getPageUrl() {
        Intent intent = getIntent();
        String urlTc = intent.getStringExtra("urlTc");
        if (!TextUtils.isEmpty(urlTc)) {
            return urlTc;
        }
        Uri.Builder builder = Uri.parse(ConstantUrl.H5_URL + "mine/mine-done").buildUpon();
        for (String key : new String[]{"bizModel", "id", "instanceId", "taskId"}) {
            if (intent.getStringExtra(key) != null) {
                builder.appendQueryParameter(key, intent.getStringExtra(key));
            }
        }
        return builder.build().toString();
    }
}

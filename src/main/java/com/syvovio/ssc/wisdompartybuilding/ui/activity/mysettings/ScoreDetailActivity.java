/*
 * Loads one member's score details for a year and shows each returned category as a
 * ScoreDetailView stacked in a LinearLayout container. onCreate reads the "year" and "memberId"
 * extras and passes them, together with the department id from UserInfo, to requestData.
 * requestData clears any earlier rows, fetches the details asynchronously and adds one view per
 * parsed bean as it goes.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.PublicScoreDetailBean;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 积分详情
 */

public class ScoreDetailActivity extends BasicActivity implements View.OnClickListener{


    private LinearLayout container;
    /**
     * Holds the parsed beans in the same order as the views added to container; requestData clears
     * both together.
     */
    private List<PublicScoreDetailBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("积分明细");
        container = (LinearLayout) findViewById(R.id.container);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // getStringExtra returns null when the launching intent lacks the extra, and the value is
        // passed on unchanged.
        String year =getIntent().getStringExtra("year");

        String memberId =getIntent().getStringExtra("memberId");

        requestData(UserInfo.getInstance().getDeptId(),memberId,year);

    }
    private void requestData(String orgId, String memberId , String year) {
        dataList.clear();
        container.removeAllViews();
        showProgressDialog();
        retrofit2.Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().getPublicScoreDetail(orgId, memberId, year);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();

                if (null == repos) {
                    DialogUtil.showToast(ScoreDetailActivity.this, "网络错误");
                    return;
                }

                try {
                    String s_response = JsonUtil.toJson(repos);
                    JSONObject js = new JSONObject(s_response);

                    Log.v("ScoreDetailActivity js",js.toString());

                    // optInt returns 0 for a code of 0 or 0.0, and also when code is absent. In
                    // that last case getJSONArray("data") throws and the catch shows the
                    // network-error toast.
                    if (js.optInt("code") == 0) {
                        JSONArray jsonArray = js.getJSONArray("data");
                        // Views are added inside the loop. If entry 3 of 5 is not a JSON object,
                        // the cast throws and the first two category views stay on screen beside
                        // the error toast.
                        for (int i= 0 ;i< jsonArray.length();i++){
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            PublicScoreDetailBean bean = JsonUtil.fromJson(jo.toString(),PublicScoreDetailBean.class);
                            dataList.add(bean);
                            getItemView(bean);
                        }
                    } else {
                        DialogUtil.showToast(ScoreDetailActivity.this, "网络错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showToast(ScoreDetailActivity.this, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                DialogUtil.showToast(ScoreDetailActivity.this, "网络错误");
            }
        });
    }
    /**
     * The category view is built from the bean when it is constructed and is not updated
     * afterwards.
     */
    private void getItemView(PublicScoreDetailBean bean){
        ScoreDetailView view = new ScoreDetailView(this,bean);
        container.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Both back and backlayout close the screen.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}

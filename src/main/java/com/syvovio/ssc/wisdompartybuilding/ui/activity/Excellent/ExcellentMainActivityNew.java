/*
 * Builds the four-tab programme screen from four page views in CHANNELS order and hands them to
 * TitleNavigatorAdapter.showPages. The role-model page is also kept in a field, because an
 * activity result for request code 103 is routed to it. The chosen organisation Node from the
 * "data" extra goes to that page's setOrgName. Back and its layout both finish the screen.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.TitleNavigatorAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创先争优: the programme's main screen, with my declarations, my evaluations, the pioneer
 * publicity and the role models as pages. The role-model page's organisation picker reports back
 * here (request code 103).
 */
public class ExcellentMainActivityNew extends BasicActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;

    private static final String[] CHANNELS = new String[]{"先锋申报", "先锋考评", "先锋公示", "先锋典型"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<View> mViewList = new ArrayList<>();
    /**
     * Held apart from mViewList so onActivityResult reaches the role-model page without looking it
     * up by index.
     */
    private ExcellenTypicalView typicalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);

        title.setText("创先争优");
        // Page order must match CHANNELS.
        typicalView = new ExcellenTypicalView(this);
        mViewList.add(new ExcellentDeclarationView(this));
        mViewList.add(new ExcellentEvaluationView(this));
        mViewList.add(new ExcellentPublicityView(this));
        mViewList.add(typicalView);
        TitleNavigatorAdapter.showPages(this, mViewList, mDataList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103: the organisation picked for the role-model search.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // The extra is read as a Serializable and cast to Node. A RESULT_OK reply for 103 must
            // carry it under "data".
            typicalView.setOrgName((Node) data.getSerializableExtra("data"));
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than the two back controls is ignored.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}

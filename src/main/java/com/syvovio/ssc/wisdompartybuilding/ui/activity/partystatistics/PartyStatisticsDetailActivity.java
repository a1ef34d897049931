/*
 * Hosts one statistics view chosen by the "id" intent extra (0 to 5), sets the matching title and
 * adds the view to a FrameLayout. The back button and its surrounding area both finish the
 * activity. A result for request code 103, which PartyFeeStatisticsView starts from its
 * organization spinner, is unpacked into a Node and passed to the current view's
 * OnSelectedSpinnerItem.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;

public class PartyStatisticsDetailActivity extends BasicActivity implements View.OnClickListener {
    private Button idTopRight;
    private int id;
    private TextView title;
    private LinearLayout backlayout;
    private Button back;
    /**
     * The single statistics view on screen; created in initData and the target of
     * onActivityResult.
     */
    private BaseView contentView;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_statistics_detail);

        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        container = (FrameLayout) findViewById(R.id.container);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);

    }

    private void initData() {
        // A missing extra defaults to 0, which selects the organization-info view.
        id = getIntent().getIntExtra("id", 0);
        switch (id) {
            case 0: {
                title.setText("党组织信息");
                contentView = new OrgInfoStatisticsView(this);
            }
            break;
            case 1: {
                title.setText("组织生活");
                contentView = new OrgLifeStatisticsView(this);
            }
            break;
            case 2: {
                title.setText("党员信息");
                contentView = new MemberInfoStatisticsView(this);
            }
            break;
            case 3: {
                title.setText("组织关系转接");
                contentView = new OrgRelationShipStatisticsView(this);
            }
            break;
            case 4: {
                title.setText("创先争优");
                contentView = new ExcelPerfomanceStatisticsView(this);
            }
            break;
            case 5: {
                title.setText("党费统计");
                contentView = new PartyFeeStatisticsView(this);
            }
            break;
        }
        // Each view starts its own loading in its constructor (PartyFeeStatisticsView sends its
        // first request there), before it is attached here.
        container.addView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled pick leaves the current
        // selection unchanged.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            Node node= (Node) data.getSerializableExtra("data");
            // Forwarded to whichever view is shown; PartyFeeStatisticsView reloads only when the
            // node id differs from the one already selected.
            contentView.OnSelectedSpinnerItem(node);
        }
    }

}

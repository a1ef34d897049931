/*
 * Shows one typical pioneer entry that arrives whole through the Intent, so no network call is
 * made. onCreate inflates the layout and binds the views, schedules a scroll back to the top, then
 * copies the fields of the ExcelTypicalDetail extra into the views and loads its icon with rounded
 * corners.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelTypicalDetail;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 先锋 典型 详情
 */
public class ExcellentTypicalDetailActivity extends BasicActivity implements View.OnClickListener {
    private TextView title;
    private Button back;
    private LinearLayout backlayout;
    private TextView baseOrg;//基层组织名称
    private TextView direOrg;//所属组织名称
    private TextView name;//先锋姓名
    private TextView post_name;//岗位名称
    private TextView deed;//先锋事迹
    private TextView workStation;//所属工位
    private ScrollView scrollview;
    private ImageView imageUrl;
    private ExcelTypicalDetail mExcelTypicalDetail;

    private TextView year;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_typical_detail);
        initUi();
        initData();
    }

    private void initUi() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        baseOrg = (TextView) findViewById(R.id.base_org);
        direOrg = (TextView) findViewById(R.id.dire_org);
        name = (TextView) findViewById(R.id.name);
        name = (TextView) findViewById(R.id.name);
        post_name = (TextView) findViewById(R.id.post_name);
        deed = (TextView) findViewById(R.id.typical_thing);
        workStation = (TextView) findViewById(R.id.position);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        imageUrl = (ImageView) findViewById(R.id.imageview);
        year  = (TextView) findViewById(R.id.year);
        // Runs 50 ms after posting, once the content has had time to be laid out, and resets the
        // scroll position to the top.
        scrollview.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        }, 50);
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData() {
        title.setText("先锋典型");
        // The extra must be a Serializable ExcelTypicalDetail under this key. If it is absent,
        // only the title is set and the other views keep their layout defaults.
        mExcelTypicalDetail = (ExcelTypicalDetail) getIntent().getSerializableExtra("mExcelTypicalDetail");
        if (mExcelTypicalDetail != null) {
            name.setText(mExcelTypicalDetail.getName());
            baseOrg.setText(mExcelTypicalDetail.getOrgName());
            deed.setText(mExcelTypicalDetail.getDeed());
            // The post-name view shows the pioneer type description.
            post_name.setText(mExcelTypicalDetail.getPioneerTypeDesc());
            direOrg.setText(mExcelTypicalDetail.getDirOrgName());
            workStation.setText(mExcelTypicalDetail.getWorkStation());
            year.setText(mExcelTypicalDetail.getYear());
            // The 8 dp corner radius is converted to pixels for the screen's density; for example,
            // 16 px at density 2.
            RoundedCorners roundedCorners = new RoundedCorners(UIUtil.dip2px(this, 8));
            Glide.with(this)
                    .load("https://party.example/"+mExcelTypicalDetail.getPioneerIcon())
                    .apply(new RequestOptions().placeholder(R.mipmap.default_head).transform(roundedCorners))
                    .into(imageUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls simply finish the activity.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}

/*
 * Shows one member's performance record, passed in through the launching Intent. onCreate inflates
 * the layout, initUI looks up the views and wires both back controls to finish, and initData fills
 * in the texts. initData sets the avatar, the member fields, the first record's time and a
 * newline-joined list of each record's item and content. If the extra is missing, only the title
 * is set and the top-right button hidden.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelPerformancesDetail;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CircularImageView;

/**
 * Description:   个人工作业绩详情
 */
public class ExcelPerformancesDetailActivity extends BasicActivity implements View.OnClickListener {
    private Button back;
    private TextView title;
    private LinearLayout layoutLine;
    private CircularImageView ivHead;
    private TextView name;
    private TextView gender;
    private TextView orgName;
    private TextView workUnit;
    private TextView modelItem;
    private TextView modelType;
    private TextView time;
    private LinearLayout backlayout;
    private Button idTopRight;
    private ExcelDetailBean mExcelPerformancesDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because every findViewById there reads from it.
        setContentView(R.layout.activity_excel_performances_detail);
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);
        layoutLine = (LinearLayout) findViewById(R.id.layout_line);
        ivHead = (CircularImageView) findViewById(R.id.iv_head);
        name = (TextView) findViewById(R.id.name);
        gender = (TextView) findViewById(R.id.gender);
        orgName = (TextView) findViewById(R.id.orgName);
        workUnit = (TextView) findViewById(R.id.workUnit);
        modelItem = (TextView) findViewById(R.id.modelItem);
        modelType = (TextView) findViewById(R.id.model_type);
        time = (TextView) findViewById(R.id.time);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
    }

    private void initData() {
        title.setText("创先争优详情");
        // INVISIBLE rather than GONE, so the button still takes its space in the header bar.
        idTopRight.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        mExcelPerformancesDetail= (ExcelDetailBean)intent.getSerializableExtra("mExcelPerformancesDetail");
        // With no extra, the remaining views keep whatever the layout gives them.
        if(mExcelPerformancesDetail == null){
            return;
        }else{
            Glide.with(this).load(mExcelPerformancesDetail.getMember().getIcon())
                    .apply(new RequestOptions().placeholder(R.mipmap.default_head).centerCrop())
                    .into(ivHead);
            name.setText("姓名："+mExcelPerformancesDetail.getMember().getFullName());
            // Reads the first record's create time and keeps its first ten characters, so this
            // line needs at least one record and a time of ten or more characters; a 19-character
            // value is cut to its first 10.
            time.setText("时间："+mExcelPerformancesDetail.getModelRecords().get(0).getCreateTime().substring(0,10));
            gender.setText("性别："+mExcelPerformancesDetail.getMember().getGender());
            orgName.setText("党组织："+mExcelPerformancesDetail.getMember().getOrgName());
            workUnit.setText("单位名称："+mExcelPerformancesDetail.getMember().getWorkUnit());
            String modelItems = "";
            // Inside the loop the name refers to each record, not to the field. Records are joined
            // with a newline and no trailing one: two records with item A, content x and item B,
            // content y give A:x, then B:y on the next line.
            for (ExcelPerformancesDetail mExcelPerformancesDetail : mExcelPerformancesDetail.getModelRecords()) {
                if(!modelItems.isEmpty()){
                    modelItems = modelItems +"\n"+mExcelPerformancesDetail.getModelItemName()+":"+mExcelPerformancesDetail.getContent();
                }else{
                    modelItems = mExcelPerformancesDetail.getModelItemName()+":"+mExcelPerformancesDetail.getContent();
                }
            }
            modelItem.setText(modelItems);
        }

    }

    @Override
    public void onClick(View v) {
        // The back button and the layout around it both close the screen.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;

        }
    }
}

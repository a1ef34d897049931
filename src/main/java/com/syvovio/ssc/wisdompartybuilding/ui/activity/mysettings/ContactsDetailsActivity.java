/*
 * Shows one contact's details from the row map that ContactsActivity passes under the "map" extra,
 * and lets the user phone that contact. onCreate binds the views before initData fills them. Blank
 * values show as "无", and a blank phone number hides the call icon and stops taps on the number.
 * Tapping the icon or the number dials the displayed text; on API 23 and later the CALL_PHONE
 * permission is requested first if it is missing.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.SerializableHashMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.helper.StringUtil;

/**
 * 联系人详情介绍
 */

public class ContactsDetailsActivity extends BasicActivity implements View.OnClickListener {

    private TextView tv_name; //姓名
    private TextView tv_branch;  //支部
    private TextView tv_phone_number;//电话
    private TextView tv_email;//邮箱
    private TextView tv_sex;//性别
    private TextView tv_section;//科室
    private TextView tv_job;//社会工作
    private TextView tv_innerpos;//党内职务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.backlayout).setOnClickListener(this);
        findViewById(R.id.title).setVisibility(View.GONE);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_branch = (TextView) findViewById(R.id.tv_branch);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_innerpos= (TextView) findViewById(R.id.tv_innerpos);
        findViewById(R.id.iv_call).setOnClickListener(this);
        tv_phone_number.setOnClickListener(this);
    }

    private void initData() {
        Intent intent1 = getIntent();
        Bundle bundle = intent1.getExtras();
        if (bundle != null) {
            // Requires the extra under "map" to be the SerializableHashMap built by
            // ContactsActivity.onItemClick; getMap is called on it without a check.
            SerializableHashMap serializableHashMap = (SerializableHashMap) bundle.get("map");
            HashMap<String, Object> map = serializableHashMap.getMap();
            // Rows from ContactsActivity hold strings read with optString, so absent fields arrive
            // as "" and are caught by the blank checks below.
            String fullName = String.valueOf(map.get("fullName"));
            String orgName = String.valueOf(map.get("orgName"));
            String memphone = String.valueOf(map.get("memphone"));
            String email = String.valueOf(map.get("email"));
            String gender = String.valueOf(map.get("gender"));
            String workUnit = String.valueOf(map.get("workUnit"));
            String s_position = ""+map.get("orgInnerPost");
            String s_job=""+map.get("hrDuties");

            // With no number, both call triggers are removed, so onClick is never reached for an
            // empty number.
            if (StringUtil.isBlank(memphone)) {
                findViewById(R.id.iv_call).setVisibility(View.GONE);
                tv_phone_number.setOnClickListener(null);
            }
            tv_name.setText(StringUtil.isBlank(fullName) ? "无" : fullName);
            tv_branch.setText(StringUtil.isBlank(orgName) ? "无" : orgName);
            tv_phone_number.setText(StringUtil.isBlank(memphone) ? "无" : memphone);
            tv_email.setText(StringUtil.isBlank(email) ? "无" : email);
            tv_sex.setText(StringUtil.isBlank(gender) ? "无" : gender);
            tv_section.setText(StringUtil.isBlank(workUnit) ? "无" : workUnit);
            tv_job.setText(StringUtil.isBlank(s_job) ? "无" : s_job);
            tv_innerpos.setText(StringUtil.isBlank(s_position) ? "无" : s_position);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;
            case R.id.iv_call:
            case R.id.tv_phone_number:

                // The number is read back from the view. It holds memphone here, because a blank
                // number removed both listeners. ACTION_CALL places the call directly and needs
                // CALL_PHONE.
                String phoneNumber = tv_phone_number.getText().toString().trim();
                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));

                // From API 23, CALL_PHONE must be granted at runtime. If it is missing, it is
                // requested with code 33333 and no call is placed on this tap. On older versions
                // the permission is granted at install, so the call starts at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    ArrayList<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CALL_PHONE);
                    }
                    if (permissionList.size() > 0) {
                        String[] permissionArr = new String[permissionList.size()];
                        requestPermissions(permissionList.toArray(permissionArr), 33333);
                    } else {
                        startActivity(dialIntent);
                    }
                } else {
                    startActivity(dialIntent);
                }

                break;
        }
    }
}

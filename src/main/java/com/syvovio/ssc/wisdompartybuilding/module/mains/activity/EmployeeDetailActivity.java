/*
 * Shows a contact's name, company, department, phone, mail and employee number, read from the
 * SortModel passed in the intent. Its back button closes the screen.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.SortModel;

/**
 * A contact's details (extra "User", the address book's SortModel).
 */
public class EmployeeDetailActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_employee_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The sender must put a SortModel under "User". Without it, user is null and the setText
        // calls that follow fail.
        SortModel user = (SortModel) getIntent().getSerializableExtra("User");
        ((TextView) findViewById(R.id.detail_name)).setText(user.getName());
        ((TextView) findViewById(R.id.detail_company)).setText(user.getCompanyName());
        ((TextView) findViewById(R.id.detail_depart)).setText(user.getDepartName());
        ((TextView) findViewById(R.id.detail_phone)).setText(user.getPhoneNumber());
        ((TextView) findViewById(R.id.detail_mail)).setText(user.getMail());
        ((TextView) findViewById(R.id.detail_emp_no)).setText(user.getEmpNo());
        // Back only finishes this screen, returning to whatever screen opened it.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

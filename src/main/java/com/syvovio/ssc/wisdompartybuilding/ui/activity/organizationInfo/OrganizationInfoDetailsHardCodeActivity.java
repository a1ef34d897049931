/*
 * Shows one department's contacts. The name from the "orgName" extra becomes the title, and the
 * contact list of all departments is fetched once in onCreate. Only entries whose deptName equals
 * that name are added to contactList, which backs the list view. Each row reads as job, full-width
 * colon, name, two spaces, phone, and any failure shows the network_data_failure string.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The contacts of one department, found by its name (extra "orgName") in the department contact
 * list: job, name and phone of each.
 */
public class OrganizationInfoDetailsHardCodeActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Backs mAdapter; entries are appended in the order of the response.
     */
    private List<String> contactList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private String orgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_info_main);
        orgName = getIntent().getStringExtra("orgName");
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText(orgName);
        ((TextView) findViewById(R.id.title_org)).setText("联系人");
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contactList);
        ((ListView) findViewById(R.id.lv)).setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getDeptContractList();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                try {
                    // The Gson JsonObject is turned to text and parsed again with org.json. Its
                    // "contracts" array holds the contacts of every department.
                    JSONArray jsonArray = new JSONObject(response.body().toString()).getJSONArray("contracts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        // equals is exact and case-sensitive; with no "orgName" extra no
                        // department matches and the list stays empty.
                        if (temp.getString("deptName").equals(orgName)) {
                            // getString throws when any of these four fields is missing on a
                            // matching entry, which ends the loop in the catch block.
                            contactList.add(temp.getString("job") + "：" + temp.getString("fullName")
                                    + "  " + temp.getString("telPhone"));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Entries matched before the failing one are still shown, as the adapter is
                    // refreshed before the toast.
                    mAdapter.notifyDataSetChanged();
                    showToast(getResources().getString(R.string.network_data_failure));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                // onBackPressed closes the screen here, where the other screens call finish.
                onBackPressed();
                break;
        }
    }
}

/*
 * A page view that lists the yearly scores of the signed-in member's department for a chosen year
 * and opens a detail screen for a tapped member. rows holds the shown text and memberIds holds the
 * ids at the same positions; both are cleared and refilled together on each successful load, so a
 * tap at position p reads memberIds at p. Choosing a year in the spinner sets year and reloads,
 * and construction loads the current year. The progress dialog shown for each load is dismissed in
 * both callbacks.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 积分公示: the year's published scores of the member's branch, one row per member. A row opens
 * that member's score detail. The context must be a BasicActivity.
 */
public class ScorePublishView extends LinearLayout {
    private Context mContext;
    private MySpinner yearSpinner;
    private View noData;
    /**
     * rows and memberIds keep the same length: each response item adds one entry to each.
     */
    private List<String> rows = new ArrayList<>();
    private List<String> memberIds = new ArrayList<>();
    /**
     * The adapter wraps rows itself, so changes to rows show once notifyDataSetChanged is called.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The year the shown list was requested for; a tapped row sends it so the detail screen uses
     * the same year.
     */
    private String year;

    public ScorePublishView(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_score_publish, this);
        yearSpinner = (MySpinner) view.findViewById(R.id.year_spinner);
        noData = view.findViewById(R.id.no_data);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ScoreDetailActivity.class);
                intent.putExtra("year", year);
                intent.putExtra("memberId", memberIds.get(position));
                mContext.startActivity(intent);
            }
        });
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String str, View view, int position) {
                year = str;
                getData();
            }
        });
        // Item 0 of the year list is the current year.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        yearSpinner.setSelectedItem(0);
        // year is set directly as well, so the first load does not depend on the spinner reporting
        // the preset selection.
        year = CommonUtil.getCurrentYear();
        getData();
    }

    private void getData() {
        ((BasicActivity) mContext).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService()
                .getScorePublish(UserInfo.getInstance().getDeptId(), year);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                // A null body, as for a non-2xx HTTP status, shows the network toast and leaves
                // the earlier list in place.
                if (repos == null) {
                    DialogUtil.showToast(mContext, "网络错误");
                    return;
                }
                try {
                    JSONObject js = new JSONObject(JsonUtil.toJson(repos));
                    // The check expects the code as the text "0.0". Gson holds JSON numbers in an
                    // Object body as Double, so a numeric 0 takes that form.
                    if ("0.0".equals(js.optString("code"))) {
                        rows.clear();
                        memberIds.clear();
                        JSONArray jsonArray = js.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Each row is the full name, four spaces, then the score followed by
                            // 分; optString gives an empty string for a missing field.
                            rows.add(json.optString("fullName") + "    " + json.optString("yearScore") + "分");
                            memberIds.add(json.optString("memberId"));
                        }
                        adapter.notifyDataSetChanged();
                        // The no-data view shows only when the year returned no entries.
                        noData.setVisibility(rows.isEmpty() ? VISIBLE : GONE);
                    } else {
                        // Any other code shows the server's msg and keeps the earlier list.
                        DialogUtil.showToast(mContext, js.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(mContext, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
                DialogUtil.showToast(mContext, "网络错误");
            }
        });
    }
}

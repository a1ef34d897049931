/*
 * Shows organization-relationship statistics for one organization and one year as a list of text
 * rows. flowOverview sends one request for the pair, clears the container, and adds one row per
 * entry of the response's overViewResponses array. Choosing another year in the date spinner, or
 * another organization through OnSelectedSpinnerItem, repeats that request. Tapping the
 * organization spinner opens the organization picker through the hosting BasicActivity.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * des:组织关系统计
 */
public class OrgRelationShipStatisticsView extends BaseView implements View.OnClickListener {

    private Context mContext;
    private LinearLayout container;
    private MySpinner orgSpinner, dateSpinner;
    /**
     * Organization whose statistics are shown. initData overwrites it with the user's department
     * id before the first request.
     */
    private String selectedDepId = "50B7984F4DB84C00AFC0D6A6A0847DDC";//默认部门id

    public OrgRelationShipStatisticsView(Context context) {
        this(context, null);
    }

    public OrgRelationShipStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrgRelationShipStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OrgRelationShipStatisticsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initUi();
        initData();

    }

    /**
     * Reloads for a newly picked organization with the current year; an id equal to the one shown
     * is ignored.
     */
    @Override
    void OnSelectedSpinnerItem(Node selectedItem) {

        if (!selectedDepId.equals(selectedItem.getId())) {
            String name = selectedItem.getName();
            orgSpinner.setSpinner(name);
            selectedDepId = (String) selectedItem.getId();
            flowOverview(selectedDepId, dateSpinner.getSelectedItem());
        }
    }

    /**
     * Inflates into this view, so calling findViewById on the view itself locates the container.
     */
    private void initUi() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_org_info_statistic, this);
        container = (LinearLayout) findViewById(R.id.container);

        //机关机构
        orgSpinner = (MySpinner) view.findViewById(R.id.org_spinner);
        dateSpinner = (MySpinner) view.findViewById(R.id.date_spinner);
        dateSpinner.setVisibility(View.VISIBLE);
        orgSpinner.setOnClickListener(this);
        dateSpinner.setOnClickListener(this);
        orgSpinner.setHint("下属党组织");
        dateSpinner.setHint("年份");

    }

    /**
     * Shows the user's own organization, selects the first year from the list, and requests its
     * statistics before the year listener is attached.
     */
    private void initData() {

        orgSpinner.setSpinner(UserInfo.getInstance().getOrgName());

        selectedDepId = UserInfo.getInstance().getDeptId();
        dateSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        dateSpinner.setSelectedItem(0);
        flowOverview(selectedDepId, dateSpinner.getSelectedItem());
        //监听
        dateSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String pos, View view, int position) {
                //加载统计网络，可用dateSpinner.getSelectedItem()获取
                flowOverview(selectedDepId, pos);
            }
        });

    }


    /**
     * Fetches the statistics for the organization and year and replaces every row with one line
     * per returned item.
     */
    private void flowOverview(String orgId, String year) {
        ((BasicActivity) mContext).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().flowOverview(orgId, year);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    // The body is serialized back to JSON text; only a code field reading exactly
                    // "0.0" counts as success, and otherwise the server's msg is shown.
                    if ("0.0".equals(code)) {
                        // Rows are cleared before parsing. If overViewResponses is missing,
                        // optString yields "", parsing it throws, and the container stays empty
                        // with the error only printed.
                        container.removeAllViews();
                        JSONArray jsonArray = new JSONArray(js.optString("overViewResponses"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            JSONArray jsonArray1 = jo.optJSONArray("itemCount");

                            // Only the first itemCount element is shown. For example, an entry
                            // with itemName "A" and itemCount [x, y] becomes the row "A：x人".
                            String text = jo.opt("itemName").toString() + "：" + jsonArray1.get(0).toString() + "人";
                            addView(text);
                        }
                    } else {
                        String msg = js.optString("msg");
                        ((BasicActivity) mContext).showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
                ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                Log.v("LH error", String.valueOf(t.getMessage()));
            }
        });
    }



    /**
     * Appends one full-width text row and a thin divider in the line colour below it.
     */
    public void addView(String str) {
        TextView textView = new TextView(mContext);
        textView.setText(str);
        textView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_middle));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.slide_tab_hight));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.fab_margin);
        textView.setLayoutParams(lp);


        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.default_1));
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
        layout.setLayoutParams(lp1);

        container.addView(textView);
        container.addView(layout);
    }

    /**
     * Only the organization spinner reacts; it opens the organization picker with request code 103
     * through the host activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.org_spinner) {
            Intent intent = new Intent(mContext, OrganizationInfoMainActivity.class);
            ((BasicActivity) mContext).startActivityForResult(intent, 103);
        }
    }
}

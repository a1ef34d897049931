/*
 * Shows organization-life meeting statistics for one party organization and one year as six text
 * rows, each giving a meeting count and an attendance count. Two requests run for every
 * organization/year pair: countOverview fills the "_times" value and joinOverview fills the
 * "_number" value of the same six maps in the shared list. Each successful response clears the
 * container and rebuilds all rows through showView and addView, so whichever response arrives last
 * decides what is drawn. initUi must run before initData because initData reads the spinners, and
 * the list must hold six maps before showView first runs.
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
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * des:组织生活－统计
 */
public class OrgLifeStatisticsView extends BaseView implements View.OnClickListener {

    /**
     * Used for inflating views and reading resources, and cast to BasicActivity for dialogs,
     * toasts and starting activities, so the hosting Context must be a BasicActivity or those
     * casts throw ClassCastException.
     */
    private Context mContext;
    private LinearLayout container;
    private MySpinner orgSpinner, dateSpinner;
    /**
     * Organization whose statistics are shown. initData replaces this initial value with the
     * user's department id before any request is made, and OnSelectedSpinnerItem compares against
     * it to skip a repeated selection.
     */
    private String selectedDepId = "50B7984F4DB84C00AFC0D6A6A0847DDC";//默认部门id

    public OrgLifeStatisticsView(Context context) {
        this(context, null);
    }

    public OrgLifeStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrgLifeStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all delegate here; initUi must run before initData because initData
     * uses the spinners that initUi finds.
     */
    public OrgLifeStatisticsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initUi();
        initData();

    }

    /**
     * Switches to a newly picked organization and reloads both statistics for the year currently
     * selected; picking the organization already shown does nothing.
     */
    @Override
    void OnSelectedSpinnerItem(Node selectedItem) {

        if (!selectedDepId.equals(selectedItem.getId())) {
            String name = selectedItem.getName();
            orgSpinner.setSpinner(name);
            selectedDepId = (String) selectedItem.getId();
            joinOverview(selectedDepId, dateSpinner.getSelectedItem());
            countOverview(selectedDepId, dateSpinner.getSelectedItem());
        }

    }

    /**
     * Inflates the layout into this view itself; the container starts empty here and receives the
     * generated rows.
     */
    private void initUi() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_org_info_statistic, this);
        container = (LinearLayout) view.findViewById(R.id.container);

        //机关机构
        orgSpinner = (MySpinner) view.findViewById(R.id.org_spinner);
        dateSpinner = (MySpinner) view.findViewById(R.id.date_spinner);
        dateSpinner.setVisibility(View.VISIBLE);
        // Both spinners use this class as click listener, but onClick only reacts to the
        // organization spinner.
        orgSpinner.setOnClickListener(this);
        dateSpinner.setOnClickListener(this);
        dateSpinner.setHint("年份");
        orgSpinner.setHint("下属党组织");
    }

    /**
     * Seeds the view with the user's own organization and the first year in the list, starts both
     * requests, and draws a zero-filled table until the responses arrive.
     */
    private void initData() {
        selectedDepId = UserInfo.getInstance().getDeptId();
        orgSpinner.setSpinner(UserInfo.getInstance().getOrgName());
        // The first entry is selected so that getSelectedItem returns a year for the first two
        // requests.
        dateSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        dateSpinner.setSelectedItem(0);
        // Both requests are enqueued asynchronously, so the zero-filled list built below exists
        // before either response calls showView.
        joinOverview(selectedDepId, dateSpinner.getSelectedItem());
        countOverview(selectedDepId, dateSpinner.getSelectedItem());

        //监听
        dateSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String pos, View view, int position) {
                //加载统计网络
                joinOverview(selectedDepId, pos);
                countOverview(selectedDepId, pos);
            }
        });

        //初始化－－创建6个集合,用来存储每个子项里的两种数据
        constructTimesList(new JSONObject());
        constructNumberList(new JSONObject());

        //展示数据
        showView();
    }


    /**
     * Number of rows and maps. It must stay a compile-time constant because "capacity - 1" is used
     * as a switch case label.
     */
    final private int capacity = 6;//集合数量

    /**
     * 会议计划统计集合，每项同时存次数和人数
     */
    private List<HashMap<String, Integer>> list = new ArrayList<>();

    /**
     * Fetches meeting counts per category for the organization and year, stores them as "_times"
     * values, and redraws all rows.
     */
    private void countOverview(String orgId, String year) {
        ((BasicActivity) mContext).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().countOverview(orgId, year);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                // The body arrives as a generic Object and is serialized back to JSON text;
                // success is recognised only when the code field reads exactly "0.0".
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    if ("0.0".equals(code)) {
                        String meetingPlanCountResponse = js.optString("meetingPlanCountResponse");
                        // optString gives "" for a missing field; in that case the method returns
                        // silently and the rows already shown stay on screen.
                        if (meetingPlanCountResponse == null || meetingPlanCountResponse.isEmpty()) {
                            return;
                        }
                        JSONObject jo = new JSONObject(meetingPlanCountResponse);
                        constructTimesList(jo);

                        // Clearing first prevents the twelve row and divider views from being
                        // appended a second time.
                        container.removeAllViews();
                        showView();

                    } else {
                        String msg = js.optString("msg");
                        ((BasicActivity) mContext).showToast(msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is reported to the user with the generic failure message.
                    e.printStackTrace();
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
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
     * 参会人数统计
     */
    private void joinOverview(String orgId, String year) {
        ((BasicActivity) mContext).showProgressDialog();
        // Mirrors countOverview but stores the same category fields as "_number" (attendance)
        // values.
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().joinOverview(orgId, year);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(mContext, getResources().getString(R.string.network_data_failure));
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    if ("0.0".equals(code)) {
                        String meetingPlanCountResponse = js.optString("meetingPlanCountResponse");
                        if (meetingPlanCountResponse == null || meetingPlanCountResponse.isEmpty()) {

                            return;
                        }
                        JSONObject jo = new JSONObject(meetingPlanCountResponse);
                        constructNumberList(jo);

                        container.removeAllViews();
                        showView();

                    } else {
                        String msg = js.optString("msg");
                        ((BasicActivity) mContext).showToast(msg);
                    }
                } catch (JSONException e) {
                    // Here a parse error is only printed, with no toast.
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
     * 组装次数数据
     */
    private void constructTimesList(JSONObject jo) {
        // Lazily appends a map when index i is not in the list yet (list.size() == i), otherwise
        // reuses the existing map. Each index then writes one key; a missing JSON field is stored
        // as 0.
        for (int i = 0; i < capacity; i++) {
            HashMap<String, Integer> map;
            if (list.size() == i) {
                map = new HashMap<>();
                list.add(map);
            } else {
                map = list.get(i);
            }

            switch (i) {
                case 0:
                    map.put("dyTotal_times", jo.optInt("dyTotal", 0));
                    break;
                case 1:
                    map.put("zbTotal_times", jo.optInt("zbTotal", 0));
                    break;
                case 2:
                    map.put("dxzTotal_times", jo.optInt("dxzTotal", 0));
                    break;
                case 3:
                    map.put("dkTotal_times", jo.optInt("dkTotal", 0));
                    break;
                case 4:
                    map.put("ztdrTotal_times", jo.optInt("ztdrTotal", 0));
                    break;
                // Evaluates to 5, the last row, for other activities.
                case capacity - 1:
                    map.put("otherTotal_times", jo.optInt("otherTotal", 0));
                    break;

            }

        }
    }

    /**
     * 组装人数数据
     */
    private void constructNumberList(JSONObject jo) {
        // Same index-to-key scheme as constructTimesList, writing "_number" keys into the same
        // maps.
        for (int i = 0; i < capacity; i++) {

            HashMap<String, Integer> map;
            if (list.size() == i) {
                map = new HashMap<>();
                list.add(map);
            } else {
                map = list.get(i);
            }

            switch (i) {
                case 0:
                    map.put("dyTotal_number", jo.optInt("dyTotal", 0));
                    break;
                case 1:
                    map.put("zbTotal_number", jo.optInt("zbTotal", 0));
                    break;
                case 2:
                    map.put("dxzTotal_number", jo.optInt("dxzTotal", 0));
                    break;
                case 3:
                    map.put("dkTotal_number", jo.optInt("dkTotal", 0));
                    break;
                case 4:
                    map.put("ztdrTotal_number", jo.optInt("ztdrTotal", 0));
                    break;
                case capacity - 1:
                    // optInt without a default still returns 0 for a missing or non-numeric field,
                    // so this row behaves like the others.
                    map.put("otherTotal_number", jo.optInt("otherTotal"));
                    break;

            }

        }

    }

    /**
     * Builds rows of the form label + count + "次|" + attendance + "人". For example, dyTotal_times
     * 3 and dyTotal_number 12 render as "党员大会：3次|12人". It appends to the container without
     * clearing it, so callers clear first.
     */
    public void showView() {

        String item0 = "党员大会：" + String.valueOf(list.get(0).get("dyTotal_times")) + "次" + "|" + String.valueOf(list.get(0).get("dyTotal_number")) + "人";
        addView(item0);
        String item1 = "党支部委员会：" + String.valueOf(list.get(1).get("zbTotal_times")) + "次" + "|" + String.valueOf(list.get(1).get("zbTotal_number")) + "人";
        addView(item1);
        String item2 = "党小组会议：" + String.valueOf(list.get(2).get("dxzTotal_times")) + "次" + "|" + String.valueOf(list.get(2).get("dxzTotal_number")) + "人";
        addView(item2);
        String item3 = "党课：" + String.valueOf(list.get(3).get("dkTotal_times")) + "次" + "|" + String.valueOf(list.get(3).get("dkTotal_number")) + "人";
        addView(item3);
        String item4 = "主题党日活动：" + String.valueOf(list.get(4).get("ztdrTotal_times")) + "次" + "|" + String.valueOf(list.get(4).get("ztdrTotal_number")) + "人";
        addView(item4);
        String item5 = "其他活动：" + String.valueOf(list.get(5).get("otherTotal_times")) + "次" + "|" + String.valueOf(list.get(5).get("otherTotal_number")) + "人";
        addView(item5);
    }

    /**
     * Appends one full-width text row followed by a separator. Each call therefore adds two
     * children to the container.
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


        // An empty LinearLayout with the line colour as its background, sized by default_1, serves
        // as the divider under the row.
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.default_1));
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
        layout.setLayoutParams(lp1);

        container.addView(textView);
        container.addView(layout);
    }

    /**
     * Only the organization spinner starts an action; clicks on the date spinner are ignored here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.org_spinner) {

            // Opens the organization picker through the host activity with request code 103.
            Intent intent = new Intent(mContext, OrganizationInfoMainActivity.class);
            ((BasicActivity) mContext).startActivityForResult(intent, 103);
        }
    }
}

/*
 * Shows party fee totals for one organization and one year as two text rows, fetched from the
 * feeCount API. Construction inflates the layout, preselects the user's own department and the
 * first year, and sends a first request. Later requests fire when the year spinner reports a
 * selection, or when OnSelectedSpinnerItem receives a different node. Tapping the organization
 * spinner starts OrganizationInfoMainActivity for a result, and the hosting activity hands the
 * chosen node back through OnSelectedSpinnerItem. selectedDepId is shared by both paths, so a year
 * change reuses the current organization and an organization change reuses the current year. The
 * Context must be a BasicActivity, because progress dialogs, toasts and the activity start are all
 * cast to it.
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
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartyFeeStatisticsView extends BaseView implements View.OnClickListener {
    private MySpinner orgSpinner;
    private MySpinner dateSpinner;
    /**
     * Department id whose fees are shown. It starts empty, is set from UserInfo in initData, and
     * is then replaced by nodes returned from the organization picker.
     */
    private String selectedDepId = "";
    private LinearLayout container;
    private Context mContext;

    public PartyFeeStatisticsView(Context context) {
        this(context, null);
    }

    public PartyFeeStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartyFeeStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initUi must run before initData, because initData writes to the spinners found there and
     * partyFeePay fills the container.
     */
    public PartyFeeStatisticsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initUi();
        initData();
    }

    @Override
    void OnSelectedSpinnerItem(Node node) {
        // Picking the organization already shown does nothing, so no duplicate request is sent.
        if (!selectedDepId.equals(node.getId())) {
            String name = node.getName();
            orgSpinner.setSpinner(name);
            selectedDepId = (String) node.getId();
            // Reloads with the new organization and whatever year the date spinner currently
            // holds.
            partyFeePay(selectedDepId, dateSpinner.getSelectedItem());
        }
    }

    private void initUi() {
        // Inflating with this as the root attaches the layout to this view, so view.findViewById
        // and findViewById search the same tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_org_info_statistic, this);
        container = (LinearLayout) findViewById(R.id.container);
        container = (LinearLayout) findViewById(R.id.container);

        orgSpinner = (MySpinner) view.findViewById(R.id.org_spinner);
        dateSpinner = (MySpinner) view.findViewById(R.id.date_spinner);

        dateSpinner.setVisibility(View.VISIBLE);

        // Both spinners route clicks to onClick, but only org_spinner is acted on there; a year
        // choice comes through the listener set in initData.
        orgSpinner.setOnClickListener(this);
        dateSpinner.setOnClickListener(this);

        orgSpinner.setHint("下属党组织");
        dateSpinner.setHint("年份");
    }

    private void initData() {
        // The spinner label and selectedDepId both come from the logged-in user's organization, so
        // the first request is for that organization.
        orgSpinner.setSpinner(UserInfo.getInstance().getOrgName());
        selectedDepId = UserInfo.getInstance().getDeptId();
        dateSpinner.setSpinnerList(CommonUtil.getYearList(2015));

        // The year listener is attached only after this first selection and request, so this call
        // cannot reach that listener.
        dateSpinner.setSelectedItem(0);

        partyFeePay(selectedDepId, dateSpinner.getSelectedItem());

        dateSpinner.setOnSelectedListener(new OnSelectedListener() {

            @Override
            public void onSelected(String text, View view, int index) {
                // A year change keeps the currently selected organization.
                partyFeePay(selectedDepId, text);
            }
        });
    }

    /**
     * Shows a progress dialog and enqueues the call asynchronously; each callback path dismisses
     * the dialog first. Earlier rows are replaced only on success; every failure path leaves them
     * on screen and shows a toast.
     */
    private void partyFeePay(String deptId, String year) {
        ((BasicActivity) mContext).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().feeCount(deptId, year);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, which ends here with
                // the generic failure toast.
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(getResources().getString(R.string.network_data_failure));
                } else {
                    // The body is serialised back to JSON text so that org.json can read its
                    // fields.
                    String s_response = JsonUtil.toJson(repos);
                    try {
                        JSONObject js = new JSONObject(s_response);
                        String code = js.optString("code");
                        // Only a code whose text is exactly "0.0" counts as success; any other
                        // code shows the server's msg field.
                        if ("0.0".equals(code)) {
                            // Clearing first keeps repeated requests from stacking rows.
                            container.removeAllViews();
                            // "count" is read as a string and parsed again. If it is missing,
                            // optString returns "" and the JSONObject constructor throws, which
                            // reaches the catch below.
                            JSONObject jo = new JSONObject(js.optString("count"));
                            // optInt yields 0 for a missing key and truncates fractions, e.g. a
                            // fee of 12.5 is shown as 12.
                            int totalMount = jo.optInt("fee");
                            int totalCount = jo.optInt("totalCount");
                            addView("总金额：" + totalMount + "元");
                            addView("总次数：" + totalCount + "次");
                        } else {
                            String msg = js.optString("msg");
                            ((BasicActivity) mContext).showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((BasicActivity) mContext).showToast("获取党费统计数据失败");
                    }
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
     * Overloads ViewGroup.addView with a String parameter. It appends one label row followed by a
     * one-divider-high line, with sizes taken from dimension resources.
     */
    public void addView(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        // getDimension already returns pixels, so the unit is set to PX to avoid scaling a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.font_middle));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.slide_tab_hight));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.fab_margin);
        textView.setLayoutParams(lp);
        LinearLayout line = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.default_1));
        line.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
        line.setLayoutParams(layoutParams);
        // The row is added before its divider, so each entry ends with a line.
        container.addView(textView);
        container.addView(line);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.org_spinner:
                Intent orgIntent = new Intent(mContext, OrganizationInfoMainActivity.class);
                ((BasicActivity)mContext).startActivityForResult(orgIntent, 103);
                break;
        }
    }

}

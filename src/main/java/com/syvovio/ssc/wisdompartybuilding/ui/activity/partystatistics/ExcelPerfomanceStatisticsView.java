/*
 * Shows a yearly activity summary as a list of text rows under a year picker. During construction
 * the layout is inflated, the first year in the list is selected and fetched at once, and a
 * listener then refetches whenever another year is picked. Each request shows the host activity's
 * progress dialog and closes it in both callbacks. A successful reply clears the container and
 * adds three labelled counts through addView. A null body, a non-success code or a network failure
 * ends in a toast instead.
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

public class ExcelPerfomanceStatisticsView extends BaseView implements View.OnClickListener{
    /**
     * Cast to BasicActivity for the progress dialog, toasts and starting activities, so this view
     * must be hosted inside a BasicActivity or those casts throw ClassCastException.
     */
    private Context mContext;

    /**
     * Holds the rows built by addView; it is emptied only when a non-null reply arrives, so a
     * failed request leaves the previous year's rows on screen.
     */
    private LinearLayout container;

    private MySpinner dateSpinner;

    public ExcelPerfomanceStatisticsView(Context context) {
        this(context, null);
    }

    public ExcelPerfomanceStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcelPerfomanceStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, and initUi already sends the first request, so a call
     * is in flight as soon as the view exists.
     */
    public ExcelPerfomanceStatisticsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;

        initUi();
        initData();
    }

    private void initUi() {
        // Inflating with this as root puts the layout's children directly into this view; the same
        // layout also holds an organisation spinner, which is hidden below so only the year picker
        // shows.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_org_info_statistic,this);
        container = (LinearLayout) mView.findViewById(R.id.container);
        dateSpinner = (MySpinner) mView.findViewById(R.id.date_spinner);
        dateSpinner.setOnClickListener(this);
        dateSpinner.setHint("年份");
        dateSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        // The first entry is selected and fetched directly because the selection listener is
        // attached only afterwards, so the initial load cannot come from the listener.
        dateSpinner.setSelectedItem(0);
        executeOverview(dateSpinner.getSelectedItem());
        dateSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String selectedItem, View selectedView, int position) {
                // Each later pick fetches that year and replaces the rows shown for the previous
                // year.
                executeOverview(selectedItem);
            }
        });
        dateSpinner.setVisibility(VISIBLE);
        mView.findViewById(R.id.org_spinner).setVisibility(GONE);
    }

    private void initData() {
    }

    @Override
    void OnSelectedSpinnerItem(Node node) {

    }

    /**
     * Sends the year text as the only request parameter and fills the container from the reply's
     * top-level count fields.
     */
    private void executeOverview(String date) {
        ((BasicActivity)mContext).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().executeOverview(date);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity)mContext).dismissProgressDialog();
                // Retrofit gives a null body for non-2xx replies or an empty body; that case only
                // shows a toast and keeps the old rows.
                Object repos = response.body();
                if(repos == null) {
                    ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                container.removeAllViews();

                // The body is turned back into JSON text so org.json can read fields by name.
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    // Success is recognised only when code reads exactly "0.0"; a code of "0" or a
                    // missing code goes to the else branch and shows msg.
                    if("0.0".equals(code)) {
                        // optInt returns 0 for a missing or non-numeric key, so an absent count is
                        // shown as "0人" rather than failing.
                        int establishCount = js.optInt("establishCount");
                        int talentCount = js.optInt("talentCount");
                        int executeCount = js.optInt("executeCount");
                        addView("先锋争创活动：" + establishCount + "人");
                        addView("党员人才工程：" + talentCount + "人");
                        addView("党员践诺活动：" + executeCount + "人");
                    }else {
                        String msg = js.optString("msg");
                        ((BasicActivity)mContext).showToast(msg);
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the container was already cleared, so the
                    // view is left empty with no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity)mContext).dismissProgressDialog();
                ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                // String.valueOf turns a null message into the text "null", so the log call never
                // receives null.
                Log.v("LH error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Adds one row: a vertically centred TextView sized from the font_middle and slide_tab_hight
     * dimensions with a left margin, followed by a full-width divider of default_1 height, so each
     * entry adds two children. It takes a String, so it is an overload next to the inherited
     * addView(View), not an override.
     */
    public void addView(String content) {
        TextView textView = new TextView(mContext);
        textView.setText(content);
        textView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.font_middle));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.slide_tab_hight));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        llp.leftMargin = (int)mContext.getResources().getDimension(R.dimen.fab_margin);
        textView.setLayoutParams(llp);

        // thin divider line below each entry
        LinearLayout blank = new LinearLayout(mContext);
        LinearLayout.LayoutParams blankLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) mContext.getResources().getDimension(R.dimen.default_1));
        blank.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
        blank.setLayoutParams(blankLayoutParams);

        container.addView(textView);
        container.addView(blank);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a click on the view with id org_spinner is acted on; clicks from any other id,
            // the year picker's included, fall through with no effect.
            case R.id.org_spinner: {
                Intent intent = new Intent(mContext, OrganizationInfoMainActivity.class);
                ((BasicActivity)mContext).startActivityForResult(intent, 103);
                break;
            }
        }
    }
}

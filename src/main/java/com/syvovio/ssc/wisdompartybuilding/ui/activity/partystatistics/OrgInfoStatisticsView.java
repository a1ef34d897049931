/*
 * Shows a one-time overview of grass-roots party organisation counts with no filter. The
 * constructor inflates the shared statistics layout, hides its whole spinner area and fetches the
 * counts once. The host activity's progress dialog is shown before the request and closed in both
 * callbacks. On success, three counts are read from a nested overview object and shown as four
 * rows, their sum first. Any other outcome ends in a toast.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import android.content.Context;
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
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrgInfoStatisticsView extends BaseView{
    /**
     * Cast to BasicActivity for the dialog and toasts, so the host must be a BasicActivity.
     */
    private Context mContext;

    /**
     * Filled once by addView; it is never cleared, because the data is loaded only one time.
     */
    private LinearLayout container;

    public OrgInfoStatisticsView(Context context) {
        this(context, null);
    }

    public OrgInfoStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrgInfoStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OrgInfoStatisticsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;

        initUi();
        initData();
    }

    @Override
    void OnSelectedSpinnerItem(Node node) {

    }

    private void initUi() {
        // The layout is inflated into this view, so the lookups below can run on this view's own
        // findViewById.
        LayoutInflater.from(mContext).inflate(R.layout.layout_org_info_statistic,this);
        container = (LinearLayout) findViewById(R.id.container);
        View spinner_layout = findViewById(R.id.spinner_layout);
        // Hiding the parent spinner area removes both pickers at once, since this overview takes
        // no year or organisation.
        spinner_layout.setVisibility(GONE);
    }

    private void initData() {
        // This is the only caller of orgOverview, so rows are appended exactly once and need no
        // removeAllViews first.
        orgOverview();
    }

    private void orgOverview() {
        ((BasicActivity)mContext).showProgressDialog();
        // The request takes no parameters, unlike the year and organisation views.
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().orgOverview();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity)mContext).dismissProgressDialog();
                Object repos = response.body();
                // Retrofit returns a null body for non-2xx or empty replies; only a toast follows.
                if(repos == null) {
                    ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }

                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    // Success only when code reads exactly "0.0"; anything else, "0" included,
                    // shows the server's msg.
                    if("0.0".equals(code)) {
                        // If overview is missing, optString yields "" and new JSONObject("")
                        // throws, so the catch shows its own failure toast.
                        JSONObject overview = new JSONObject(js.optString("overview"));
                        // optInt gives 0 for missing keys, so an absent count adds nothing to the
                        // total.
                        int dwTotal = overview.optInt("dwTotal");
                        int zzTotal = overview.optInt("zzTotal");
                        int zbTotal = overview.optInt("zbTotal");
                        // The total is computed on the client as the sum of the three counts; for
                        // 2, 3 and 10 the first row reads "基层党组织总数：15个".
                        addView("基层党组织总数：" + (dwTotal + zzTotal + zbTotal) + "个");
                        addView("基层党委：" + dwTotal + "个");
                        addView("党总支：" + zzTotal + "个");
                        addView("党支部：" + zbTotal + "个");
                    }else {
                        String msg = js.optString("msg");
                        ((BasicActivity)mContext).showToast(msg);
                    }
                } catch (JSONException e) {
                    // A parse error prints the stack trace and shows a fixed message rather than
                    // the shared network-failure string.
                    e.printStackTrace();
                    ((BasicActivity)mContext).showToast("获取党组织信息失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity)mContext).dismissProgressDialog();
                ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                // String.valueOf keeps a null throwable message from reaching Log as null.
                Log.v("LH error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Adds one vertically centred text row of slide_tab_hight height with a fab_margin left
     * margin, then a default_1-high divider in line_color. It takes a String, so it overloads
     * rather than overrides the inherited addView(View).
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
}

/*
 * Shows counts of party members at each stage for one organisation, chosen through an organisation
 * picker. During construction the picker's label and the selected department id are taken from the
 * logged-in user, and that id is fetched at once. Tapping the picker opens
 * OrganizationInfoMainActivity, and OnSelectedSpinnerItem switches to a different node's id and
 * refetches. Each request shows the host activity's progress dialog and closes it in both
 * callbacks. A successful reply clears the container and rebuilds five labelled rows through
 * addView.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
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
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberInfoStatisticsView extends BaseView implements View.OnClickListener{
    /**
     * Must be a BasicActivity, because the dialog, toast and activity-start calls all cast it.
     */
    private Context mContext;

    private LinearLayout container;

    private MySpinner orgSpinner;

    /**
     * Replaced in initData by the user's department id before the first request; it also serves as
     * the key OnSelectedSpinnerItem compares against to skip a reload.
     */
    private String selectedDepId = "50B7984F4DB84C00AFC0D6A6A0847DDC";

    public MemberInfoStatisticsView(Context context) {
        this(context, null);
    }

    public MemberInfoStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberInfoStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MemberInfoStatisticsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;

        initUi();
        initData();
    }

    private void initUi() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_org_info_statistic,this);
        container = (LinearLayout) mView.findViewById(R.id.container);

        orgSpinner = (MySpinner) mView.findViewById(R.id.org_spinner);
        orgSpinner.setOnClickListener(this);
        orgSpinner.setHint("下属党组织");
    }

    /**
     * Runs after initUi, so orgSpinner already exists when its label is set.
     */
    private void initData() {
         orgSpinner.setSpinner(UserInfo.getInstance().getOrgName());
        selectedDepId = UserInfo.getInstance().getDeptId();

        memberOverview(selectedDepId);
    }

    @Override
    void OnSelectedSpinnerItem(Node node) {
        // Picking the organisation already shown returns early, so no duplicate request is sent
        // and the rows stay as they are.
        if(selectedDepId.equals(node.getId())) return;
        String text = node.getName();
        orgSpinner.setSpinner(text);
        // The node id is cast to String, so a node whose id is not a String throws
        // ClassCastException here.
        selectedDepId = (String)node.getId();
        memberOverview(selectedDepId);
    }

    /**
     * Sends the department id and fills the container from the nested overViewResponses object.
     */
    private void memberOverview(String id) {
        ((BasicActivity)mContext).showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().memberOverview(id);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity)mContext).dismissProgressDialog();
                Object repos = response.body();
                // Retrofit returns a null body for non-2xx or empty replies; only a toast is shown
                // and the previous rows stay.
                if(repos == null) {
                    ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                // Clearing before the rebuild stops rows from piling up when the organisation
                // changes.
                container.removeAllViews();

                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    // Success only when code reads exactly "0.0"; any other value, including "0",
                    // shows the server's msg.
                    if("0.0".equals(code)) {
                        // The nested object is read as text and parsed again; if the key is
                        // missing, optString gives "" and new JSONObject("") throws, which lands
                        // in the catch below.
                        JSONObject responses = new JSONObject(js.optString("overViewResponses"));
                        // The key read is "forTotal", and each count defaults to 0 when absent; a
                        // reply with forTotal 12 gives the row "正式党员：12人".
                        int formTotal = responses.optInt("forTotal",0);
                        int preTotal = responses.optInt("preTotal",0);
                        int devTotal = responses.optInt("devTotal",0);
                        int posTotal = responses.optInt("posTotal",0);
                        int appTotal = responses.optInt("appTotal",0);
                        addView("正式党员：" + formTotal+"人");
                        addView("预备党员：" + preTotal+"人");
                        addView("发展对象：" + devTotal+"人");
                        addView("积极分子：" + posTotal+"人");
                        addView("入党申请人：" + appTotal+"人");
                    }else {
                        String msg = js.optString("msg");
                        ((BasicActivity)mContext).showToast(msg);
                    }
                } catch (JSONException e) {
                    // Unlike a null body, a parse error here also leaves the container empty,
                    // since it was cleared first.
                    e.printStackTrace();
                    ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity)mContext).dismissProgressDialog();
                ((BasicActivity)mContext).showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }

    /**
     * Builds one text row of slide_tab_hight height with a left margin and adds a thin divider
     * under it, two children per call. Being a String overload, it does not replace the inherited
     * addView(View).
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
            case R.id.org_spinner: {
                Intent intent = new Intent(mContext, OrganizationInfoMainActivity.class);
                ((BasicActivity)mContext).startActivityForResult(intent, 103);
                break;
            }
        }
    }
}

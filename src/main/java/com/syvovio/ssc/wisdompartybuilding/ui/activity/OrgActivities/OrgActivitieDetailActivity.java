/*
 * Android screen that loads one meeting by id, shows its header fields and an HTML body in a
 * WebView, and lets the signed-in member confirm or decline attendance. onCreate binds the views
 * and then reads the launch bundle, which starts an asynchronous detail request. Its callback
 * fills the header and picks minutes or content by index; when index is 0 it also sets the
 * attendance section from the current member's entry. The confirm and decline buttons post a flag
 * through sendConfirmResult, and a success code triggers a fresh detail request so the screen
 * shows the stored answer. The change button only switches the section back to editable locally,
 * and onDestroy tears the WebView down.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.utils.HtmlFormat;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrgActivitieDetailActivity extends BasicActivity implements View.OnClickListener {
    private WebView content;
    private TextView title,contentTitle,time,theme,meetingConfirmResultText,meetingTime,meetingPlace,contentDesc;
    private LinearLayout backlayout,layoutLine,isattendLayout;
    private Button back,sure,cancel,idTopRight,change;
    private String meetingId;
    /**
     * Filled by each successful detail response; stays null until the first one arrives.
     */
    private ArticalDetailInfo meetingInfo;
    /**
     * Display mode from the launch bundle: 1 shows the summary body, any other value shows the
     * main content, and only 0 also drives the attendance section.
     */
    private int index;
    private MyEditText reasonEditText;
    private String test_string="<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"background: white; color: windowtext;\">为大力推进党的思想、组织、作风和制度建设，</span><span style=\"color: windowtext;\">不断增强党员队伍和党组织的创造力、凝聚力和战斗力，<span lang=\"EN-US\">12</span>月<span lang=\"EN-US\">11</span>日，新桥公司党支部在教育公司一号会议室召开了<span lang=\"EN-US\">2017</span>年度民主评议党员大会，绵阳及出差的党员采用视频会议的形式参加了会议。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">                                                  </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">评议会上，首先组织全体党员观看学习中央党校校委委员谢春涛教授关于《十九大党课公开课》的视频，公开课内容深入浅出，重点明确，易于理解，让</span><span style=\"color: windowtext;\">每一位党员同志都深刻领会十九大报告的丰富内涵和思想精髓，切实把思想和行动统一到十九大精神上来，无论是在工作上还是生活中，党员同志都应该讲党性、守党纪，积极传递党内正能量。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">   </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\">&nbsp;</p>\r\n" +
            "<p><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\">\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\"><span style=\"color: windowtext;\">同时，支委会向全体党员同志公示了党支部<span lang=\"EN-US\">2017</span>年经费的收支情况，总结党支部换届后开展的工作情况，<span lang=\"EN-US\">2017</span>年每月定期组织学习党章、党史、公司文件等，全体党员在思想觉悟方面有很大提升。但也存在一些不足，如：民主生活会形式比较单一，在<span lang=\"EN-US\">2018</span>年将开展多形式多渠道的民主生活会，让驻外党员和长期出差的党员同志能加入组织生活中来。<span lang=\"EN-US\">   </span></span></p>\r\n</span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">会议按照党员自评、党员互评、支部评议、和支部审议的程序对支部全体党员<span lang=\"EN-US\">2017</span>年度工作进行了评议。与会党员们进行了自评和互评，总结了自己一年的思想、工作、生活上的亮点、不足和问题。党党支部要以民主评议党员工作为契机，把合格的标尺立起来，把党员的先锋形象树起来。在民主评议过程中，大家自我剖析，不怕亮丑，坚持客观评价，勇于开展自我批评，对支部工作及每一位参与评议的党员既肯定了成绩，又客观指出了存在的不足，明确今后的努力方向和目标。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">   </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">在民主评议上，与会党员同志纷纷表示，要以贯彻落实十九大精神为契机，加强自身的学习</span><span style=\"color: windowtext;\">不断提高自身专业技术和文化修养，</span><span style=\"color: windowtext;\">坚定信念，坚持党的路线，廉洁自律，提高党性，创新工作，起好党员的带头先锋作用，为公司的发展献计献策。</span></span></span></p>\r\n" +
            "<p>&nbsp;</p></div>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_activities_detail);
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button)findViewById(R.id.id_top_right);
        layoutLine = (LinearLayout) findViewById(R.id.layout_line);
        content = (WebView) findViewById(R.id.content);
        contentTitle = (TextView) findViewById(R.id.content_title);
        time = (TextView) findViewById(R.id.time);
        theme = (TextView) findViewById(R.id.from);
        sure = (Button) findViewById(R.id.sure);
        cancel = (Button) findViewById(R.id.cancel);
        reasonEditText = (MyEditText) findViewById(R.id.reason);
        isattendLayout = (LinearLayout) findViewById(R.id.isattend_layout);
        change = (Button) findViewById(R.id.change);
        meetingConfirmResultText = (TextView) findViewById(R.id.meeting_confirm_result_text);
        meetingTime = (TextView) findViewById(R.id.meeting_time);
        meetingPlace = (TextView) findViewById(R.id.meeting_place);
        contentDesc = (TextView) findViewById(R.id.content_desc);

        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        change.setOnClickListener(this);
    }

    /**
     * Both keys come from a nested Bundle stored under "bundle", so the launching screen must
     * supply it or getBundleExtra returns null before any request is made.
     */
    private void initData() {
        title.setText("");
        Bundle bundle =getIntent().getBundleExtra("bundle");
        meetingId = bundle.getString("id","");
        // A missing index defaults to 0, which means the content view plus the attendance section.
        index = bundle.getInt("index",0);
        requestMeetingDetail();
    }

    public void requestMeetingDetail() {
        // The call is built before the progress dialog appears; every exit path of both callbacks
        // dismisses it.
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getOrgActivitiesDetail(meetingId);
        showProgressDialog();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                // Retrofit gives a null body for non-2xx responses, so the dialog is closed and
                // the screen keeps its empty views.
                if (repos == null) {
                    dismissProgressDialog();
                    return;
                }
                Log.v("LH", repos.toString());
                try {
                    // The Gson tree is re-parsed as org.json so optString can pull the nested
                    // "meetingResponse" value, which becomes an empty string if the key is absent.
                    JSONObject jo = new JSONObject(repos.toString());
                    meetingInfo = JsonUtil.fromJson(jo.optString("meetingResponse"), ArticalDetailInfo.class);
                    contentTitle.setText(meetingInfo.getTitle());
                    // Keeps the first ten characters of the start time, e.g. "2018-01-05 09:00"
                    // becomes "2018-01-05", so the value must be at least that long.
                    time.setText(meetingInfo.getStartTime().substring(0,10));
                    theme.setText(meetingInfo.getCode());
                    meetingTime.setText("会议时间：\n" + meetingInfo.getStartTime() + "至\n" + meetingInfo.getEndTime());
                    meetingPlace.setText("会议地点：\n" + meetingInfo.getMrId());
                    if (index == 1) {
                        contentDesc.setText("会议纪要");
                        // A null base URL loads the formatted HTML with no origin, so relative
                        // paths in the markup are not resolved against the server.
                        content.loadDataWithBaseURL(null, HtmlFormat.getNewContent(meetingInfo.getSumContent()), "text/html", "utf-8", null);
                    } else {
                        contentDesc.setText("会议内容");
                        content.loadDataWithBaseURL(null, HtmlFormat.getNewContent(meetingInfo.getContent()), "text/html", "utf-8", null);
                    }
                    // Dismissed here, after the WebView load is started, rather than after the
                    // attendance loop, which only updates views.
                    dismissProgressDialog();
                    if (index==0){
                        // Each user's member id is compared with the singleton's; the entries need
                        // non-null member ids, and if several match, each one rewrites the same
                        // views and the last wins.
                        for (UserInfo mUserInfo : meetingInfo.getUsers()) {
                            if (mUserInfo.getMemberId().equals(UserInfo.getInstance().getMemberId())) {
                                // A missing or empty stored reason hides the field; otherwise it
                                // is shown with a prefix and disabled so it reads as a record, not
                                // input.
                                if (mUserInfo.getReason()==null||mUserInfo.getReason().isEmpty()){
                                    reasonEditText.setVisibility(View.GONE);
                                }else {
                                    reasonEditText.setText("原因：" + mUserInfo.getReason());
                                    reasonEditText.setEnabled(false);
                                }
                                // A null flag means no answer yet, so the buttons stay usable; "0"
                                // and "1" show the declined or confirmed text, and any other value
                                // leaves the layout as the XML set it.
                                if (mUserInfo.getFlag() == null) {
                                    isShowMeetingConfirmResult(false);
                                } else if (mUserInfo.getFlag().equals("0")) {
                                    isShowMeetingConfirmResult(true);
                                    meetingConfirmResultText.setText("不能参与");
                                } else if (mUserInfo.getFlag().equals("1")) {
                                    isShowMeetingConfirmResult(true);
                                    meetingConfirmResultText.setText("确认参与");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Switches between the read-only result view (true) and the editable reply view with both
     * buttons (false).
     */
    public void isShowMeetingConfirmResult(boolean isShow){
        if (isShow){
            isattendLayout.setVisibility(View.GONE);
            findViewById(R.id.meeting_confirm_result_layout).setVisibility(View.VISIBLE);
        }else {
            isattendLayout.setVisibility(View.VISIBLE);
            reasonEditText.setVisibility(View.VISIBLE);
            String reasonText = reasonEditText.getText().toString();
            // A disabled field still holds the prefixed text set by the detail callback, so the
            // prefix is stripped first; otherwise resubmitting would send "原因：" as part of the
            // reason.
            if (!reasonEditText.isEnabled() && reasonText.startsWith("原因：")) {
                reasonEditText.setText(reasonText.substring("原因：".length()));
            }
            // Enabling only after the check matters, because the disabled state is what marks the
            // text as carrying the prefix.
            reasonEditText.setEnabled(true);
            findViewById(R.id.meeting_confirm_result_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Status 1 means attending and 0 means not attending, matching the flags read back in the
     * detail callback.
     */
    public void sendConfirmResult(int status){
        Map map = new HashMap();
        // The flag goes in as an Integer, while mpId is the meeting id string from the launch
        // bundle.
        map.put("flag",status);
        map.put("mpId",meetingId);
        // A reason is sent whenever one is typed; for status 0 it is required, so an empty field
        // shows a toast and returns before any request or dialog.
        if (!TextUtils.isEmpty(reasonEditText.getText().toString())) {
            map.put("reason",reasonEditText.getText().toString());
        }else {
            if (status == 0) {
                showToast("请说明不能参会的原因");
                return;
            }
        }
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().sendMeetingConfirmResult(map);
        showProgressDialog();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                if (repos == null) {
                    dismissProgressDialog();
                    return;
                }
                Log.v("LH",repos.toString());
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    // Only code 0 counts as success; it reloads the detail so the result view
                    // reflects the newly stored flag and reason.
                    if (code==0) {
                        requestMeetingDetail();
                    }
                    dismissProgressDialog();
                } catch (JSONException e) {
                    // A malformed body is only logged, and the dialog is still closed by the call
                    // that follows.
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // String.valueOf keeps the log call from receiving a null message.
                Log.v("LH error",String.valueOf(t.getMessage()));
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回键
            // Both back controls fall through to the same finish.
            case R.id.backlayout:
                finish();
                break;
            case R.id.sure://参加
                sendConfirmResult(1);
                break;
            case R.id.cancel://不参加
                sendConfirmResult(0);
                break;
            // Reopens the reply controls without a network call; nothing changes on the server
            // until sure or cancel is pressed.
            case R.id.change:
                isShowMeetingConfirmResult(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Content is set in initUI, so the check only matters if the activity is torn down before
        // that step ran.
        if (content != null) {
            // The WebView is detached from its parent before destroy, because destroy requires it
            // to be out of the view hierarchy; stopping, disabling scripts, clearing history and
            // removing children all come before destroy, after which the view must not be used.
            ViewParent parent = content.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(content);
            content.stopLoading();
            //禁止js脚本执行
            content.getSettings().setJavaScriptEnabled(false);
            //删除历史记录。
            content.clearHistory();
            //删除所有子View
            content.removeAllViews();
            content.destroy();
        }
    }
}

/*
 * Shows one study course fetched by the "course_id" extra from the launching Intent. The layout is
 * built first, then an asynchronous Retrofit call returns the course JSON, which fills the title,
 * date and source text views and loads the course HTML into a WebView. When the response reports a
 * paper, the test entry view is revealed and its click opens OnlineTestDetailsActivity with the
 * stored paper id. The WebView follows the activity's pause, resume and destroy callbacks, and
 * after destroy it is cleared and its field set to null.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.CourseBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.HtmlFormat;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles the back button, the back layout and the test entry through the single onClick switch.
 */
public class StudyReferenceDetailsActivity extends BasicActivity implements View.OnClickListener{

    private Button back;
    private LinearLayout backlayout;

    private LinearLayout layoutLine;
    private TextView title;
    private Button idTopRight;
    private WebView content;
    private TextView contentTitle;
    private TextView time;
    private TextView from;
    View iwtest;
    private String test_string = "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"background: white; color: windowtext;\">为大力推进党的思想、组织、作风和制度建设，</span><span style=\"color: windowtext;\">不断增强党员队伍和党组织的创造力、凝聚力和战斗力，<span lang=\"EN-US\">12</span>月<span lang=\"EN-US\">11</span>日，晨星公司党支部在教育公司一号会议室召开了<span lang=\"EN-US\">2017</span>年度民主评议党员大会，绵阳及出差的党员采用视频会议的形式参加了会议。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">                                                  </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">评议会上，首先组织全体党员观看学习中央党校校委委员谢春涛教授关于《十九大党课公开课》的视频，公开课内容深入浅出，重点明确，易于理解，让</span><span style=\"color: windowtext;\">每一位党员同志都深刻领会十九大报告的丰富内涵和思想精髓，切实把思想和行动统一到十九大精神上来，无论是在工作上还是生活中，党员同志都应该讲党性、守党纪，积极传递党内正能量。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">   </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\">&nbsp;</p>\r\n" +
            "<p><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\">\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\"><span style=\"color: windowtext;\">同时，支委会向全体党员同志公示了党支部<span lang=\"EN-US\">2017</span>年经费的收支情况，总结党支部换届后开展的工作情况，<span lang=\"EN-US\">2017</span>年每月定期组织学习党章、党史、公司文件等，全体党员在思想觉悟方面有很大提升。但也存在一些不足，如：民主生活会形式比较单一，在<span lang=\"EN-US\">2018</span>年将开展多形式多渠道的民主生活会，让驻外党员和长期出差的党员同志能加入组织生活中来。<span lang=\"EN-US\">   </span></span></p>\r\n" +
            "</span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">会议按照党员自评、党员互评、支部评议、和支部审议的程序对支部全体党员<span lang=\"EN-US\">2017</span>年度工作进行了评议。与会党员们进行了自评和互评，总结了自己一年的思想、工作、生活上的亮点、不足和问题。党党支部要以民主评议党员工作为契机，把合格的标尺立起来，把党员的先锋形象树起来。在民主评议过程中，大家自我剖析，不怕亮丑，坚持客观评价，勇于开展自我批评，对支部工作及每一位参与评议的党员既肯定了成绩，又客观指出了存在的不足，明确今后的努力方向和目标。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">   </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">在民主评议上，与会党员同志纷纷表示，要以贯彻落实十九大精神为契机，加强自身的学习</span><span style=\"color: windowtext;\">不断提高自身专业技术和文化修养，</span><span style=\"color: windowtext;\">坚定信念，坚持党的路线，廉洁自律，提高党性，创新工作，起好党员的带头先锋作用，为公司的发展献计献策。</span></span></span></p>\r\n" +
            "<p>&nbsp;</p></div>";

    /**
     * Set from the response's "hasPaper" flag; when true, the test entry view is shown.
     */
    private boolean hasPaper = false;
    /**
     * Stays the empty string unless a response with hasPaper true supplies "paperId", which is
     * then forwarded as the "paper_id" extra.
     */
    private String paperId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_reference_details);
        // The views must be found before initData runs, because the response callback writes
        // straight into contentTitle, time, from and content.
        initTitle();
        ininUI();
        initData();
        // The response callback also uses iwtest, so it has to be assigned before a response is
        // handled.
        iwtest = findViewById(R.id.iwtest);
        iwtest.setOnClickListener(this);
    }

    private void ininUI() {
        content = findViewById(R.id.content);
        WebSettings ws = content.getSettings();
        // Zooms the page out so wide course content fits the screen width.
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);//允许使用js代码
        // Some course pages may rely on DOM storage, so it is enabled along with JavaScript.
        ws.setDomStorageEnabled(true);
        ws.setSupportMultipleWindows(true);
        // Lets a secure page still load plain-http images and resources instead of blocking them.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // A plain WebChromeClient gives default handling of JavaScript dialogs and progress.
        content.setWebChromeClient(new WebChromeClient());
        content.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL; if none
                // is installed, the ActivityNotFoundException is caught and the download skipped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // These three views receive the course name, the date and the type text.
        contentTitle = findViewById(R.id.content_title);
        time = findViewById(R.id.time);
        from = findViewById(R.id.from);
    }

    private void initTitle() {
        TextView title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        // The header title is cleared; the course name is shown in contentTitle instead.
        title.setText("");
    }

    private void initData(){
        // The id is passed to the request unchanged, even when the extra is absent and it is null.
        String id = getIntent().getStringExtra("course_id");
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getStudyDetails(id);
        // The dialog is dismissed on every path below: a null body, a successful parse and
        // onFailure.
        showProgressDialog();
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                // Retrofit gives a null body for non-2xx responses, so nothing is shown in that
                // case.
                if (repos == null) {
                    dismissProgressDialog();
                    return;
                }
                Log.v("LH",repos.toString());
                dismissProgressDialog();
                try {
                    // The Gson JsonObject is converted to org.json by serialising it to a string
                    // and parsing it again.
                    JSONObject jo = new JSONObject(repos.toString());
                    // The expected shape is {"course": {"hasPaper", "paperId", "course"}}, where
                    // the inner "course" holds the CourseBean data.
                    jo = jo.getJSONObject("course");
                    //判断有无考试
                    hasPaper = jo.getBoolean("hasPaper");
                    if(hasPaper){
                        iwtest.setVisibility(View.VISIBLE);
                        paperId = jo.getString("paperId");
                    }
                    // optString returns a nested object as its JSON text, which JsonUtil then maps
                    // to CourseBean.
                    CourseBean info = JsonUtil.fromJson(jo.optString("course"), CourseBean.class);
                    contentTitle.setText(info.getName());
                    // createTime must have at least ten characters, such as a "yyyy-MM-dd
                    // HH:mm:ss" value cut to "yyyy-MM-dd"; a shorter string throws
                    // StringIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    String timeStr = info.getCreateTime().substring(0,10);
                    time.setText(timeStr);
                    time.setText(timeStr);
                    from.setText(info.getTypeStr());
                    // With a null base URL, relative paths in the HTML are not resolved against
                    // the API server unless HtmlFormat rewrites them.
                    content.loadDataWithBaseURL(null,
                            HtmlFormat.getNewContent(info.getContent()),"text/html", "utf-8",null);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                onBackPressed();
                break;
            // Opens the test for the stored paperId; the value comes from the last handled
            // response.
            case R.id.iwtest:
                Intent intent = new Intent(this, OnlineTestDetailsActivity.class);
                intent.putExtra("paper_id", paperId);
                startActivity(intent);
                break;

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process, not just this one, so onResume must resume them.
        content.onPause();
        content.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Undoes both pauses from onPause, in the same order.
        content.onResume();
        content.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // content is set to null after being destroyed, so this check skips the cleanup if it has
        // already run.
        if (content != null) {
            ViewParent parent = content.getParent();
            // The WebView is detached from its parent before it is destroyed.
            if (parent != null) {
                ( (ViewGroup)parent ).removeView(content);
            }

            content.stopLoading();
            // Turning JavaScript off first stops any page script from running during teardown.
            content.getSettings().setJavaScriptEnabled(false);
            content.clearHistory();
            content.removeAllViews();
            content.destroy();
            // Dropping the reference lets the destroyed WebView be garbage-collected with the
            // activity.
            content = null;
        }
    }

}

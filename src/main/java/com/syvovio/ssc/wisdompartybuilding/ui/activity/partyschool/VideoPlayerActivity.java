/*
 * Shows the details of one article. Title, time and department are first taken from the "bundle"
 * extra of the launching intent. A network request for the article by id then replaces them and
 * renders the article's HTML body in a WebView. A progress dialog covers the request and is
 * dismissed in both callbacks. The back button and the back layout both close the screen.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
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
 * Reuses the article-detail layout. Despite the class name, the shown code loads no video, only an
 * HTML article; the progress-dialog helpers come from BasicActivity.
 */
public class VideoPlayerActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private Button idTopRight;
    private LinearLayout layoutLine;
    private WebView content;
    private TextView contentTitle, time, from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI, because findViewById only finds views once this layout is set.
        setContentView(R.layout.activity_article_detail);
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);
        layoutLine = (LinearLayout) findViewById(R.id.layout_line);
        content = (WebView) findViewById(R.id.content);
        contentTitle = (TextView) findViewById(R.id.content_title);
        time = (TextView) findViewById(R.id.time);
        from = (TextView) findViewById(R.id.from);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
    }

    private void initData() {
        // The top-bar title is left blank, and the article's own title goes into contentTitle
        // instead.
        title.setText("");
        // The caller must put a Bundle under "bundle"; its keys id, title, time and dept are
        // optional. A missing key falls back to the given default, so an absent title shows as
        // empty text.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // If no id is passed, the request uses this fixed fallback id.
        String id = bundle.getString("id", "166d462be3b411e7a4d8549f350c3740");
        contentTitle.setText(bundle.getString("title", ""));
        time.setText(bundle.getString("time", ""));
        from.setText(bundle.getString("dept", ""));
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getArticleDetail(id);
        // Shown before enqueue so it stays up while the request is pending; each callback
        // dismisses it.
        showProgressDialog();
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first so the dialog also closes when the body is null or parsing
                // fails.
                dismissProgressDialog();
                Object repos = response.body();
                // Retrofit gives a null body for non-2xx responses. The screen then keeps the
                // values from the intent, and the WebView gets no content.
                if (repos == null) {
                    return;
                }
                Log.v("LH", repos.toString());
                ArticalDetailInfo info = null;
                try {
                    // The Gson JsonObject is turned into text and reparsed with org.json to pull
                    // out the "article" field. optString returns an empty string when that field
                    // is absent, and that string is still passed to JsonUtil.fromJson.
                    info = JsonUtil.fromJson(new JSONObject(repos.toString()).optString("article"), ArticalDetailInfo.class);
                    // Server values overwrite the placeholder texts set from the intent.
                    contentTitle.setText(info.getTitle());
                    time.setText(info.getCreateTime());
                    from.setText(info.getDept());
                    // The body goes through HtmlFormat.getNewContent before loading. Because the
                    // base URL is null, relative paths left in the resulting markup are not
                    // resolved against the server.
                    content.loadDataWithBaseURL(null, HtmlFormat.getNewContent(info.getContent()), "text/html", "utf-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure only the dialog is closed, so the fields keep the values
                // from the intent.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The button and its surrounding layout both finish the activity; clicks on any other view
        // id are ignored.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }

    private String test_string = "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\">" +
            "<span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\">" +
            "<span style=\"background: white; color: windowtext;\">为大力推进党的思想、组织、作风和制度建设，</span>" +
            "<span style=\"color: windowtext;\">不断增强党员队伍和党组织的创造力、凝聚力和战斗力，" +
            "<span lang=\"EN-US\">12</span>月<span lang=\"EN-US\">11</span>日，星河科技公司党支部在星河科技公司一号会议室召开了" +
            "<span lang=\"EN-US\">2017</span>年度民主评议党员大会，绵阳及出差的党员采用视频会议的形式参加了会议。</span>" +
            "</span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\">" +
            "<span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">"
            + "<img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"" +
            "/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">                                                  </span>" +
            "</span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\">" +
            "<span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">" +
            "评议会上，首先组织全体党员观看学习中央党校校委委员谢春涛教授关于《十九大党课公开课》的视频，" +
            "公开课内容深入浅出，重点明确，易于理解，让</span><span style=\"color: windowtext;\">每一位党员同志都深刻领会十九大报告的丰富内涵和思想精髓，" +
            "切实把思想和行动统一到十九大精神上来，无论是在工作上还是生活中，党员同志都应该讲党性、守党纪，" +
            "积极传递党内正能量。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\">" +
            "<span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\">" +
            "<span style=\"color: windowtext;\">" +
            "<img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"/" +
            "</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">   </span>" +
            "</span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\">&nbsp;</p>\r\n" +
            "" +
            "<p><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\">\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\">" +
            "<span style=\"color: windowtext;\">同时，支委会向全体党员同志公示了党支部<span lang=\"EN-US\">2017</span>年经费的收支情况，" +
            "总结党支部换届后开展的工作情况，<span lang=\"EN-US\">2017</span>年每月定期组织学习党章、党史、公司文件等，" +
            "全体党员在思想觉悟方面有很大提升。但也存在一些不足，如：民主生活会形式比较单一，在<span lang=\"EN-US\">2018</span>年将开展多形式多渠道的民主生活会，" +
            "让驻外党员和长期出差的党员同志能加入组织生活中来。<span lang=\"EN-US\">   </span>" +
            "</span></p>\r\n</span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-align:left;text-indent:30.0pt;&#10;mso-char-indent-count:2.5\" align=\"left\">" +
            "<span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\">" +
            "<span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"" +
            "/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">会议按照党员自评、党员互评、支部评议、和支部审议的程序对支部全体党员<span lang=\"EN-US\">2017</span>年度工作进行了评议。与会党员们进行了自评和互评，总结了自己一年的思想、工作、生活上的亮点、不足和问题。党党支部要以民主评议党员工作为契机，把合格的标尺立起来，把党员的先锋形象树起来。在民主评议过程中，大家自我剖析，不怕亮丑，坚持客观评价，勇于开展自我批评，对支部工作及每一位参与评议的党员既肯定了成绩，又客观指出了存在的不足，明确今后的努力方向和目标。</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\"><img width=\"700\" height=\"525\" src=\"/CH_PC/file/getfile/012183852a1c49019a92783524291116\"" +
            "/</span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span lang=\"EN-US\" style=\"color: windowtext;\">   </span></span></span></p>\r\n" +
            "<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"color: windowtext;\">在民主评议上，与会党员同志纷纷表示，要以贯彻落实十九大精神为契机，加强自身的学习</span><span style=\"color: windowtext;\">不断提高自身专业技术和文化修养，</span><span style=\"color: windowtext;\">坚定信念，坚持党的路线，廉洁自律，提高党性，创新工作，起好党员的带头先锋作用，为公司的发展献计献策。</span></span></span></p>\r\n" +
            "<p>&nbsp;</p></div>";
}

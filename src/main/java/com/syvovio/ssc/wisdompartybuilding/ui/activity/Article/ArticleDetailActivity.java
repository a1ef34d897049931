/*
 * Shows one article, looked up by the "id" string in the launching intent's "bundle" extra, and
 * lets the user share a link to it or like it. initUI binds the views and starts a background
 * HandlerThread; initData then requests the detail through Retrofit and fills the header views.
 * The article body goes to the worker thread, is reformatted by HtmlFormat, and comes back to the
 * main thread to load into the WebView. Preview pictures are added as ImageViews below it. The
 * like button sends a separate request and sets hasDidZan, which blocks a second like. onDestroy
 * cancels the request, stops the worker looper and destroys the WebView.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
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

/**
 * Handles its own clicks: one onClick switch serves the back button, the back layout, the share
 * button and the like layout.
 */
public class ArticleDetailActivity extends BasicActivity implements View.OnClickListener {

    private Button back;
    private TextView title;//标题
    private Button idTopRight;
    private WebView content;//内容

    private LinearLayout backlayout;//包含返回键的布局
    private UserInfo userInfo;//用户信息
    /**
     * Article id read once in initData; the share link and the like request both reuse it.
     */
    private String id;

    private LinearLayout layoutLine;

    //文章详情
    private TextView contentTitle; //文章标题
    private TextView time; //文章时间
    private TextView from; //文章来源
    private TextView like; //点赞数
    private ImageView iv_dianzan; //点赞

    private LinearLayout layout_dianzan;

    /**
     * Receives one ImageView per preview picture, appended in the order the picture list gives.
     */
    private LinearLayout imageContainer;//装载图片的容器

    /**
     * Bound to the "parser_html" worker looper; it exists only after parserHtml runs, so that must
     * happen before any detail response arrives.
     */
    private Handler workHandler;
    /**
     * Kept so onDestroy can cancel the detail request if the screen closes before it answers.
     */
    private Call<JsonObject> detailCall;
    /**
     * The message "what" code the worker handler checks before treating msg.obj as HTML.
     */
    private final int PARSER_HTML = 1;
    private String test_string="<p class=\"MsoNormal\" style=\"text-indent:30.0pt;mso-char-indent-count:2.5\"><span style=\"font-size: 16px;\"><span style=\"font-family: 宋体;\"><span style=\"background: white; color: windowtext;\">为大力推进党的思想、组织、作风和制度建设，</span><span style=\"color: windowtext;\">不断增强党员队伍和党组织的创造力、凝聚力和战斗力，<span lang=\"EN-US\">12</span>月<span lang=\"EN-US\">11</span>日，星河教育公司党支部在教育公司一号会议室召开了<span lang=\"EN-US\">2017</span>年度民主评议党员大会，绵阳及出差的党员采用视频会议的形式参加了会议。</span></span></span></p>\r\n" +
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
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and its posts run where views may be touched.
     */
    private Handler mainHandler = new Handler();//主线程的Handler

    /**
     * Set true when the server reports the article as already liked or a like succeeds; onClick
     * then answers with a toast instead of a new request.
     */
    private boolean hasDidZan = false;//是否已经点过赞

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // initUI must come first: it creates workHandler and the views that initData's callback
        // writes to.
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);

        layout_dianzan = (LinearLayout) findViewById(R.id.layout_dianzan);

        userInfo = UserInfo.getInstance();
        // The like area is shown only for a logged-in user; the login state is read once here, not
        // rechecked on later visibility changes.
        layout_dianzan.setVisibility(userInfo.isLogin() ? View.VISIBLE : View.GONE);
        iv_dianzan = (ImageView) findViewById(R.id.iv_dianzan);
        layoutLine = (LinearLayout) findViewById(R.id.layout_line);

        content = (WebView) findViewById(R.id.content);

        contentTitle = (TextView) findViewById(R.id.content_title);
        time = (TextView) findViewById(R.id.time);
        from = (TextView) findViewById(R.id.from);
        like = (TextView) findViewById(R.id.like);

        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);

        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
        idTopRight.setOnClickListener(this);
        layout_dianzan.setOnClickListener(this);

        // Called here, before initData starts the request, so workHandler is never null when the
        // response posts the content to it.
        parserHtml();//解析html

        content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        content.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    handler.cancel();
                }
            }
        });
    }

    /*
     * 解析html
     */
    private void parserHtml() {
        // Each call starts a new thread; onDestroy quits its looper through workHandler.
        HandlerThread mHandlerThread = new HandlerThread("parser_html");
        mHandlerThread.start();
        workHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == PARSER_HTML) {
                    String obj = (String) msg.obj;
                    // The HTML rewrite runs off the main thread; only the finished string crosses
                    // back.
                    final String html = HtmlFormat.getNewContent(obj);
                    // WebView methods must be called on the UI thread, so the load is posted to
                    // mainHandler rather than run on the worker.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With a null base URL the page is loaded with about:blank as its
                            // base, so relative links are not resolved against any server.
                            content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    });
                }
            }
        };
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        title.setText("");

        idTopRight.setVisibility(View.VISIBLE);
        idTopRight.setText("");
        Drawable drawable1 = getResources().getDrawable(R.drawable.share);
        // setCompoundDrawables draws nothing unless bounds are set; this gives the share icon a
        // fixed 45 by 45 pixel box.
        drawable1.setBounds(0, 0, 45, 45);
        idTopRight.setCompoundDrawables(null, null, drawable1, null);

        // The default is used only when the "bundle" extra exists but has no "id" key.
        id = getIntent().getBundleExtra("bundle").getString("id", "166d462be3b411e7a4d8549f350c3740");

        Call<JsonObject> call = null;
        // Logged-in users get a different endpoint; its answer can carry the sign flag read below.
        if (userInfo.isLogin()) {
            call = RetrofitWrapper.getInstance(this).getApiService().getArticleDetailForLogin(id);
        } else {
            call = RetrofitWrapper.getInstance(this).getApiService().getArticleDetail(id);
        }
        detailCall = call;
        showProgressDialog();
        // Retrofit on Android delivers these callbacks on the main thread, so views are updated
        // directly and the dialog is closed in both paths.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                JsonObject repos = response.body();
                // An empty or error body yields null here and the screen is left with only the
                // blank header.
                if (repos == null) {
                    return;
                }
                Log.v("LH", repos.toString());
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    // optInt gives 0 when "code" is missing, so a body without it takes the
                    // success branch.
                    int code = jo.optInt("code");
                    if (code == 0) {
                        ArticalDetailInfo info = JsonUtil.fromJson(jo.optString("article"), ArticalDetailInfo.class);
                        if (info == null) return;
                        if (info.getTitle() != null)
                            contentTitle.setText(info.getTitle());
                        // Only the first ten characters of the creation time are shown.
                        time.setText(info.getCreateTime().substring(0, 10));
                        from.setText(info.getDeptname());
                        like.setText("点赞数：" + String.valueOf(info.getPointCount()));

                        // The server marks articles this user already liked; the icon and flag are
                        // set so the like button refuses a repeat.
                        if (info.getSign()) {
                            iv_dianzan.setImageDrawable(getResources().getDrawable(R.mipmap.zan));
                            hasDidZan = true;
                        }

                        // The body is passed as a message so HtmlFormat works on the worker
                        // thread; see parserHtml.
                        Message msg = Message.obtain();
                        msg.what = PARSER_HTML;
                        msg.obj = info.getContent();
                        workHandler.sendMessage(msg);

                        // previewPicParser turns the picture field into a list of URIs stored back
                        // on info; with no picture field no images are added.
                        if (info.getPicture() != null) {
                            info.setPictureList(new CommonUtil().previewPicParser(info.getPicture()));
                            //动态添加图片
                            for (String uri : info.getPictureList()) {
                                // Widest an image may be: screen width minus the default_20
                                // dimension, so it stays inside the container's side spacing.
                                int maxWidth = (int) (CommonUtil.getScreenWidthPx() - getResources().getDimension(R.dimen.default_20));
                                // Caps each image at 60% of the display height, e.g. 1152 px on a
                                // 1920 px tall display.
                                int maxHeight = (int) ((getWindowManager().getDefaultDisplay().getHeight()) * 0.6);
                                ImageView imageView = new ImageView(ArticleDetailActivity.this);
                                // With adjustViewBounds and the two caps, the view keeps the
                                // image's aspect ratio while fitting both limits.
                                imageView.setAdjustViewBounds(true);//设置调整view的外围来适应图片大小
                                imageView.setMaxWidth(maxWidth);
                                imageView.setMaxHeight(maxHeight);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.topMargin = ((int) getResources().getDimension(R.dimen.default_10));
                                imageView.setLayoutParams(lp);
                                // Glide shows default_pic until the image arrives and scales the
                                // result with fitCenter inside the view.
                                Glide.with(ArticleDetailActivity.this)
                                        .load(uri)
                                        .apply(new RequestOptions()
                                                .placeholder(R.mipmap.default_pic)
                                                .fitCenter())
                                        .into(imageView);
                                imageContainer.addView(imageView);
                            }
                        }


                    } else if (code == 500) {
                        // Only code 500 shows the server message; any other non-zero code leaves
                        // the screen silent.
                        showToast(jo.optString("msg"));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.id_top_right://分享文章的链接
                // The link is a fixed prefix with the article id appended.
                String share_url = "https://dj.party.example/#/newsDetailAuto/";
                share_url += id;
                //调用系统分享
                String title = contentTitle.getText().toString();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Add data to the intent, the receiving app will decide what to do with it.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                String help_content = "分享自星河智慧党建App，点击链接查看《" + title + "》：" + share_url;
                shareIntent.putExtra(Intent.EXTRA_TEXT, help_content);

                // startActivity runs on an activity, so this flag is not needed to launch the
                // chooser; the chooser lists the apps that accept text/plain.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.layout_dianzan:

                // The like area is hidden for guests, but login is checked again on click; nothing
                // is sent unless checkIfLogin returns true.
                boolean isLogin = UserInfo.checkIfLogin(ArticleDetailActivity.this);
                if (!isLogin) {
                    return;
                }

                // Prevents a second request once this screen knows the article is liked.
                if (hasDidZan) {
                    showToast("您已点过赞");
                    return;
                }
                likeInteraction();
                break;
        }


    }

    /*
     * 点赞
     */
    private void likeInteraction() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);

        // The endpoint path is built per call so the token from CommonUtil.encodeMtoken is the
        // current one.
        String url = "communication/thumb" + CommonUtil.encodeMtoken();

        Call<Object> call = RetrofitWrapper.getInstance(ArticleDetailActivity.this)
                .getApiService()
                .likeInteraction(url, map);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The body is declared as Object, so Gson parses it into plain maps and lists; it
                // is then turned back into JSON text to read with JSONObject.
                Object repos = response.body();
                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response", s_response);

                try {
                    JSONObject jo = new JSONObject(s_response);
                    String code = jo.getString("code");
                    // Gson parses untyped JSON numbers as Double, so a numeric code of 0 comes
                    // back as 0.0 and getString returns "0.0".
                    if ("0.0".equals(code)) {
                        iv_dianzan.setImageDrawable(getResources().getDrawable(R.mipmap.zan));
                        hasDidZan = true;
                        DialogUtil.showToast(ArticleDetailActivity.this, "点赞成功");
                    } else {
                        DialogUtil.showToast(ArticleDetailActivity.this, "点赞失败");
                    }
                } catch (JSONException e) {
                    // A body without "code" lands here and is shown as a failed like, like a
                    // non-zero code.
                    e.printStackTrace();
                    showToast("点赞失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit call onFailure instead of onResponse, so the finished
        // activity's views are not filled.
        if (detailCall != null) {
            detailCall.cancel();
        }
        if (workHandler != null) {
            // Drops pending HTML messages before the looper stops, so no new load is posted after
            // destroy.
            workHandler.removeCallbacksAndMessages(null);
            // Ends the worker thread started in parserHtml; without it the thread and its looper
            // would remain after the activity is gone.
            workHandler.getLooper().quit();
        }
        // Removes a queued WebView load the worker may already have posted.
        mainHandler.removeCallbacksAndMessages(null);
        if (content != null) {
            // The WebView is detached from its parent before destroy, since destroy expects a view
            // no longer in the hierarchy.
            ViewParent parent = content.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(content);
            }

            // Stops any load, disables JavaScript and clears history and child views before
            // destroy releases the WebView.
            content.stopLoading();
            content.getSettings().setJavaScriptEnabled(false);
            content.clearHistory();
            content.removeAllViews();
            content.destroy();

        }
    }
}

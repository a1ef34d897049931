/*
 * Shows one interaction article with its comments in a single RecyclerView and lets a logged-in
 * user like the article or post a comment. onCreate reads the "id" extra and calls getData.
 * getData fetches the article, puts its header rows into dataList1 and, when the article has
 * comments, starts getArticleComments. getArticleComments adds comment pages to dataList2 and
 * rebuilds the adapter's dataList as dataList1 followed by dataList2. Pull-to-refresh and a
 * successful comment post both clear all three lists and start again from getData. Load-more moves
 * to the next comment page. hasDidZan holds the liked state so the like request is not sent twice.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.DynamicStateDetailsAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动态详情
 */
public class DynamicStateDetailsActivity extends BasicActivity implements
        View.OnClickListener {
    /**
     * Filled from the swipe_target id, which is the content view that SwipeToLoadLayout drives for
     * its refresh and load-more gestures.
     */
    private RecyclerView recyclerView;
    private DynamicStateDetailsAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ImageView iv_comment;
    private ImageView iv_dianzan;
    private ImageView iv_pic1;
    private ImageView iv_pic2;
    private ImageView iv_pic3;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_readed_count;
    private TextView tv_comment_count;
    private TextView tv_enjoy_count;
    private String articleId;
    private LinearLayout layout_comment;
    private LinearLayout layout_dianzan;
    private LinearLayout layout_push_comment;
    private LinearLayout layout_bottom;
    private Button btn_comment;
    private MyEditText et_comment;
    /**
     * The 1-based comment page sent to getArticleComments. It is reset to 1 before each fresh
     * comment load and increased by load-more.
     */
    private int page;
    /**
     * Header rows for the article: title, content, picture strip and a counts row. The counts row
     * is always added last, and likeInteraction relies on that position.
     */
    private ArrayList<HashMap<String, Object>> dataList1;
    /**
     * Comment rows from every page loaded so far, in server order, so later pages follow earlier
     * ones.
     */
    private ArrayList<HashMap<String, Object>> dataList2;
    /**
     * The list the adapter was built with. It is only cleared and refilled in place and never
     * reassigned, because the adapter keeps this reference.
     */
    private ArrayList<HashMap<String, Object>> dataList;
    /**
     * Becomes true when the server reports the article as already liked or a like succeeds.
     * Nothing in this class sets it back to false, so repeat taps are refused locally.
     */
    private boolean hasDidZan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicstate_details);

        initView();

        dataList = new ArrayList<HashMap<String, Object>>();
        dataList1 = new ArrayList<HashMap<String, Object>>();
        dataList2 = new ArrayList<HashMap<String, Object>>();
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
                this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter gets the same dataList instance, so every later change to it needs a
        // notifyDataSetChanged call to show on screen.
        adapter = new DynamicStateDetailsAdapter(this, dataList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        // Appending "" turns a missing extra into the text "null" instead of a null reference
        // before it reaches the API calls.
        articleId = intent.getStringExtra("id") + "";
        // An empty sign makes getData use getInteractionDetails1 when the user is logged in.
        getData("", articleId);

    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        findViewById(R.id.backlayout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("详情");
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_dianzan = (ImageView) findViewById(R.id.iv_dianzan);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_readed_count = (TextView) findViewById(R.id.tv_readed_count);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_enjoy_count = (TextView) findViewById(R.id.tv_enjoy_count);
        layout_comment = (LinearLayout) findViewById(R.id.layout_comment);
        layout_dianzan = (LinearLayout) findViewById(R.id.layout_dianzan);
        layout_push_comment = (LinearLayout) findViewById(R.id.layout_push_comment);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        et_comment = (MyEditText) findViewById(R.id.et_comment);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        layout_comment.setOnClickListener(this);
        layout_dianzan.setOnClickListener(this);
        btn_comment.setOnClickListener(this);

        // A tap on the swipe layout is routed to onClick, which hides the system navigation bar.
        swipeToLoadLayout.setOnClickListener(this);
        swipeToLoadLayout
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // All three lists are emptied before the new fetch so rows are not
                        // duplicated. The adapter is told at once so it does not keep positions
                        // for removed items.
                        dataList.clear();
                        dataList1.clear();
                        dataList2.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        getData("", articleId);
                    }
                });

        swipeToLoadLayout
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The page number goes up before the request, and the returned comments
                        // are appended to dataList2 instead of replacing it.
                        page++;
                        getArticleComments(articleId);
                    }
                });
        // Hiding the keyboard discards any typed text and swaps the comment input panel back to
        // the bottom action bar.
        et_comment
                .setOnKeyBoardHideListener(new MyEditText.OnKeyBoardHideListener() {

                    @Override
                    public void onKeyHide(int keyCode, KeyEvent event) {
                        // 隐藏键盘的时候 =========》关闭发布评论
                        et_comment.setText("");
                        layout_push_comment.setVisibility(View.GONE);
                        layout_bottom.setVisibility(View.VISIBLE);
                    }
                });
    }

    // 获取详情
    public void getData(String sign, String id) {
        // The progress dialog is dismissed in both callbacks, on success, error code and network
        // failure alike.
        showProgressDialog();
        Call<Object> call;
        // Picks one of three endpoints. A guest gets the offline details. A logged-in user gets
        // getInteractionDetails1 when sign is blank and getInteractionDetails with the sign
        // otherwise.
        if (UserInfo.getInstance().isLogin()) {
            if (StringUtil.isBlank(sign)) {
                call = RetrofitWrapper.getInstance(DynamicStateDetailsActivity.this)
                        .getApiService().getInteractionDetails1(id);
            } else {
                call = RetrofitWrapper.getInstance(DynamicStateDetailsActivity.this)
                        .getApiService().getInteractionDetails(sign, id);
            }
        } else {
            call = RetrofitWrapper.getInstance(DynamicStateDetailsActivity.this)
                    .getApiService().getOfflineInteractionDetails(id);
        }
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                Object repos = response.body();
                // The body is re-serialised to JSON text and parsed with org.json. Numbers come
                // back in double form after this round trip, so the success code is compared as
                // "0.0".
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, "" + s_response);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    if ("0.0".equals(code)) {
                        // The article arrives as a nested object, read out as text and parsed a
                        // second time.
                        String article = js.optString("article");
                        JSONObject json = new JSONObject(article);

                        boolean sign = json.optBoolean("sign");
                        int commentCount = json.optInt("commentCount");
                        String title = json.optString("title");
                        String content = json.optString("content");
                        json.optJSONArray("url");

                        String readCount = json.optString("readCount");
                        String pointCount = json.optString("pointCount");
                        String previewPic = json.optString("previewPic");
                        String status = json.optString("state");
                        // The comment and like bar is shown only when state is 1. Both "1" and
                        // "1.0" are accepted because the value may arrive in either integer or
                        // double form.
                        if (status.equals("1.0")||status.equals("1")) {
                            layout_bottom.setVisibility(View.VISIBLE);
                        } else {
                            layout_bottom.setVisibility(View.GONE);
                        }
                        // This only switches the icon to the liked image and sets the flag. A
                        // false sign leaves the current state as it is.
                        if (sign) {
                            iv_dianzan.setImageDrawable(getResources().getDrawable(R.mipmap.zan));
                            hasDidZan = true;
                        }
                        // Each header row carries one marker key (istitle, iscontent, isurl or
                        // isReadCount) so the adapter can tell the row kinds apart. Blank fields
                        // produce no row.
                        if (!StringUtil.isBlank(title)) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("title", title);
                            map.put("deptname", json.optString("deptname"));
                            map.put("time", json.optString("createTime"));
                            map.put("istitle", true);
                            dataList1.add(map);
                        }
                        if (!StringUtil.isBlank(content)) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("title", content);
                            map.put("deptname", json.optString("deptname"));
                            map.put("time", json.optString("createTime"));
                            map.put("iscontent", true);
                            dataList1.add(map);
                        }
                        if (!StringUtil.isBlank(previewPic)) {
                            Gson gson = new Gson();
                            // previewPic holds a JSON array of picture addresses as text, decoded
                            // here into a String array stored under "url".
                            String[] previewPics = gson.fromJson(previewPic,
                                    String[].class);
                            HashMap<String, Object> map = new HashMap<String, Object>();

                            map.put("url", previewPics);
                            map.put("isurl", true);

                            dataList1.add(map);
                        }
                        // The counts row is added even when every other field is blank. This makes
                        // dataList1 non-empty after any successful load and puts the counts row at
                        // its last index.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("readCount", readCount);
                        map.put("pointCount", pointCount);
                        map.put("commentCount", commentCount);
                        map.put("isReadCount", true);
                        dataList1.add(map);

                        // At this point dataList holds only the header rows. Comments are added by
                        // getArticleComments when it rebuilds the whole list.
                        dataList.addAll(dataList1);
                        adapter.notifyDataSetChanged();

                        // Comments are requested only when commentCount is positive. For example,
                        // a count of 3 sets page 1 and asks for the first 15 comments, while a
                        // count of 0 shows the header rows alone.
                        if (commentCount > 0) {
                            page = 1;
                            getArticleComments(articleId);
                        }


                    } else {
                        String msg = js.optString("msg");
                        DialogUtil.showToast(DynamicStateDetailsActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(DynamicStateDetailsActivity.this, "加载数据失败");
                }

                dismissProgressDialog();
                // Stops both spinners because this request can be triggered by a refresh as well
                // as by onCreate or a posted comment.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                t.printStackTrace();
                dismissProgressDialog();
                DialogUtil.showToast(
                        DynamicStateDetailsActivity.this,
                        getResources().getString(
                                R.string.network_data_failure));
            }
        });
    }

    /**
     * @param id 文章的id
     *           获取评论
     */
    private void getArticleComments(String id) {
        showProgressDialog();

        // Requests 15 comments per page, sorted by create_time in descending order, so the newest
        // comments come first.
        Call<Object> call = RetrofitWrapper.getInstance(
                DynamicStateDetailsActivity.this).getApiService()
                .getArticleComments

                        (id, page, "15", "create_time", "desc");
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response", s_response);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    if ("0.0".equals(code)) {
                        // The paging data is a nested "page" object whose "list" array holds the
                        // comments.
                        String data = js.optString("page");
                        js = new JSONObject(data);
                        js.optString("totalCount");
                        js.optString("pageSize");
                        js.optString("totalPage");
                        js.optString("currPage");
                        // getJSONArray throws when "list" is missing. Control then goes to the
                        // catch block, which stops the spinners and shows the comment failure
                        // toast.
                        JSONArray jsonArray = js.getJSONArray("list");
                        if (!jsonArray.equals("")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                JSONObject json = jsonArray.getJSONObject(i);
                                map.put("id", json.optString("id"));
                                map.put("userId", json.optString("userId"));
                                map.put("commentContent",
                                        json.optString("content"));
                                map.put("createTime",
                                        json.optString("createTime"));
                                map.put("articleId",
                                        json.optString("articleId"));
                                map.put("username", json.optString("username"));
                                map.put("icon", json.optString("icon"));
                                // Comment text is stored under "commentContent" rather than
                                // "title", which keeps these rows apart from the header rows that
                                // use "title".
                                dataList2.add(map);
                            }
                            // Rebuilds the adapter list so header rows stay above the comments.
                            // For example, title, content and counts rows plus two full pages give
                            // 3 + 30 = 33 items.
                            dataList.clear();
                            dataList.addAll(dataList1);
                            dataList.addAll(dataList2);
                            adapter.notifyDataSetChanged();

                        } else {
                            DialogUtil.showToast(
                                    DynamicStateDetailsActivity.this,
                                    "获取评论失败");
                        }
                    } else {
                        LogUtils.log(LogUtils.LogLevel.w, "非返回0");
                        String msg = js.optString("msg");
                        DialogUtil.showToast(DynamicStateDetailsActivity.this, msg);
                    }

                    // The spinners are stopped here and again in the catch block, so every parse
                    // outcome ends the loading state.
                    dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                } catch (JSONException e) {
                    dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    e.printStackTrace();
                    DialogUtil.showToast(DynamicStateDetailsActivity.this,
                            "获取评论失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                t.printStackTrace();
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }

    private void likeInteraction() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", articleId);
        // The endpoint path carries the value from CommonUtil.encodeMtoken appended to it. The
        // form body only carries the article id.
        String url = "communication/thumb" + CommonUtil.encodeMtoken();

        Call<Object> call = RetrofitWrapper.getInstance(
                DynamicStateDetailsActivity.this).getApiService()
                .likeInteraction(url, map);
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response", s_response);
                try {
                    JSONObject js1 = new JSONObject(s_response);
                    String code = js1.getString("code");
                    // On success the icon and flag change the same way as a true sign from
                    // getData, so a later tap shows the already-liked toast instead of sending a
                    // request.
                    if ("0.0".equals(code)) {// 点赞成功
                        iv_dianzan.setImageDrawable(getResources().getDrawable(R.mipmap.zan));
                        hasDidZan = true;
                        DialogUtil.showToast(DynamicStateDetailsActivity.this, "点赞成功");
                        // The guard skips the counter update when the header rows are not loaded.
                        // Otherwise the last dataList1 row is the counts row built in getData.
                        if (!dataList1.isEmpty()) {
                        HashMap<String, Object> map = dataList1.get(dataList1.size() - 1);
                        // The stored count may be text such as "5.0", so it is parsed as a double,
                        // truncated and increased: "5.0" gives 5 and then 6, saved back as the
                        // text "6".
                        int pointCount = (int) Double.parseDouble(map.get("pointCount").toString()) + 1;
                        map.put("pointCount", "" + pointCount);
                        adapter.notifyDataSetChanged();
                        }
                    } else {
                        DialogUtil.showToast(DynamicStateDetailsActivity.this, "点赞失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("点赞失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                showToast(getResources().getString(
                        R.string.network_data_failure));
            }
        });
    }

    private void commentInteraction() {
        // Surrounding whitespace is trimmed, so input made only of spaces is rejected before any
        // dialog or request.
        String comment = et_comment.getText().toString().trim();
        if (StringUtil.isBlank(comment)) {
            showToast("请输入评论内容");
            return;
        }
        showProgressDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("articleId", articleId);
        map.put("content", comment);
        String url = "articlecomment/save" + CommonUtil.encodeMtoken();
        Call<Object> call = RetrofitWrapper
                .getInstance(DynamicStateDetailsActivity.this).getApiService()
                .commentArtical(url, map);

        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Dismissed first so every branch below, including the null-body return, leaves no
                // dialog on screen.
                dismissProgressDialog();
                Object repos = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses. This returns before
                // JsonUtil is called on null.
                if (repos == null) {
                    showToast(getResources().getString(
                            R.string.network_data_failure));
                    dismissProgressDialog();
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.getString("code");
                    if ("0.0".equals(code)) {// 评论成功
                        DialogUtil.showToast(DynamicStateDetailsActivity.this, "评论成功");
                        et_comment.setText("");
                        layout_push_comment.setVisibility(View.GONE);
                        layout_bottom.setVisibility(View.VISIBLE);

                        // After a successful post the whole page reloads. The non-blank "flag"
                        // sign makes a logged-in user go through getInteractionDetails, and the
                        // new comment appears through the follow-up comment fetch.
                        dataList.clear();
                        dataList1.clear();
                        dataList2.clear();
                        page = 1;
                        getData("flag", articleId);
                    } else {
                        String msg = js.optString("msg");
                        // Server messages that mention an exception are replaced with a generic
                        // failure toast. Any other message is shown as it was received.
                        if (msg != null
                                && (msg.indexOf("exception") != -1 || msg
                                .indexOf("Exception") != -1)) {
                            showToast("评论失败");
                        } else {
                            DialogUtil.showToast(DynamicStateDetailsActivity.this, msg);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("评论失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                showToast(getResources().getString(
                        R.string.network_data_failure));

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
            case R.id.layout_comment:
                // 点击 发布评论
                boolean hasLogin = UserInfo.checkIfLogin(DynamicStateDetailsActivity.this);
                if (!hasLogin) {
                    return;
                }
                // Shows the input panel, focuses the field and raises the soft keyboard. It also
                // hides the bottom bar, which the keyboard-hide listener, the back key or a
                // successful post bring back.
                layout_push_comment.setVisibility(View.VISIBLE);
                et_comment.setFocusable(true);
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_comment, 0);

                layout_bottom.setVisibility(View.GONE);
                break;
            case R.id.layout_dianzan: // 点击 点赞
                boolean isLogin = UserInfo.checkIfLogin(DynamicStateDetailsActivity.this);
                if (!isLogin) {
                    return;
                }
                // The local flag stops a second like request. Its state comes from getData's sign
                // or from an earlier successful like.
                if (hasDidZan) {
                    showToast("您已点过赞");
                    return;
                }
                likeInteraction();
                break;
            case R.id.swipeToLoadLayout:
                hideBottomUIMenu();//隐藏虚拟按键
                break;
            case R.id.btn_comment: // 发布评论
                commentInteraction();
                break;
            default:
                break;
        }

    }

    /**
     * On SDK 12 to 18 only the navigation bar is hidden. From 19 the sticky immersive and
     * fullscreen flags are added, and these need API 19. On SDK 11 and below nothing changes.
     */
    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 按键监听实现方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open comment panel and returns true to consume the key, so the activity
        // stays open. Other keys, and Back with the panel closed, fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && layout_push_comment.getVisibility() == View.VISIBLE) {
            // 处理事件
            layout_push_comment.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows one notice record. onCreate inflates the layout, binds the views, then reads the "id"
 * extra and passes it to getData, which fetches the record asynchronously through the shared
 * Retrofit service. On a success code getData fills the title, time, type and content views and
 * calls updateRecord2Read, which sends the same id (kept in recordId) back to the server. Records
 * whose type contains the political-birthday text hide the scroll view and render formatted HTML
 * in a WebView instead. Network failures and unparsable replies end in a toast, and the back
 * layout finishes the activity.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.HtmlFormat;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageDetailsActivity extends BasicActivity implements View.OnClickListener{
    /**
     * Set from the launching Intent before getData runs; updateRecord2Read reads it from here
     * rather than taking a parameter.
     */
    private String recordId;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_subject;
    private TextView tv_content;
    private TextView tv_link;
    private WebView contentWebView;
    private ScrollView contentScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        initView();
        Intent intent = getIntent();
        recordId = intent.getStringExtra("id");
        getData(recordId);
    }

    private void initView() {
        findViewById(R.id.backlayout).setOnClickListener(this);
        // This local shadows the field: it is the header title (R.id.title), fixed to the
        // message-details text, while the field assigned below is the record's own title view.
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("消息详情");

        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_time = (TextView) findViewById(R.id.tv_time);
        this.tv_subject = (TextView) findViewById(R.id.tv_subject);
        this.tv_content = (TextView) findViewById(R.id.tv_content);
        this.tv_link = (TextView) findViewById(R.id.tv_link);
        this.contentWebView = (WebView) findViewById(R.id.contentWebView);
        this.contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
    }

    /**
     * The progress dialog opened here is dismissed on both callback paths. Retrofit returns a null
     * body for unsuccessful HTTP responses, and that case gets the same failure toast as a parse
     * error.
     */
    public void getData(String recordId){
        showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(MessageDetailsActivity.this).getApiService().getRecordDetails(recordId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, final Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                if(repos == null){
                    showToast(getResources().getString(R.string.network_data_failure));
                    dismissProgressDialog();
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, repos.toString());
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    // Only a code string equal to "0.0" counts as success; any other code shows
                    // the server's msg. getJSONObject and getString throw when "noticeRecord" or
                    // "msg" is absent, which leads to the generic failure toast in the catch
                    // block.
                    if("0.0".equals(code)){
                        // The read update starts as soon as success is known, before and
                        // independent of filling the views below.
                        updateRecord2Read();
                        JSONObject jo = js.getJSONObject("noticeRecord");
                        if(jo != null){
                            tv_title.setText(jo.optString("title"));
                            tv_time.setText(jo.optString("createTime"));
                            tv_subject.setText("【"+jo.optString("type")+"】");
                            tv_content.setText(jo.optString("content"));
                            //如果是政治生日，显示带格式的html
                            if( jo.optString("type").contains("政治生日") == true ){
                                // Hiding the scroll view leaves the WebView as the only visible
                                // content; tv_content has still been set above but is not shown.
                                contentScrollView.setVisibility(View.GONE);
                                contentWebView.setVisibility(View.VISIBLE);
                                // The content is passed through HtmlFormat.getNewContent and
                                // loaded as UTF-8 HTML with no base URL and no history URL.
                                contentWebView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(jo.optString("content")), "text/html", "utf-8", null);
                            }
                        }
                    } else {
                        String msg = js.getString("msg");
                        DialogUtil.showToast(MessageDetailsActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(MessageDetailsActivity.this, getResources().getString(R.string.network_data_failure));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                LogUtils.log(LogUtils.LogLevel.w, t.getMessage());
                DialogUtil.showToast(MessageDetailsActivity.this, getResources().getString(R.string.network_data_failure));
            }
        });
    }

    /**
     * The id is sent as a one-element array. A null body returns silently. A success code needs no
     * further action. Any other code shows msg. A missing "code" or "msg" key throws into the
     * "网络错误" toast. Transport failures are only logged and never shown to the user.
     */
    public void updateRecord2Read(){
        showProgressDialog();
        String[] ids = new String[1];
        ids[0] = recordId;
        Call<Object> call = RetrofitWrapper.getInstance(MessageDetailsActivity.this).getApiService().updateRecord2Read(ids);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, final Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                if(repos == null){
                    return;
                }
                String link = response.headers().get("Link");
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, repos.toString());
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.getString("code");
                    if("0.0".equals(code)){

                    } else {
                        String msg = js.getString("msg");
                        DialogUtil.showToast(MessageDetailsActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(MessageDetailsActivity.this, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.v("LH error", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Closes this screen and returns to whichever activity started it.
            case R.id.backlayout:
                finish();
                break;
        }
    }


}

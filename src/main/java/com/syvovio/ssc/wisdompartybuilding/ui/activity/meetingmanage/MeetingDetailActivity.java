/*
 * Shows one meeting's details and lets the user cancel it or re-edit it until it starts. onCreate
 * binds the views, then initData reads the meeting id from the launching intent and sends a detail
 * request. That request's callback parses the JSON into meetingInfo, and setData fills the text
 * views, the attendee grid, the HTML body and the QR image. meetingInfo is shared state: the
 * re-edit button forwards it, and it stays null until a detail response succeeds. Cancelling sends
 * a delete request whose success sets result 1 and finishes; onDestroy cancels the pending detail
 * call and tears down the WebView.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.GridSpacingItemDecoration;
import com.syvovio.ssc.wisdompartybuilding.adapter.MemberSelectedAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.HtmlFormat;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会议详情页面
 */
public class MeetingDetailActivity
        extends BasicActivity
        implements View.OnClickListener
{
    private Button                 idTopRight;

    private TextView               title;

    private Button                 back;

    private LinearLayout           backlayout;

    private TextView               type;          // 会议编码

    private TextView               theme;         // 会议主题

    private TextView               time;          // 会议时间

    private RecyclerView           recyclerview;  // 参会人员

    private MemberSelectedAdapter  recyclerGridViewAdapter;

    /**
     * This same list object is handed to the adapter in initData and setData appends to it, so it
     * must be mutated in place, never reassigned.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();

    private TextView               meetingPlace; // 会议地点

    private WebView                meetingContent;

    private ImageView              meetingQRCodeImage;

    private Button                 cancelMeeting; //删除会议

    private Button                 reeditMeeting; //重新编辑会议

    private LinearLayout           qrCodeLayout;

    private LinearLayout           meetingEditLayout;

    private TextView               mark; //备注

    /**
     * The initial value is always overwritten in initData by the intent extra "id", which is null
     * when the launcher omits that extra.
     */
    private String                 meetingId = "53f1f275717049e886d3b8d5afdf7689";

    /**
     * Stays null until a detail response with code 0 parses successfully.
     */
    private ArticalDetailInfo      meetingInfo;

    /**
     * Kept so onDestroy can cancel it; the delete call is not stored and is never cancelled.
     */
    private Call<JsonObject>       detailCall;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        // Views must be bound before initData, which writes to title and recyclerview.
        intiUi();
        initData();
    }

    private void intiUi()
    {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);
        type = (TextView) findViewById(R.id.type);
        theme = (TextView) findViewById(R.id.theme);
        time = (TextView) findViewById(R.id.time);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        meetingPlace = (TextView) findViewById(R.id.meeting_place);
        meetingContent = (WebView) findViewById(R.id.meeting_content);
        meetingQRCodeImage = (ImageView) findViewById(R.id.meeting_QR_code_image);
        cancelMeeting = (Button) findViewById(R.id.cancel_meeting);
        reeditMeeting = (Button) findViewById(R.id.reedit_meeting);
        qrCodeLayout = (LinearLayout) findViewById(R.id.qr_code_layout);
        meetingEditLayout = (LinearLayout) findViewById(R.id.meeting_edit_layout);
        mark = (TextView) findViewById(R.id.mark);

        back.setOnClickListener(this);
        // The back button and its surrounding layout both just finish the activity.
        backlayout.setOnClickListener(this);
        cancelMeeting.setOnClickListener(this);
        reeditMeeting.setOnClickListener(this);

    }

    private void initData()
    {
        title.setText("会议详情");
        // Attendees are laid out four per row.
        GridLayoutManager mgr = new GridLayoutManager(this,4);
        recyclerview.setLayoutManager(mgr);
        meetingId = getIntent().getStringExtra("id");
        // This dialog is dismissed at the start of both the success and failure callbacks.
        showProgressDialog();
        // The response arrives asynchronously, so the adapter set below is attached before setData
        // runs.
        requestNetWorkData();
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(5,5,true));
        recyclerGridViewAdapter = new MemberSelectedAdapter(this,dataList);
        recyclerview.setAdapter(recyclerGridViewAdapter);
    }

    // network request
    private void requestNetWorkData()
    {
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getOrgActivitiesDetail(meetingId);
        detailCall = call;
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onResponse(Call<JsonObject> call,Response<JsonObject> response)
            {
                dismissProgressDialog();
                // Retrofit gives a null body for non-2xx responses, which are reported with the
                // generic failure toast.
                Object repos = response.body();
                if (repos == null)
                {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                Log.v("LH",repos.toString());

                try
                {
                    // The Gson body is turned back into text and reparsed with org.json.
                    JSONObject jo = new JSONObject(repos.toString());
                    // optInt yields 0 when "code" is missing, so a response without it takes the
                    // success branch.
                    int code = jo.optInt("code");
                    if (code == 0)
                    {
                        // A missing key gives an empty string; only a non-null parse result
                        // reaches setData.
                        String meetingResponse = jo.optString("meetingResponse");
                        meetingInfo = JsonUtil.fromJson(meetingResponse,ArticalDetailInfo.class);
                        if (meetingInfo != null)
                        {
                            setData();
                        }
                    }
                    else if (code == 500)
                    {
                        // Codes other than 0 and 500 produce no message at all.
                        String msg = jo.optString("msg");
                        showToast(msg);
                    }
                }
                catch (JSONException e)
                {
                    // Parse errors are only logged; the dialog has already been dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call,Throwable t)
            {
                dismissProgressDialog();
                // A failure whose message is null, or the call cancelled at destroy, is dropped
                // without a toast.
                if (t.getMessage() == null || call.isCanceled())
                    return;
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }

    //删除会议
    private void deleteMeeting()
    {
        // Deletes the meeting identified by the same meetingId used for the detail request.
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().deletemeeting(meetingId);
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onResponse(Call<JsonObject> call,Response<JsonObject> response)
            {
                dismissProgressDialog();
                Object repos = response.body();
                if (repos == null)
                {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }

                try
                {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0)
                    {
                            showToast("会议取消成功");
                            // Result code 1 lets the launching activity know the meeting was
                            // removed.
                            setResult(1);
                            finish();
                    }
                    else if (code == 500)
                    {
                        String msg = jo.optString("msg");
                        showToast(msg);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call,Throwable t)
            {
                dismissProgressDialog();
                // A null or empty error message ends the callback silently; otherwise the raw
                // message is logged and shown.
                if (TextUtils.isEmpty(t.getMessage()))
                    return;
                Log.v("LH error",t.getMessage());
                showToast(t.getMessage());
            }
        });
    }

    private void setData()
    {
        // The code is wrapped in brackets, so a code "A1" displays as 【A1】.
        type.setText("【"+meetingInfo.getCode()+"】");
        theme.setText(meetingInfo.getTitle());
        // Start and end time are joined by 至 and a line break, so the end time sits on its own
        // line.
        time.setText(meetingInfo.getStartTime()+" 至\n"+meetingInfo.getEndTime());
        // A null or empty remark shows the placeholder text instead.
        if (meetingInfo.getMark() != null && !TextUtils.isEmpty(meetingInfo.getMark())) {
            mark.setText(meetingInfo.getMark());
        } else {
            mark.setText("暂无备注");
        }
        // Rows are appended to the list backing the adapter. The map keys must match what the
        // adapter reads from dataList.
        for (UserInfo info:meetingInfo.getUsers())
        {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("fullName", info.getMeetingUserName());
            hashMap.put("icon", info.getIcon());
            dataList.add(hashMap);
            // The adapter is refreshed once per appended attendee.
            recyclerGridViewAdapter.notifyDataSetChanged();
        }

        // The value from getMrId is shown unchanged as the meeting place.
        meetingPlace.setText(meetingInfo.getMrId());
        // Software rendering plus a transparent background let the layout behind the WebView show
        // through.
        meetingContent.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        meetingContent.setBackgroundColor(0);
        // The raw content is first rewritten by HtmlFormat.getNewContent; with a null base URL,
        // relative links in it have no base to resolve against.
        meetingContent.loadDataWithBaseURL(null,HtmlFormat.getNewContent(meetingInfo.getContent()),"text/html","utf-8",null);
        // When there is no QR string, the whole QR section is hidden rather than left with an
        // empty image.
        if (!TextUtils.isEmpty(meetingInfo.getQrCode())) {
            Bitmap bm = stringToBitmap(meetingInfo.getQrCode());
            meetingQRCodeImage.setImageBitmap(bm);
        } else {
            qrCodeLayout.setVisibility(View.GONE);
        }
        // This is a plain string comparison, so it orders times correctly only when both strings
        // share one zero-padded format running from largest unit to smallest. Once the current
        // time is past the start, cancel and re-edit are hidden; an exactly equal time keeps them
        // visible.
        if (CommonUtil.getCurrentTime().compareTo(meetingInfo.getStartTime())>0) {
            meetingEditLayout.setVisibility(View.GONE);
        } else {
            meetingEditLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @param string Base64编码字符串转为bitmap
     * @return 转换好的bitmap图片
     */
    public Bitmap stringToBitmap(String string)
    {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try
        {
            byte[] bitmapArray;
            // Expects a "prefix,payload" string and decodes only the part after the first comma.
            // Without a comma, index 1 throws, the exception is caught, and null is returned,
            // which leaves the image view empty.
            bitmapArray = Base64.decode(string.split(",")[1],Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray,0,bitmapArray.length);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.backlayout:
            case R.id.back:
            {
                finish();
            } break;
            case R.id.cancel_meeting: {
                deleteMeeting();
            } break;
            case R.id.reedit_meeting: {
                // Opens the launch screen in re-edit mode with the loaded meeting; if the detail
                // request has not succeeded yet, meetingInfo is still null here.
                Intent lunchIntent = new Intent(this,MeetingLunchActivity.class);
                lunchIntent.putExtra("isReedit",true);
                lunchIntent.putExtra("meetingInfo", meetingInfo);
                startActivity(lunchIntent);
            } break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling before teardown makes onFailure see isCanceled, so no toast appears for a
        // screen that is closing.
        if (detailCall != null)
        {
            detailCall.cancel();
        }
        super.onDestroy();
        if (meetingContent != null)
        {
            // The WebView is detached from its parent before it is stopped and destroyed.
            ViewParent parent = meetingContent.getParent();
            if (parent != null)
            {
                ((ViewGroup) parent).removeView(meetingContent);
            }
            meetingContent.stopLoading();
            // JavaScript is switched off before clearing history and child views and destroying
            // the WebView.
            meetingContent.getSettings().setJavaScriptEnabled(false);
            meetingContent.clearHistory();
            meetingContent.removeAllViews();
            meetingContent.destroy();
        }
    }
}

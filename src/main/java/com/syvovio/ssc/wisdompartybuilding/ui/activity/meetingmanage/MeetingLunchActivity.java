/*
 * Builds the form that creates or re-edits a meeting plan, checks the input and posts it to the
 * server. onCreate binds the views, then sets up the shared time picker, which seeds both time
 * fields, and then runs initData. initData fills the participant grid, pre-fills the form from the
 * "meetingInfo" extra when "isReedit" is true, and loads the meeting types asynchronously into the
 * spinner. The grid is backed by dataList: members come first and the add and delete icon cells
 * always sit in the last two slots. Members are chosen in MeetingMemberManageActivity and come
 * back through onActivityResult. A reply with code 0 sets result 1 and finishes the activity.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.GridSpacingItemDecoration;
import com.syvovio.ssc.wisdompartybuilding.adapter.RecyclerGridViewAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.BusinessTypeBean;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.PopupWindowOnClickListener;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.TimeSelectorPopWindow;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingLunchActivity extends BasicActivity implements View.OnClickListener  {
    private LinearLayout backlayout;

    private Button back;

    private TextView title;

    private Button idTopRight;

    private Button  lunchMeetingBtn;

    private TextView meetingTimeTextview;

    private TextView startTimeText;

    private TextView startTimeInput;

    private ImageView startTimeDate;

    private TextView endTimeText;

    private TextView endTimeInput;

    private ImageView endTimeDate;

    private RecyclerView recyclerview;

    private MyEditText meetingPlaceEdit;

    private MyEditText meetingContengEdit;

    private MyEditText meetingThemeEdit;

    private MyEditText meetingMarkEdit;

    private TimeSelectorPopWindow timeSelectorPopWindow;//发起会议时间选择

    private RecyclerGridViewAdapter recyclerGridViewAdapter;

    /**
     * Holds the id of the time TextView that the shared picker writes to; onClick sets it just
     * before showing the popup, and onSure switches on it.
     */
    private int mPopWindowFlag;//日期选择弹窗标戳位

    private CheckBox checkbox;

    private static final int REQUESTCODE = 1;

    private MySpinner meetingTypeSpinner;

    /**
     * Filled in the same order as meetingTypeStringList, so a spinner position indexes both lists.
     */
    private List<BusinessTypeBean.BusinessTypeDetail> meetingTypeList = new ArrayList<>();

    private List<String> meetingTypeStringList = new ArrayList<>();

    /**
     * Layout rule: member maps with keys icon, fullName and id come first, then the two control
     * cells; code here finds members as the first size-2 entries.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();//会议参会人员，新增、减号用

    /**
     * Set only when re-editing; lunchMeeting reads it only on that same path.
     */
    private ArticalDetailInfo meetingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_manage_edit);
        // initPopWindow writes into the time TextViews, so it must run after initUi; initData runs
        // last so that setData's saved times overwrite the picker's initial time.
        initUi();
        initPopWindow();
        initData();
    }

    private void  initUi (){
        backlayout = (LinearLayout)findViewById(R.id.backlayout);
        back = (Button)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        idTopRight = (Button)findViewById(R.id.id_top_right);
        meetingTimeTextview = (TextView)findViewById(R.id.meeting_time_textview);
        startTimeText = (TextView)findViewById(R.id.start_time_text);
        startTimeInput = (TextView)findViewById(R.id.start_time_input);
        startTimeDate = (ImageView)findViewById(R.id.start_time_date);
        endTimeText = (TextView)findViewById(R.id.end_time_text);
        endTimeInput = (TextView)findViewById(R.id.end_time_input);
        endTimeDate = (ImageView)findViewById(R.id.end_time_date);
        recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        meetingPlaceEdit = (MyEditText)findViewById(R.id.meeting_place_edit);
        meetingContengEdit = (MyEditText)findViewById(R.id.meeting_conteng_edit);
        lunchMeetingBtn = (Button)findViewById(R.id.lunch_meeting_btn);
        meetingThemeEdit = (MyEditText)findViewById(R.id.meeting_theme_edit);
        meetingMarkEdit = (MyEditText)findViewById(R.id.meeting_mark_edit);
        checkbox = (CheckBox)findViewById(R.id.checkbox);
        meetingTypeSpinner = (MySpinner)findViewById(R.id.meeting_type_spinner);

        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);

        startTimeDate.setOnClickListener(this);
        endTimeDate.setOnClickListener(this);

        lunchMeetingBtn.setOnClickListener(this);
    }


    private void initData(){
        initDataList();
        // initDataList runs first, so the pre-filled members are inserted ahead of the two control
        // cells.
        if(getIntent().getBooleanExtra("isReedit",false)){
            meetingInfo = (ArticalDetailInfo)getIntent().getSerializableExtra("meetingInfo");
            setData();
        }
        title.setText("会议发起");
        //创建网格LayoutManager
        GridLayoutManager mgr = new GridLayoutManager(this,5);
        recyclerview.setLayoutManager(mgr);

        //添加网格间距
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(5, 5, true));

        //创建并设置Adapter
        recyclerGridViewAdapter = new RecyclerGridViewAdapter(this, dataList);
        recyclerview.setAdapter(recyclerGridViewAdapter);

        onRecyclerItemClickListener();

        // The type list is still empty here; the asynchronous callback below appends to it and
        // resets the spinner.
        meetingTypeSpinner.setSpinnerList(meetingTypeStringList);
        meetingTypeSpinner.setSelectedItem(0);
        BusinessTypeBean.getInstance().getBusinessTypeList(this, "ZZSFLX", new BusinessTypeBean.OnBusinessTypeListener() {
            @Override
            public void onResult(List<BusinessTypeBean.BusinessTypeDetail> list) {
                meetingTypeList.addAll(list);
                for (BusinessTypeBean.BusinessTypeDetail info : list) {
                    meetingTypeStringList.add(info.getDictDesc());
                }
                meetingTypeSpinner.setSpinnerList(meetingTypeStringList);
                meetingTypeSpinner.setSelectedItem(0);
            }
        });

        meetingTypeSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String text, View view, int position) {
                // The position also indexes meetingTypeList, because the spinner strings were
                // built from it in the same order.
                String groupCode = meetingTypeList.get(position).getGroupDictCode();
                if (groupCode.equals("SYS505")){
                    meetingContengEdit.setHint("发布民主评议会议通知，说明民主评议具体流程、时间地点、准备事项，通知全体党员参会");
                }else {
                    meetingContengEdit.setHint("请输入会议内容（限200字）");
                }
            }
        });
    }

    private   void onRecyclerItemClickListener(){
        recyclerGridViewAdapter.setOnRecyclerViewItemListener(new RecyclerGridViewAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The add cell is always at size-2; for example, with 3 members size is 5, so
                // position 3 opens the member picker. Clicks on members or on the delete cell do
                // nothing here.
                if(position==dataList.size()-2){
                    Intent intent = new Intent(MeetingLunchActivity.this,MeetingMemberManageActivity.class);
                    if(dataList.size()>2){
                        // Members are passed only when at least one exists. They are copied into
                        // an ArrayList so that they travel as a Serializable extra.
                        ArrayList<HashMap<String, Object>> tempList = new ArrayList<>();
                        tempList.addAll(dataList.subList(0,dataList.size()-2));
                        intent.putExtra("selectedMemberList",tempList);
                    }
                    startActivityForResult(intent, REQUESTCODE);
                }
            }

            @Override
            public void onItemLongClickListener(View view, int position) {
                Toast.makeText(MeetingLunchActivity.this,"onLongClick:"+position,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void  initDataList(){
        // Resets the list to just the two control cells; callers then insert members at index 0,
        // ahead of them.
        dataList.clear();
        HashMap<String, Object> addHashMap = new HashMap<>();
        addHashMap.put("icon","mipmap://2131492865");
        HashMap<String, Object> deleteHashMap = new HashMap<>();
        deleteHashMap.put("icon","mipmap://2131492905");

        dataList.add(addHashMap);
        dataList.add(deleteHashMap);
    }

    //初始化引用弹出框--日期选择
    public  void initPopWindow(){
        // One popup serves both time fields; mPopWindowFlag decides which field a confirmed choice
        // goes to.
        timeSelectorPopWindow = new TimeSelectorPopWindow(this, new PopupWindowOnClickListener() {

            @Override
            public void onSure() {
                switch (mPopWindowFlag) {
                    case R.id.start_time_input:
                        // The field text is the selected date, a space, then the selected time.
                        startTimeInput.setText(timeSelectorPopWindow.getmSelectDate() + " " + timeSelectorPopWindow.getmSelectTime());
                        break;
                    case R.id.end_time_input:
                        endTimeInput.setText(timeSelectorPopWindow.getmSelectDate() + " " + timeSelectorPopWindow.getmSelectTime());
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Both fields start with the picker's initial time, so each is non-empty until the user
        // changes it.
        startTimeInput.setText(timeSelectorPopWindow.getInitTime());
        endTimeInput.setText(timeSelectorPopWindow.getInitTime());
        endTimeInput.invalidate();
    }

    private void setData(){
        meetingContengEdit.setText(meetingInfo.getContent());
        meetingThemeEdit.setText(meetingInfo.getTitle());
        startTimeInput.setText(meetingInfo.getStartTime());
        endTimeInput.setText(meetingInfo.getEndTime());
        meetingPlaceEdit.setText(meetingInfo.getMrId());
        meetingMarkEdit.setText(meetingInfo.getMark());

        // An existing QR code locks the checkbox as checked; on update, lunchMeeting then sends
        // qrFlag 0.
        if(meetingInfo.getQrCode()!=null&&!meetingInfo.getQrCode().isEmpty()){
            checkbox.setChecked(true);
            checkbox.setClickable(false);
        }else{
            checkbox.setChecked(false);
            checkbox.setClickable(true);
        }

        // Each user is inserted at index 0, so the order is reversed: users A, B give [B, A, add,
        // delete].
        for(UserInfo info:meetingInfo.getUsers()){
            HashMap<String, Object> map = new HashMap<>();
            map.put("icon",info.getIcon());
            map.put("fullName",info.getMeetingUserName());
            map.put("id",info.getMemberId());
            dataList.add(0,map);
        }

    }

    //提交数据
    private  void  lunchMeeting(){
        // The position is checked against meetingTypeList because the types load asynchronously
        // and may still be empty.
        int typePosition = meetingTypeSpinner.getSelectedPosition();
        if (typePosition < 0 || typePosition >= meetingTypeList.size()) {
            showToast("请选择会议类型！");
            return;
        }
        String meetingType = meetingTypeList.get(typePosition).getGroupDictCode().trim();
        String contentText = meetingContengEdit.getText().toString().trim();
        String meetingTheme = meetingThemeEdit.getText().toString().trim();
        // Only the first 16 characters of the start text are kept; the end text is sent whole.
        String startTime = startTimeInput.getText().toString().substring(0,16).trim();
        String endTime  = endTimeInput.getText().toString().trim();
        String meetingPlaceText = meetingPlaceEdit.getText().toString().trim();
        String meetingMarkText =meetingMarkEdit.getText().toString().trim();
        List<String> userIds = new ArrayList<>();

        // Checks theme, place and remark joined together; the content text is not checked.
        if (CommonUtil.compileExChar(meetingTheme+meetingPlaceText+meetingMarkText)) {
            showToast("不能包含特殊字符哦");
            return;
        }


        // Member ids are read from the entries before the two control cells, and each id is cast
        // to String.
        if(dataList.size()>2){
            for(int i = 0;i<dataList.size()-2;i++){
                userIds.add((String) dataList.get(i).get("id"));
            }
        }else{
            showToast("请选择参会人员！");
            return;
        }
        if(StringUtil.isBlank(meetingType)){
            showToast("请选择会议类型！");
            return;
        }

        if(StringUtil.isBlank(meetingTheme)){
            showToast("请选择会议主题！");
            return;
        }

        if(StringUtil.isBlank(contentText)){
            showToast("请输入会议内容！");
            return;
        }

        if(StringUtil.isBlank(startTime)||StringUtil.isBlank(endTime)){
            showToast("请输入会议时间！");
            return;
        }

        if(StringUtil.isBlank(meetingPlaceText)){
            showToast("请输入会议地点！");
            return;
        }
        // Compares the two times as strings, which follows time order only when both texts share
        // the same fixed-width layout; equal times are rejected as well.
        if(startTime.compareTo(endTime)>=0){
            showToast("会议开始时间不能晚于结束时间！");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("content",contentText);
        map.put("endTime",endTime);
        map.put("startTime",startTime);
        map.put("mark",meetingMarkText);
        map.put("mrId",meetingPlaceText);
        // qrFlag is 1 when the box is checked; the re-edit branch below may overwrite it with 0.
        map.put("qrFlag",checkbox.isChecked()?1:0);
        // The type's group code is sent under "theme", and the theme text is sent under "title".
        map.put("theme",meetingType);
        map.put("title",meetingTheme);
        map.put("userIds",userIds);

        Call<JsonObject> call;
        // Re-editing adds the meeting id and uses the update endpoint; otherwise the save endpoint
        // is called.
        if(getIntent().getBooleanExtra("isReedit",false)){
            map.put("id",meetingInfo.getId());
            if(meetingInfo.getQrCode()!=null&&!meetingInfo.getQrCode().isEmpty()){
                map.put("qrFlag",0);
            }
            // The encoded token is appended straight onto the relative path.
            String url = "meetingplan/update" + CommonUtil.encodeMtoken();
            call = RetrofitWrapper.getInstance(this).getApiService().editMeeting(url,map);
        }else{
            String url = "meetingplan/save" + CommonUtil.encodeMtoken();
            call = RetrofitWrapper.getInstance(this).getApiService().lunchMeeting(url,map);
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                JsonObject repos = response.body();
                // A missing body, for example after a non-2xx reply, shows the generic
                // network-failure string.
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    return;
                }
                try {
                    // The Gson object is re-parsed with org.json so that optInt and optString can
                    // read the fields.
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");

                    // Result 1 tells the launching activity to reload its current-meeting list.
                    if (code == 0) {
                        showToast("会议发起成功");
                        setResult(1);
                        finish();
                    }else if(code == 500){
                        showToast(jo.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // 请求失败处理
                dismissProgressDialog();
                // A failure with an empty message only dismisses the dialog and shows nothing.
                if (TextUtils.isEmpty(t.getMessage())) {
                    return;
                }
                Log.v("LH error", t.getMessage());
                showToast(t.getMessage());
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                this.finish();
                break;
            case R.id.start_time_date:
                // The flag is set to the id of the input field, not the icon that was tapped, to
                // match the cases in onSure.
                mPopWindowFlag = R.id.start_time_input;
                timeSelectorPopWindow.showFromBottom();
                break;
            case R.id.end_time_date:
                mPopWindowFlag = R.id.end_time_input;
                timeSelectorPopWindow.showFromBottom();
                break;
            case R.id.lunch_meeting_btn:
                 lunchMeeting();
                 break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 for request 1 carries the picked members. The grid is rebuilt, so the
        // returned list replaces the earlier selection instead of being merged with it.
        if(resultCode==2&&requestCode==1&&data!=null) {
            initDataList();
            dataList.addAll(0,( ArrayList<HashMap<String, Object>>)data.getSerializableExtra("selectedMemberList"));
            recyclerGridViewAdapter.notifyDataSetChanged();
        }
    }

}

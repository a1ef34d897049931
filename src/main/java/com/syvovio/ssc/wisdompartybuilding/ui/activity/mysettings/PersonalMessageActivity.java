/*
 * Lists notice records fetched from the server, lets the user open one, and in batch mode lets the
 * user mark checked records as read or delete them. getData runs on every resume. It refills data
 * with fresh maps whose checked flag starts at "false" and refreshes the adapter. readRecord and
 * deleteRecord send the chosen ids and call getData again when the server answers with success.
 * The top-right button switches batch mode by its own label. Selection lives in each map's
 * "checked" string and in the allSelected flag, which the select-all listener and onItemClick keep
 * in step.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.MessageAdapter;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的消息
 */
public class PersonalMessageActivity extends BasicActivity implements View.OnClickListener ,MessageAdapter.OnItemClickListener{

    private TextView haveRead;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private Button btn_right;
    private CheckBox cb_selectall;
    private TextView tv_delete;
    private LinearLayout layout_delete;
    /**
     * Holds one map per notice record, with string values for id, noticeId, state, createTime,
     * endTime, content, type and checked. The same list object is handed to the adapter, so
     * getData clears and refills it in place instead of assigning a new list.
     */
    private ArrayList<HashMap<String,String>> data;
    /**
     * Only setSelected(true) sets this to true, and only onItemClick, when one item is unchecked,
     * sets it back to false. The select-all listener reads it to tell a user unchecking
     * select-all, which clears every item, from onItemClick unchecking it, which leaves the other
     * items alone.
     */
    private boolean allSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the list each time the activity comes to the foreground: the first time after
        // onCreate and on return from MessageDetailsActivity.
        getData();
    }

    private void initView(){
        haveRead = (TextView)findViewById(R.id.haveRead);
        haveRead.setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("我的消息");
        findViewById(R.id.layout_line).setVisibility(View.GONE);
        btn_right = (Button)findViewById(R.id.id_top_right);
        btn_right.setText("批量处理");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        btn_right.setCompoundDrawables(null,null,null,null);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview_message);
        cb_selectall = (CheckBox) findViewById(R.id.cb_selectall);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);
        tv_delete.setOnClickListener(this);
        // The list is created before the adapter so that the adapter receives a non-null list.
        data = new ArrayList<HashMap<String,String>>();

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new MessageAdapter(PersonalMessageActivity.this,data,false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        cb_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking always marks every item, while unchecking clears them only when
                // allSelected is true. Example: in batch mode all three items are selected through
                // the checkbox and the user then unchecks item 2. onItemClick sets allSelected to
                // false first, so its setChecked(false) arrives here with allSelected false, and
                // items 1 and 3 stay checked.
                if(isChecked){
                    setSelected(isChecked);//全选
                }else{
                    //全选请求时不主动取消
                    if(allSelected)
                        setSelected(isChecked);//取消全选
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;
            case R.id.haveRead:
                markRead();
                break;
            case R.id.id_top_right:
                // Batch mode is tracked only by the button label. "批量处理" means off, so a tap
                // enters edit mode and shows the delete bar; any other label, here "取消", makes the
                // tap leave it. Any change to either label text must keep this comparison and
                // getData's reset in step.
                if("批量处理".equals(btn_right.getText().toString())){
                    btn_right.setText("取消");
                    layout_delete.setVisibility(View.VISIBLE);
                    adapter.setEdit(true);
                    adapter.notifyDataSetChanged();
                }else{
                    layout_delete.setVisibility(View.GONE);
                    btn_right.setText("批量处理");
                    adapter.setEdit(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_delete:
                removeLists();
                break;
        }
    }


    /**
     * Writes "true" or "false" into every map's checked key and redraws the list. allSelected is
     * only raised here, never lowered. With an empty list nothing is written and allSelected keeps
     * its old value.
     */
    private void setSelected(boolean isSelected){
        for (int i=0;i<data.size();i++){
            HashMap<String,String> map = data.get(i);
            if(isSelected){
                allSelected = true;
                map.put("checked","true");
            }else {
                map.put("checked","false");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Chooses which ids to delete. With select-all checked, every record's id is sent whatever its
     * own flag says; otherwise only maps whose checked value is "true" are sent. Nothing is sent
     * for an empty list or when no item is checked; for example, 5 records with none checked
     * return silently.
     */
    private void removeLists(){
        if(data.size() <= 0){
            return;
        }

        if(cb_selectall.isChecked()){
            ArrayList<String> ids = new ArrayList<>();
            for (int i=0;i<data.size();i++){
                HashMap<String,String> map = data.get(i);
                ids.add(map.get("id"));
            }
            deleteRecord(data,ids);
            return;
        }

        ArrayList<HashMap<String,String>> tempData = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (int i=0;i<data.size();i++){
            HashMap<String,String> map = data.get(i);
            if("true".equals(map.get("checked"))){
                tempData.add(map);
                ids.add(map.get("id"));
            }
        }
        if(tempData.size()<1){
            return;
        }
        deleteRecord(tempData,ids);
    }
    /**
     * Applies the same selection rules as removeLists but passes the ids to readRecord; the ids
     * keep the order they have in data.
     */
    private void markRead(){
        if(data.size() <= 0){
            return;
        }

        if(cb_selectall.isChecked()){
            ArrayList<String> ids = new ArrayList<>();
            for (int i=0;i<data.size();i++){
                HashMap<String,String> map = data.get(i);
                ids.add(map.get("id"));
            }
            readRecord(data,ids);
            return;
        }

        ArrayList<HashMap<String,String>> tempData = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (int i=0;i<data.size();i++){
            HashMap<String,String> map = data.get(i);
            if("true".equals(map.get("checked"))){
                tempData.add(map);
                ids.add(map.get("id"));
            }
        }
        if(tempData.size()<1){
            return;
        }
        readRecord(tempData,ids);
    }

    /**
     * Fetches the notice records asynchronously and rebuilds data from the response. The progress
     * dialog shown here is closed in both callbacks.
     */
    public void getData(){
        showProgressDialog();
        retrofit2.Call<Object> call=RetrofitWrapper.getInstance(this)
                .getApiService()
                .getNoticeRecords();
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(PersonalMessageActivity.this, "网络错误");
                    return;
                }
                response.headers().get("Link");
                String s_response = JsonUtil.toJson(repos);

                LogUtils.log(LogUtils.LogLevel.w, repos.toString());

                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    // Success means the code field reads as the text "0.0". A code that reads "0",
                    // or a missing code, takes the else branch.
                    if("0.0".equals(code)){
                        JSONArray jsonArray = js.getJSONArray("noticeRecordList");
                        if(!jsonArray.equals("")){
                            // Unchecking select-all before clearing makes the new list start with
                            // nothing selected. If allSelected is still true, the listener first
                            // resets the old maps to "false".
                            cb_selectall.setChecked(false);
                            data.clear();
                            for (int i=0;i<jsonArray.length();i++){
                                HashMap<String,String> map = new HashMap<String,String>();
                                JSONObject json = jsonArray.getJSONObject(i);
                                map.put("id",json.optString("id"));
                                map.put("noticeId",json.optString("noticeId"));
                                map.put("state",json.optString("state"));
                                map.put("createTime",json.optString("createTime"));
                                map.put("endTime",json.optString("endTime"));
                                map.put("content",json.optString("content"));
                                map.put("type",json.optString("type"));
                                map.put("checked","false");//初始化checkbox
                                data.add(map);
                            }
                        }
                        // An empty result leaves batch mode, so the delete bar and the "取消" label
                        // are not shown over an empty list. setEdit(false) keeps the adapter's
                        // mode matching the label.
                        if(data.size() == 0){
                            adapter.setEdit(false);
                            btn_right.setText("批量处理");
                            layout_delete.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                    }else {
                        // getString throws when msg is absent, which lands in the catch and shows
                        // the generic network-error toast instead.
                        String msg = js.getString("msg");
                        DialogUtil.showToast(PersonalMessageActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(PersonalMessageActivity.this, "网络错误");
                }

            }

            @Override
            public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.v("LH error", String.valueOf(t.getMessage()));
            }
        });
    }
    /**
     * Sends the ids as a String array to be marked read. On success it reloads the whole list
     * through getData instead of changing the local maps.
     */
    public void readRecord(ArrayList<HashMap<String,String>> readData, ArrayList<String> ids)
    {
        String[] array = ids.toArray(new String[ids.size()]);
        retrofit2.Call<Object> call=RetrofitWrapper.getInstance(this)
                .getApiService()
                .updateRecord2Read(array);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(PersonalMessageActivity.this, "网络错误");
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, repos.toString());

                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.getString("code");

                    // On success getData refetches, which also unchecks select-all and resets
                    // every checked flag to "false".
                    if("0.0".equals(code)){
                        getData();
                    }else {
                        String msg = js.getString("msg");
                        DialogUtil.showToast(PersonalMessageActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(PersonalMessageActivity.this, "网络错误");
                }

            }

            @Override
            public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.v("LH error", String.valueOf(t.getMessage()));
            }
        });
    }
    /**
     * Shows the progress dialog, sends the ids for deletion and, on a "0.0" code, reloads the list
     * so that the deleted records disappear. Any other code shows the server's msg.
     */
    public void deleteRecord(ArrayList<HashMap<String,String>> deleteData,ArrayList<String> ids){
        showProgressDialog();
        String[] array = ids.toArray(new String[ids.size()]);
        retrofit2.Call<Object> call=RetrofitWrapper.getInstance(this)
                .getApiService()
                .deleteRecords(array);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                if (repos == null) {
                    DialogUtil.showToast(PersonalMessageActivity.this, "网络错误");
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                LogUtils.log(LogUtils.LogLevel.w, repos.toString());

                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.getString("code");

                    if("0.0".equals(code)){
                        getData();
                    }else {
                        String msg = js.getString("msg");
                        DialogUtil.showToast(PersonalMessageActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(PersonalMessageActivity.this, "网络错误");
                }

            }

            @Override
            public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.v("LH error", String.valueOf(t.getMessage()));
            }
        });
    }


    @Override
    public void onItemClick(int position,boolean checked,boolean isEdit) {
        if(!isEdit){
            HashMap<String,String> map = data.get(position);
            Intent intent = new Intent(this,MessageDetailsActivity.class);
            intent.putExtra("id",map.get("id"));
            startActivity(intent);
        }else{
            if(checked){
                data.get(position).put("checked","true");
            }else{
                data.get(position).put("checked","false");
                // allSelected must drop before setChecked(false) fires the select-all listener.
                // Otherwise that listener would also clear every other item's check.
                allSelected = false;
                cb_selectall.setChecked(false);
            }
        }
    }
}

/*
 * Lets the signed-in member apply to move their party organization relationship, either out to a
 * typed-in branch or by internal transfer to a branch picked from a list. The "flowType" intent
 * extra chooses the mode, the labels and whether the target field opens the picker. On start it
 * asks the server whether the member's party fees are settled, and that result gates the submit
 * button. Submitting posts the origin and target organization to the apply endpoint; on success it
 * returns RESULT_OK to the caller and closes.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationalrelationship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferOutApplicationActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private Button idTopRight;
    private TextView payDues;
    private TextView payDuesCondition;
    private Button sure;
    private MyEditText targetOrgNameEdit;
    private TextView originOrgName;
    private TextView name;
    private int flowType;
    private TextView action;
    /**
     * Filled only from the picker result in onActivityResult, so a typed-in target (flowType -1)
     * is submitted with an empty id.
     */
    private String targetOrgId="";
    private String targetOrgName="";

    /**
     * Becomes true only when the fee check returns code 0 with "pass" true, and nothing sets it
     * back to false; onClick reads it to allow or block submission.
     */
    private boolean isPayDues=false;  //true:交清

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_out_application);
        initUI();
        initData();
    }


    private void initUI() {
        // A missing extra defaults to 0, the internal-transfer mode; values other than -1 and 0
        // leave the title, hint and action text as the layout sets them.
        flowType=getIntent().getIntExtra("flowType",0);
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);
        payDues = (TextView) findViewById(R.id.pay_dues);
        payDuesCondition = (TextView)findViewById(R.id.pay_dues_condition);
        sure = (Button) findViewById(R.id.sure);
        targetOrgNameEdit = (MyEditText) findViewById(R.id.target_org_name_edit);
        originOrgName = (TextView) findViewById(R.id.origin_org_name);
        name = (TextView) findViewById(R.id.name);
        action = (TextView) findViewById(R.id.tv_action);

        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Making the field non-focusable stops the keyboard from opening, so a tap goes to onClick
        // and opens the branch picker instead; in transfer-out mode the field stays editable for
        // typing.
        if(flowType==0) {   //内部转接时，可以点击
            targetOrgNameEdit.setFocusable(false);
            targetOrgNameEdit.setOnClickListener(this);
        }

    }

    private void initData() {
        if(flowType==-1){
            title.setText("转出申请");
            targetOrgNameEdit.setHint("目标党支部名称");
            action.setText("申请转出");
        }else if(flowType==0) {
            title.setText("内部转接申请");
            targetOrgNameEdit.setHint("请选择目标党支部名称");
            action.setText("申请转入");
        }

        originOrgName.setText(UserInfo.getInstance().getOrgName());
        name.setText(UserInfo.getInstance().getFullName());
        // Both callbacks of requestPayDues dismiss this dialog, so it closes whether the call
        // succeeds or fails.
        showProgressDialog();
        requestPayDues();
    }

    public void requestPayDues(){
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().checkPartyFee(UserInfo.getInstance().getMemberId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                Object repos=response.body();
                try {
                    JSONObject jo=new JSONObject(JsonUtil.toJson(repos));
                    int code=jo.optInt("code");
                    // Code 0 with "pass" missing or false leaves the flag false; a non-zero code
                    // shows the server's "message" text, and in every case the status line is
                    // redrawn from the flag.
                    if(code==0){
                        if(jo.optBoolean("pass")) {
                            isPayDues=true;
                        }
                    }else{
                        showToast(jo.optString("message"));
                    }
                    setPayDues(isPayDues);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure still redraws the status line, which then shows the unpaid
                    // message unless the flag was already true.
                    setPayDues(isPayDues);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                showToast("获取网络数据失败");
                // On a network failure the flag stays as it was, so with no earlier pass the
                // status shows unpaid and submission stays blocked.
                setPayDues(isPayDues);
            }
        });
    }



    public void requestnTrasferOut(){
        // A blank or all-space name is rejected before the dialog appears, so no dialog is left
        // open on this path.
        if(targetOrgNameEdit.getText().toString().trim().isEmpty()){
            showToast("目标党支部名称不能为空");
            return;
        }
        showProgressDialog();
        targetOrgName=targetOrgNameEdit.getText().toString().trim();
        Map<String,Object> map=new HashMap<>();
        // Only flowType and the target fields differ between the two modes; the origin values come
        // from the shared UserInfo singleton.
        map.put("applyType", "L");
        map.put("flowType",flowType);
        map.put("originOrgId", UserInfo.getInstance().getDeptId());
        map.put("originOrgName", UserInfo.getInstance().getOrgName());
        map.put("targetOrgName", targetOrgName);  //目标党支部名称
        map.put("targetOrgId", targetOrgId);
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().orgRelaApply(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                Object obj=response.body();
                // Retrofit gives a null body for non-2xx responses, which lands here with the
                // generic failure text.
                if(obj==null)
                    showToast(getResources().getString(R.string.network_data_failure));
                else {
                    try {
                        JSONObject jo = new JSONObject(obj.toString());
                        int code = jo.optInt("code");
                        // Code 0 reports success and hands RESULT_OK to the caller before closing;
                        // code 500 shows the server's "msg", and any other code leaves the screen
                        // open with no message.
                        if (code == 0) {
                            // 转出成功
                            showToast("转出申请成功");
                            setResult(RESULT_OK);
                            finish();
                        }else if(code==500){
                            showToast(jo.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                showToast("组织关系转出失败");
            }
        });
    }

    // 根据是否交齐党费，显示不同内容
    private void setPayDues(boolean payDues) {
        // Called from every branch of the fee-check callbacks, so the status line always reflects
        // the current value of isPayDues once the check ends.
        if(!payDues){
            payDuesCondition.setText("您的党费未交清，不能申请转出组织关系");
        }else {
            payDuesCondition.setText("党费已缴纳清");
        }
    }

    // 获取月缴费字段
    private String getPayMonthField(int month) {
        HashMap<Integer, String> hashMap = new HashMap<>();
        hashMap.put(1, "januaryFee");
        hashMap.put(2, "februaryFee");
        hashMap.put(3, "marchFee");
        hashMap.put(4, "aprilFee");
        hashMap.put(5, "mayFee");
        hashMap.put(6, "juneFee");
        hashMap.put(7, "julyFee");
        hashMap.put(8, "augustFee");
        hashMap.put(9, "septemberFee");
        hashMap.put(10, "octoberFee");
        hashMap.put(11, "novemberFee");
        hashMap.put(12, "decemberFee");
        return hashMap.get(month);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                // Until the fee check has passed, this shows a reminder and no request is sent.
                if(!isPayDues)
                    showToast("请先缴纳清党费");
                else
                    requestnTrasferOut();
                break;
            // Only reached in internal-transfer mode, since the click listener for this field is
            // registered only when flowType is 0.
            case R.id.target_org_name_edit:   //目标党组织名称
                Intent intent=new Intent(TransferOutApplicationActivity.this, OrganizationInfoMainActivity.class);
                intent.putExtra("type","all");
                // Request code 103 is the one onActivityResult matches to read the picked branch.
                startActivityForResult(intent,103);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled picker leave the field and targetOrgId unchanged.
        if(requestCode==103&&resultCode==RESULT_OK){
            // The picker must return a Node under the "data" extra; its name goes into the field,
            // which requestnTrasferOut later reads back as targetOrgName.
            Node node= (Node) data.getSerializableExtra("data");
            targetOrgNameEdit.setText(node.getName());
            // The node id is cast to String and sent as targetOrgId in the apply request.
            targetOrgId= (String) node.getId();
        }
    }
}

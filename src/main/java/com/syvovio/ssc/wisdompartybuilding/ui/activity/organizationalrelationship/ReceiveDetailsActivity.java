/*
 * Shows one organizational-relationship transfer record: the member's personal details, the
 * approval steps already taken and the step now pending, and lets a user who belongs to the
 * pending organization accept or reject that step. onCreate builds the views, and initData reads
 * the record from the launching intent and then starts two requests at once: one fills the
 * personal details and one loads the full step history. When the record is still open, the history
 * response leads to a third request for the current step, which splits the history into past steps
 * (shown in the list) and the pending step (shown in the header panel). The receive and refuse
 * buttons send a decision for that pending step through processProcessing, which relies on
 * currentflowInfo having been set by the current-step response.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationalrelationship;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.ProcessHandleAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.FlowList;
import com.syvovio.ssc.wisdompartybuilding.bean.OrgRelationDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.OnBtnClickListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReceiveDetailsActivity extends BasicActivity implements View.OnClickListener {
    private Button back, idTopRight, receive, refuse;
    private LinearLayout backlayout, needProcessing, noProcessing;
    private TextView organization, name, age, cardId, nation, telephone, targetOrgName;
    private TextView currentProcessOrg, currentProcessName, currentProcessTel, over;
    private FrameLayout currentTimeLine;
    private ImageView currentProcessImg;
    private TextView currentHandle, title, remark, originOrgName;
    private ScrollView scrollview;

    private LinearLayoutManager layoutManager;
    private RecyclerView processRecyclerview;
    private ProcessHandleAdapter mProcessHandleAdapter;

    /**
     * Backing list of the adapter; it holds only the steps to draw, a subset of
     * mAllProcessHandleList when the record is still open.
     */
    private List<FlowList.FlowInfo> mProcessHandleList = new ArrayList<>();
    /**
     * Every step returned by the history request, kept whole so getCurentFlow can pick out the
     * pending step and the steps before it.
     */
    private List<FlowList.FlowInfo> mAllProcessHandleList = new ArrayList<>();
    private OrgRelationDetailInfo mOrgRelationDetailInfo;
    /**
     * Pending step parsed from the current-step response; its id is what processProcessing
     * submits, so it stays null until that response arrives.
     */
    private FlowList.FlowInfo currentflowInfo;

    private String memberId = "";
    private String orgRelationId = "ba10b8ca5be749409a5e4f04bc97b340";
    /**
     * Chooses the screen title: 2 gives one title, and 0 (the default when no extra is passed) or
     * any other value gives the other.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_details);
        initUi();
        initData();
    }

    private void initUi() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);
        processRecyclerview = (RecyclerView) findViewById(R.id.process_recyclerview);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        receive = (Button) findViewById(R.id.receive);
        refuse = (Button) findViewById(R.id.refuse);
        needProcessing = (LinearLayout) findViewById(R.id.needProcessing);
        noProcessing = (LinearLayout) findViewById(R.id.noProcessing);
        name = (TextView) findViewById(R.id.name);
        organization = (TextView) findViewById(R.id.organization);
        age = (TextView) findViewById(R.id.age);
        cardId = (TextView) findViewById(R.id.cardId);
        nation = (TextView) findViewById(R.id.nation);
        telephone = (TextView) findViewById(R.id.telephone);
        targetOrgName = (TextView) findViewById(R.id.targetOrgName);
        currentProcessOrg = (TextView) findViewById(R.id.current_process_org);
        currentProcessName = (TextView) findViewById(R.id.current_process__name);
        currentProcessTel = (TextView) findViewById(R.id.current_process_tel);
        currentTimeLine = (FrameLayout) findViewById(R.id.current_time_line);
        over = (TextView) findViewById(R.id.over);
        currentProcessImg = (ImageView) findViewById(R.id.current_process_img);
        currentHandle = (TextView) findViewById(R.id.current_handle);
        remark = (TextView) findViewById(R.id.remark);
        originOrgName = (TextView) findViewById(R.id.originOrgName);
        receive.setOnClickListener(this);
        refuse.setOnClickListener(this);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
        // Posting defers the scroll until the view has been laid out, so the page opens at its top
        // rather than wherever layout leaves it.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        });
    }

    private void initData() {
        idTopRight.setVisibility(View.INVISIBLE);
        // The intent supplies -1 when "index" is absent, so the record is read only when a caller
        // passed an index. In that case the member id, target organization and record id all come
        // from the serialized record.
        if (getIntent().getIntExtra("index", -1) != -1) {
            index = getIntent().getIntExtra("index", -1);
            mOrgRelationDetailInfo = (OrgRelationDetailInfo) getIntent().getSerializableExtra("orgRelationDetailInfo");
            memberId = mOrgRelationDetailInfo.getUserId();
            targetOrgName.setText(mOrgRelationDetailInfo.getTargetOrgName());
            orgRelationId = mOrgRelationDetailInfo.getId();
        }
        if (index == 2) {
            title.setText("转出详情");
        } else {
            title.setText("转接详情");
        }

        if (mOrgRelationDetailInfo != null) {
            originOrgName.setText(mOrgRelationDetailInfo.getOriginOrgName());
        }

        // The progress dialog stays up until one of the response or failure callbacks dismisses
        // it.
        showProgressDialog();
        RequestNetworkData();
        // The adapter is built after the requests are queued. Retrofit on Android delivers
        // callbacks on the main thread, so none can run before onCreate returns, and by then the
        // adapter already exists.
        mProcessHandleAdapter = new ProcessHandleAdapter(this, mProcessHandleList);
        initRecycleView(processRecyclerview, mProcessHandleAdapter);
    }

    public void initRecycleView(RecyclerView recyclerview, RecyclerView.Adapter<?> adapter) {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // Lets the shared pool keep up to 20 spare views of view type 0 instead of its smaller
        // default.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts both requests together; their responses can arrive in either order, and only the
     * history response goes on to trigger the current-step request.
     */
    private void RequestNetworkData() {
        getUserInfo();
        getHistoryFlow();

    }

    private void getUserInfo() {
        Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().getPartymemberInfo(memberId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                // The body arrives as a generic object, so it is turned back into JSON text before
                // org.json parses it.
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    int code = js.getInt("code");
                    if (code == 0) {
                        // The member details come as an encrypted string inside the response. They
                        // are decrypted with this activity as context and parsed as a second JSON
                        // object holding the fields shown below.
                        String info = js.getString("partyMemberSortInfo");
                        info = CommonUtil.DecryptData(info, ReceiveDetailsActivity.this);
                        js = new JSONObject(info);
                        name.setText(js.getString("fullName"));
                        organization.setText(js.getString("orgName"));
                        age.setText(js.getString("age"));
                        cardId.setText(js.getString("idCardNo"));
                        nation.setText(js.getString("ethnic"));
                        telephone.setText(js.getString("memPhone"));
                    } else {
                        String msg = js.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取个人信息失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void getHistoryFlow() {
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getflowrecordList(orgRelationId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    dismissProgressDialog();
                    return;
                }
                // Parsing goes through the raw JSON text into FlowList. A null result or a code
                // other than 0 or 500 changes no views, and only the dialog is dismissed.
                FlowList result = JsonUtil.fromJson(repos.toString(), FlowList.class);
                if (result != null && result.getCode() == 0) {
                    // Both lists are cleared only when the new history has entries, so an empty
                    // history leaves them as they were (empty on first load).
                    if (result.getList() != null && !result.getList().isEmpty()) {
                        mProcessHandleList.clear();
                        mAllProcessHandleList.clear();
                        mAllProcessHandleList.addAll(result.getList());
                    }
                    // isOver 0 means the record is still open, so the pending step is fetched
                    // before anything is drawn. Any other value shows every step in the list and
                    // hides both action panels. For example, isOver 1 shows the approved-finish
                    // message, -1 shows the administrator-ended message, and any other value shows
                    // the over view with its text unchanged.
                    if (mOrgRelationDetailInfo.getIsOver() == 0) {
                        getCurentFlow();
                    } else {
                        mProcessHandleList.addAll(mAllProcessHandleList);
                        mProcessHandleAdapter.notifyDataSetChanged();
                        needProcessing.setVisibility(View.GONE);
                        noProcessing.setVisibility(View.GONE);
                        over.setVisibility(View.VISIBLE);
                        currentProcessImg.setImageResource(R.mipmap.compelete_progress);
                        if (mOrgRelationDetailInfo.getIsOver() == 1) {
                            over.setText("流程已结束，审核通过");
                        } else if (mOrgRelationDetailInfo.getIsOver() == -1) {
                            over.setText("管理员已结束流程");
                        }
                    }
                } else if (result != null && result.getCode() == 500) {
                    if (result.getMsg() != null) {
                        showToast(result.getMsg());
                    }
                }
                // Logged only after the null check above, since repos is known non-null here.
                Log.v("LH", repos.toString());
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                if (TextUtils.isEmpty(t.getMessage())) {
                    return;
                }
                Log.v("LH error", t.getMessage());
                showToast(t.getMessage());
            }
        });

    }

    public void getCurentFlow() {
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getCurrentFlowInfo(orgRelationId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    dismissProgressDialog();
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        String orgRelaFlowRecord = jo.optString("orgRelaFlowRecord");
                        // A missing or unparsable record yields null. In that case every history
                        // entry fails the id match and all of them go to the list.
                        currentflowInfo = JsonUtil.fromJson(orgRelaFlowRecord, FlowList.FlowInfo.class);
                        // Steps before the current one go into the history list; the current step fills the header
                        for (FlowList.FlowInfo info : mAllProcessHandleList) {
                            if (currentflowInfo == null || !currentflowInfo.getId().equals(info.getId())) {
                                mProcessHandleList.add(info);
                            } else {
                                // The user may act only when their inner-post text is non-empty
                                // and contains the pending step's organization name. Any other
                                // user gets the read-only waiting panel instead.
                                if (!UserInfo.getInstance().getPartyInnerPost().isEmpty()
                                        && UserInfo.getInstance().getPartyInnerPost().contains(currentflowInfo.getOrgName())) {

                                    needProcessing.setVisibility(View.VISIBLE);
                                    noProcessing.setVisibility(View.GONE);
                                    over.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(currentflowInfo.getRemark())) {
                                        remark.setVisibility(View.VISIBLE);
                                        remark.setText("备注：" + currentflowInfo.getRemark());
                                    } else {
                                        remark.setVisibility(View.GONE);
                                    }
                                    // State -1 marks a step that was rejected before: the accept
                                    // button is relabelled for accepting again, and the remark is
                                    // written even if the empty check above hid its view.
                                    if (currentflowInfo.getState() == -1) {
                                        receive.setText("重新接收");
                                        remark.setText("备注：" + currentflowInfo.getRemark());
                                    }
                                } else {
                                    needProcessing.setVisibility(View.GONE);
                                    noProcessing.setVisibility(View.VISIBLE);
                                    // Organization, contact and phone are read from the matched
                                    // history entry (the same step by id), not from
                                    // currentflowInfo. Missing contact or phone values show a
                                    // placeholder instead.
                                    currentProcessOrg.setText(info.getOrgName());
                                    // The rejection notice replaces the layout's default text only
                                    // when the step was rejected and a remark exists.
                                    if (currentflowInfo.getState() == -1 && currentflowInfo.getRemark() != null) {
                                        currentHandle.setText("审核不通过：" + currentflowInfo.getRemark() + "\n等待重新审核");
                                    }
                                    if (!TextUtils.isEmpty(info.getContactsName())) {
                                        currentProcessName.setText("联系人：" + info.getContactsName());
                                    } else {
                                        currentProcessName.setText("联系人：无");
                                    }

                                    if (!TextUtils.isEmpty(info.getTelPhone())) {
                                        currentProcessTel.setText("电话：" + info.getTelPhone());
                                    } else {
                                        currentProcessTel.setText("电话：无");
                                    }
                                    over.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                        // An empty list means the pending step is the first one. The header's
                        // timeline is pushed down by 50 pixels (layout params are in pixels) to
                        // make up for having no rows above it.
                        if (mProcessHandleList.isEmpty()) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentTimeLine.getLayoutParams();
                            layoutParams.topMargin = 50;
                            currentTimeLine.setLayoutParams(layoutParams);
                        }
                        mProcessHandleAdapter.notifyDataSetChanged();
                    } else if (code == 500) {
                        // Only code 500 shows the server message. Other non-zero codes update
                        // nothing, but the dialog is still dismissed below.
                        showToast(jo.optString("msg"));
                    }
                    dismissProgressDialog();

                } catch (JSONException e) {
                    // A body that is not valid JSON lands here without dismissing the progress
                    // dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                if (TextUtils.isEmpty(t.getMessage())) {
                    return;
                }
                Log.v("LH error", t.getMessage());
                showToast(t.getMessage());
            }
        });

    }


    /**
     * Sends the decision on the pending step: state 1 accepts with an empty reason, and -1 rejects
     * with the text typed into the dialog. Both are keyed by currentflowInfo's id.
     */
    private void processProcessing(int state, String msg) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("id", currentflowInfo.getId());
        map.put("reason", msg);
        map.put("state", state);
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().processProcessing(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                if (repos == null) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    dismissProgressDialog();
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    // On success the screen closes at once, since its contents no longer match the
                    // record's new state. A code 500 keeps the screen open and shows the server's
                    // message.
                    if (code == 0) {
                        showToast("审核成功");
                        finish();
                    } else if (code == 500) {
                        String msg = jo.optString("msg");
                        showToast(msg);
                    }
                    dismissProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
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
            case R.id.receive:
                processProcessing(1, "");
                break;
            case R.id.refuse:
                // Rejection first asks for a reason in a dialog. Confirming submits it and closes
                // the dialog, and cancelling closes it without a request.
                DialogUtil.showDownloadingDialog(this,"请输入拒绝理由", new OnBtnClickListener() {
                    @Override
                    public void onCancel() {
                        DialogUtil.dismissDownloadingDialog();
                    }

                    @Override
                    public void onSure(String message) {
                        processProcessing(-1,message);
                        DialogUtil.dismissDownloadingDialog();
                    }
                });

                break;
            // The button and its surrounding layout both close the screen, so either tap target
            // works.
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            default:
                break;
        }
    }
}

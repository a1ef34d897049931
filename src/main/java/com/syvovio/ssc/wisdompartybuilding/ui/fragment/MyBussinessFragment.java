/*
 * Shows the signed-in user's pending work items in a list above a grid of shortcut tiles that open
 * the app's feature screens. onCreateView inflates the layout, wires every tile to onClick, then
 * builds the RecyclerView around the shared UndoList, which the UndoAdapter reads and the network
 * callback refills. The list is fetched only when UserInfo reports a login, both when the view is
 * created and on every onResume, so returning to the page reloads it. The host activity must be a
 * BasicActivity for the toasts, progress dialog and empty-state switching, and a MainActivity for
 * the vote, questionnaire and TP1 shortcuts.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.UndoAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UndoInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UndoListInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.PartyBuildingSystemActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentBatchListActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentMainActivityNew;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities.OrgActivitiesActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationInfo.OrganizationMainTabActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationalrelationship.OrgRelationshipActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.InsteadPayingActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayApplyActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayApplySPActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayManageActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayManageMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.PartySchoolMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics.PartyStatisticsMainActivityNew;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.workbook.WorkBookActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的代办页面
 * A simple {@link Fragment} subclass.
 * Use the {@link MyBussinessFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyBussinessFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerview;

    int id = 1;

    /**
     * Placeholder shown instead of the list; BasicActivity.hasData switches between it and
     * recyclerview.
     */
    private View noData;

    private LinearLayoutManager layoutManager;

    private UndoAdapter mUndoAdapter;

    /**
     * Handed to UndoAdapter by reference and only ever cleared and refilled in place, so the
     * adapter and the click handler, which indexes it by position, always see the same items.
     */
    private List<UndoInfo> UndoList = new ArrayList<>();

    public MyBussinessFragment() {
        // Required empty public constructor
    }


    public static MyBussinessFragment newInstance() {
        MyBussinessFragment fragment = new MyBussinessFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_my_bussiness, container, false);
        // initUi must run before initData, because initData configures the recyclerview field that
        // initUi looks up.
        initUi(view);
        initData();
        return view;
    }

    private void initUi(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        noData = view.findViewById(R.id.no_data);
        TextView tvText=(TextView) noData.findViewById(R.id.tv_text);
        tvText.setText("暂无待办工作项");
        // The placeholder starts visible and stays so until a server reply switches to the list
        // through hasData.
        noData.setVisibility(View.VISIBLE);

        // Each tile reports to onClick, which picks the destination by view id.
        view.findViewById(R.id.workbook_layout).setOnClickListener(this);
        view.findViewById(R.id.pay_dues_layout).setOnClickListener(this);
        view.findViewById(R.id.org_life_layout).setOnClickListener(this);
        view.findViewById(R.id.org_relationship_layout).setOnClickListener(this);
        view.findViewById(R.id.excellence_layout).setOnClickListener(this);
        view.findViewById(R.id.online_party_school_layout).setOnClickListener(this);
        view.findViewById(R.id.system_documents_layout).setOnClickListener(this);
        view.findViewById(R.id.org_info_layout).setOnClickListener(this);
        view.findViewById(R.id.party_statistics_layout).setOnClickListener(this);
        view.findViewById(R.id.vote_layout).setOnClickListener(this);
        view.findViewById(R.id.questionnaire_layout).setOnClickListener(this);
    }

    private void initData() {
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the recycled pool keep up to 20 spare rows of view type 0 rather than the default
        // five, so scrolling reuses more rows before inflating new ones.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0,20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        // The adapter gets UndoList itself, so later clear and addAll calls on that list are what
        // it renders.
        mUndoAdapter = new UndoAdapter(getActivity(),UndoList);
        recyclerview.setAdapter(mUndoAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // Skipped when logged out, leaving the placeholder shown. onResume also requests, so on
        // first display two requests go out and each reply updates the screen on its own.
        if (UserInfo.getInstance().isLogin())
            RequestNetworkData();
        mUndoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Routes by the item's type code: for example an item of type PAY2 opens
                // PayManageActivity, and a type not listed below reaches default and does nothing.
                String type=UndoList.get(position).getType();
                Intent intent = new Intent();
                switch (type){
                    case "ZZ1":
                        intent.setClass(getActivity(), OrgRelationshipActivity.class);
                        startActivity(intent);
                        break;
                    case "PAY1":
                        intent.setClass(getActivity(), PayApplyActivity.class);
                        startActivity(intent);
                        break;
                    case "ZZSH1":
                        intent.setClass(getActivity(), OrgActivitiesActivity.class);
                        startActivity(intent);
                        break;
                    // TP1 switches a tab inside the host instead of starting an activity, which
                    // needs the host to be MainActivity.
                    case "TP1":
                        ((MainActivity) getActivity()).setMyMyParticipationTab(4,"selected_invest");
                        break;
                    case "PAY2":
                        intent.setClass(getActivity(), PayManageActivity.class);
                        startActivity(intent);
                        break;
                    case "PAY3":
                        intent.setClass(getActivity(), InsteadPayingActivity.class);
                        startActivity(intent);
                        break;

                    case "PAY4":
                        intent.setClass(getActivity(), PayApplySPActivity.class);
                        startActivity(intent);
                        break;
                    case "CXZY1":
                        intent.setClass(getActivity(), ExcellentBatchListActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void RequestNetworkData() {
        // Asynchronous fetch; Retrofit on Android delivers onResponse or onFailure on the main
        // thread, where these callbacks touch views directly.
        Call<JsonObject> call = RetrofitWrapper.getInstance(getActivity()).getApiService().getUndoList();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply after the page was left has no screen to fill.
                if (!isAdded()) {
                    return;
                }
                JsonObject resp = response.body();
                // A null body, as Retrofit gives for a non-2xx status, counts as a failed load:
                // toast, close the progress dialog, show the placeholder.
                if (resp == null) {
                    ((BasicActivity) getActivity()).showToast(getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) getActivity()).dismissProgressDialog();
                    ((BasicActivity) getActivity()).hasData(noData, recyclerview,false);
                    return;
                }
                Log.v("LH", resp.toString());
                // When JsonUtil yields null the switch is skipped and only the progress dialog
                // below is dismissed.
                UndoListInfo info = JsonUtil.fromJson(resp.toString(), UndoListInfo.class);
                if (info != null) {
                    int code = info.getCode();
                    // Codes other than 0 and 500 change nothing on screen except closing the
                    // progress dialog.
                    switch (code) {
                        case 0:
                            // Only a non-empty reply replaces the list: for a reply with three
                            // items the old rows are cleared, the list is shown and the three are
                            // added before one full refresh. An empty reply shows the placeholder
                            // but leaves earlier rows in UndoList.
                            if (info!=null&&!info.getUndoList().isEmpty()){
                                UndoList.clear();
                                ((BasicActivity)getActivity()).hasData(noData,recyclerview,true);
                                UndoList.addAll(info.getUndoList());
                                mUndoAdapter.notifyDataSetChanged();
                            }
                            else {
                                ((BasicActivity)getActivity()).hasData(noData,recyclerview,false);
                            }
                            break;
                        // 500 carries a server message, shown as a toast before falling back to
                        // the placeholder.
                        case 500:
                            ((BasicActivity) getActivity()).showToast(info.getMsg());
                            ((BasicActivity)getActivity()).hasData(noData,recyclerview,false);
                            break;
                    }
                }
                ((BasicActivity) getActivity()).dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Same guard as onResponse, since getActivity() returns null once the fragment is
                // detached.
                if (!isAdded()) {
                    return;
                }
                ((BasicActivity) getActivity()).dismissProgressDialog();
                ((BasicActivity)getActivity()).hasData(noData,recyclerview,false);
                // With no message on the throwable the toast and log are skipped, while the dialog
                // and placeholder still update.
                if (!TextUtils.isEmpty(t.getMessage())) {
                    Log.v("LH error", t.getMessage());
                    ((BasicActivity) getActivity()).showToast(t.getMessage());
                }
            }
        });
    }


    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so each visit reloads the list from the server.
        if (UserInfo.getInstance().isLogin())
            RequestNetworkData();

    }
    @Override
    public void onClick(View v) {
        // Maps each tile id registered in initUi to its destination.
        switch (v.getId()){
            case R.id.workbook_layout:
                startActivity(new Intent(getActivity(), WorkBookActivity.class));
                break;
            case R.id.pay_dues_layout:
                startActivity(new Intent(getActivity(), PayManageMainActivity.class));
                break;
            case R.id.org_relationship_layout:
                id = 0;
                Intent intent=new Intent(getActivity(), OrgRelationshipActivity.class);
                startActivity(intent);
                break;
            case R.id.org_life_layout:
                startActivity(new Intent(getActivity(), OrgActivitiesActivity.class));
                break;
            case R.id.vote_layout:
                ((MainActivity)getActivity()).setMyMyParticipationTab(4,"selected_invest");
                break;
            case R.id.questionnaire_layout:
                ((MainActivity)getActivity()).setMyMyParticipationTab(5,"selected_vote");
                break;
            case R.id.excellence_layout:
                startActivity(new Intent(getActivity(), ExcellentMainActivityNew.class));
                break;
            case R.id.online_party_school_layout:
                startActivity(new Intent(getActivity(), PartySchoolMainActivity.class));
                break;
            case R.id.system_documents_layout:
                startActivity(new Intent(getActivity(), PartyBuildingSystemActivity.class));
                break;
            case R.id.org_info_layout:
                startActivity(new Intent(getActivity(), OrganizationMainTabActivity.class));
                break;
            case R.id.party_statistics_layout:
                // Statistics is limited to users UserInfo marks as able to log in to the platform;
                // others get a toast and the method returns without navigating.
                boolean canLoginPlatform = UserInfo.getInstance().isCanLoginPlatform();
                if (!canLoginPlatform){
                    ((BasicActivity)getActivity()).showToast("您还不是管理员，没有操作权限！");
                    return;
                }
                startActivity(new Intent(getActivity(), PartyStatisticsMainActivityNew.class));
                break;
        }
    }
}

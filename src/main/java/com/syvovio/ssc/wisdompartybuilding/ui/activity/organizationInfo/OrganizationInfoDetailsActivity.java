/*
 * Lists the members of one party organization, chosen by the "org_id" intent extra, under the
 * title from "orgName". onCreate binds the list view and adapter before initData enqueues the
 * request, because the callback uses both. The callback turns each entry of partyOrgBaseInfo into
 * a map with "job", "name" and "phone" keys and appends it to eventList. The adapter holds that
 * same list by reference and reads those keys back when binding rows. Pull-to-refresh and
 * load-more are switched off, so the list loads once per screen creation.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationInfo;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrganizationInfoDetailsActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayoutManager layoutManager;
     private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Holds the same eventList instance as the activity, so rows added in the callback only appear
     * after notifyDataSetChanged.
     */
    MyAdapter mAdapter;

    int curentPage =1;

    /**
     * Each entry maps "job", "name" and "phone" to display strings. Entries are appended and never
     * cleared.
     */
    private List<Map<String, String>> eventList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_info_details);
        initTitle();
        // Must precede initData, since the response callbacks call mAdapter and swipeToLoadLayout.
        initRecyclerview();
        initData();
        // These run right after the request is enqueued. Its callback is delivered later on the
        // main thread, so both switches are already off when data arrives.
        swipeToLoadLayout.setLoadMoreEnabled(false);//取消上拉加载
        swipeToLoadLayout.setRefreshEnabled(false);//取消下拉刷新
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText(getIntent().getStringExtra("orgName"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
            case R.id.backlayout:
                 onBackPressed();
                break;
            default:break;
        }
    }

    private void initData() {
        showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService()
                .getOrgDetailsList(getIntent().getStringExtra("org_id"));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject repos = response.body();
                try {
                    // Dismissed first inside the try, so the dialog closes even when parsing
                    // fails.
                    dismissProgressDialog();
                    // The Gson tree is turned back into a string so org.json can read it. A
                    // missing partyOrgBaseInfo array throws and lands in the catch below.
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    JSONArray jsonArray = json.getJSONArray("partyOrgBaseInfo");

                    JSONObject temp;
                    String duty;
                    String fullName;
                    String telPhone;
                    for(int i=0;i<jsonArray.length();i++){
                        temp=jsonArray.getJSONObject(i);
                        // getString throws if an entry lacks any of these fields. The catch then
                        // ends the loop and redraws the rows added so far.
                        duty=temp.getString("partyInnerDuty");
                        fullName=temp.getString("fullName");
                        telPhone=temp.getString("telPhone");
                        // A fresh map for each row, so rows never share values.
                        Map<String, String> map = new HashMap<>();
                        map.put("job", duty);
                        map.put("name", fullName);
                        map.put("phone", telPhone);
                        eventList.add(map);
 
                    }
                    // Clears any pending spinner state of the swipe layout before the rows are
                    // redrawn.
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Redraws whatever rows were appended before the failing entry, then reports
                    // the failure.
                    mAdapter.notifyDataSetChanged();
                    showToast(getResources().getString(R.string.network_data_failure));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure shows no message. The list keeps any rows it already had.
                mAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }
        });
    }


    public void initRecyclerview() {
        //获取swipeToLoadLayout实例
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        //获取recyclerview实例
          recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        //绑定数据源
        //绑定适配器
        mAdapter = new MyAdapter(OrganizationInfoDetailsActivity.this, eventList);
        //创建布局管理
        layoutManager = new LinearLayoutManager(this);
        //设置布局管理
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Type 0 is the only view type here, because getItemViewType is not overridden. The pool
        // keeps up to 20 spare rows of it.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        //刷新
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        //加载更多
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }

    private void getdata() {
        curentPage++;
        initData();
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private Context mContext;
        private List<Map<String, String>> eventList;

        public MyAdapter(Context mContext, List<Map<String, String>> infoList) {
            this.mContext = mContext;
            eventList = infoList;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets RecyclerView attach the row itself, while the
            // parent still supplies layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_orgmenber_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The keys match those put by initData, so each row shows duty, full name and phone
            // from one response entry.
            holder.job.setText(eventList.get(position).get("job"));
            holder.name.setText(eventList.get(position).get("name"));
            holder.phone.setText(eventList.get(position).get("phone"));
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so its count tracks every append made in the
            // callback.
            return eventList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout rootLayout;
            private TextView job;
            private TextView name;
            private TextView phone;

            /**
             * Looks up the row's views once, so reused rows are rebound without another search.
             */
            public ViewHolder(View view) {
                super(view);

                rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
                job = (TextView) view.findViewById(R.id.job);
                name = (TextView) view.findViewById(R.id.name);
                phone = (TextView) view.findViewById(R.id.phone);
            }
        }
    }
}

/*
 * A LinearLayout that inflates a ranking layout, shows the current user's rank in a header and
 * lists the ranking entries below it. Every constructor chains to the five-argument one. That
 * constructor stores the context and flag, then runs initUi, initRecyclerview and initData in that
 * order, because the request callbacks use the adapter and swipe layout. flag is sent to the API,
 * and when it is 0 it also changes the label text. After any successful response, load-more is
 * switched off, so the list shows one page of up to 100 entries, while refresh clears and reloads
 * it.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Context;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.StudyManageAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.StudyManageBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *包含学习管理列表的View
 */
public class StudyManageView extends LinearLayout{
    private Context mContext;
    private RecyclerView recyclerview;
    private LinearLayoutManager layoutManager;
    private StudyManageAdapter mAdapter;
    private int curentPage =1;
    /**
     * One request fetches up to 100 ranking entries.
     */
    private int pageSize =100;
    View view;
    /**
     * Replaced by the myRank object parsed from each successful response before it is shown in the
     * header.
     */
    StudyManageBean myRank = new StudyManageBean();
    /**
     * Shared by reference with StudyManageAdapter: responses append to it and refresh clears it.
     */
    private List<StudyManageBean> zbList = new ArrayList<>();
    SwipeToLoadLayout swipeToLoadLayout;
    private int flag;

    public StudyManageView(Context context,int flag) {
        // Passes a null AttributeSet, and the later constructors add 0 for both style arguments.
        this(context,null,flag);
    }

    public StudyManageView(Context context, AttributeSet attrs,int flag) {
        this(context, attrs,0,flag);
    }

    public StudyManageView(Context context, AttributeSet attrs,int defStyleAttr,int flag) {
        this(context, attrs,defStyleAttr,0,flag);
    }

    public StudyManageView(Context context, AttributeSet attrs,int defStyleAttr,int defStyleRes,int flag) {
        super(context, attrs,defStyleAttr,defStyleRes);
        this.mContext=context;
        this.flag = flag;
        initUi();
        initRecyclerview();
        initData();
    }

    private void initUi(){
        // Inflated with this view as the root, so the layout's children become children of this
        // view, and later findViewById calls resolve against them.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_study_manage_view,this);
        recyclerview  = (RecyclerView) view.findViewById(R.id.swipe_target);
        TextView lable = (TextView) view.findViewById(R.id.range_lable);
        // Only flag 0 sets this label; any other value keeps the text from the layout.
        if (flag == 0){
            lable.setText("党校学习党分统计");
        }
    }

    private void initData() {
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService().getStudyManageData(curentPage,pageSize,flag);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                try {
                    JSONObject json = new JSONObject(JsonUtil.toJson(repos));
                    // The expected body nests the same key twice, e.g.
                    // {"rank":{"myRank":{...},"rank":[...]}}. The outer rank holds the user's own
                    // entry and the inner rank array holds the list.
                    json = json.getJSONObject("rank");
                    //解析我的排名信息
                    myRank = JsonUtil.fromJson(json.optString("myRank"), StudyManageBean.class);
                    setMyInfo(myRank);
                    JSONArray jsonArray = json.getJSONArray("rank");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        zbList.add(JsonUtil.fromJson(temp.toString(), StudyManageBean.class));
                    }
                    // Load-more is turned off once data arrives, leaving refresh as the only
                    // gesture that reloads the ranking.
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On failure the current entries are left in place and only the spinners are
                // stopped.
                mAdapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 初始化recyclerview 的相关信息
     */
    public void initRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        mAdapter = new StudyManageAdapter(mContext, zbList);
        // 创建布局管理
        layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // Adds a vertical divider between rows; the pool keeps up to 20 recycled views of type 0.
        recyclerview.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the shared list and notifies at once, then reloads from page 1.
                zbList.clear();
                mAdapter.notifyDataSetChanged();
                curentPage = 1;
                initData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getdata();
            }
        });
    }

    private void getdata() {
        // Advances the page before requesting; reachable only until the first successful response
        // disables load-more.
        curentPage += 1;
        initData();
    }

    public void setMyInfo(StudyManageBean bean){
        TextView num = (TextView) view.findViewById(R.id.num);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView score = (TextView) view.findViewById(R.id.score);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        num.setText(bean.getRank());
        desc.setText(bean.getOrgFullName());
        name.setText(bean.getFullName());
        score.setText(bean.getTotalIntegral());
        // mContext is cast to StudyManageActivity, so this view must be created with that activity
        // as its context. The avatar load is skipped when CommonUtil.isDestroy reports the
        // activity gone. Otherwise the icon path is appended to the fixed host and cropped to a
        // circle.
        if (!CommonUtil.isDestroy((StudyManageActivity)mContext)) {
            Glide.with(mContext).load("https://dj.partyapp.example/" + bean.getIcon()).apply(RequestOptions.circleCropTransform()).into(photo);
        }

    }


}

/*
 * Shows a paged list of videos in a RecyclerView wrapped in a SwipeToLoadLayout. The shared
 * mVideoList backs the adapter: pull-to-refresh clears it and resets page to 1, load-more advances
 * page, and each path calls RequestNetworkData, which asks the server for ten items of the current
 * page and appends them on success. On failure the page number is stepped back so the next
 * load-more retries the same page, and both loading indicators are stopped.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.video;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.VideoListAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.VideoBean;
import com.syvovio.ssc.wisdompartybuilding.bean.VideoList;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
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

public class VideoListActivity extends BasicActivity implements View.OnClickListener{
    private RecyclerView recyclerview;
    private LinearLayoutManager layoutManager;
    private VideoListAdapter mAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private int page = 1;
    private List<VideoBean> mVideoList = new ArrayList<>();

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private Button idTopRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grass_roots_dynamic);
        initUI();
        initData();
    }

    private void initUI() {
        swipeToLoadLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);

        backlayout= (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title) ;
        idTopRight= (Button) findViewById(R.id.id_top_right);

        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);

    }

    private void initData() {
        title.setText("优秀视频展播");
        idTopRight.setVisibility(View.INVISIBLE);

        // The dialog stays up until a response or failure arrives; the request starts before the
        // adapter is attached, which works because Retrofit delivers the callback later on the
        // main thread, after initData has set the adapter over the same mVideoList.
        showProgressDialog();
        RequestNetworkData();

        mAdapter = new VideoListAdapter(this, mVideoList);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Up to 20 recycled item views of view type 0 are kept for reuse.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);

        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        mAdapter.notifyDataSetChanged();


        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old items are cleared and the adapter told at once, so stale rows never mix with
                // page 1's results.
                mVideoList.clear();
                mAdapter.notifyDataSetChanged();
                page=1;
                RequestNetworkData() ;
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number moves forward before the request, and moves back if the
                // request fails.
                page++;
                RequestNetworkData() ;
            }
        });
    }

    public void RequestNetworkData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("limit", 10);
        map.put("order", "desc");
        map.put("page", page);
        map.put("sidx", "id");
        map.put("state", 1);
        // Snapshot of the page this request asks for; the rollbacks below fire only if page is
        // unchanged since, so a late failure never undoes a refresh or another load-more. Example:
        // load-more moves page from 2 to 3 and fails, so page returns to 2; if a refresh reset
        // page to 1 first, it stays 1.
        final int requestedPage = page;
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getVideoList(map);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body for non-2xx responses, so HTTP errors take this
                // branch.
                Object repos = response.body();
                if (null == repos) {
                    showToast(getResources().getString(R.string.network_data_failure));
                    if (page == requestedPage && page > 1) page--;
                    dismissProgressDialog();
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Log.v("LH",repos.toString());
                try {
                    // The Gson JsonObject is turned back into text and reparsed with org.json to
                    // read "code", "msg" and the nested "page".
                    JSONObject jo = new JSONObject(repos.toString());
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // This local String shadows the field page only inside this block; it
                        // holds the JSON of the nested page object with the item list.
                        String page = jo.optString("page");
                        VideoList result = JsonUtil.fromJson(page, VideoList.class);
                        // An empty page adds nothing and keeps the advanced page number, since
                        // code was 0.
                        if (result != null && !result.getList().isEmpty()) {
                            mVideoList.addAll(result.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                   else if (code == 500) {
                        // Only code 500 shows the server's msg; other nonzero codes roll back
                        // without a message.
                        showToast(jo.optString("msg"));
                    }
                    // Any nonzero code steps back a load-more page; page 1 is never decremented.
                    if (code != 0 && page == requestedPage && page > 1) page--;
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both indicators are reset whichever gesture started the request.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                if (page == requestedPage && page > 1) page--;
                // A failure without message text still rolls back and stops the indicators but
                // shows no toast.
                if (!TextUtils.isEmpty(t.getMessage())) {
                    Log.v("LH error", t.getMessage());
                    showToast(t.getMessage());
                }

                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
        }
    }



}

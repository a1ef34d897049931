/*
 * A LinearLayout that shows the current member's scores: a year spinner, a header with total score
 * and rank, and a pull-to-refresh RecyclerView of score entries. getTotalData fills the header for
 * the selected year, and getDetailScores appends pages of 15 entries to dataList, which the
 * adapter renders directly. Choosing a year or pulling to refresh clears the list, resets page to
 * 1 and reloads both requests. Loading more increments page and fetches only the details. The view
 * must be built with a BasicActivity context, because getDetailScores casts it to show and dismiss
 * the progress dialog.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.PartyMemberScoreAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.LoadFooterView;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.LoadHeaderView;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyScoreView extends LinearLayout {
    private SwipeToLoadLayout swipeToLoadLayout;
    private LoadHeaderView swipe_refresh_header;
    private LoadFooterView swipe_load_more_footer;
    private RecyclerView recyclerView;
    private TextView tv_total_score;
    private TextView tv_party_rank;
    private MySpinner yearSpinner;
    /**
     * The adapter is given this same list instance, so rows added or cleared here appear after
     * notifyDataSetChanged; replacing the list object would detach it from the adapter.
     */
    private ArrayList<HashMap<String, String>> dataList;
    private PartyMemberScoreAdapter adapter;
    /**
     * Overwritten in onLoadLayout with the current year before the first request; after that it
     * follows the spinner selection.
     */
    private int year = 2019;
    /**
     * 1-based index of the last detail page requested; reset to 1 whenever dataList is cleared.
     */
    private int page = 1;
    private Context mContext;

    public MyScoreView(Context context) {
        this(context, null);
    }

    public MyScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here. defStyleRes is not passed to the superclass, which receives
     * only context, attrs and defStyleAttr. Because onLoadLayout runs during construction, the
     * first requests start as soon as the view is created.
     */
    public MyScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        onLoadLayout();
    }

    private void onLoadLayout(){
        // Inflating with this view as root attaches layout_my_score's contents as children of this
        // LinearLayout, so the lookups below search inside this view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_my_score, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        tv_total_score = (TextView) view.findViewById(R.id.tv_total_score);
        tv_party_rank = (TextView) view.findViewById(R.id.tv_party_rank);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipe_load_more_footer = (LoadFooterView) view.findViewById(R.id.swipe_load_more_footer);
        swipe_refresh_header = (LoadHeaderView) view.findViewById(R.id.swipe_refresh_header);
        yearSpinner = (MySpinner) view.findViewById(R.id.year_spinner);
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String str, View view, int position) {
                // Clearing and notifying before the requests keeps the new year's rows from being
                // appended after the old year's rows. The selected string must be a numeric year,
                // or Integer.valueOf throws NumberFormatException.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                year = Integer.valueOf(str);
                getTotalData();
                getDetailScores();
            }
        });

        dataList = new ArrayList<HashMap<String, String>>();
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        adapter = new PartyMemberScoreAdapter(mContext, dataList);
        // Keeps up to 20 recycled holders of view type 0, instead of RecyclerView's default pool
        // size of five.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,20);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new PartyMemberScoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( int position, boolean isSelected) {

            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Follows the same reset path as a year change but keeps the current year.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getTotalData();
                getDetailScores();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number advances before the request and is stepped back if the request
                // fails.
                page++;
                getDetailScores();
            }
        });
        // The spinner list is built from CommonUtil.getYearList(2015). The year comes from
        // CommonUtil.getCurrentYear, and item 0 is selected. The two requests below then load the
        // first data for that year.
        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        year = Integer.valueOf(CommonUtil.getCurrentYear());
        yearSpinner.setSelectedItem(0);
        getTotalData();
        getDetailScores();
    }

    /**
     * Reads "data.yearScore" and "data.scoreNum" with optInt, so missing fields display as 0. Any
     * code other than "0.0" shows msg. This request does not touch the progress dialog or the
     * swipe layout's refreshing state.
     */
    public void getTotalData(){
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService()
                .getScoreTotal(
                        UserInfo.getInstance().getMemberId(),
                        year+""
                );
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, final Response<Object> response) {
                Object repos = response.body();
                if(repos == null){
                    DialogUtil.showToast(mContext, "网络错误");
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    if("0.0".equals(code)){
                        JSONObject data = js.optJSONObject("data");
                        tv_total_score.setText("年度总分："+data.optInt("yearScore")+"分");
                        tv_party_rank.setText("支部内排名："+data.optInt("scoreNum"));
                    } else {
                        String msg = js.optString("msg");
                        DialogUtil.showToast(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(mContext, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                DialogUtil.showToast(mContext, "网络错误");
            }
        });
    }

    /**
     * Requests one page of 15 entries for the member and year, sorted descending by integral_date.
     * Rows are always appended, so a caller wanting a fresh list must clear dataList and set page
     * to 1 first, as the year and refresh listeners do.
     */
    private void getDetailScores() {
        Call<Object> call = RetrofitWrapper.getInstance(mContext).getApiService()
                .getScoreList(
                        UserInfo.getInstance().getMemberId(),
                        String.valueOf(year),
                        "15",  //每页展示数量
                        "desc",
                        page,
                        "integral_date"
                );
        // The page number is captured when the request is made. On a null body, a parse error or a
        // failure, page is stepped back only if it still equals this value and is above 1. For
        // example, a load-more that moved page from 2 to 3 and then fails puts page back to 2, so
        // the next load-more asks for 3 again. A refresh that reset page to 1 in the meantime is
        // left alone.
        final int requestedPage = page;
        ((BasicActivity) mContext).showProgressDialog();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, final Response<Object> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                if(repos == null){
                    if (page == requestedPage && page > 1) page = requestedPage - 1;
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    DialogUtil.showToast(mContext, "网络错误");
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    if("0.0".equals(code)){
                        // The entries sit under "page" → "list". "page" is read as a string and
                        // parsed again, so a missing "list" key throws into the JSONException
                        // branch.
                        String data = js.optString("page");
                        js = new JSONObject(data);
                        js.optString("totalCount");
                        js.optString("pageSize");
                        js.optString("totalPage");
                        js.optString("currPage");
                        JSONArray jsonArray = js.getJSONArray("list");
                        if(!jsonArray.equals("")){
                            for(int i=0; i<jsonArray.length(); i++){
                                // Each entry becomes a string map keyed by the JSON field names.
                                // optString turns missing fields into empty strings before the
                                // adapter sees them.
                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject json = jsonArray.getJSONObject(i);
                                map.put("id", json.optString("id"));
                                map.put("memberId", json.optString("memberId"));
                                map.put("year", json.optString("year"));
                                map.put("itemId", json.optString("itemId"));
                                map.put("itemScore", json.optString("itemScore"));
                                map.put("revokeUser", json.optString("revokeUser"));
                                map.put("revokeDate", json.optString("revokeDate"));
                                map.put("operateUser", json.optString("operateUser"));
                                map.put("integralDate", json.optString("integralDate"));
                                map.put("operateDate", json.optString("operateDate"));
                                map.put("state", json.optString("state"));
                                map.put("score", json.optString("score"));
                                map.put("scoreDesc", json.optString("scoreDesc"));
                                dataList.add(map);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(mContext, "加载数据失败");
                        }
                    } else {
                        String msg = js.optString("msg");
                        DialogUtil.showToast(mContext, msg);
                    }
                    // One callback serves first load, refresh, load-more and year change, so both
                    // swipe indicators are cleared here. A non-success code keeps the advanced
                    // page number; only the error paths step it back.
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                } catch (JSONException e) {
                    if (page == requestedPage && page > 1) page = requestedPage - 1;
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    e.printStackTrace();
                    DialogUtil.showToast(mContext, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
                if (page == requestedPage && page > 1) page = requestedPage - 1;
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                DialogUtil.showToast(mContext, "网络错误");
            }
        });
    }

}

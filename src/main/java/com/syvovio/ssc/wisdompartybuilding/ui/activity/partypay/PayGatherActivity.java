/*
 * Shows a paged summary of party-fee payments for one organisation and one chosen year and month,
 * with pull-to-refresh and load-more. onCreate wires the views, fills the year and month spinners,
 * selects the first year and the current month, and runs a first search. The refresh, load-more
 * and search-button paths all end in search(), which sends the selected org id, year, month and
 * page to the fee-summary endpoint and appends the returned rows to the list the adapter shows.
 * The page counter is shared state: callers set or raise it before search(), and a failed response
 * lowers a raised page again. Picking an organisation through request 103 changes selectedOrgId
 * for the next search.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.GatherPayAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.PayGatherTotalInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.entity.PayGatherBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.OrganizationInfoMainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.PopupWindowOnClickListener;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.UnPaidMemberPopWindow;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PayGatherActivity extends BasicActivity implements View.OnClickListener {
  private LinearLayout backlayout;
  private Button back;
  private RecyclerView recyclerview;
  private SwipeToLoadLayout swipeToLoadLayout;
  private GatherPayAdapter adapter;
  /**
   * The adapter holds this same list object, so search() appends each page here and the refresh
   * and search paths clear it; every change needs notifyDataSetChanged to show.
   */
  private List<PayGatherBean> list = new ArrayList<>();
  private TextView title;
  private MySpinner monthSpinner, yearSpinner, orgSpinner;
  private TextView date;
  private Button searchBtn;
  /**
   * 1-based page index sent with a page size of 10; load-more raises it before search(), and
   * search() lowers it again on a failed response, so a retried load-more asks for the same page.
   */
  private int page = 1;
  /**
   * Starts as the logged-in user's department id and is replaced by the id of the node picked in
   * the organisation chooser; search() reads it at request time.
   */
  private String selectedOrgId = UserInfo.getInstance().getDeptId();
  private View noData;
  private ScrollView scrollView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_gather);
    initUi();
    initData();
  }

  private void initUi() {
    backlayout = (LinearLayout) findViewById(R.id.backlayout);
    back = (Button) findViewById(R.id.back);
    title = (TextView) findViewById(R.id.title);
    searchBtn = (Button) findViewById(R.id.search_btn);
    recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    scrollView = (ScrollView) findViewById(R.id.swipe_target);
    noData = findViewById(R.id.no_data);
    monthSpinner = (MySpinner) findViewById(R.id.month_spinner);
    yearSpinner = (MySpinner) findViewById(R.id.year_spinner);
    orgSpinner = (MySpinner) findViewById(R.id.org_spinner);
    date = (TextView) findViewById(R.id.tv_date);
    orgSpinner.setOnClickListener(this);
    searchBtn.setOnClickListener(this);
  }

  private void initData() {

    // Posted to the main thread's queue, so the scroll to the top runs after onCreate has finished
    // setting up the views.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        scrollView.smoothScrollTo(0, 0);
      }
    });

    // Callers may set the title through the "titleName" extra; a missing or empty extra keeps the
    // default heading.
    String name = getIntent().getStringExtra("titleName");
    if (TextUtils.isEmpty(name)) {
      title.setText("缴费汇总");
    } else {
      title.setText(name);
    }

    backlayout.setOnClickListener(this);
    back.setOnClickListener(this);

    RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this);
    ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
    recyclerview.setLayoutManager(mLayoutManager);

    swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
    adapter = new GatherPayAdapter(R.layout.item_gather_pay, list);
    recyclerview.setAdapter(adapter);
    // Only taps on the detail_info child react; they open the popup of members who have not paid
    // for that row.
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        switch (id) {
          case R.id.detail_info:
            initPopWindow(position);
            break;
        }
      }
    });

    yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
    // Choosing a year rebuilds the month list for that year, so the month choices follow the year.
    yearSpinner.setOnSelectedListener(new OnSelectedListener() {
      @Override
      public void onSelected(String selectedText, View view, int position) {
        monthSpinner.setSpinnerList(CommonUtil.getMonthList(Integer.valueOf(selectedText)));
      }
    });
    // The first month list uses the year spinner's current text; if that text is not a number,
    // Integer.valueOf throws and the list for 2015 is used instead.
    try {
      monthSpinner.setSpinnerList(CommonUtil.getMonthList(Integer.valueOf(yearSpinner.getSpinner())));
    } catch (Exception e) {
      monthSpinner.setSpinnerList(CommonUtil.getMonthList(2015));
    }
    yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
    yearSpinner.setSelectedItem(0);
    // The current month value minus one is the spinner index; e.g. a value of 5 selects index 4.
    monthSpinner.setSelectedItem(Integer.valueOf(CommonUtil.getCurrentMonth()) - 1);
    orgSpinner.setSpinner(UserInfo.getInstance().getOrgName());
    search();

    // Refresh empties the list and notifies the adapter before going back to page 1, so old rows
    // vanish at once instead of being mixed with the reloaded first page.
    swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        search();
      }
    });
    // Load-more asks for the next page, whose rows are appended after those already shown.
    swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        page++;
        search();
      }
    });
  }

  /**
   * 缴费汇总查询
   *
   */
  private void search() {
    // Nothing is requested unless both a year and a month are selected; otherwise a prompt is
    // shown and both swipe indicators are stopped so they do not keep spinning.
    if (!yearSpinner.getSelectedItem().isEmpty()) {
      String year = yearSpinner.getSelectedItem();
      if (!monthSpinner.getSelectedItem().isEmpty()) {
        String month = monthSpinner.getSelectedItem();
        showProgressDialog();
        // Asks for 10 rows of the current page; the last two arguments are fixed.
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().queryFeeSummary(selectedOrgId, year, month,
            page, 10, "", "desc");
        call.enqueue(new retrofit2.Callback<JsonObject>() {
          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            dismissProgressDialog();
            Object repos = response.body();
            // A null body, which Retrofit gives for a non-2xx response, undoes the page raise,
            // keeps the rows already listed and shows the no-data view only when the list is
            // empty.
            if (repos == null) {
              if (page > 1) {
                page--;
              }
              showToast(getResources().getString(R.string.network_data_failure));
              hasData(noData, recyclerview, !list.isEmpty());
              swipeToLoadLayout.setLoadingMore(false);
              swipeToLoadLayout.setRefreshing(false);
              return;
            }
            try {
              JSONObject jo = new JSONObject(repos.toString());
              int code = jo.optInt("code");
              // Any non-zero code rolls back a load-more page; code 0 appends rows, code 500 shows
              // the server's msg and the no-data view, and other codes change nothing on screen
              // except stopping the indicators.
              if (code != 0 && page > 1) {
                page--;
              }
              if (code == 0) {
                // Rows sit under the "page" key and are appended, not replaced, so a fresh search
                // must clear the list first; e.g. a first page and two load-mores hold up to 30
                // rows.
                PayGatherTotalInfo info = JsonUtil.fromJson(jo.optString("page"), PayGatherTotalInfo.class);
                list.addAll(info.getList());
                if (!list.isEmpty()) {
                  hasData(noData, recyclerview, true);
                } else {
                  hasData(noData, recyclerview, false);
                }
                adapter.notifyDataSetChanged();
              } else if (code == 500) {
                showToast(jo.optString("msg"));
                hasData(noData, recyclerview, false);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setRefreshing(false);
          }

          @Override
          public void onFailure(Call<JsonObject> call, Throwable t) {
            // A network failure rolls back the page raise and keeps the current rows, as a null
            // body does, but shows no toast.
            if (page > 1) {
              page--;
            }
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setRefreshing(false);
            dismissProgressDialog();
            hasData(noData, recyclerview, !list.isEmpty());
          }
        });

        // The date label changes as soon as the request is queued, before any answer, so it shows
        // the chosen period even if the request fails.
        date.setText(yearSpinner.getSelectedItem() + "年" + monthSpinner.getSelectedItem() + "月");
      } else {
        showToast("请选择月份");
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
      }
    } else {
      showToast("请选择年份");
      swipeToLoadLayout.setLoadingMore(false);
      swipeToLoadLayout.setRefreshing(false);
    }
  }

  /**
   * Builds the unpaid-member popup from the row's getNoFeeMember data; position must be a valid
   * index into list, and confirming opens InsteadPayingActivity with no extras.
   */
  public void initPopWindow(int position) {
    UnPaidMemberPopWindow unPaidMemberPopWindow = new UnPaidMemberPopWindow(this, list.get(position).getNoFeeMember(), new PopupWindowOnClickListener() {
      @Override
      public void onSure() {
        Intent payInsteadIntent = new Intent(PayGatherActivity.this, InsteadPayingActivity.class);
        startActivity(payInsteadIntent);
      }

      @Override
      public void onCancel() {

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
      case R.id.org_spinner:
        Intent intent = new Intent(this, OrganizationInfoMainActivity.class);
        // Request code 103 is matched in onActivityResult to read the chosen organisation.
        startActivityForResult(intent, 103);
        break;
      // A new search restarts at page 1 with an empty list; the adapter is notified only when the
      // response arrives.
      case R.id.search_btn:
        list.clear();
        page = 1;
        search();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result is read, taking a Node from the "data" extra; the spinner text and
    // selectedOrgId change, but no search runs until the user searches or refreshes.
    if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
      Node node = (Node) data.getSerializableExtra("data");

      String name = node.getName();
      orgSpinner.setSpinner(name);
      selectedOrgId = (String) node.getId();
    }

  }
}

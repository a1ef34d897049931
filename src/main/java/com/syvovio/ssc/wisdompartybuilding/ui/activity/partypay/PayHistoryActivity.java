/*
 * Lists the logged-in member's paid party-fee records for one year and shows their sum. initView
 * builds the year choices from the current year down to 2017 and selects the newest.
 * initRecyclerview binds MyAdapter to eventList. initData then fetches this member's history for
 * selectYear, keeps the records whose pay state is 1, appends them to eventList and adds their
 * real fees to total. Because initData only appends and adds, changing the year or refreshing
 * clears eventList and total first.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.PayBean;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 党费缴纳历史界面
 */
public class PayHistoryActivity extends BasicActivity implements View.OnClickListener {

  View view;
  private RecyclerView recyclerview;
  private SwipeToLoadLayout swipeToLoadLayout;
  private LinearLayoutManager layoutManager;
  /**
   * MyAdapter holds this same list object, so rows added here show after notifyDataSetChanged.
   */
  List<PayBean> eventList = new ArrayList<>();
  MyAdapter mAdapter;
  private MySpinner spinner;
  private View noData;
  private ArrayAdapter adapter;
  private List<String> meetingTypeList = new ArrayList<>();
  private TextView totalPay;
  private int curentPage = 1;
  private int pageSize = 20;
  /**
   * Running sum of getRealFee over the kept records; each path that clears eventList sets it back
   * to 0, so the label matches the list.
   */
  int total = 0;
  /**
   * Year sent with the history request; it starts as the newest year in the list.
   */
  String selectYear = "";


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_history);
    initTitle();
    initView();
    initRecyclerview();
    initData();
  }

  private void initView() {
    spinner = (MySpinner) findViewById(R.id.spinner1);
    noData = findViewById(R.id.no_data);
    totalPay = (TextView) findViewById(R.id.total_pay);
    // Builds years newest first; e.g. a current year two past 2017 gives i = 2, 1, 0 and entries
    // 2017+2, 2017+1, 2017.
    for (int i = Integer.parseInt(getCurrentYear()) - 2017; i >= 0; i--) {
      meetingTypeList.add(String.valueOf(i + 2017));
    }
    selectYear = meetingTypeList.get(0);
    adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, meetingTypeList);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    spinner.setSpinnerList(meetingTypeList);
    spinner.setSpinner(selectYear);
    // A new year resets the page, sum and list before refetching, because initData appends and
    // adds to total.
    spinner.setOnSelectedListener(new OnSelectedListener() {
      @Override
      public void onSelected(String text, View parent, int id) {
        selectYear = text;
        curentPage = 1;
        total = 0;
        eventList.clear();

        initData();

      }
    });
  }

  private void initData() {
    // Both callbacks dismiss the dialog.
    showProgressDialog();
    Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getPayHistoryList
        (UserInfo.getInstance().getMemberId(), selectYear);
    call.enqueue(new retrofit2.Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Object repos = response.body();
        dismissProgressDialog();
        try {
          // The body is serialized again with JsonUtil and read with org.json; a missing
          // "moneyListHis" array throws JSONException, which the catch below reports with a toast.
          JSONObject json = new JSONObject(JsonUtil.toJson(repos));
          JSONArray jsonArray = json.getJSONArray("moneyListHis");

          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.getJSONObject(i);
            PayBean payBean = JsonUtil.fromJson(temp.toString(), PayBean.class);
            // Only records with pay state 1 are listed and summed; e.g. fees of 50 with state 1
            // and 30 with state 0 give one row and a total of 50.
            if (payBean.getPayState() == 1) {
              eventList.add(payBean);
              total = total + payBean.getRealFee();
            }

          }
          if (eventList.size() < 1) {
            noData.setVisibility(View.VISIBLE);
          } else {
            noData.setVisibility(View.GONE);
          }
          totalPay.setText("￥" + total);
          // Both swipe gestures are turned off after a successful load, so after this only a year
          // change reloads the list.
          swipeToLoadLayout.setRefreshEnabled(false);
          swipeToLoadLayout.setLoadMoreEnabled(false);
          mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(PayHistoryActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
          mAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        dismissProgressDialog();
        // On failure the list, total and no-data view reflect the rows currently held.
        totalPay.setText("￥" + total);
        noData.setVisibility(eventList.size() < 1 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
      }
    });
  }

  private void initTitle() {
    TextView title = (TextView) findViewById(R.id.title);
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.backlayout).setOnClickListener(this);
    title.setText("历史缴纳");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
      case R.id.backlayout:
        onBackPressed();
        break;
      case R.id.spinner_btn:
        spinner.performClick();
        break;

    }
  }

  /**
   * Must run before initData, because the response callback uses mAdapter and swipeToLoadLayout,
   * which are both set here.
   */
  public void initRecyclerview() {
    swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
    recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
    mAdapter = new MyAdapter(this, eventList);
    layoutManager = new WrapContentLinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    // Keeps up to 20 spare holders for view type 0, the only type this adapter produces because it
    // does not override getItemViewType.
    recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
    recyclerview.setLayoutManager(layoutManager);
    recyclerview.setAdapter(mAdapter);
    // Refresh clears the rows and the sum before refetching, for the same reason as a year change.
    swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        eventList.clear();
        mAdapter.notifyDataSetChanged();
        curentPage = 1;
        total = 0;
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

  /**
   * Raises the page and refetches; the records returned are appended to eventList and added to
   * total.
   */
  private void getdata() {
    curentPage++;
    initData();

  }


  /**
   * Shows each PayBean in eventList as one row with its time, description and fee.
   */
  class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private Context mContext;
    private List<PayBean> eventList;

    public class ViewHolder extends RecyclerView.ViewHolder {
      private LinearLayout rootLayout;
      private TextView paytime;
      private TextView paydesc;
      private TextView paynum;

      public ViewHolder(View view) {
        super(view);
        rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        paydesc = (TextView) view.findViewById(R.id.pay_desc);
        paytime = (TextView) view.findViewById(R.id.pay_time);
        paynum = (TextView) view.findViewById(R.id.pay_num);
      }
    }

    public MyAdapter(Context mContext, List<PayBean> infoList) {
      this.mContext = mContext;
      this.eventList = infoList;
    }

    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pay_history_item, parent, false);
      ViewHolder vh = new ViewHolder(v);
      return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
      // Pay times arrive as "yyyy-MM-dd HH:mm:ss" and are shown as "MM-dd HH:mm", dropping the
      // year and seconds.
      final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      final SimpleDateFormat formatterB = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
      Date data = null;
      try {
        data = formatter.parse(eventList.get(position).getPayTime());
      } catch (ParseException e) {
        e.printStackTrace();
      }
      String tempData = formatterB.format(data);
      holder.paytime.setText(tempData);
      String str;
      // isPerson 0 marks the row as paid on the member's behalf; any other value marks it as paid
      // by the member.
      if (eventList.get(position).getIsPerson() == 0) {
        str = "代缴";
      } else {
        str = "交纳";
      }
      holder.paydesc.setText(str + eventList.get(position).getYear() + "年" + eventList.get(position).getMonth() + "月党费");
      holder.paynum.setText("" + eventList.get(position).getRealFee());
    }


    @Override
    public int getItemCount() {
      return eventList.size();
    }
  }

  /**
   * 当前日期的年份
   */
  public static String getCurrentYear() {
    // Formats the current time with the "yyyy" pattern in the default locale, giving the year as
    // text that initView parses with Integer.parseInt.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
    Date date = new Date();
    String currentTime = sdf.format(date);
    return currentTime;
  }

}

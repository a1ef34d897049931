/*
 * Lets the user pick meeting members from the organisation's contact list and hand the choice back
 * to the calling screen. Contacts are fetched page by page into dataList and shown in a vertical
 * list, and rows whose id matches an entry in selectedMemberList (seeded from the intent) start
 * out checked. The list adapter reports each checkbox change through onSelectedMemberLisener,
 * which updates selectedMemberList, memberNum and the counter on the top-right button. A search
 * swaps dataList for server results after saving the current rows in tempDataList, and a blank
 * search restores them. Pressing the top-right button returns selectedMemberList with result code
 * 2.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.MemberAddAdapter;
import com.syvovio.ssc.wisdompartybuilding.adapter.MemberSelectedAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.utils.CircularImageView;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Response;

public class MeetingMemberManageActivity extends BasicActivity implements View.OnClickListener {

  private Button back;
  private LinearLayout backlayout;
  private TextView title;
  private Button idTopRight;
  private LinearLayout layoutLine;
  private RecyclerView memberAddRecycleview;
  private RecyclerView recyclerview;
  private MyEditText etSearch;
  private Button btnSearch;
  private CircularImageView ivHead;
  private CheckBox allSelected;
  private TextView orgName;

  private MemberSelectedAdapter selectedAdapter;
  /**
   * Members chosen so far, shown in the horizontal strip and returned to the caller; entries are
   * matched to rows by their "id" value, not by object identity.
   */
  private ArrayList<HashMap<String, Object>> selectedMemberList = new ArrayList<>();

  private MemberAddAdapter memberAdapter;
  /**
   * Rows of the member list; each map holds the contact fields plus a boolean "isChecked" that the
   * adapter and select-all read.
   */
  private ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
  /**
   * Copy of the rows shown before the last successful search, used by a blank search to restore
   * the list.
   */
  private ArrayList<HashMap<String, Object>> tempDataList = new ArrayList<>();
  private SwipeToLoadLayout swipeToLoadLayout;
  /**
   * One-based page number sent with each contact request; refresh and search reset it to 1.
   */
  private int page = 1;
  /**
   * Count shown before the slash on the top-right button; the listener changes it by one per
   * check, and select-all resets it to the selected list's size.
   */
  private int memberNum = 0;
  /**
   * Result code handed to setResult when the selection is returned.
   */
  private int resultCode = 2;
  /**
   * Mirrors the select-all checkbox so a click on it knows whether to select or clear every row.
   */
  private boolean isAllSelectedMode = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_meeting_member_manage);
    // intiUi must run first, because initData writes to the views it looks up.
    intiUi();
    initData();
  }

  private void intiUi() {
    backlayout = (LinearLayout) findViewById(R.id.backlayout);
    back = (Button) findViewById(R.id.back);
    title = (TextView) findViewById(R.id.title);
    idTopRight = (Button) findViewById(R.id.id_top_right);
    layoutLine = (LinearLayout) findViewById(R.id.layout_line);
    recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    etSearch = (MyEditText) findViewById(R.id.et_search);
    btnSearch = (Button) findViewById(R.id.btn_search);
    ivHead = (CircularImageView) findViewById(R.id.iv_head);
    allSelected = (CheckBox) findViewById(R.id.all_selected);
    memberAddRecycleview = (RecyclerView) findViewById(R.id.swipe_target);
    swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
    orgName = (TextView) findViewById(R.id.org_name);


    idTopRight.setOnClickListener(this);
    back.setOnClickListener(this);
    backlayout.setOnClickListener(this);
    allSelected.setOnClickListener(this);
    btnSearch.setOnClickListener(this);
    allSelected.setChecked(false);
    // A refresh clears the rows and starts again from page 1, because parseData only appends to
    // dataList.
    swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        dataList.clear();
        memberAdapter.notifyDataSetChanged();
        page = 1;
        requestNetWorkData();
      }
    });
    swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // While a search query is active, the rows are search results, so loading another
        // unfiltered page is refused and only the spinner is stopped.
        if (!StringUtil.isBlank(preSearch)) {
          swipeToLoadLayout.setLoadingMore(false);
          return;
        }
        page++;
        requestNetWorkData();
      }
    });
  }

  public void initAddMemberRecycleView() {
    LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    // Keeps up to 20 recycled row views of view type 0.
    memberAddRecycleview.getRecycledViewPool().setMaxRecycledViews(0, 20);
    memberAddRecycleview.setLayoutManager(layoutManager);
    // memberAdapter must already exist; initData creates it before calling this method.
    memberAddRecycleview.setAdapter(memberAdapter);
    memberAddRecycleview.setItemAnimator(new DefaultItemAnimator());
    memberAdapter.notifyDataSetChanged();
  }

  public void initSelectedRecycleView() {
    LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
    // The selected members are laid out as a horizontal strip above the list.
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerview.setLayoutManager(layoutManager);
    recyclerview.setAdapter(selectedAdapter);
    recyclerview.setItemAnimator(new DefaultItemAnimator());
    selectedAdapter.notifyDataSetChanged();
  }

  private void initData() {
    title.setText("成员添加");
    orgName.setText(UserInfo.getInstance().getOrgName());
    idTopRight.setVisibility(View.VISIBLE);
    idTopRight.setCompoundDrawables(null, null, null, null);

    // A selection passed in by the caller seeds selectedMemberList so parseData can pre-check
    // those rows; dataList is still empty here, so with 3 passed in the button reads "3/0  完成"
    // until the first page arrives.
    if (getIntent().getSerializableExtra("selectedMemberList") != null) {
      selectedMemberList.clear();
      selectedMemberList
        .addAll(0, (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("selectedMemberList"));
      memberNum = selectedMemberList.size();
      idTopRight.setText(selectedMemberList.size() + "/" + dataList.size() + "  " + "完成");
    } else {
      idTopRight.setText("0/10" + " " + "完成");
    }

    selectedAdapter = new MemberSelectedAdapter(this, selectedMemberList);
    memberAdapter = new MemberAddAdapter(this, dataList);
    memberAdapter.setOnSelectedMemberLisener(onSelectedMemberLisener);
    initSelectedRecycleView();
    initAddMemberRecycleView();
    // Both callbacks of requestNetWorkData dismiss this dialog.
    showProgressDialog();
    requestNetWorkData();
  }

  private void requestNetWorkData() {
    // Requests one page of up to 1000 contacts of the current user's department; parseData appends
    // the result to dataList.
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("limit", 1000);
    map.put("orgId", UserInfo.getInstance().getDeptId());
    map.put("page", page);

    Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().getContactList(map);
    call.enqueue(new retrofit2.Callback<Object>() {
      @Override
      public void onResponse(Call<Object> call, Response<Object> response) {
        dismissProgressDialog();
        parseData(response);


      }

      @Override
      public void onFailure(Call<Object> call, Throwable t) {
        dismissProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        // Only a failure that has a message shows the toast.
        if (t.getMessage() == null) {
          return;
        }
        showToast(getResources().getString(R.string.network_data_failure));

      }
    });
  }


  /**
   * Converts the body back to JSON text and expects an object "page" holding an array "list"; each
   * entry becomes a row map appended to dataList, so callers that need a fresh list clear it
   * first.
   */
  private void parseData(Response<Object> response) {
    String s_response = JsonUtil.toJson(response.body());
    Log.v("s_response", s_response);
    try {
      JSONObject js = new JSONObject(s_response);
      String code = js.optString("code");
      // The response counts as a success only when its "code" field reads "0.0"; any other value
      // shows the network failure toast.
      if ("0.0".equals(code)) {
        String data = js.optString("page");
        js = new JSONObject(data);
        JSONArray jsonArray = js.getJSONArray("list");
        if (jsonArray.equals("")) {
          String msg = js.optString("msg");
          showToast(msg);
        } else {
          for (int i = 0; i < jsonArray.length(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            JSONObject object = jsonArray.getJSONObject(i);
            map.put("orgName", object.optString("orgName"));
            map.put("orgId", object.optString("orgId"));
            map.put("id", object.optString("id"));
            map.put("fullName", object.optString("fullName"));
            map.put("gender", object.optString("gender"));
            map.put("icon", object.optString("icon"));
            map.put("workUnit", object.optString("workUnit"));
            map.put("memphone", object.optString("memphone"));
            // Starts unchecked; the loop below switches it on when the id matches any selected
            // entry, including entries passed in by the caller that are separate map objects.
            map.put("isChecked", false);
            // Members already selected are shown as checked
            for (HashMap<String, Object> hashMap : selectedMemberList) {
              if (object.optString("id").equals(hashMap.get("id"))) {
                map.put("isChecked", true);
              }
            }
            dataList.add(map);
          }
          memberAdapter.notifyDataSetChanged();
          // With 2 members selected and 25 rows loaded, the button reads "2/25 完成".
          idTopRight.setText(selectedMemberList.size() + "/" + dataList.size() + " 完成");
        }

      } else {
        showToast(getResources().getString(R.string.network_data_failure));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      showToast(getResources().getString(R.string.network_data_failure));
    }
    // Runs after a success, an error code or a JSON exception alike, so the swipe layout stops
    // spinning once any response arrives.
    swipeToLoadLayout.setLoadingMore(false);
    swipeToLoadLayout.setRefreshing(false);
  }

  /**
   * Last query applied to the list; a non-blank value means dataList holds search results.
   */
  private String preSearch = "";

  private void search() {
    final String searchText = etSearch.getText().toString().trim();
    // Repeating the query that is already applied does nothing.
    if (preSearch.equals(searchText))
      return;
    // A blank query restores the saved list and sends no request.
    if (StringUtil.isBlank(searchText)) {
      dataList.clear();
      memberAdapter.notifyDataSetChanged();
      dataList.addAll(tempDataList);
      memberAdapter.notifyDataSetChanged();
      preSearch = searchText;
      return;
    }
    // A search asks for the first 15 contacts whose fullName matches, sorted ascending by id.
    page = 1;
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("fullName", searchText);
    map.put("limit", "15");
    map.put("order", "asc");
    map.put("page", page);
    map.put("sidx", "id");
    showProgressDialog();
    Call<Object> call = RetrofitWrapper.getInstance(this).getApiService().getContactList(map);
    call.enqueue(new retrofit2.Callback<Object>() {
      @Override
      public void onResponse(Call<Object> call, Response<Object> response) {
        // State changes only when a response arrives, so a failed search leaves preSearch
        // unchanged and the same query can be sent again.
        preSearch = searchText;
        allSelected.setChecked(false);
        isAllSelectedMode = false;
        dismissProgressDialog();
        tempDataList.clear();
        // The rows on screen are saved before being replaced, so tempDataList holds whatever list
        // was shown just before this search.
        tempDataList.addAll(dataList);
        dataList.clear();
        memberAdapter.notifyDataSetChanged();
        parseData(response);
      }

      @Override
      public void onFailure(Call<Object> call, Throwable t) {
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        dismissProgressDialog();
        showToast(getResources().getString(R.string.network_data_failure));
      }
    });
  }

  /**
   * Invoked by memberAdapter with the row position and the row's new checked state.
   */
  private OnSelectedMemberLisener onSelectedMemberLisener = new OnSelectedMemberLisener() {
    @Override
    public void onCheched(int postiion, boolean isChecked) {
      Log.v("postiion-----", String.valueOf(postiion));
      // The row's flag is written first so the scan below already sees the new state.
      dataList.get(postiion).put("isChecked", isChecked);
      if (isChecked) {
        selectedMemberList.add(dataList.get(postiion));

        // The select-all box is ticked only when every loaded row is checked; with 3 rows and 2
        // already checked, checking the third sets the mode to true.
        for (HashMap<String, Object> map : dataList) {
          if (!(boolean) (map.get("isChecked"))) {
            isAllSelectedMode = false;
            break;
          } else {
            isAllSelectedMode = true;
          }
        }
        allSelected.setChecked(isAllSelectedMode);
        memberNum++;

      } else {
        // Unchecking any row takes the screen out of select-all mode.
        if (isAllSelectedMode) {
          isAllSelectedMode = false;
          allSelected.setChecked(false);
        }
        memberNum--;
        HashMap<String, Object> removeHashMap = null;
        // The selected entry is found by id, because entries passed in by the caller are different
        // map objects from the rows.
        for (HashMap<String, Object> hashMap : selectedMemberList) {
          if (hashMap.get("id").equals(dataList.get(postiion).get("id"))) {
            removeHashMap = hashMap;
            break;
          }
        }
        if (removeHashMap != null) {
          selectedMemberList.remove(removeHashMap);
        }

      }
      selectedAdapter.notifyDataSetChanged();
      // memberNum is used here rather than the selected list's size.
      idTopRight.setText(memberNum + "/" + dataList.size() + "  " + "完成");
    }
  };

  // Removes from parentList every entry whose id occurs in childList
  private void removeElements(ArrayList<HashMap<String, Object>> parentList,
      ArrayList<HashMap<String, Object>> childList) {
    if (parentList.isEmpty() || childList.isEmpty()) {
      return;
    } else {
      // Walks parentList backwards so removing an entry does not shift the indexes still to be
      // visited.
      for (int i = parentList.size() - 1; i > -1; i--) {
        for (int j = 0; j < childList.size(); j++) {
          if (parentList.get(i).get("id").equals(childList.get(j).get("id"))) {
            parentList.remove(i);
            break;
          }
        }
      }
    }

  }

  // Appends the entries of childList whose id is not yet in parentList
  private void AddElements(ArrayList<HashMap<String, Object>> parentList,
      ArrayList<HashMap<String, Object>> childList) {
    // New entries are collected apart, so parentList does not grow while it is being scanned.
    ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
    if (parentList.isEmpty()) {
      parentList.addAll(childList);
      return;
    }
    for (int i = 0; i < childList.size(); i++) {
      for (int j = 0; j < parentList.size(); j++) {
        // A child entry is collected only after it has differed from every parent entry up to the
        // last index, and any id match stops its scan; with parent ids {1,2} and child ids {2,3},
        // id 2 matches and is skipped, while id 3 reaches j=1 unmatched and is added.
        if (!parentList.get(j).get("id").equals(childList.get(i).get("id"))) {

          if (j == parentList.size() - 1) {
            tempList.add(childList.get(i));
          }
        } else {
          break;
        }
      }
    }

    if (!tempList.isEmpty()) {
      parentList.addAll(tempList);
    }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.all_selected:
        // Select-all marks every loaded row and merges them into the selection by id; the second
        // click unmarks them and removes those ids, keeping selected members that are not loaded.
        if (!isAllSelectedMode) {
          isAllSelectedMode = true;
          allSelected.setChecked(true);
          for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).put("isChecked", true);
          }
          AddElements(selectedMemberList, dataList);
        } else {
          isAllSelectedMode = false;
          allSelected.setChecked(false);
          for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).put("isChecked", false);
          }
          removeElements(selectedMemberList, dataList);
        }
        // memberNum is reset to the selection's size, because select-all changes many entries at
        // once.
        memberNum = selectedMemberList.size();
        memberAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        idTopRight.setText(selectedMemberList.size() + "/" + dataList.size() + "  " + "完成");
        break;
      case R.id.back:
      case R.id.backlayout:
        finish();
        break;
      case R.id.btn_search:
        search();
        break;
      case R.id.id_top_right:
        Intent intent = new Intent();
        // The whole selection, including members passed in by the caller, goes back to the caller
        // under the same extra key it was received with.
        intent.putExtra("selectedMemberList", selectedMemberList);
        setResult(resultCode, intent);
        finish();
        break;
    }
  }
}

/*
 * Shows a paged, searchable party member directory and opens a detail screen for a tapped contact.
 * onCreate loads page 1 of the signed-in user's department. The search button, pull-to-refresh and
 * load-more all end in getData, which posts a filter map to the contact-list API, appends the
 * parsed rows to dataList and refreshes the adapter. The fields page, searchType and dataList are
 * shared by these paths: refresh and search clear the list and reset page to 1 before requesting,
 * load-more raises page first, and a failed request lowers it again through rollBackPage. Each row
 * map is handed to ContactsDetailsActivity as a serialized extra.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.ContactsAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CircularImageView;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.SerializableHashMap;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactsActivity extends BasicActivity implements View.OnClickListener, ContactsAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Rows shown by the list, one map per contact built in getData. The same instance is given to
     * ContactsAdapter, so it is changed in place and each change is followed by
     * notifyDataSetChanged; assigning a new list would detach it from the adapter.
     */
    private ArrayList<HashMap<String, Object>> dataList;
    private ContactsAdapter adapter_list;
    //mySpinner
    private MySpinner orgSpinner;
    /**
     * Decides where a non-blank search key goes: 0 sends it as fullName and 1 as orgName. The
     * spinner listener keeps it equal to the selected position.
     */
    private int searchType;
    //控件
    private MyEditText et_search;
    private ImageButton btn_search;
    private CircularImageView iv_company;
    private TextView tv_company;
    //network
    private int page;
    //data
    private View noData;
    private List<String> meetingTypeList = new ArrayList<String>();

    private ArrayList<HashMap<String, Object>> tempDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // Paging is 1-based; refresh and search reset to this value, load-more raises it, and
        // every request asks for 15 rows.
        page = 1;
        // initView, called next, sets the mode to 0 to match the spinner's first item.
        searchType = 2;

        initView();
        // The first load filters only by the signed-in user's department id, with no name or
        // organization key.
        String orgId = UserInfo.getInstance().getDeptId();
        getData("", "", orgId, "", page);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("党员通讯录");
        et_search = (MyEditText) findViewById(R.id.et_search);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        iv_company = (CircularImageView) findViewById(R.id.iv_company);
        tv_company = (TextView) findViewById(R.id.tv_company);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        noData = findViewById(R.id.no_data);

        orgSpinner = (MySpinner) findViewById(R.id.org_spinner);

        btn_search.setOnClickListener(this);

        dataList = new ArrayList<>();
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter_list = new ContactsAdapter(this, dataList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter_list);
        adapter_list.setOnItemClickListener(this);

        // The empty path leaves the company icon showing default_head, which is set both as
        // placeholder and as the error image.
        Glide.with(this)
                .load("")
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head))
                .into(iv_company);

        // The two modes in spinner order: contact at position 0 and organization at position 1.
        // The position becomes searchType.
        meetingTypeList.add("联系人");
        meetingTypeList.add("组织");
        orgSpinner.setSpinnerList(meetingTypeList);
        orgSpinner.setSelectedItem(0);
        searchType = 0;
        orgSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String item, View view, int position) {
                searchType = orgSpinner.getSelectedPosition();
            }
        });
        // 设置刷新动作
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over: the list is emptied and the adapter told at once, so stale
                // rows disappear before the new page arrives. A blank key lists the user's
                // department; otherwise mode 0 searches by name and mode 1 by organization name.
                dataList.clear();
                adapter_list.notifyDataSetChanged();
                page = 1;
                switch (searchType) {
                    case 0:
                        String temp = et_search.getText().toString().trim();
                        if (StringUtil.isBlank(temp)) {
                            getData("", "", UserInfo.getInstance().getDeptId(), "", page);
                        } else {
                            getData(et_search.getText().toString().trim(), "", "", "", page);
                        }
                        break;
                    case 1:
                        String temp1 = et_search.getText().toString().trim();
                        if (StringUtil.isBlank(temp1)) {
                            getData("", "", UserInfo.getInstance().getDeptId(), "", page);
                        } else {
                            getData("", "", "", et_search.getText().toString().trim(), page);
                        }
                        break;
                    case 2:
                        getData("", "", UserInfo.getInstance().getDeptId(), "", page);
                        break;
                }
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the next page is fetched and its rows appended to
                // the current list. If the call fails, rollBackPage lowers it again: with page 2
                // loaded, load-more asks for 3, and on failure page goes back to 2, so the next
                // load-more asks for 3 again.
                page++;
                switch (searchType) {
                    case 0:
                        String temp = et_search.getText().toString().trim();
                        if (StringUtil.isBlank(temp)) {
                            getData("", "", UserInfo.getInstance().getDeptId(), "", page);
                        } else {
                            getData(et_search.getText().toString().trim(), "", "", "", page);
                        }
                        break;
                    case 1:
                        String temp1 = et_search.getText().toString().trim();
                        if (StringUtil.isBlank(temp1)) {
                            getData("", "", UserInfo.getInstance().getDeptId(), "", page);
                        } else {
                            getData("", "", "", et_search.getText().toString().trim(), page);
                        }
                        break;
                    case 2:
                        getData("", "", UserInfo.getInstance().getDeptId(), "", page);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both back views only close the screen.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.btn_search:
                search();
                break;
        }
    }

    /**
     * Restarts at page 1 with an emptied list. The adapter is notified of the emptied list at
     * once. A blank key lists the department whatever the mode.
     */
    private void search() {
        String key = et_search.getText().toString().trim();
        dataList.clear();
        adapter_list.notifyDataSetChanged();
        page = 1;
        if (StringUtil.isBlank(key)) {
            getData("", "", UserInfo.getInstance().getDeptId(), "", page);
        } else {
            // For a non-blank key, only modes 0 and 1 send a request.
            switch (searchType) {
                case 0:
                    getData(key, "", "", "", page);
                    break;
                case 1:
                    getData("", "", "", key, page);
                    break;
            }
        }
    }

    /**
     * Empty strings leave a filter unset. The request asks for 15 rows ordered ascending by id,
     * with page sent as an Integer. Rows are appended, so callers that want a fresh list must
     * clear dataList first, as refresh and search do. The page parameter hides the field, so the
     * callbacks below see the page this request asked for. The progress dialog shown here is
     * dismissed in both callbacks.
     */
    private void getData(String fullName, String memberId, String orgId, String orgName, int page) {
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("fullName", fullName);
        map.put("limit", "15");
        map.put("memberId", memberId);
        map.put("order", "asc");
        map.put("orgId", orgId);
        map.put("orgName", orgName);
        map.put("page", page);
        map.put("sidx", "id");
        Call<Object> call = RetrofitWrapper.getInstance(ContactsActivity.this).getApiService().getContactList(map);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();
                // The response body is turned back into JSON text and parsed again with org.json.
                // The request counts as a success only when code reads exactly "0.0".
                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response", s_response);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.optString("code");
                    if ("0.0".equals(code)) {
                        // The "page" member holds the paging figures and the list. It is read as a
                        // string and parsed again as an object.
                        String data = js.optString("page");
                        repos = data;
                        js = new JSONObject((String) repos);
                        String totalCount = js.optString("totalCount");//列表总条目
                        String pageSize = js.optString("pageSize");//页容量
                        String totalPage = js.optString("totalPage");//总页数
                        String currPage = js.optString("currPage");//当前页

                        // getJSONArray throws when "list" is missing. That lands in the catch
                        // below, which shows the failure toast and rolls the page back.
                        JSONArray jsonArray = js.getJSONArray("list");
                        if (!jsonArray.equals("")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every field is read with optString, so a missing key becomes ""
                                // rather than an exception. ContactsDetailsActivity reads these
                                // same keys.
                                HashMap<String, Object> map = new HashMap<>();
                                JSONObject json = jsonArray.getJSONObject(i);
                                map.put("orgName", json.optString("orgName"));
                                map.put("orgId", json.optString("orgId"));
                                map.put("id", json.optString("id"));
                                map.put("fullName", json.optString("fullName"));
                                map.put("gender", json.optString("gender"));
                                map.put("workUnit", json.optString("workUnit"));
                                map.put("memphone", json.optString("memphone"));
                                map.put("email", json.optString("email"));
                                map.put("hrDuties", json.optString("hrDuties"));

                                // Party posts are joined into one string of
                                // "orgName:partyInnerDuty" entries separated by ";". For example,
                                // two posts give "Branch A:Secretary;Branch B:Member". An element
                                // that is not an object is skipped, and with no posts the value
                                // stays "".
                                JSONArray postArray = json.optJSONArray("orgInnerPost");
                                String s_position = "";
                                if (postArray != null) {
                                    for (int j = 0; j < postArray.length(); j++) {
                                        try {
                                            JSONObject jsonPost = postArray.getJSONObject(j);
                                            //职位
                                            String partyInnerDuty = jsonPost.optString("partyInnerDuty");
                                            String org = jsonPost.optString("orgName");

                                            String showPosition = org + ":" + partyInnerDuty;

                                            if (s_position == null || "".equals(s_position)) {
                                                s_position = showPosition;
                                            } else {
                                                s_position += ";" + showPosition;

                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                map.put("orgInnerPost", s_position);
                                dataList.add(map);
                            }

                            // The company header shows the workUnit of the first row of the whole
                            // accumulated list, not just this page. It is hidden when the list is
                            // empty.
                            if (dataList.size() > 0) {
                                findViewById(R.id.layout_company).setVisibility(View.VISIBLE);
                                HashMap<String, Object> map0 = dataList.get(0);
                                if (map0 != null) {
                                    tv_company.setText(String.valueOf(map0.get("workUnit")));
                                }
                                hasData(noData, swipeToLoadLayout, true);
                            } else {
                                findViewById(R.id.layout_company).setVisibility(View.GONE);
                                tv_company.setText("");
                                hasData(noData, swipeToLoadLayout, false);
                            }
                        }
                    } else {
                        // For a non-success code the page advance is undone, and the empty view is
                        // set from the rows already held.
                        showToast(getResources().getString(R.string.network_data_failure));
                        rollBackPage(page);
                        hasData(noData, swipeToLoadLayout, !dataList.isEmpty());
                    }
                    adapter_list.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.network_data_failure));
                    rollBackPage(page);
                    hasData(noData, swipeToLoadLayout, !dataList.isEmpty());
                }
                // Both indicators are stopped after every response, because the same callback
                // serves refresh and load-more.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.v("LH error", String.valueOf(t.getMessage()));
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                dismissProgressDialog();
                showToast(getResources().getString(R.string.network_data_failure));
                rollBackPage(page);
                hasData(noData, swipeToLoadLayout, !dataList.isEmpty());
            }
        });
    }

    /**
     * Lowers page only for a failed load-more (page above 1), and only if no later call has
     * changed page since. For example, a failed request for page 3 while page is 3 sets it to 2. A
     * failed page 1 leaves page at 1.
     */
    private void rollBackPage(int failedPage) {
        if (failedPage > 1 && page == failedPage) {
            page--;
        }
    }


    @Override
    public void onItemClick(int position) {
        // The position indexes dataList directly. The row is wrapped in SerializableHashMap so it
        // fits in a Bundle under the key "map", which ContactsDetailsActivity reads back.
        HashMap<String, Object> map = dataList.get(position);
        SerializableHashMap serializableHashMap = new SerializableHashMap();
        serializableHashMap.setMap(map);

        Intent intent = new Intent(ContactsActivity.this, ContactsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", serializableHashMap);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}

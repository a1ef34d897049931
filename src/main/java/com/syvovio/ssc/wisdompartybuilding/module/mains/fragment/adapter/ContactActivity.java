/*
 * Shows a searchable, letter-grouped contact list for one organization. The orgCode extra from the
 * launching Intent is sent to the user-list endpoint, and the returned rows become SortModel
 * entries with a first-letter key. They are sorted by pinyin and handed to a SortAdapter. A side
 * letter bar jumps to a section, and a pinned header above the list tracks the current section and
 * is pushed up by the next one while scrolling. Typing in the filter box rebuilds the shown list
 * from SourceDateList, tapping a row opens EmployeeDetailActivity with that SortModel, and a token
 * failure sends the user to LoginActivity.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.CharacterParser;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.ClearEditText;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.PinyinComparator;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.Sidebar;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.SortAdapter;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.SortModel;
import com.syvovio.ssc.wisdompartybuilding.module.login.LoginActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.EmployeeDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.tamsiree.rxkit.RxActivityTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContactActivity extends BaseActivity {
    private View mBaseView;

    private ImageView btn_back;
    private ClearEditText mClearEditText;
    private ListView sortListView;
    private Sidebar sideBar;
    private TextView dialog;
    private LinearLayout titleLayout;
    private TextView title;
    private Handler uiHandler = new Handler();
    /**
     * Index of the first visible row at the previous onScroll; starting at -1 guarantees that the
     * first callback counts as a change and sets the pinned header's letter.
     */
    private int lastFirstVisibleItem = -1;

    private SortAdapter adapter;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full sorted result of the last successful load; it stays null until then, which lets
     * filterData ignore typing before data arrives. An empty list is still stored but gets no
     * adapter.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private Map<String, String> callRecords;
    /**
     * Organization code read from the launching Intent in initViews and sent as the request
     * parameter in getAllCallRecords.
     */
    private String orgCode;
    /**
     * Bound by ButterKnife.bind in onCreate; shown in place of the list when loading fails or a
     * filter matches nothing.
     */
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;

    @Override
    protected int getLayout() {
        return R.layout.contact_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind must run before initData, because initData's callbacks change noDataLayout's
        // visibility.
        ButterKnife.bind(this);
        // initData uses sideBar, sortListView, titleLayout and title set by initViews, so
        // initViews must already have run by this point.
        initData();

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable(true) lets ImmersionBar adjust the layout for the soft keyboard opened by
        // the filter box.
        ImmersionBar.with(this).titleBar(R.id.rl_header).keyboardEnable(true).init();
    }

    private void initViews() {
        orgCode = getIntent().getStringExtra("orgCode");
        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);
        btn_back = findViewById(R.id.btn_back);
        sortListView = findViewById(R.id.sortlist);
        titleLayout = findViewById(R.id.title_layout);
        title = findViewById(R.id.title);
    }

    private void initData() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null && s != null) {
                    // The letter's char is passed as the section key; -1 is treated as no row with
                    // that letter, so the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });

        //listview点击事件
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter stays null until a load returns at least one contact, so taps before
                // that only log.
                if (adapter != null) {
                    // 得到相应position的user对象
                    SortModel user = (SortModel) adapter.getItem(position);
                    Intent intent = new Intent(ContactActivity.this, EmployeeDetailActivity.class);
                    // The whole SortModel goes into the extra, which compiles only because
                    // SortModel is Serializable or Parcelable.
                    intent.putExtra("User", user);
                    intent.putExtra("position", position);
                    startActivity(intent);

                } else {
                    Log.e("SecondOriAct", "adapter is null");
                }
            }
        });

        //为ListView注册OnScrollListener
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            //firstVisibleItem：当前第一个可见的item的位置
            //visibleItemCount：当前能看见的Item的总数
            //totalItemCount：Item的总数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter != null) {
                    //得到分类顶部
                    int section = adapter.getSectionForPosition(firstVisibleItem);
                    //得到该分类首项的位置
                    int nextSecPosition = adapter.getPositionForSection(section);

                    // 首个可见项变化时重置悬停字母栏
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        // Moving to a new first row resets the header's top margin to 0 and shows
                        // that row's letter, undoing any push left over from the previous section.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        title.setText(((SortModel) adapter.getItem(firstVisibleItem)).getSortLetters());
                    }
                    //下一个分组紧跟当前首项时，将悬停字母栏向上推
                    if (nextSecPosition == firstVisibleItem + 1) {
                        // Child 0 is the topmost on-screen row, which here is the last row of the
                        // current section.
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            if (bottom < titleHeight) {
                                // Example: with a 40 px header and the row's bottom at 25 px,
                                // pushedDistance is 25 - 40 = -15, so the header shifts up 15 px
                                // and the next section appears to push it out.
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                //未被推起，恢复原位
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    // Stored after the checks so that the next callback can tell whether the first
                    // visible row changed.
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });

        mClearEditText = findViewById(R.id.filter_edit);
        mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, so the text stays left-aligned from the
                // first focus change onward.
                mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        });

        //根据输入框输入值查找
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The request is sent last, after all listeners are in place; the response only sets the
        // data and the adapter.
        getAllCallRecords();

    }

    /**
     * Requests the users of orgCode with the stored token; the callback fills SourceDateList and
     * attaches a new SortAdapter, so each call replaces both.
     */
    public void getAllCallRecords() {
        HttpParams params = new HttpParams();
        params.put("orgCode", orgCode);
        OkGoHelp.getInstance().requestGetDataToken(this, params, ConstantUrl.UserList, new NetWorkCallBack() {
            @Override
            public void onSuccess(String text) {
                try {
                    // Any parse failure is caught and printed, including a missing "rows" array.
                    // In that case no adapter is attached and the no-data view shows.
                    JSONObject jsonObject = JSONObject.parseObject(text);
                    JSONArray userArray = jsonObject.getJSONArray("rows");
                    //解析数据并生成排序用的首字母，再按ABCDEFG...排序
                    SourceDateList = filledData(userArray);
                    // With zero parsed users no adapter is made, and the list's visibility is left
                    // as it is.
                    if (SourceDateList.size() > 0) {
                        Collections.sort(SourceDateList, pinyinComparator);
                        adapter = new SortAdapter(ContactActivity.this, SourceDateList);
                        sortListView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sortListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailToken(String text) {
                // An invalid token closes this screen and opens LoginActivity.
                RxActivityTool.skipActivityAndFinish(ContactActivity.this, LoginActivity.class);
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(JSONArray alist) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < alist.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject = alist.getJSONObject(i);
                SortModel sortModel = new SortModel();
                String name = jsonObject.getString("name");
                if (name == null || jsonObject.getString("name").equals("")) {
                    sortModel.setName("无名氏");
                } else {
                    sortModel.setName(jsonObject.getString("name"));
                }
                sortModel.setUserId(jsonObject.getInteger("userId"));
                // companyName and departName are set only when non-empty; otherwise the SortModel
                // keeps its own values for them.
                if (!TextUtils.isEmpty(jsonObject.getString("companyName"))) {
                    sortModel.setCompanyName(jsonObject.getString("companyName"));
                }
                if (!TextUtils.isEmpty(jsonObject.getString("departName"))) {
                    sortModel.setDepartName(jsonObject.getString("departName"));
                }
                sortModel.setPhoneNumber(jsonObject.getString("phoneNumber"));
                // The literal text "null" counts as missing just like a real null, and both become
                // "无".
                if (jsonObject.getString("mail") != null && !"null".equals(jsonObject.getString("mail"))) {
                    sortModel.setMail(jsonObject.getString("mail"));
                } else {
                    sortModel.setMail("无");
                }
                sortModel.setEmpNo(jsonObject.getString("empNo"));
                //获取姓名的全拼
                String pinyin = characterParser.getSelling(jsonObject.getString("name"));
                String sortString = "";
                // Example: a spelling of "zhangsan" gives "Z". A first character outside A to Z
                // after uppercasing, such as a digit, files the contact under "#". An empty
                // spelling does the same, because "" fails the pattern.
                if (pinyin != null && (!pinyin.equals(""))) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString);
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Typing before the first load has finished does nothing.
        if (SourceDateList == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses SourceDateList itself, so the sort below reorders the source
            // list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A contact matches if the text appears anywhere in its name or if its full
                // spelling starts with it; e.g. if getSelling returns "zhangsan", typing "zh"
                // matches.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        if (filterDateList.size() > 0) {
            Collections.sort(filterDateList, pinyinComparator);
            // A non-empty result means SourceDateList was non-empty, so onSuccess has already
            // created the adapter.
            adapter.updateListView(filterDateList);
            sortListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The pinned header shows the first match's letter right away.
            title.setText(filterDateList.get(0).getSortLetters());
        } else {
            sortListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // Clearing the header keeps a stale letter from showing over the empty state.
            title.setText("");
        }
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        // Only btn_back is bound to this method, through a debouncing click listener.
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}

/*
 * Loads one exam paper by the id in the intent, lets the user answer it, and submits the answers.
 * initData turns the server's questions into maps holding title, id, type and an option list, and
 * hands these to MyAdapter. On each bind, the adapter builds new radio buttons, checkboxes or edit
 * texts for the row and stores them in resultList at the row's position, copying state across from
 * the widgets it replaces. submit reads those widgets back by index, alongside dataList, and posts
 * one comma-joined answer per question with the paper id and the start and end times. On success
 * it closes and opens the history details for the returned paper id.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineTestDetailsActivity extends BasicActivity implements View.OnClickListener {

    RecyclerView mRecyclerView;
    LinearLayoutManager layoutManager;
    View submit;
    MyAdapter mAdapter;
    /**
     * One map per question in server order: "title", "id", "type" (an Integer) and "item", a list
     * of option maps with "optionNum" and "content".
     */
    List dataList = new ArrayList();
    /**
     * Parallel to dataList by index; each entry is the list of answer widgets most recently
     * created for that question's row.
     */
    List resultList = new ArrayList();
    String paperId = "";
    /**
     * Gives both startTime and endTime the form yyyy-MM-dd HH:mm:ss in the device locale.
     */
    SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Set once in onCreate, so the time taken is measured from when the screen opened.
     */
    String startTime = "";
    String endTime = "";
    TextView testTitle, score;
    View studyrefLayout;
    Button studybtn;
    /**
     * Stays empty when the paper reports "noCourse".
     */
    String courseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_details);
        startTime = myFmt.format(new Date());
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        paperId = getIntent().getStringExtra("paper_id");
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().getExampaperDetails(paperId);
        showProgressDialog();
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A missing body, for example from an error status, only dismisses the dialog and
                // leaves the list empty.
                JsonObject repos = response.body();
                if (repos == null) {
                    dismissProgressDialog();
                    return;
                }
                Log.v("ossa", repos.toString());
                dismissProgressDialog();
                // Any missing key throws before setData, so the list stays empty for the whole
                // paper.
                try {
                    JSONObject jo = new JSONObject(repos.toString()).getJSONObject("examPaper");
                    testTitle.setText(jo.getString("name"));
                    if (jo.getString("courseId").equals("noCourse")) {
                        studyrefLayout.setVisibility(View.GONE);
                    } else {
                        studyrefLayout.setVisibility(View.VISIBLE);
                        courseId = jo.getString("courseId");
                    }
                    JSONArray jsonArray = jo.getJSONArray("questions");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Map map = new HashMap();
                        // Questions are numbered from 1, for example "1. desc(typeStr)".
                        map.put("title", i + 1 + ". " + jsonObject.getString("desc") + "(" + jsonObject.getString("typeStr") + ")");
                        map.put("id", jsonObject.getString("id"));
                        JSONArray answer = jsonObject.getJSONArray("options");
                        List list = new ArrayList();
                        for (int j = 0; j < answer.length(); j++) {
                            JSONObject o2 = (JSONObject) answer.get(j);
                            Map tempMap = new HashMap();
                            tempMap.put("optionNum", o2.getString("optionNum"));
                            tempMap.put("content", o2.getString("content"));
                            list.add(tempMap);
                        }

                        // Type 4 gets one empty map per "()" in the description, and at least one,
                        // so initEditText creates one blank per gap.
                        if (jsonObject.getString("type").equals("4")) {
                            String str = jsonObject.getString("desc");
                            int count = 0;
                            for (int k = 0; k < str.length(); k++) {
                                //"()"出现的下标
                                int t = str.indexOf("()", k);
                                if (t != -1) {
                                    System.out.println("出现的索引为：" + t);
                                    //count记录有多少个"()"
                                    count++;
                                    //变换k的值
                                    k = t;
                                }
                            }
                            System.out.println("出现的次数为：" + count);
                            for (int k = 0; k < count; k++) {
                                list.add(new HashMap());
                            }
                            if (count == 0) {
                                list.add(new HashMap());
                            }
                        }
                        // Type 3 has its two choices added here with the tags Y and N and the
                        // labels for right and wrong, placed after any options the server sent.
                        if (jsonObject.getString("type").equals("3")) {
                            Map tempMap = new HashMap();
                            tempMap.put("optionNum", "Y");
                            tempMap.put("content", "对");
                            list.add(tempMap);
                            tempMap = new HashMap();
                            tempMap.put("optionNum", "N");
                            tempMap.put("content", "错");
                            list.add(tempMap);
                        }
                        map.put("item", list);
                        // Stored as an int, and unboxed later by submit's (int) cast.
                        map.put("type", jsonObject.getInt("type"));
                        dataList.add(map);
                    }
                    // setData receives this same list object, so the adapter and submit read
                    // identical question order.
                    mAdapter.setData(dataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The title, score and study views are looked up here, before initData's callback fills them.
     */
    private void initView() {
        studyrefLayout = findViewById(R.id.studyref_layout);
        testTitle = (TextView) findViewById(R.id.test_title);
        submit = findViewById(R.id.submit);
        score = (TextView) findViewById(R.id.score);
        submit.setOnClickListener(this);
        studybtn = (Button) findViewById(R.id.studybtn);
        studybtn.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mAdapter = new MyAdapter(this);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps up to 20 recycled rows of view type 0, the only type since getItemViewType returns
        // the default.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        mRecyclerView.setLayoutManager(layoutManager);
        // Stable ids come from getItemId, which returns the position.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.studybtn:
                // Opens the study task for the paper's course; courseId is empty if the paper
                // reported "noCourse".
                Intent intent = new Intent(this, StudyTaskDetailsActivity.class);
                intent.putExtra("course_id", courseId);
                startActivity(intent);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * Only questions whose rows have been bound have a widget list in resultList, so only those
     * are sent. Row i's widgets are read against dataList entry i for the type and question id.
     */
    private void submit() {
        Map resultMap = new HashMap();
        List answerInfos = new ArrayList();
        for (int i = 0; i < resultList.size(); i++) {
            List tempList = (List) resultList.get(i);
            Map itemMap = new HashMap();

            int type = (int) ((Map) dataList.get(i)).get("type");
            String questionId = (String) ((Map) dataList.get(i)).get("id");
            StringBuilder answer = new StringBuilder();
            // Single-choice and true/false answers send the optionNum tag of the checked button,
            // for example "B" or "Y".
            if (type == 1 || type == 3) {
                for (int j = 0; j < tempList.size(); j++) {
                    RadioButton radioButton = (RadioButton) tempList.get(j);
                    if (radioButton.isChecked()) {
                        radioButton.getText();
                        answer.append(radioButton.getTag() + ",");
                    }
                }
            }
            if (type == 2) {
                for (int j = 0; j < tempList.size(); j++) {
                    CheckBox checkBox = (CheckBox) tempList.get(j);
                    if (checkBox.isChecked()) {
                        checkBox.getText();
                        answer.append(checkBox.getTag() + ",");
                    }
                }
            }
            // Fill-in answers send every blank's text, empty or not, so the field count matches
            // the blank count.
            if (type == 4) {
                for (int j = 0; j < tempList.size(); j++) {
                    EditText editText = (EditText) tempList.get(j);
                    answer.append(editText.getText() + ",");
                }
            }

            // A question with nothing selected sends an empty answer rather than omitting the
            // question.
            if (answer.toString().equals("")) {
                itemMap.put("answer", "");
            } else {
                // Drops the trailing comma that each part adds. Checked tags A and C give "A,C,"
                // and then "A,C"; blanks "x" and "" give "x,," and then "x,".
                itemMap.put("answer", answer.toString().substring(0, answer.length() - 1));
            }
            itemMap.put("questionId", questionId);
            answerInfos.add(itemMap);
        }

        resultMap.put("paperId", paperId);
        resultMap.put("answerInfos", answerInfos);
        // Request body keys: paperId, answerInfos (a list of answer and questionId maps),
        // startTime and endTime.
        resultMap.put("startTime", startTime);
        resultMap.put("endTime", myFmt.format(new Date()));
        Log.i("ossa", answerInfos.toString());
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService().saveExampaper(resultMap);
        showProgressDialog();
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                if (repos == null) {
                    dismissProgressDialog();
                    return;
                }
                Log.v("ossa", repos.toString());
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    jo.getString("code");
                    // Code "0" means success; any other code shows the server's msg and keeps the
                    // screen open so the user can resubmit.
                    if (jo.getString("code").equals("0")) {
                        Toast.makeText(OnlineTestDetailsActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        // Result code 1000 tells the caller the paper was submitted before this
                        // screen closes and the history details open.
                        setResult(1000);
                        finish();
                        Intent intent = new Intent(OnlineTestDetailsActivity.this, OnlineTestHistoryDetailsActivityNew.class);
                        intent.putExtra("paper_id", jo.getString("paperId"));
                        startActivity(intent);
                    } else {
                        Toast.makeText(OnlineTestDetailsActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.v("ossa error", String.valueOf(t.getMessage()));
                dismissProgressDialog();
            }
        });
    }


    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<Map> eventList = new ArrayList<>();
        private Context mContext;

        public MyAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Replaces the list reference rather than copying it, then redraws every row.
         */
        public void setData(List eventList) {
            this.eventList = eventList;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_online_test_details_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setText(eventList.get(position).get("title").toString());
            List tempList = (List) eventList.get(position).get("item");
            int type = Integer.parseInt(eventList.get(position).get("type").toString());
            List statusList = null;
            Log.i("ossa", "old tag=" + holder.rootLayout.getTag());
            Log.i("ossa", "new tag=" + eventList.get(position).get("id").toString());
            // A position already bound has its old widgets in resultList; otherwise statusList
            // stays null.
            if (resultList.size() >= position + 1) {
                statusList = (List) resultList.get(position);
            }
            if (position == 0) {
                Log.i("ossa", "old tag=" + holder.rootLayout.getTag());
            }
            // Radio buttons live in the group, so clearing the group removes them.
            holder.group.removeAllViews();

            // Walks backwards so that each removal does not shift the children still to be
            // visited.
            for (int index = holder.rootLayout.getChildCount(); index > 0; index--) {
                View view = holder.rootLayout.getChildAt(index);
                // The tag holds the type from the row's previous bind. After a fill-in bind, the
                // inflated blank layouts must also go, but RadioGroup extends LinearLayout and is
                // excluded so the group itself stays.
                if (holder.rootLayout.getTag() != null && holder.rootLayout.getTag().toString().equals("4")) {
                    if (view != null && (view instanceof CheckBox || view instanceof RadioButton || (view instanceof LinearLayout && !(view instanceof RadioGroup)))) {
                        holder.rootLayout.removeView(view);
                    }
                } else {
                    //清除上次绑定留下的选项控件
                    if (view instanceof CheckBox || view instanceof RadioButton) {
                        holder.rootLayout.removeView(view);
                    }
                }
            }
            List viewList = new ArrayList();
            //单选题1、判断题3用单选按钮，多选题2用复选框，其余为填空
            if (type == 1 || type == 3) {
                viewList = initRadioButton(holder, tempList, statusList);
            } else if (type == 2) {
                viewList = initCheckbox(holder, tempList, statusList);
            } else {
                viewList = initEditText(holder, tempList, statusList);
            }
            // First-time positions are appended, so an entry lines up with dataList only while
            // positions are first bound in increasing order, as when scrolling down the vertical
            // list; otherwise it replaces the old widgets.
            if (statusList == null) {
                resultList.add(viewList);
            } else {
                resultList.set(position, viewList);
            }
            //奇数偶数区别背景色
            if (position % 2 == 0) {
                holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            } else {
                holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Records this bind's type for the cleanup step on the next bind of this holder.
            holder.rootLayout.setTag(type);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            private LinearLayout rootLayout;
            private TextView title;
            private RadioGroup group;

            public ViewHolder(View view) {
                super(view);
                rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
                title = (TextView) view.findViewById(R.id.title);
                group = (RadioGroup) view.findViewById(R.id.radioGroupID);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ties each row's id to its position, which matches the stable ids requested in
            // initView.
            return position;
        }

        /**
         * Creates one radio button per option inside the group, tagged with its optionNum, which
         * submit sends. Margins and padding are in pixels.
         */
        public List initRadioButton(ViewHolder holder, List list, List statusList) {
            List viewList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                RadioButton radioButton = new RadioButton(mContext);
                RadioGroup.LayoutParams layoutParams =
                        new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(10, 20, 10, 20);
                radioButton.setLayoutParams(layoutParams);
                Map map = (Map) list.get(i);
                radioButton.setText(map.get("content").toString());
                radioButton.setTextSize(14);
                radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.radio_button));
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setPadding(30, 0, 10, 0);
                radioButton.setTextColor(getResources().getColorStateList(R.color.black));
                radioButton.setCompoundDrawablePadding(10);

                radioButton.setChecked(false);
                holder.group.addView(radioButton);
                radioButton.setTag(map.get("optionNum").toString());
                viewList.add(radioButton);

            }
            // Restores the selection by index j, so this relies on the option order being the same
            // as in the previous bind.
            if (statusList != null) {
                for (int j = 0; j < statusList.size(); j++) {
                    if (((RadioButton) statusList.get(j)).isChecked()) {
                        holder.group.check(((RadioButton) statusList.get(j)).getId());
                        ((RadioButton) viewList.get(j)).setChecked(true);
                    }
                }
            }
            return viewList;
        }

        /**
         * Checkboxes go straight into rootLayout rather than the group, which is why
         * onBindViewHolder removes them from rootLayout.
         */
        public List initCheckbox(ViewHolder holder, List list, List statusList) {
            List viewList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                RadioGroup.LayoutParams layoutParams =
                        new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 20, 10, 20);
                CheckBox checkBox = new CheckBox(mContext);
                Map map = (Map) list.get(i);
                checkBox.setText(map.get("content").toString());
                checkBox.setLayoutParams(layoutParams);
                checkBox.setTextSize(14);
                checkBox.setPadding(30, 0, 10, 0);
                checkBox.setTextColor(getResources().getColorStateList(R.color.black));
                checkBox.setCompoundDrawablePadding(10);
                checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.radio_button));
                if (statusList != null) {
                    for (int j = 0; j < statusList.size(); j++) {
                        // Restores checked state by matching optionNum tags rather than positions.
                        if (((CheckBox) statusList.get(j)).getTag().equals(map.get("optionNum").toString()))
                            checkBox.setChecked(((CheckBox) statusList.get(j)).isChecked());
                    }
                }
                holder.rootLayout.addView(checkBox);
                checkBox.setTag(map.get("optionNum").toString());
                viewList.add(checkBox);
            }

            return viewList;
        }

        /**
         * Inflates one blank layout per entry in list and copies in the text from the previous
         * EditText at the same index. The whole layout is added to the row, but only its EditText
         * is returned for submit to read.
         */
        public List initEditText(ViewHolder holder, List list, List statusList) {
            List viewList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                View view = View.inflate(getApplicationContext(), R.layout.layout_online_test_details_item2, null);
                EditText editText = (EditText) view.findViewById(R.id.edit);
                if (statusList != null) {
                    EditText editText1 = (EditText) statusList.get(i);
                    editText.setText(editText1.getText());
                }
                holder.rootLayout.addView(view);
                viewList.add(editText);
            }
            return viewList;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return eventList.size();
        }
    }


}

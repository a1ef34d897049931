/*
 * Shows a finished online test together with its questions. initView creates the adapter over
 * eventList before initData runs. The request for the paper named by the "paper_id" extra later
 * refills that same list in place, so a notifyDataSetChanged call is enough to show the new rows.
 * The "examPaper" object of the reply is mapped onto ExamPaperBean through JsonUtil. Its name and
 * score go to the header, its questions go to the list, and seeScore decides whether the score
 * block is shown.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.partyschool.OnlineTestHistoryAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.ExamPaperBean;
import com.syvovio.ssc.wisdompartybuilding.bean.TestQuestionsBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 在线测试历史记录
 */
public class OnlineTestHistoryDetailsActivityNew extends BasicActivity implements View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private  OnlineTestHistoryAdapter mAdapter;
    String paperId = "";
    String courseId = "";
    TextView score;
    View scoreLayout;
    TextView testTitle;
    private RecyclerView recyclerview;
    private ExamPaperBean mExamPaper;
    /**
     * initView hands this same list to mAdapter, and the callback clears and refills it in place
     * before notifying the adapter.
     */
    private List<TestQuestionsBean> eventList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_history_details_new);
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        // If the extra is missing, getStringExtra returns null, and that null is still passed to
        // getExampaperDetailsWithResult.
        paperId = getIntent().getStringExtra("paper_id");
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService()
                .getExampaperDetailsWithResult(paperId);
        showProgressDialog();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                // A null body closes the dialog here because the early return comes before the try
                // block, so its finally never runs.
                if (repos == null) {
                    dismissProgressDialog();
                    return;
                }
                Log.v("ossa", repos.toString());

                try {
                    // Only the "examPaper" object is kept; its text is mapped to ExamPaperBean, so
                    // the header and list below read the bean rather than raw JSON.
                    JSONObject jo = new JSONObject(repos.toString()).getJSONObject("examPaper");
                    mExamPaper = JsonUtil.fromJson(jo.toString(), ExamPaperBean.class);
                    int flag = mExamPaper.getSeeScore();
                    testTitle.setText(mExamPaper.getName());
                    // The score is shown with the 分 unit appended, so a paper score of 90 is
                    // displayed as "90分".
                    score.setText(mExamPaper.getPaperScore() + "分");
                    // A reply with a null or empty question list leaves the rows from any earlier
                    // load in place instead of clearing them.
                    if (mExamPaper.getQuestions() != null && !mExamPaper.getQuestions().isEmpty()) {
                            eventList.clear();
                            eventList.addAll(mExamPaper.getQuestions());
                            mAdapter.notifyDataSetChanged();
                    }

                    // seeScore 1 shows the score block; any other value hides it, though the score
                    // text has already been set.
                    if (flag == 1) {
                        scoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        scoreLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeds or throws, so the progress dialog closes on
                    // every non-null reply.
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void initView() {
        testTitle = (TextView) findViewById(R.id.test_title);
        score = (TextView) findViewById(R.id.score);
        scoreLayout = findViewById(R.id.score_layout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mAdapter = new OnlineTestHistoryAdapter(this, eventList);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The pool keeps up to 20 recycled views of view type 0, more than the default of five, so
        // scrolling a long question list reuses rows instead of inflating new ones.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("在线测试");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.studybtn:
                Intent intent = new Intent(this, StudyTaskDetailsActivity.class);
                intent.putExtra("course_id", courseId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}

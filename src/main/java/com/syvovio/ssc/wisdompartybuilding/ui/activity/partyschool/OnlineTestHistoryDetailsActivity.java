/*
 * Shows the outcome of one finished online test. onCreate sets up the title bar and looks up the
 * views before initData sends the request for the paper named by the "paper_id" extra, so the
 * views exist when the callback runs. The reply fills in the test name, score and end time. It
 * shows the score block only when seeScore is 1, and shows the study-reference block unless the
 * paper's courseId is "noCourse". The study button opens StudyTaskDetailsActivity with the
 * courseId saved from that reply.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineTestHistoryDetailsActivity extends BasicActivity implements View.OnClickListener {

    String paperId = "";
    /**
     * Stays empty until a reply names a course other than "noCourse"; a tap on the study button
     * before then passes the empty string as "course_id".
     */
    String courseId = "";
    TextView score;
    View scoreLayout;
    View studyrefLayout;
    Button studybtn;
    TextView endTime;
    TextView testTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_history_details);
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        // If the extra is missing, getStringExtra returns null, and that null is still passed to
        // getTestHistoryDetails.
        paperId = getIntent().getStringExtra("paper_id");
        Call<JsonObject> call = RetrofitWrapper.getInstance(this).getApiService()
                .getTestHistoryDetails(paperId);
        showProgressDialog();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Object repos = response.body();
                dismissProgressDialog();
                // Retrofit gives a null body for a non-2xx reply; that case only closes the dialog
                // and leaves the views as the layout set them.
                if (repos == null) {
                    return;
                }
                Log.v("ossa", repos.toString());

                try {
                    // The Gson body is turned back into text and parsed with org.json. Every field
                    // below comes from "examPaperScore", and a missing key throws JSONException,
                    // which skips all the updates after it.
                    JSONObject jo = new JSONObject(repos.toString()).getJSONObject("examPaperScore");
                    score.setText(jo.getJSONObject("paperScore").getString("score"));
                    endTime.setText(jo.getJSONObject("paperScore").getString("endTime"));
                    // seeScore 1 shows the score block and any other value, such as 0, hides it;
                    // the score text is set in both cases.
                    int flag = jo.getJSONObject("paperScore").getInt("seeScore");
                    testTitle.setText(jo.getJSONObject("paperScore").getString("name"));
                    if (flag == 1) {
                        scoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        scoreLayout.setVisibility(View.GONE);
                    }
                    // courseId is stored only when it is not "noCourse", so the study button
                    // carries a real id only after such a reply.
                    if (jo.getJSONObject("paper").getString("courseId").equals("noCourse")) {
                        studyrefLayout.setVisibility(View.GONE);
                    } else {
                        studyrefLayout.setVisibility(View.VISIBLE);
                        courseId = jo.getJSONObject("paper").getString("courseId");
                    }

                } catch (JSONException e) {
                    // After a parse error, the views set before the failing key keep their new
                    // values and the rest keep their layout defaults.
                    e.printStackTrace();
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
        studyrefLayout = findViewById(R.id.studyref_layout);
        studybtn = (Button) findViewById(R.id.studybtn);
        endTime = (TextView) findViewById(R.id.endtime);
        studybtn.setOnClickListener(this);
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
            // The back icon and the layout around it both close the screen the same way.
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.studybtn:
                Intent intent = new Intent(this, StudyTaskDetailsActivity.class);
                intent.putExtra("course_id", courseId);
                startActivity(intent);
                break;
        }
    }

}

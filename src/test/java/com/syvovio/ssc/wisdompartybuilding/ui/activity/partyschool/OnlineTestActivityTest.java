/*
 * Drives a signed-in member through the online test flow from start to finish: the test list,
 * answering a four-question paper, the marked review that opens after submitting, and the
 * per-paper summary that links to its course. Questions are answered by two helpers. choose sets
 * option buttons found by tag, and fill types into blank fields in row order. The shared text,
 * next and list helpers come from PartySchoolMainActivityTest. The server is reset and a member
 * signed in before each test, so the stored score row and the list counts start from the same
 * data.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.PartySchoolMainActivityTest.list;
import static com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.PartySchoolMainActivityTest.next;
import static com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.PartySchoolMainActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class OnlineTestActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
    }

    /**
     * Checks the options of a question whose tags (option numbers, Y or N) are given.
     */
    private static void choose(View question, String... tags) {
        // Each tag must match a view under the question, or setChecked is called on null and
        // throws; buttons are only switched on, never cleared.
        for (String tag : tags) {
            ((CompoundButton) question.findViewWithTag(tag)).setChecked(true);
        }
    }

    /**
     * Walks the question's rows in order and gives each row that has an edit field the next blank;
     * rows without one are skipped and do not use up a blank, so there must be at least as many
     * blanks as edit fields.
     */
    private static void fill(View question, String... blanks) {
        ViewGroup rows = question.findViewById(R.id.rootLayout);
        for (int i = 0, blank = 0; i < rows.getChildCount(); i++) {
            EditText edit = rows.getChildAt(i).findViewById(R.id.edit);
            if (edit != null) {
                edit.setText(blanks[blank++]);
            }
        }
    }

    @Test
    public void aMemberTakesATestAndSeesEachQuestionMarked() {
        OnlineTestActivity tests = Robolectric.buildActivity(OnlineTestActivity.class).setup().get();
        // The first tab must hold three papers and the second none before any row is tapped.
        Await.until(() -> count(list(tests, 0)) == 3 && count(list(tests, 1)) == 0);
        ListRows.row(list(tests, 0), 0).performClick();
        OnlineTestDetailsActivity exam = next(tests, OnlineTestDetailsActivity.class);
        RecyclerView questions = exam.findViewById(R.id.recyclerview);
        Await.until(() -> count(questions) == 4);
        assertEquals("党章知识测试", text(exam.getWindow().getDecorView(), R.id.test_title));
        choose(ListRows.row(questions, 0), "2");
        // Options 4 and 1 are checked in that order, yet the review later shows the answer as A,D,
        // so the recorded answer follows option order rather than tap order.
        choose(ListRows.row(questions, 1), "4", "1");
        choose(ListRows.row(questions, 2), "N");
        fill(ListRows.row(questions, 3), "1921", "全心全意为人民服务");
        exam.findViewById(R.id.submit).performClick();
        // Submitting closes the exam screen, and the stored score is read only after that has
        // happened.
        Await.until(exam::isFinishing);
        // Two of the four answers are marked right below, and the score row stored for member 101
        // reads 50.
        assertEquals("50", Store.text(Server.shared().store.row("paperScores", "memberId", "101").get("score")));

        OnlineTestHistoryDetailsActivityNew result = next(exam, OnlineTestHistoryDetailsActivityNew.class);
        RecyclerView marked = result.findViewById(R.id.recyclerview);
        Await.until(() -> count(marked) == 4);
        assertEquals("50分", text(result.getWindow().getDecorView(), R.id.score));
        String[] results = {"回答正确", "回答错误", "回答错误", "回答正确"};
        for (int i = 0; i < results.length; i++) {
            assertEquals(results[i], text(ListRows.row(marked, i), R.id.result_is_correct));
        }
        // The second question is the multiple-choice one: one of its three right options was left
        // out, so it is marked wrong, and its container holds four option rows.
        View multiple = ListRows.row(marked, 1);
        assertEquals("正确答案：A,B,D    我的答案：A,D", text(multiple, R.id.answer));
        assertEquals(4, ((LinearLayout) multiple.findViewById(R.id.container)).getChildCount());
        assertEquals("正确答案：对    我的答案：错", text(ListRows.row(marked, 2), R.id.answer));

        // The summary for paper t1 must show the score 50 before the test checks that its study
        // reference block is visible and that its button opens course k1.
        OnlineTestHistoryDetailsActivity summary = Robolectric.buildActivity(OnlineTestHistoryDetailsActivity.class,
                new Intent().putExtra("paper_id", "t1")).setup().get();
        Await.until(() -> "50".equals(text(summary.getWindow().getDecorView(), R.id.score)));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.studyref_layout).getVisibility());
        summary.findViewById(R.id.studybtn).performClick();
        assertEquals("k1", next(summary, StudyTaskDetailsActivity.class).getIntent().getStringExtra("course_id"));
    }
}

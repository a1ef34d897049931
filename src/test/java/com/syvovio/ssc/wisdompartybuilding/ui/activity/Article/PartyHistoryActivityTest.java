/*
 * Drives the party-history, party-affairs and building-system list screens under Robolectric
 * against the shared in-process Server, which setUp resets before each test. Each test builds a
 * screen and waits until its RecyclerView rows reach the counts the reset store holds. It then
 * clicks a row and reads the next started Intent to check which screen and which id it names. The
 * tab helper takes a list from inside one ViewPager page. One test destroys a screen right after
 * create; another signs in a member and checks that a score row is added.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.StudyTaskDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/**
 * The party-history, party-affairs and building-system lists, each opening what its rows name.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyHistoryActivityTest {

    @Before
    public void setUp() {
        // Resetting first gives every test the same store, so the counts and ids asserted below,
        // such as 3 study rows, "c3" and "a703", hold whichever test ran before.
        Server.shared().reset();
        // A guest is enough for the lists; the member test signs in again on its own because the
        // score it checks belongs to member 101.
        SignIn.guest();
    }

    /**
     * Each pager page holds its own list under the same swipe_target id, so the lookup starts from
     * the page view rather than from the activity.
     */
    private static RecyclerView tab(ViewPager pager, int position) {
        return ListRows.page(pager, position).findViewById(R.id.swipe_target);
    }

    @Test
    public void studyItemsOpenTheCourseAndNewsItemsTheArticle() {
        PartyHistoryActivity activity = Robolectric.buildActivity(PartyHistoryActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView study = tab(pager, 0);
        RecyclerView news = tab(pager, 1);
        // The two tabs load separately, so both counts are awaited before any click; a click
        // before the rows arrive would find no row.
        Await.until(() -> count(study) == 3 && count(news) == 3);
        ListRows.row(study, 0).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so the news click below
        // reads its own intent and not this course one.
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyTaskDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c3", course.getStringExtra("course_id"));
        ListRows.row(news, 0).performClick();
        // Articles carry their id inside a Bundle extra named "bundle", whereas courses put
        // course_id directly on the intent.
        assertEquals("a703", shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle").getString("id"));
    }

    @Test
    public void thePartyHistoryLeftBeforeItsBannerArrivesIsLeftAlone() {
        // The screen is destroyed before any reply can reach it; with no assertion, the test
        // passes as long as nothing thrown by a late reply surfaces during aWhile.
        Robolectric.buildActivity(PartyHistoryActivity.class).create().destroy();
        Await.aWhile();
    }

    @Test
    public void partyAffairsAndTheThreeKindsOfBuildingSystemDocumentsOpenTheirArticles() {
        PartyAffairsActivity affairs = Robolectric.buildActivity(PartyAffairsActivity.class).setup().get();
        RecyclerView list = affairs.findViewById(R.id.swipe_target);
        Await.until(() -> count(list) == 3);
        ListRows.row(list, 0).performClick();
        assertEquals("a503", shadowOf(affairs).getNextStartedActivity().getBundleExtra("bundle").getString("id"));

        PartyBuildingSystemActivity system = Robolectric.buildActivity(PartyBuildingSystemActivity.class).setup().get();
        ViewPager pager = system.findViewById(R.id.view_pager);
        RecyclerView rules = tab(pager, 0);
        // The three building-system tabs hold 2, 1 and 1 documents in the reset store; tabs 1 and
        // 2 are looked up again inside the lambda on every check.
        Await.until(() -> count(rules) == 2 && count(tab(pager, 1)) == 1 && count(tab(pager, 2)) == 1);
        ListRows.row(rules, 0).performClick();
        assertEquals("s21012", shadowOf(system).getNextStartedActivity().getBundleExtra("bundle").getString("id"));
    }

    @Test
    public void aPartyHistoryCourseLoadsItsDetailsForAMember() {
        SignIn.member();
        // Counted before the screen opens, so the later wait can expect exactly one more score row
        // for member 101, whatever the reset store starts with.
        int studied = Server.shared().store.where("scores", "memberId", "101").size();
        PartyHistoryActivity activity = Robolectric.buildActivity(PartyHistoryActivity.class).setup().get();
        RecyclerView study = tab((ViewPager) activity.findViewById(R.id.view_pager), 0);
        Await.until(() -> count(study) == 3);
        // Row 1, not row 0, carries course c2.
        ListRows.row(study, 1).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals("c2", course.getStringExtra("course_id"));
        // Building the details screen from the captured intent has it load course c2 as the
        // signed-in member.
        Robolectric.buildActivity(StudyTaskDetailsActivity.class, course).setup();
        // The details' answer counts the course as studied: the member's 在线学习 points.
        Await.until(() -> Server.shared().store.where("scores", "memberId", "101").size() == studied + 1);
    }
}

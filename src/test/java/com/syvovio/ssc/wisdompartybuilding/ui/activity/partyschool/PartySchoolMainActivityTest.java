/*
 * Covers the party school screens: the main tiles and course list, courses filtered by type with
 * their detail and test links, a study task that moves between tabs and raises the member's rank,
 * and the video player. It also holds three package-wide helpers, text, next and list, which
 * OnlineTestActivityTest imports statically. Each test resets the shared server and signs in a
 * member first. It then uses Await.until to wait for lists loaded in the background to reach an
 * expected count before it reads or taps rows.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
public class PartySchoolMainActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
    }

    /**
     * A missing id or a view that is not a TextView throws here rather than returning empty text.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes a queued start intent of the given activity and checks that it targets the expected
     * screen. It then builds that screen from the same intent so its extras reach it.
     * Robolectric's getNextStartedActivity removes the intent it returns, and with none queued it
     * returns null, which fails here with a NullPointerException.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Finds the page at the given tab index of the screen's view pager and returns the
     * swipe_target list inside that page.
     */
    static RecyclerView list(Activity activity, int tab) {
        return ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), tab).findViewById(R.id.swipe_target);
    }

    @Test
    public void theTilesOpenTheirScreensAndTheCoursesPage() {
        PartySchoolMainActivity activity = Robolectric.buildActivity(PartySchoolMainActivity.class).setup().get();
        int[] tiles = {R.id.study_task, R.id.study_reference, R.id.online_test, R.id.study_manage};
        Class<?>[] screens = {StudyTaskActivity.class, StudyReferenceNewActivity.class, OnlineTestActivity.class, StudyManageActivity.class};
        // Each click's intent is taken off the queue before the next click, so every tile is
        // checked against its own screen.
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        RecyclerView courses = activity.findViewById(R.id.swipe_target);
        // The first load shows ten courses, and loading more brings the total to eleven.
        Await.until(() -> count(courses) == 10);
        ListRows.loadMore(courses);
        Await.until(() -> count(courses) == 11);
        assertEquals("学习党章：总纲", text(ListRows.row(courses, 0), R.id.title));
        ListRows.row(courses, 0).performClick();
        assertEquals("k1", shadowOf(activity).getNextStartedActivity().getStringExtra("course_id"));
    }

    @Test
    public void aCourseOfAChosenTypeOpensItsDetailAndItsTest() {
        StudyReferenceNewActivity activity = Robolectric.buildActivity(StudyReferenceNewActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.swipe_title);
        RecyclerView courses = activity.findViewById(R.id.swipe_target);
        Await.until(() -> count(types) == 4 && count(courses) == 10);
        // Tapping the title of the third type narrows the course list from ten rows to four.
        ListRows.row(types, 2).findViewById(R.id.title).performClick();
        Await.until(() -> count(courses) == 4);
        assertEquals("党史专题：建党伟业", text(ListRows.row(courses, 0), R.id.title));
        ListRows.row(courses, 0).performClick();

        StudyReferenceDetailsActivity detail = next(activity, StudyReferenceDetailsActivity.class);
        // Waiting for the test button to be visible comes before any detail field is read.
        Await.until(() -> detail.findViewById(R.id.iwtest).getVisibility() == View.VISIBLE);
        assertEquals("2024-04-01", text(detail.getWindow().getDecorView(), R.id.time));
        detail.findViewById(R.id.iwtest).performClick();
        assertEquals("t2", shadowOf(detail).getNextStartedActivity().getStringExtra("paper_id"));

        // A type page built directly with the code YWZS loads its own list, which must reach three
        // courses.
        StudyReferenceView oneType = new StudyReferenceView(activity, "YWZS");
        Await.until(() -> count(oneType.findViewById(R.id.swipe_target)) == 3);

        StudyTaskDetailsActivity study = Robolectric.buildActivity(StudyTaskDetailsActivity.class,
                new Intent().putExtra("course_id", "k1")).setup().get();
        Await.until(() -> study.findViewById(R.id.iwtest).getVisibility() == View.VISIBLE);
        study.findViewById(R.id.iwtest).performClick();
        assertEquals("t1", shadowOf(study).getNextStartedActivity().getStringExtra("paper_id"));
    }

    @Test
    public void studyingATaskMovesItToStudiedAndRaisesTheMembersRank() {
        StudyTaskActivity tasks = Robolectric.buildActivity(StudyTaskActivity.class).setup().get();
        // One task is expected on each tab; the second tab's row is checked by its title.
        Await.until(() -> count(list(tasks, 0)) == 1 && count(list(tasks, 1)) == 1);
        assertEquals("学习党章：总纲", text(ListRows.row(list(tasks, 1), 0), R.id.title));
        // Opening the first tab's task changes the store: once the detail has loaded, the elective
        // row with id 1 has state 1.
        ListRows.row(list(tasks, 0), 0).performClick();
        StudyReferenceDetailsActivity detail = next(tasks, StudyReferenceDetailsActivity.class);
        Await.until(() -> "新时代党的组织路线".equals(text(detail.getWindow().getDecorView(), R.id.content_title)));
        assertEquals("1", Store.text(Server.shared().store.row("electives", "id", "1").get("state")));

        StudyManageActivity rank = Robolectric.buildActivity(StudyManageActivity.class).setup().get();
        View page = rank.getWindow().getDecorView();
        // The rank screen waits for the member's score of 8, then checks the rank number and name
        // on the same page.
        Await.until(() -> "8".equals(text(page, R.id.score)));
        assertEquals("1", text(page, R.id.num));
        assertEquals("张三", text(page, R.id.name));
        RecyclerView everyone = rank.findViewById(R.id.swipe_target);
        // The ranking lists as many rows as the users and members tables hold together, so its
        // count is their sum.
        assertEquals(Server.shared().store.table("users").size() + Server.shared().store.table("members").size(), count(everyone));
        assertEquals("李四", text(ListRows.row(everyone, 1), R.id.name));
    }

    @Test
    public void videoPlayerShowsTheArticleAndGoesBack() {
        // The video player reads the article id from a bundle nested under the extra named bundle,
        // not from a plain extra.
        Bundle bundle = new Bundle();
        bundle.putString("id", "a201");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        Await.until(() -> "综合时讯：学习贯彻党的二十大精神".equals(text(activity.getWindow().getDecorView(), R.id.content_title)));
        activity.findViewById(R.id.back).performClick();
        assertEquals(true, activity.isFinishing());
    }
}

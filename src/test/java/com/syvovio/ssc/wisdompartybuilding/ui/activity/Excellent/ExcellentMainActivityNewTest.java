/*
 * Exercises the four-tab excellence main screen for a member, with declarations, evaluations,
 * publicity and role models at pager positions 0 to 3, each with its own refresh and load-more
 * list. setUp resets the Server and builds the screen; page() reaches a tab's view, pick() chooses
 * a spinner item through its popup, text() reads a TextView and next() checks and builds the
 * screen the last tap started. Some tests swap endpoints for failing or empty replies to check
 * that refreshes end and that a failed load-more asks for the same page again. The rest filter by
 * year, name or organisation and open detail screens.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import static com.syvovio.ssc.wisdompartybuilding.ListRows.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Reply;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ExcellentMainActivityNewTest {
    /**
     * Replaced by the tests that override endpoints, so page() and next() use the screen built
     * after those overrides.
     */
    private ExcellentMainActivityNew activity;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
        activity = Robolectric.buildActivity(ExcellentMainActivityNew.class).setup().get();
    }

    private View page(int position) {
        return ListRows.page((ViewPager) activity.findViewById(R.id.view_pager), position);
    }

    /**
     * Chooses an item of a spinner in its drop-down, as a tap does.
     */
    static void pick(MySpinner spinner, String item) {
        // Tapping the spinner opens a PopupWindow that Robolectric records on the application, so
        // the latest popup is this spinner's choice list.
        spinner.findViewById(R.id.spinner).performClick();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The row index is the item's position in getSpinnerList(), so the item must be in that
        // list.
        ListRows.row((RecyclerView) choices.getContentView().findViewById(R.id.recyclerview), spinner.getSpinnerList().indexOf(item)).performClick();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fails if the last started intent names another screen, then builds that screen from the
     * intent so it loads what the row sent.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String refreshStatus(View page) {
        // The refresh header's footer text reads 正在刷新 while refreshing; the tests wait for any
        // other text as the sign that the refresh ended.
        return text(page.findViewById(R.id.swipe_refresh_header), R.id.tv_footview);
    }

    /**
     * The declarations answer with one reply and the evaluations and role models with the other;
     * then a pull on each list has to end.
     */
    private void everyRefreshEndsOn(Server.Handler declarations, Server.Handler others) {
        Server.shared().override("GET", "pioneerinfo/list", declarations);
        Server.shared().override("GET", "pioneerappraisal/list/appraisal", others);
        Server.shared().override("GET", "pioneerrecommendrecord/list/recommend", others);
        // Built after the overrides so its first loads already use them.
        activity = Robolectric.buildActivity(ExcellentMainActivityNew.class).setup().get();
        // Position 2, the publicity tab, is left out because its endpoint is not overridden here.
        for (int position : new int[]{0, 1, 3}) {
            View page = page(position);
            ((SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
            // Any text other than the refreshing one passes, so a refresh that never ends keeps
            // this wait from finishing.
            Await.until(() -> !"正在刷新".equals(refreshStatus(page)));
        }
    }

    @Test
    public void aFailedOrEmptyReplyEndsEachListsRefresh() {
        Server.Handler failed = request -> new Reply.Status(500, Reply.fail(500, "down"));
        // Both handlers answer status 500 with the server's fail body.
        everyRefreshEndsOn(failed, failed);
        // No page at all for the declarations, a page with no list for the others.
        everyRefreshEndsOn(request -> Reply.ok(), request -> Reply.ok("page", new HashMap<String, Object>()));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // The paths are in pager order, so paths[i] serves page(i).
        String[] paths = {"pioneerinfo/list", "pioneerappraisal/list/appraisal", "pioneerinfo/list/published",
                "pioneerrecommendrecord/list/recommend"};
        List<List<String>> asked = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            // CopyOnWriteArrayList lets the handler add pages while the test reads the list's
            // size.
            List<String> pages = new CopyOnWriteArrayList<>();
            asked.add(pages);
            // The first page comes, then the next one fails with the server's message and then
            // with no body.
            Server.shared().override("GET", paths[i], request -> {
                pages.add(request.query("page"));
                // The second request gets a fail body, the third status 500, and every other
                // request an empty page.
                if (pages.size() == 2) {
                    return Reply.fail(500, "down");
                }
                return pages.size() == 3 ? new Reply.Status(500, Reply.fail(500, "down")) : Reply.ok("page", Reply.page(new ArrayList<>(), 1, 10));
            });
        }
        activity = Robolectric.buildActivity(ExcellentMainActivityNew.class).setup().get();
        for (int position = 0; position < paths.length; position++) {
            List<String> pages = asked.get(position);
            SwipeToLoadLayout swipe = page(position).findViewById(R.id.swipeToLoadLayout);
            // The first request is the screen's own load of page 1.
            Await.until(() -> pages.size() == 1);
            for (int failed = 0; failed < 2; failed++) {
                // Each failed load-more must add a toast, so the count before it is the baseline.
                int toasts = ShadowToast.shownToastCount();
                swipe.setLoadingMore(true);
                Await.until(() -> ShadowToast.shownToastCount() > toasts);
            }
            // The third load-more gets an ok reply; the expected pages 1, 2, 2, 2 show that
            // neither failure moved the next page past 2.
            swipe.setLoadingMore(true);
            Await.until(() -> pages.size() == 4);
            // paths[position] is the assertion message, naming the tab whose pages differ.
            assertEquals(paths[position], Arrays.asList("1", "2", "2", "2"), pages);
        }
    }

    @Test
    public void myDeclarationsByYearOpenTheirDetailOrTheFormAgain() {
        View declarations = page(0);
        RecyclerView list = declarations.findViewById(R.id.recyclerview);
        // Year 2024 holds one declaration of this member, which opens its detail screen.
        pick((MySpinner) declarations.findViewById(R.id.year_spinner), "2024");
        Await.until(() -> count(list) == 1);
        ListRows.row(list, 0).performClick();
        ExcellentDeclarationDetailActivity detail = next(ExcellentDeclarationDetailActivity.class);
        Await.until(() -> "张三".equals(text(detail.getWindow().getDecorView(), R.id.name)));
        assertEquals("业务精", text(detail.getWindow().getDecorView(), R.id.apply_type));
        // This declaration has two commitment rows.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.container)).getChildCount());

        // A rejected declaration opens the form to declare again.
        pick((MySpinner) declarations.findViewById(R.id.year_spinner), "2023");
        // The status text is checked as well, so the wait is not satisfied by the 2024 row still
        // shown.
        Await.until(() -> count(list) == 1 && "未通过".equals(text(ListRows.row(list, 0), R.id.status)));
        ListRows.row(list, 0).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        // A rejected row starts the form for editing instead of the detail, with isReedit true and
        // the declaration id p3.
        assertTrue(again.getBooleanExtra("isReedit", false));
        assertEquals("p3", again.getStringExtra("id"));
    }

    @Test
    public void aDeclarationLeftBeforeItsDetailArrivesIsLeftAlone() {
        // Destroyed right after create, so the detail reply for p1 reaches a finished screen; with
        // no assertion, the test passes as long as nothing thrown by that reply surfaces during
        // aWhile.
        Robolectric.buildActivity(ExcellentDeclarationDetailActivity.class, new Intent().putExtra("id", "p1"))
                .create().destroy();
        Await.aWhile();
    }

    @Test
    public void myEvaluationsByYearOpenTheirScores() {
        View evaluations = page(1);
        RecyclerView list = evaluations.findViewById(R.id.recyclerview);
        pick((MySpinner) evaluations.findViewById(R.id.year_spinner), "2024");
        Await.until(() -> count(list) == 1);
        // The row already shows the year score, 92, before any tap.
        assertEquals("92", text(ListRows.row(list, 0), R.id.tv_score));
        ListRows.row(list, 0).performClick();
        ExcellentEvaluationDetailActivity detail = next(ExcellentEvaluationDetailActivity.class);
        Await.until(() -> "92".equals(text(detail.getWindow().getDecorView(), R.id.year_score)));
        // This evaluation has two rows.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.evaluation_container)).getChildCount());
    }

    @Test
    public void thePublicitySearchesByYearAndNameFromTheFirstPage() {
        View publicity = page(2);
        RecyclerView list = publicity.findViewById(R.id.recyclerview);
        ((SwipeToLoadLayout) publicity.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        pick((MySpinner) publicity.findViewById(R.id.year_spinner), "2024");
        ((MyEditText) publicity.findViewById(R.id.name)).setText("李");
        publicity.findViewById(R.id.search_btn).performClick();
        Await.until(() -> count(list) == 1);
        assertEquals("承诺事项：认真学习党的理论", text(ListRows.row(list, 0), R.id.commit));
        ListRows.row(list, 0).performClick();
        ExcellentDeclarationDetailActivity detail = next(ExcellentDeclarationDetailActivity.class);
        // The title is set at once, while the data comes from a reply, hence the wait on the name.
        assertEquals("先锋公示", text(detail.getWindow().getDecorView(), R.id.title));
        Await.until(() -> "李四".equals(text(detail.getWindow().getDecorView(), R.id.name)));
    }

    @Test
    public void roleModelsSearchByNameFromTheFirstPageAndByThePickedOrganisation() {
        View typical = page(3);
        RecyclerView list = typical.findViewById(R.id.typic_recyclerView);
        // Three role models are loaded before the search.
        Await.until(() -> count(list) == 3);
        ((SwipeToLoadLayout) typical.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        ((MyEditText) typical.findViewById(R.id.name)).setText("张");
        // The rows shown go at once, so a scroll before the reply lays out no row that is gone.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100);
        typical.findViewById(R.id.search_btn).performClick();
        // Scrolls while the search reply is pending; the wait then needs exactly the one match for
        // 张.
        list.scrollBy(0, 1000);
        Await.until(() -> count(list) == 1);
        ListRows.row(list, 0).performClick();
        ExcellentTypicalDetailActivity detail = next(ExcellentTypicalDetailActivity.class);
        assertEquals("带领团队完成多项技术攻关任务。", text(detail.getWindow().getDecorView(), R.id.typical_thing));

        ((MyEditText) typical.findViewById(R.id.name)).setText("");
        // The organisation spinner starts a picker for direct organisations, whose choice comes
        // back as a Node in the "data" extra.
        typical.findViewById(R.id.org_spinner).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("directOrg", picker.getStringExtra("type"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("data", new Node("12", "1", "第二党支部", null)));
        // Searching with the picked organisation and no name lists only 孙七.
        typical.findViewById(R.id.search_btn).performClick();
        Await.until(() -> count(list) == 1 && "孙七".equals(text(ListRows.row(list, 0), R.id.name)));
    }
}

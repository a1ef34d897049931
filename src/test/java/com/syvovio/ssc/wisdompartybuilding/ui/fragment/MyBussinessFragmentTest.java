/*
 * Checks the business tab of the main screen. open taps a bottom tab and returns the fragment of
 * exactly the given class, and started reads the class of the next started screen. The tests cover
 * four cases. A member's two to-do items are routed by type, the tiles open their screens, and
 * party statistics is refused with a toast. A manager's statistics tile opens the web screen. A
 * manager's third to-do item opens its screen. A to-do answer that arrives after the page has been
 * removed ends without error.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentBatchListActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities.OrgActivitiesActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayManageActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics.PartyStatisticsMainActivityNew;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.workbook.WorkBookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MyBussinessFragmentTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * Matches on the exact runtime class, so a subclass is not returned; if no fragment matches
     * after the tap, it throws an AssertionError naming the type. MyParticipationFragmentTest uses
     * it too.
     */
    static <T extends Fragment> T open(MainActivity activity, int tab, Class<T> type) {
        activity.findViewById(tab).performClick();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Consumes the queued intent, so two calls in a row read two different starts; with none
     * queued it throws a NullPointerException.
     */
    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theToDoListRoutesByTypeAndTheTilesOpenTheirScreens() {
        SignIn.member();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = open(activity, R.id.my_bussiness_layout, MyBussinessFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.recyclerview);
        // A member has two to-do items, and once they are present the no-data view is gone.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, view.findViewById(R.id.no_data).getVisibility());
        // The list is laid out at a fixed size so that both rows have view holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Each to-do item opens the screen for its type: the first opens the pay screen, the
        // second organization activities.
        assertEquals(PayManageActivity.class.getName(), started(activity));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(OrgActivitiesActivity.class.getName(), started(activity));

        view.findViewById(R.id.workbook_layout).performClick();
        assertEquals(WorkBookActivity.class.getName(), started(activity));
        view.findViewById(R.id.party_statistics_layout).performClick();
        // A member who is not a manager gets a toast, and no screen starts.
        assertEquals("您还不是管理员，没有操作权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theToDoListLeftBeforeItArrivesIsLeftAlone() {
        SignIn.member();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MyBussinessFragment page = open(controller.get(), R.id.my_bussiness_layout, MyBussinessFragment.class);
        // The page asks again as the screen comes back, and is gone before the answer, as the
        // page of a recreated screen is.
        controller.pause().resume();
        // The removal is committed at once, before the answer arrives; Await.aWhile then lets the
        // pending answer come back, and the test passes as long as nothing throws.
        controller.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        Await.aWhile();
    }

    @Test
    public void thePartyStatisticsTileOpensForAUserOfThePlatform() {
        SignIn.manager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = open(activity, R.id.my_bussiness_layout, MyBussinessFragment.class).getView();
        view.findViewById(R.id.party_statistics_layout).performClick();
        assertEquals(PartyStatisticsMainActivityNew.class.getName(), started(activity));
    }

    @Test
    public void theManagersToDoListRoutesWaitingDeclarationsToTheirReview() {
        SignIn.manager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = open(activity, R.id.my_bussiness_layout, MyBussinessFragment.class).getView().findViewById(R.id.recyclerview);
        // A manager sees three to-do items, and the third opens the batch list.
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(ExcellentBatchListActivity.class.getName(), started(activity));
    }
}

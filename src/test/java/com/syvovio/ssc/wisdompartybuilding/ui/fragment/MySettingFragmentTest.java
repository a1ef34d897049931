/*
 * Robolectric tests of two tabs of MainActivity, each opened through MyBussinessFragmentTest.open
 * with the tab's layout id and fragment class. Before every test, setUp resets the shared Server
 * and signs in a member. The settings test checks the shown name and organization, then waits for
 * the messages row's mark. It then clicks menu rows and reads which activity each click started.
 * The party history test checks that the pager has two pages and that each page's list fills.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.ChangePasswordActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings.PersonalInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MySettingFragmentTest {

    @Before
    public void setUp() {
        // The reset runs first, so the member signs in against the reset server and not one an
        // earlier test changed.
        Server.shared().reset();
        SignIn.member();
    }

    /**
     * A ListView makes row views only while it is laid out, so each call measures it and lays it
     * out at 720 by 2000 pixels first. getChildAt then counts only the rows on screen, so position
     * is the index of a visible row. Laying out again on every call also picks up rows the adapter
     * has changed since the last call.
     */
    private static View row(ListView menu, int position) {
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 720, 2000);
        return menu.getChildAt(position);
    }

    @Test
    public void theSettingsTabShowsTheMemberAndOpensTheSettingsScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = MyBussinessFragmentTest.open(activity, R.id.my_setting_layout, MySettingFragment.class).getView();
        assertEquals("张三", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("第一党支部", ((TextView) view.findViewById(R.id.tv_org)).getText().toString());

        ListView menu = view.findViewById(R.id.listview);
        // 张三 has unread messages: the messages row is marked.
        Await.until(() -> row(menu, 2).findViewById(R.id.iv_mark).getVisibility() == View.VISIBLE);
        // getNextStartedActivity takes the recorded intent off the shadow's list, so the check
        // after the row 5 click sees only the activity that click started.
        row(menu, 0).findViewById(R.id.layout_mysettings).performClick();
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(menu, 5).findViewById(R.id.layout_mysettings).performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePartyHistoryTabShowsItsCoursesAndArticles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = MyBussinessFragmentTest.open(activity, R.id.my_partyhistory_layout, MyPartyHistoryFragment.class).getView();
        ViewPager pager = view.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        for (int page = 0; page < 2; page++) {
            // Each page is built straight from the adapter, and its swipe_target RecyclerView is
            // waited on until it holds at least one item.
            RecyclerView list = ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.swipe_target);
            Await.until(() -> list.getAdapter().getItemCount() > 0);
        }
    }
}

/*
 * Checks that entries on the participate tab open only when the stored menus grant them. The role
 * is signed in before tap. tap then stores that role's menus, builds a fresh MainActivity,
 * switches to the tab and taps one entry, returning the started intent or null. A member can open
 * the contribute and fee entries but not the data centre, which shows the no-permission toast.
 * After a manager signs in, the same entry opens its route.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syvovio.ssc.wisdompartybuilding.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.PartyFeeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ParticipateFragmentTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * The participate tab of a user whose menus are stored, its entry tapped.
     */
    private static Intent tap(int entry) {
        // Each call builds a new MainActivity, so no two taps in a test land on the same views.
        SignInA.menus();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.my_participation_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(entry).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anEntryTheMenusGrantOpensItsPage() {
        SignInA.member();
        Intent page = tap(R.id.ll_id1);
        assertEquals(MineActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("participateIn/contribute", page.getStringExtra("url"));
        // The route is sent with the menu id 2 as the id extra.
        assertEquals(2, page.getIntExtra("id", 0));

        assertEquals(PartyFeeActivity.class.getName(), tap(R.id.ll_id).getComponent().getClassName());
    }

    @Test
    public void anEntryTheMenusDontGrantShowsTheNoPermissionToast() {
        SignInA.member();
        // null means the tap started nothing; the toast is the only effect.
        assertNull(tap(R.id.ll_id13));
        assertEquals("您没有该选项的权限", ShadowToast.getTextOfLatestToast());

        SignInA.manager();
        Intent page = tap(R.id.ll_id13);
        assertEquals("participateIn/dataCenter", page.getStringExtra("url"));
        // For the manager, the data-centre entry carries the menu id 17.
        assertEquals(17, page.getIntExtra("id", 0));
    }
}

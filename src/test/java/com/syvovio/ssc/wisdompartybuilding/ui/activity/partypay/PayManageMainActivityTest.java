/*
 * Checks the fee home screen's tiles: each opens its own screen, and the three manager tiles
 * refuse a member with a toast and start nothing. Signing in as a manager on the same live screen
 * then lets those tiles open, so the role is checked when a tile is clicked, not when the screen
 * is built.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PayManageMainActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call sees only the screen its
     * own click started.
     */
    private static String opens(PayManageMainActivity tiles, int tile) {
        tiles.findViewById(tile).performClick();
        return shadowOf(tiles).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTileOpensItsScreenAndTheManagersTilesRefuseAMember() {
        SignIn.member();
        PayManageMainActivity tiles = Robolectric.buildActivity(PayManageMainActivity.class).setup().get();
        assertEquals(PayPublicityActivity.class.getName(), opens(tiles, R.id.pay_publicity_layout));
        assertEquals(PayApplyActivity.class.getName(), opens(tiles, R.id.pay_apply_imageView));
        assertEquals(PayOnlineManageActivity.class.getName(), opens(tiles, R.id.pay_online_layout));
        assertEquals(PayInfoManageActivity.class.getName(), opens(tiles, R.id.pay_manage_layout));
        // Named with its full package because it lives in the module package, not in this one.
        assertEquals(com.syvovio.ssc.wisdompartybuilding.module.partypay.PayHistoryActivity.class.getName(),
                opens(tiles, R.id.pay_history_layout));
        // A null next intent after each refused click shows that the tile started nothing.
        for (int tile : new int[]{R.id.pay_instead_layout, R.id.pay_gather_layout, R.id.pay_detail_imageView}) {
            tiles.findViewById(tile).performClick();
            assertNull(shadowOf(tiles).getNextStartedActivity());
            assertEquals("您还不是党费管理员，没有操作权限！", ShadowToast.getTextOfLatestToast());
        }

        SignIn.manager();
        // The gather and details tiles are clicked here through the other of their two ids than in
        // the refused loop, so both the layout and the image of each are covered.
        assertEquals(InsteadPayingActivity.class.getName(), opens(tiles, R.id.pay_instead_layout));
        assertEquals(PayGatherActivity.class.getName(), opens(tiles, R.id.pay_gather_imageView));
        assertEquals(PayDetailsActivity.class.getName(), opens(tiles, R.id.pay_detail_layout));
    }
}

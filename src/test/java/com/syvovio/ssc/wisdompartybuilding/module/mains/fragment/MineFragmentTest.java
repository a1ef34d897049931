/*
 * Tests MineFragment, the personal tab of MainActivity, which is reached by tapping
 * my_setting_layout and found by the tag "3". The first test checks the stored user fields and two
 * red dots driven by server data. The dots show while open tasks and unread notices exist, and
 * hide once those rows change in the server's store and onResume asks again. The second test taps
 * each entry through tap, which spaces the taps more than a second apart.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private MainActivity activity;
    private MineFragment mine;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignInA.member();
        SignInA.menus();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper is idled before and after the tab tap, so the fragment transaction has
        // committed before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.my_setting_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mine = (MineFragment) activity.getSupportFragmentManager().findFragmentByTag("3");
    }

    @Test
    public void showsTheStoredUserAndTheRedDotsOfOpenTasksAndUnreadNotices() {
        assertEquals("张三", mine.tvName.getText().toString());
        assertEquals("第一党支部", mine.tvDuty.getText().toString());
        assertEquals("正式党员", mine.tvMemberType.getText().toString());
        // The points label is a fixed prefix followed by the member's points with no separator.
        assertEquals("我的积分85", mine.tvMemberPoint.getText().toString());
        Await.until(() -> mine.msgRed.getVisibility() == View.VISIBLE && mine.contributeRed.getVisibility() == View.VISIBLE);
        // The tab asks for each dot twice (on create and on resume): an answer read before the
        // change below could otherwise come in after the answer to it.
        Await.until(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // An extra pause follows once the HTTP dispatcher reports no running calls.
        Await.aWhile();

        // The rows are changed directly in the server's store. Once every task has instanceState 1
        // and every notice has state 1, the test expects both dots hidden after the next onResume.
        for (Map<String, Object> task : Server.shared().store.table("workFlowTasks")) {
            task.put("instanceState", 1);
        }
        for (Map<String, Object> notice : Server.shared().store.table("noticeRecords")) {
            notice.put("state", 1);
        }
        mine.onResume();
        Await.until(() -> mine.msgRed.getVisibility() == View.GONE && mine.contributeRed.getVisibility() == View.GONE);
    }

    /**
     * A tap a second after the last one (the tab takes one tap a second).
     */
    private Intent tap(int id) throws InterruptedException {
        // A 1001 ms sleep is just past the one-second window. Idling afterwards runs any posted
        // work before the tap.
        Thread.sleep(1001);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsPage() throws InterruptedException {
        // The head image opens the H5 host on the person route; the route keeps its leading slash
        // here.
        assertEquals("/mine/mine-person", tap(R.id.iv_head).getStringExtra("url"));
        Intent addressBook = tap(R.id.ll_id2);
        assertEquals(MineActivity.class.getName(), addressBook.getComponent().getClassName());
        assertEquals("/mine/addressBook", addressBook.getStringExtra("url"));
        assertEquals(30, addressBook.getIntExtra("id", 0));
        assertEquals(MineScanActivity.class.getName(), tap(R.id.ll_id3).getComponent().getClassName());
    }
}

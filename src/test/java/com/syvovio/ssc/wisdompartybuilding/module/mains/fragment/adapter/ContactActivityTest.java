/*
 * Tests ContactActivity, which loads one organisation's contacts from the test server for the
 * orgCode extra and lists them sorted by pinyin under letter headers. open builds the activity and
 * waits for the list adapter, which is set only once the contacts arrive. names joins each row's
 * letter and name into one string, so a whole order is compared at once. search types into the
 * filter box and reads the list back, and pinnedLetter reads the header pinned over the list.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.SortAdapter;
import com.syvovio.ssc.wisdompartybuilding.module.addressBook.SortModel;
import com.syvovio.ssc.wisdompartybuilding.module.login.LoginActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.EmployeeDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    private ContactActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignInA.member();
    }

    private void open(String orgCode) {
        activity = Robolectric.buildActivity(ContactActivity.class, new Intent().putExtra("orgCode", orgCode)).setup().get();
        list = activity.findViewById(R.id.sortlist);
        // The adapter stays null until the server's answer arrives, so this wait also waits for
        // the data.
        Await.until(() -> list.getAdapter() != null);
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SortModel contact = (SortModel) list.getAdapter().getItem(i);
            // Each entry is the sort letter followed by the name, for example "L" and a surname
            // sorted under L.
            names.append(contact.getSortLetters()).append(contact.getName()).append(' ');
        }
        // trim drops the trailing space, and an empty list gives "".
        return names.toString().trim();
    }

    private String search(String text) {
        ((EditText) activity.findViewById(R.id.filter_edit)).setText(text);
        // The list is read right after setText, so the filter has to apply before setText returns.
        return names();
    }

    private String pinnedLetter() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsTheContactsOfTheOrgByPinyinUnderTheirLetters() {
        open("11");
        assertEquals("A安然 C陈静 L李明 L李四 W王五 Z张三", names());
        // Section L starts at position 2: two rows sort under A and C ahead of the two rows under
        // L.
        assertEquals(2, ((SortAdapter) list.getAdapter()).getPositionForSection('L'));

        View letters = activity.findViewById(R.id.sidrbar);
        // 22.5/27 of the bar's height is the middle of the 23rd of 27 equal letter cells. The test
        // expects W there, shown large in the dialog view.
        float w = letters.getHeight() * 22.5f / 27;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, w, 0));
        TextView big = activity.findViewById(R.id.dialog);
        assertEquals("W", big.getText().toString());
        assertEquals(View.VISIBLE, big.getVisibility());

        // Position 3 is the second row under L. Its detail page shows that contact's name and
        // phone.
        list.performItemClick(list, 3, 3);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmployeeDetailActivity.class.getName(), detail.getComponent().getClassName());
        EmployeeDetailActivity page = Robolectric.buildActivity(EmployeeDetailActivity.class, detail).setup().get();
        assertEquals("李四", ((TextView) page.findViewById(R.id.detail_name)).getText().toString());
        assertEquals("13800000002", ((TextView) page.findViewById(R.id.detail_phone)).getText().toString());
    }

    @Test
    public void searchFindsByNameOrPinyinAndSaysWhenNothingMatches() throws Exception {
        // An empty orgCode gives a longer list than org 11, as the full list checked below shows.
        open("");
        assertEquals("L李明 W王小明", search("明"));
        assertEquals("L", pinnedLetter());
        // Scrolled to the second match, the pinned letter is that row's.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScroll(list, 1, 1, 2);
        assertEquals("W", pinnedLetter());

        // "zh" matches by pinyin, not by characters, and keeps the letter order of the full list.
        assertEquals("Z张三 Z赵六 Z周敏", search("zh"));
        search("xyz");
        // When nothing matches, the list is hidden and the no-data layout shown in its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Clearing the filter brings back every contact. A Latin name sorts under its own first
        // letter, between the Chinese names.
        assertEquals("A安然 C陈静 L李明 L李四 TTom W王五 W王小明 Z张三 Z赵六 Z周敏", search(""));
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void aRefusedTokenSendsTheUserToSignIn() {
        // An expired token is stored before opening. The refused request makes the activity start
        // LoginActivity and finish.
        SPUtils.put(Constant.User_token, "expired");
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, new Intent().putExtra("orgCode", "11")).setup().get();
        Await.until(contacts::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typingBeforeTheContactsArriveIsNoCrash() {
        // The server answers only after the text is typed.
        synchronized (Server.shared().store) {
            // Holding the store's lock around building the activity and typing keeps the answer
            // from arriving before the text is set, so the filter runs while the adapter is still
            // null.
            activity = Robolectric.buildActivity(ContactActivity.class, new Intent().putExtra("orgCode", "11")).setup().get();
            ((EditText) activity.findViewById(R.id.filter_edit)).setText("李");
        }
        list = activity.findViewById(R.id.sortlist);
        // The test passes if the contacts arrive afterwards and the adapter is set without an
        // exception from the earlier filter.
        Await.until(() -> list.getAdapter() != null);
    }
}

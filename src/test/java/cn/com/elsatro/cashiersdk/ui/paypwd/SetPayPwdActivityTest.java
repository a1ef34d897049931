/*
 * These tests drive SetPayPwdActivity under Robolectric by typing on its pop-up number keyboard:
 * typeOnKeyboard focuses a PayPwdEditText, takes the KeyboardView from the latest popup window and
 * taps keys by their labels. Each test builds a fresh activity, types digits, taps next and
 * advances the main looper 300 ms before it reads the fragment in R.id.content_frame. Together
 * they check that next is enabled only at six digits, that a mismatched re-entry returns to
 * SetPwdFragment with an emptied field, that a match shows SetPwdSuccessFragment, and that a
 * double tap adds one back stack entry.
 */
package cn.com.elsatro.cashiersdk.ui.paypwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.widget.PayPwdEditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Nothing in the app starts this screen; it is started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPayPwdActivityTest {

    /**
     * Focuses the field, so its number keyboard shows, and taps the keys.
     */
    private static void typeOnKeyboard(PayPwdEditText field, String... labels) {
        // Idling the main looper after the focus change runs the work it posted, so the keyboard
        // popup is already shown when it is fetched.
        field.getEditText().requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast takes the most recently shown popup of the application to be the KeyboardView
        // itself, so any popup shown after the keyboard would make this fail.
        KeyboardView keys = (KeyboardView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String label : labels) {
            // Every key whose label matches is tapped. A label that matches no key is skipped
            // without error, so a wrong label only shows up in a later assertion.
            for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
                // String.valueOf turns a null label into "null", so keys with no label never match
                // a digit.
                if (label.equals(String.valueOf(key.label))) {
                    // The touch lands in the key's centre: a key at x 0 with width 240 is touched
                    // at x 120, in the keyboard view's coordinates.
                    float x = key.x + key.width / 2f;
                    float y = key.y + key.height / 2f;
                    long time = SystemClock.uptimeMillis();
                    // A down event and an up event 50 ms later at the same point, both with the
                    // same down time, make one tap.
                    keys.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                    keys.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
    }

    @Test
    public void sixDigitsFromTheKeyboardAreAskedTwiceAndAMismatchStartsOver() {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // attached.
        SetPayPwdActivity activity = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        PayPwdEditText first = activity.findViewById(R.id.pay_pwd_edt);
        View next = activity.findViewById(R.id.btn_next_step);
        // Five digits are one short of the six the next button waits for.
        typeOnKeyboard(first, "1", "2", "3", "4", "5");
        assertFalse(next.isEnabled());
        typeOnKeyboard(first, "6");
        assertEquals("123456", first.getPwdText());
        assertTrue(next.isEnabled());
        // The delete key removes only the last digit, so 123456 becomes 12345 and the button is
        // disabled again.
        typeOnKeyboard(first, "删除");
        assertEquals("12345", first.getPwdText());
        assertFalse(next.isEnabled());
        // The first entry is now 123457, so the re-entry of 123456 below is a mismatch.
        typeOnKeyboard(first, "7");
        next.performClick();
        // The click's fragment switch may run later on the paused looper; advancing 300 ms lets it
        // finish before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The cast fails if the next button did not put VerifyPwdFragment in the content frame.
        VerifyPwdFragment verify = (VerifyPwdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The re-entry field uses the same id as the first one, so it is looked up inside the
        // fragment's view and not the activity's.
        PayPwdEditText again = verify.getView().findViewById(R.id.pay_pwd_edt);
        typeOnKeyboard(again, "1", "2", "3", "4", "5", "6");
        verify.getView().findViewById(R.id.btn_sure).performClick();
        // The mismatch toast and the switch back are checked right after the click, without
        // advancing the looper.
        assertEquals("密码不一致，请重新输入。", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SetPwdFragment);
        // The first field is the same view instance as before, now emptied for a fresh entry.
        assertEquals("", first.getPwdText());
    }

    @Test
    public void aMatchingReEntryShowsTheSuccessPage() {
        SetPayPwdActivity activity = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        typeOnKeyboard((PayPwdEditText) activity.findViewById(R.id.pay_pwd_edt), "1", "2", "3", "4", "5", "6");
        activity.findViewById(R.id.btn_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        VerifyPwdFragment verify = (VerifyPwdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        typeOnKeyboard((PayPwdEditText) verify.getView().findViewById(R.id.pay_pwd_edt), "1", "2", "3", "4", "5", "6");
        verify.getView().findViewById(R.id.btn_sure).performClick();
        // Unlike the mismatch, the success page is checked only after the looper has run 300 ms
        // more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SetPwdSuccessFragment);
    }

    @Test
    public void aDoubleTapOnNextOpensTheReEntryOnce() {
        SetPayPwdActivity activity = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        typeOnKeyboard((PayPwdEditText) activity.findViewById(R.id.pay_pwd_edt), "1", "2", "3", "4", "5", "6");
        View next = activity.findViewById(R.id.btn_next_step);
        // Real touch events go through the view's own click handling, which performClick would
        // bypass. The idle after each tap runs what that tap posted before the second tap comes.
        for (int tap = 0; tap < 2; tap++) {
            long time = SystemClock.uptimeMillis();
            next.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
            next.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof VerifyPwdFragment);
        // One back stack entry shows that the second tap did not commit a second fragment switch.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}

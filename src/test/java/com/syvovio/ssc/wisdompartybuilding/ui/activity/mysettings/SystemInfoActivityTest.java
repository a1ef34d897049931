/*
 * Checks that the system-info screen compares the installed version with the one the Server
 * reports. When the server's version is newer, the screen shows the update row with both versions
 * and a contact number, and tapping the row opens the download link with ACTION_VIEW. No one signs
 * in here; only the server reset runs first.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() {
        SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        View update = activity.findViewById(R.id.update);
        // The update row turns visible only after the version reply arrives.
        Await.until(() -> update.getVisibility() == View.VISIBLE);
        assertEquals("版本号: 4.9.31", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("检测到最新版本4.9.32，请及时更新", ((TextView) activity.findViewById(R.id.tv_version_details)).getText().toString());
        assertEquals("联系电话：010-66668888", ((TextView) activity.findViewById(R.id.tv_phone_number)).getText().toString());
        update.performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/app/wisdompartybuilding-4.9.32.apk", download.getDataString());
    }
}

/*
 * Exercises the personal-info screen: showing the signed-in member's record, the save rules for
 * the phone field, and replacing the head picture. setUp resets the server, signs in member 101,
 * and keeps that member's store row in user. It then sets a cached icon path on the UserInfo
 * singleton and builds the activity, so the screen starts from that cached user. The assertions on
 * user after a save rely on row returning the stored map itself. The two picture tests differ in
 * how the pick reaches the activity: one through ListRows.pickFromAlbum, the other by hand through
 * AlbumActivity with a real PNG under native graphics mode.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.AlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private PersonalInfoActivity activity;
    private Map<String, Object> user;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
        user = Server.shared().store.row("users", "memberId", "101");
        // Set before the activity is built, so every test starts with a path the head view loads.
        UserInfo.getInstance().setIcon("files/head.jpg");
        activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
    }

    @Test
    public void theRecordShowsAndAChangedPhoneIsSavedButNotAnUnchangedOrBlankOne() {
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2015-07-01", ((TextView) activity.findViewById(R.id.tv_join_time)).getText().toString());
        EditText phone = activity.findViewById(R.id.et_phone_number);
        assertEquals("13800000001", phone.getText().toString());

        // An unchanged number is refused with a toast. A field of spaces is refused as empty,
        // which shows the input is trimmed before the check. Neither case finishes the activity.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("未修改手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("  ");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入新的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        phone.setText("13911112222");
        activity.findViewById(R.id.btn_save).performClick();
        // A valid new number finishes the activity once saved, and both the store row and the
        // cached UserInfo then hold it.
        Await.until(activity::isFinishing);
        assertEquals("13911112222", user.get("memPhone"));
        assertEquals("13911112222", UserInfo.getInstance().getMemPhone());
    }

    @Test
    public void aProbationaryMemberWithoutAFullMembershipDateSeesNone() {
        // Removing the field from the live row, then signing in again, gives a cached user without
        // it, so a new activity shows the placeholder for the conversion date while the join date
        // still shows.
        user.remove("becomeFullTime");
        SignIn.member();
        PersonalInfoActivity probationary = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("无", ((TextView) probationary.findViewById(R.id.tv_conversion_time)).getText().toString());
        assertEquals("2015-07-01", ((TextView) probationary.findViewById(R.id.tv_join_time)).getText().toString());
    }

    @Test
    public void aPickedPictureIsUploadedAndSavedAsTheHead() throws Exception {
        ImageView head = activity.findViewById(R.id.iv_head);
        // The default head shows while the member's picture loads.
        assertNotNull(head.getDrawable());
        // The click opens the picture-source choice, which pickFromAlbum answers.
        head.performClick();
        ListRows.pickFromAlbum(activity, 1);
        Await.until(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload's key in store.files, prefixed with "files/", becomes the member's icon;
        // taking the first key works because reset leaves no other stored file.
        assertEquals("files/" + Server.shared().store.files.keySet().iterator().next(), user.get("icon"));
        // The next open from the cached user shows the new head.
        assertEquals(user.get("icon"), UserInfo.getInstance().getIcon());
    }

    /**
     * The start command (RunApp) draws in native graphics mode, where the picture is decoded from
     * its file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureTheGalleryReturnsIsUploadedInTheStartCommandsGraphicsMode() throws Exception {
        activity.findViewById(R.id.iv_head).performClick();
        // The permission is granted before choosing item 1, so choosing it starts AlbumActivity.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent toAlbum = shadowOf(activity).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        File picture = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // AlbumActivity itself starts a picker; the test answers it with the temp file's URI.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The album's result is relayed under the original intent, so the request code matches
        // what PersonalInfoActivity expects.
        shadowOf(activity).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        Await.until(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String stored = Server.shared().store.files.keySet().iterator().next();
        assertEquals("files/" + stored, user.get("icon"));
        byte[] bytes = Server.shared().store.files.get(stored);
        // A 40-by-30 source arrives 200 wide, so the upload path rescales the picture before
        // sending it.
        assertEquals(200, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }
}

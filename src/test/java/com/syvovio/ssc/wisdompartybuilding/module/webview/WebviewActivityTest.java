/*
 * Covers the light-app web container and the grid that opens it. One test follows an
 * IndustrialFragment tile with an update flag through download and unzip to a loaded local
 * index.html. Another checks that the grid survives activity recreation and takes apps from a
 * stored model list when event 10001 is posted on RxBus. The third drives the page's android
 * JavaScript interface for storage, scanning, picture choice and closing.
 */
package com.syvovio.ssc.wisdompartybuilding.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.entity.LightAppBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.IndustrialFragment;
import com.syvovio.ssc.wisdompartybuilding.rxbus.MsgEvent;
import com.syvovio.ssc.wisdompartybuilding.rxbus.RxBus;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    private static WebView page(WebviewActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void aLightAppWithAnUpdateIsDownloadedUnzippedAndLoaded() {
        // The fileUrl is built on the Server's baseUrl so the zip download is answered by the
        // Server, and upState true marks the app as having an update.
        List<LightAppBean> apps = new Gson().fromJson("[{\"name\":\"meeting\",\"upState\":true,\"fileUrl\":\""
                + Server.shared().baseUrl() + "api/lightApp/meeting.zip\"}]", new TypeToken<List<LightAppBean>>() {
        }.getType());
        // A bare FragmentActivity hosts the fragment, so only IndustrialFragment's own code shapes
        // the grid.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new IndustrialFragment(apps, "党建", 0)).commitNow();
        // Idling the main looper runs the posted work, so the grid has laid out its children
        // before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = host.findViewById(R.id.recyclerView1);
        // Names are cut to four letters plus dots, so meeting is shown as meet... .
        assertEquals("meet...", ((TextView) grid.getChildAt(0).findViewById(R.id.edition)).getText().toString());
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // The tile's upState reaches WebviewActivity as the upstate extra, which makes it fetch
        // and unpack the zip before loading.
        assertTrue(open.getBooleanExtra("upstate", false));

        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        String index = Constant.BLACKTECH_HOT_UPDATE_FILE_PATH + "meeting/index.html";
        Await.until(() -> ("file:///" + index).equals(shadowOf(page(activity)).getLastLoadedUrl()));
        // A non-empty file shows the zip was really unpacked, not only that the url was formed.
        assertTrue(new File(index).length() > 0);
    }

    @Test
    public void theLightAppGridOutlivesARecreationAndTakesAStoredModelsApps() {
        List<LightAppBean> apps = new Gson().fromJson("[{\"name\":\"meeting\",\"fileUrl\":\"m.zip\"}]", new TypeToken<List<LightAppBean>>() {
        }.getType());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new IndustrialFragment(apps, "党建", 0)).commitNow();
        // After recreate the fragment manager rebuilds the fragment without the constructor that
        // set its apps, so the one app must survive through saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is looked up again through controller.get(), which now returns the new
        // activity.
        RecyclerView grid = controller.get().findViewById(R.id.recyclerView1);
        assertEquals(1, grid.getAdapter().getItemCount());

        // The stored model list has an entry named like the fragment's label, holding two apps.
        SPUtils.put(SPUtils.MODEL_APP_LIST, "[{\"name\":\"党建\",\"lightAppBeans\":[{\"name\":\"vote\",\"fileUrl\":\"v.zip\"},"
                + "{\"name\":\"study\",\"fileUrl\":\"s.zip\"}]}]");
        // Posting event code 10001 makes the fragment reread the stored list and show the two apps
        // under its matching name in place of its one.
        RxBus.getInstance().post(new MsgEvent(10001));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        // The second tile opens study, so the stored order of the apps is kept.
        assertEquals("study", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void thePagesAndroidInterfaceScansChoosesPicturesStoresAndCloses() {
        // The page opens with an empty url and no update, so only the JavaScript bridge is
        // exercised.
        Intent open = new Intent().putExtra("name", "meeting").putExtra("url", "").putExtra("upstate", false);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        // The object registered under the name android is the activity itself, so its bridge
        // methods are called here as the page would call them.
        WebviewActivity android = (WebviewActivity) shadowOf(page(activity)).getJavascriptInterface("android");

        // A value set through the bridge is read back by the same key.
        android.setLocalStorage("sign", "done");
        assertEquals("done", android.getLocalStorage("sign"));

        android.initScan();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan answer uses code 161, the code ScanActivity returns, and the bridge hands the
        // text to the page's getScanRes function.
        shadowOf(activity).receiveResult(scan, 161, new Intent().putExtra("result", "QR-1"));
        assertEquals("javascript:getScanRes(\"QR-1\")", shadowOf(page(activity)).getLastLoadedUrl());

        android.choosePicture();
        // Item 1 of the choice dialog starts the picker whose request is answered next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        LocalMedia picture = new LocalMedia();
        // Only the crop path is set; the page receives the cut paths as a bracketed list inside
        // one string.
        picture.setCutPath("/pictures/a.jpg");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picture))));
        assertEquals("javascript:uploadPictures('[/pictures/a.jpg]')", shadowOf(page(activity)).getLastLoadedUrl());

        android.closeWebview();
        assertTrue(activity.isFinishing());
    }
}

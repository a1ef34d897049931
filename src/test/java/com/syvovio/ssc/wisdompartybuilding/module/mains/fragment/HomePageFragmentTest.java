/*
 * Tests the home tab's bridge web view, which loads a page bundled in the app's assets and answers
 * the handlers that page calls. setUp resets the server, signs in a member and builds
 * MainActivity. It then finds HomePageFragment by the tag "0" to reach its web view. pageCalls
 * invokes a handler as the page's JavaScript would and idles the main looper, so any activity the
 * handler starts is recorded. Each handler test then reads the next started intent from the
 * activity.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.module.mains.activity.MineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    private MainActivity activity;
    private BridgeWebView page;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignInA.member();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is added under tag "0", and its bridgeWebView field is read directly.
        page = ((HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag("0")).bridgeWebView;
    }

    /**
     * What the page does when it calls one of the app's handlers.
     */
    private void pageCalls(String handler, String data) {
        page.new BridgeInterface().callHandler(handler, data, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheAssetPageAndGivesItTheSignedInUser() throws Exception {
        assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
        // A Scanner with the \A delimiter returns the whole asset as one token. The check confirms
        // that the bundled page calls the three handlers the other tests exercise.
        String html = new Scanner(activity.getAssets().open("index.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("'jumpPage'") && html.contains("'previewAction'") && html.contains("'openBrowser'"));

        // The shadow web view loads nothing, so onPageFinished is fired by hand. The script it
        // leads to hands the page the signed-in user's permissions.
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("getBtnPermissions"));
    }

    @Test
    public void jumpPageOpensTheH5HostOnThatRoute() {
        pageCalls("jumpPage", "study/index");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("study/index", next.getStringExtra("url"));
    }

    @Test
    public void previewActionDownloadsTheFileAndOpensIt() throws Exception {
        // The address points at the test server's download endpoint. The handler fetches the file
        // off the main thread, so the test waits until an activity has been started.
        pageCalls("previewAction", "{\"name\":\"党费交纳说明.txt\",\"url\":\""
                + Server.shared().baseUrl() + "api/file/download/党费交纳说明.txt\"}");
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is offered to the viewer through a content URI, not a file path. It is saved
        // under djDownload in external storage with the name given in the JSON.
        assertEquals("content", view.getData().getScheme());
        File saved = new File(Environment.getExternalStorageDirectory(), "djDownload/党费交纳说明.txt");
        assertEquals("党员每月按规定比例交纳党费。", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void openBrowserHandsTheAddressToTheBrowser() {
        // The address is passed on unchanged as the data of an ACTION_VIEW intent.
        pageCalls("openBrowser", "https://www.12371.cn/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.12371.cn/", view.getDataString());
    }
}

/*
 * Runs the app as one Robolectric test for a manual look at it. It picks the activity named by
 * -Dapp.activity or the package's first launcher activity, then runs the main looper in 100 ms
 * steps for -Dapp.seconds seconds. At each step it opens the next screen the current activity
 * started inside the app's own package. At the end it prints the last screen and can draw its
 * decor view to a PNG file. Native graphics mode and the w360dp-h640dp-xhdpi qualifiers give the
 * drawing real pixels at 720 px width.
 */
package com.syvovio.ssc.wisdompartybuilding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import server.Server;

/**
 * Starts the app under Robolectric, its host here: starts the backend stand-in, opens the launcher activity (or the one named
 * by -Dapp.activity), runs the main looper for -Dapp.seconds, follows each screen the app starts,
 * then prints the screen that shows and, with -Dapp.screenshot=file.png, saves a picture of it.
 * Surefire's default includes don't match this class: run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Prints the address of the server the app will talk to.
        System.out.println("== server stand-in: " + Server.shared().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = startIntent(context);
        Activity activity = open(intent);
        // The default is 5 s, which gives 50 steps. The real 20 ms sleep in each step gives
        // network threads time to post their answers to the looper.
        long seconds = Long.getLong("app.seconds", 5);
        for (long step = 0; step < seconds * 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Each step takes at most one started intent. Intents from other packages, or without
            // a component, are ignored. Once the run moves on to a new activity, later intents
            // from the old one are not read.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(context.getPackageName())) {
                activity = open(next);
            }
        }
        System.out.println("== screen: " + activity.getClass().getName());
        String screenshot = System.getProperty("app.screenshot", "");
        if (!screenshot.isEmpty()) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size: 360 dp at xhdpi's scale of 2 gives
            // 720 px in width.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + screenshot);
        }
    }

    private static Intent startIntent(Context context) {
        String name = System.getProperty("app.activity", "");
        if (!name.isEmpty()) {
            // A name starting with a dot gets the package in front of it, so ".MainActivity"
            // becomes the package name followed by ".MainActivity".
            return new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity: name one with -Dapp.activity");
        }
        // Takes the first resolved launcher activity if there are several.
        return launcher.setClassName(context, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The unchecked cast is not verified here, so a class that is not an Activity fails only
        // when it is built. A missing class throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== opening " + type.getName());
        // The intent is passed on so that the opened activity receives its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

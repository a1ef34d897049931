package com.syvovio.ssc.wisdompartybuilding;

import android.app.Application;

/**
 * The application: keeps the one instance for the classes that have no Context at hand and sets up
 * the libraries the app uses.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

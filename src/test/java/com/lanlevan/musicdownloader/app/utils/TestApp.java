package com.lanlevan.musicdownloader.app.utils;

import start.StartApp;

/**
 * Robolectric creates this in place of App (its "Test" + application name rule): App as it is, after the host's
 * setting that gives Retrofit its Android mode, so that its answers reach the main thread as on a device. All tests
 * share one sandbox (robolectric.properties), in which Retrofit is first used after this.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        StartApp.retrofitOnMainThread();
        super.onCreate();
    }
}

package com.lanlevan.musicdownloader.app.utils;

import android.app.Application;
import android.content.Context;

import com.lanlevan.musicdownloader.app.model.RealmMigration;
import com.mp3downloader.lanlevan.download.R;

import d.r.a;

import e.f.f_2;
import e.f.g_2;

import f.a.c0;
import f.a.y;

public class App extends Application {

    /**
     * Null until onCreate runs. It holds the application context, so it is never tied to an
     * activity.
     */
    public static Context appContext;

    public static synchronized Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a.b(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        g_2 config = g_2.a().a(true).a();
        f_2.a(getApplicationContext(), config);

        y.a(this);
        // The store name is app_name plus ".realm", so changing that string opens a different
        // name. Version 5 is passed together with RealmMigration.
        y.b(new c0.a()
                .a(appContext.getResources().getString(R.string.app_name)+".realm")
                .a(5L)
                .a(new RealmMigration())
                .a());
        y.i();

    }

    @Override
    public void onTerminate() {
        y.i().close();
        super.onTerminate();
    }
}

/*
 * Sets up process-wide services when the application starts. It installs MultiDex, keeps the
 * application context in a static field, starts the file downloader with its database enabled, and
 * configures the default Realm database.
 */
package com.lanlevan.musicdownloader.app.utils;

import android.app.Application;
import android.content.Context;

import com.lanlevan.musicdownloader.app.model.RealmMigration;
import com.mp3downloader.lanlevan.download.R;

import androidx.multidex.MultiDex;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {

    public static Context appContext;

    public static synchronized Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        PRDownloaderConfig config = PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build();
        PRDownloader.initialize(getApplicationContext(), config);

        Realm.init(this);
        // The database file is named after the app_name string plus ".realm". At schema version 5,
        // older files are upgraded by RealmMigration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name(appContext.getResources().getString(R.string.app_name)+".realm")
                .schemaVersion(5L)
                .migration(new RealmMigration())
                .build());
        // Opens the default Realm at startup so that configuration or migration errors appear
        // immediately.
        Realm.getDefaultInstance();

    }

    @Override
    public void onTerminate() {
        Realm.getDefaultInstance().close();
        super.onTerminate();
    }
}

/*
 * Realm write transaction that stores an app configuration built from literals and two of the
 * activity's string resources. Every ad flag is set to false and the user is marked as not
 * premium. Realm runs execute inside a write transaction when the object is passed to
 * executeTransaction, which insertOrUpdate requires.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.mp3downloader.lanlevan.download.R;

import io.realm.Realm;

/**
 * Builds a fixed configuration with no network call and hands it to realm.insertOrUpdate.
 */
public class MainAppConfigCallback implements Realm.Transaction {

    public final MainActivity activity;

    public MainAppConfigCallback(MainActivity mainActivity) {

        activity = mainActivity;

    }

    // Default app configuration handed to the emitter
    @Override
    public void execute(Realm realm) {

        ConfApp config = new ConfApp();
        // The app name and the ad id come from string resources, so they follow the build's
        // resources; every other value is a literal.
        config.setAppName(activity.getResources().getString(R.string.app_slug));
        config.setLockPreviewThreshold(4);
        config.setServerUrl("http://music-api.example/api/");
        config.setVersion("1.9");
        config.setMainSearch(false);
        config.setPremiumUser(false);
        // AdMob is named as the ad type and STARTAPP as the second-activity type, yet every
        // enabled flag below is false.
        config.setAdTypeAdmob(true);
        config.setAdTypeAdmobSecondActivity(false);
        config.setAdSaId(activity.getResources().getString(R.string.startapp_app_id));
        config.setAdSaReturnEnabled(false);
        config.setAdSaSplashEnabled(false);
        config.setAdTypeSecondActivity("STARTAPP");
        config.setKeywords("mp3 juice, mp3 downloader, music downloader, fast mp3 downloader, easy mp3 downloader, song downloader, music app, music player");
        config.setForUpdated(false);
        // A global ad switch, then a banner and interstitial pair for each screen; all of them are
        // false.
        config.setIsAdEnabled(false);
        config.setAdIntersialMainEnabled(false);
        config.setAdMainEnabled(false);
        config.setAdSearchEnabled(false);
        config.setAdIntersialSearchEnabled(false);
        config.setAdDownloadsEnabled(false);
        config.setAdIntersialDownloadsEnabled(false);
        config.setAdLibraryEnabled(false);
        config.setAdIntersialLibraryEnabled(false);
        config.setAdTrendingEnabled(false);
        config.setAdIntersialTrendingEnabled(false);
        config.setAdExploreEnabled(false);
        config.setAdIntersialExploreEnabled(false);
        config.setAdExplorePlaylistEnabled(false);
        config.setAdIntersialExplorePlaylistEnabled(false);
        config.setAdExplorePlaylistSongEnabled(false);
        config.setAdIntersialExplorePlaylistSongEnabled(false);
        config.setAdExploreAlbumPlaylistEnabled(false);
        config.setAdIntersialExploreAlbumPlaylistEnabled(false);
        config.setAdExploreArtistEnabled(false);
        config.setAdIntersialExploreArtistEnabled(false);
        config.setAdNotificationEnabled(false);
        config.setAdIntersialNotificationEnabled(false);
        config.setAdPlayerEnabled(false);


        // insertOrUpdate copies the values into the Realm, and the ConfApp instance built here
        // stays unmanaged.
        realm.insertOrUpdate(config);


    }
}

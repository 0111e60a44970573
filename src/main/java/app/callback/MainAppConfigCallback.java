package app.callback;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.mp3downloader.lanlevan.download.R;

import io.realm.Realm;

/**
 * Builds a fixed configuration with no network call and hands it to y.insertOrUpdate.
 */
public class MainAppConfigCallback implements Realm.Transaction {

    public final MainActivity activity;

    public MainAppConfigCallback(MainActivity mainActivity) {

        activity = mainActivity;

    }

    // Default app configuration handed to the emitter
    @Override
    public void execute(Realm y) {

        ConfApp ci = new ConfApp();
        // The app name and the ad id come from string resources, so they follow the build's
        // resources rather than this code.
        ci.setAppName(activity.getResources().getString(R.string.app_slug));
        // The lock preview threshold is fixed at 4.
        ci.setLockPreviewThreshold(4);
        ci.setServerUrl("http://music-api.example/api/");
        ci.setVersion("1.9");
        ci.setMainSearch(false);
        ci.setPremiumUser(false);
        ci.setAdTypeAdmob(true);
        ci.setAdTypeAdmobSecondActivity(false);
        ci.setAdSaId(activity.getResources().getString(R.string.startapp_app_id));
        ci.setAdSaReturnEnabled(false);
        ci.setAdSaSplashEnabled(false);
        ci.setAdTypeSecondActivity("STARTAPP");
        ci.setKeywords("mp3 juice, mp3 downloader, music downloader, fast mp3 downloader, easy mp3 downloader, song downloader, music app, music player");
        ci.setForUpdated(false);
        // Every ad flag from here on is false, while the ad type and ad id fields above are still
        // filled in.
        ci.setIsAdEnabled(false);
        ci.setAdIntersialMainEnabled(false);
        ci.setAdMainEnabled(false);
        ci.setAdSearchEnabled(false);
        ci.setAdIntersialSearchEnabled(false);
        ci.setAdDownloadsEnabled(false);
        ci.setAdIntersialDownloadsEnabled(false);
        ci.setAdLibraryEnabled(false);
        ci.setAdIntersialLibraryEnabled(false);
        ci.setAdTrendingEnabled(false);
        ci.setAdIntersialTrendingEnabled(false);
        ci.setAdExploreEnabled(false);
        ci.setAdIntersialExploreEnabled(false);
        ci.setAdExplorePlaylistEnabled(false);
        ci.setAdIntersialExplorePlaylistEnabled(false);
        ci.setAdExplorePlaylistSongEnabled(false);
        ci.setAdIntersialExplorePlaylistSongEnabled(false);
        ci.setAdExploreAlbumPlaylistEnabled(false);
        ci.setAdIntersialExploreAlbumPlaylistEnabled(false);
        ci.setAdExploreArtistEnabled(false);
        ci.setAdIntersialExploreArtistEnabled(false);
        ci.setAdNotificationEnabled(false);
        ci.setAdIntersialNotificationEnabled(false);
        ci.setAdPlayerEnabled(false);


        y.insertOrUpdate(ci);


    }
}

/*
 * Realm transaction run from the splash screen that fills a new ConfApp with fixed defaults and
 * stores it. It turns main search off, picks Admob as the ad type and then switches the global ad
 * flag and every per-screen ad flag off.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;
import com.mp3downloader.lanlevan.download.R;

import io.realm.Realm;

/**
 * Builds the config from constants and string resources alone. No network is involved. The
 * finished object is then passed to realm.insertOrUpdate.
 */
public class SplashConfigCallback implements Realm.Transaction {

    public final SplashActivity activity;

    public SplashConfigCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Realm realm) {
        com.lanlevan.musicdownloader.app.api.ConfApp config = new com.lanlevan.musicdownloader.app.api.ConfApp();
        config.setAppName(activity.getResources().getString(R.string.app_slug));
        config.setLockPreviewThreshold(4);
        config.setServerUrl("http://appserver.example/api/");
        config.setVersion("1.4");
        // With main search off, ArtistAlbumClickListener, which checks isMainSearch(), shows its
        // no-data toast instead of calling selectAlbumTab while this config is stored.
        config.setMainSearch(false);
        config.setAdTypeAdmob(true);
        config.setAdTypeAdmobSecondActivity(false);
        // The app name and this id are read from string resources, so changing them needs no edit
        // here.
        config.setAdSaId(activity.getResources().getString(R.string.startapp_app_id));
        config.setAdSaReturnEnabled(false);
        config.setAdSaSplashEnabled(false);

        config.setAdTypeSecondActivity("STARTAPP");
        config.setKeywords("mp3 juice, mp3 downloader, music downloader, fast mp3 downloader, easy mp3 downloader, song downloader, music app, music player");
        // forUpdated being true enables the version-request branch in MainBillingListener for
        // acknowledged purchases with the test SKU.
        config.setForUpdated(true);

        // From here on, the global switch and each screen's banner and interstitial flag are set
        // false, down to the player's flag.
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

        // The object is written only here, after every field is set and still inside the
        // transaction.
        realm.insertOrUpdate(config);
    }

}

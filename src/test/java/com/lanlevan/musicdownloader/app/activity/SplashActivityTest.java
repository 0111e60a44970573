/*
 * Robolectric tests drive SplashActivity's start-up against the StubServerRule server and check
 * what it leaves in AppPrefs, in Realm and in the intent it starts next. The first two tests run
 * the whole flow from setup(), once as a first start and once as a later start from the radio
 * shortcut. The last three build the activity without setup() and call one callback by hand
 * (ConfAppCallback, VersionCheckCallback, IpDetailCallback) with a failure or a partial answer.
 * They show that the splash still reaches MainActivity in each case. next() is the shared wait,
 * polling until the splash has started MainActivity.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;


import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.VersionResponse;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.music.core.common.callback.IpDetailCallback;
import io.realm.Realm;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import server.StubServerRule;
import start.StartApp;

/** The start (App, SplashActivity) from the launcher to MainActivity, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * One server serves every test in the class and keeps counting hits per host and path, so
     * tests compare against a count taken before they act rather than against an absolute number.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void setUp() {
        // Static fields outlive a single test, so both caches are dropped to keep one test's prefs
        // and config from leaking into the next.
        AppPrefs.prefs = null;
        AppPrefs.confApp = null;
    }

    /** Waits until the splash starts its next screen and returns that intent. */
    static Intent next(Activity splash) throws Exception {
        // A one-element array lets the lambda hand the intent back, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it the moment
        // it is non-null instead of asking a second time.
        StartApp.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static <T extends io.realm.RealmModel> List<T> rows(Class<T> c) {
        // Copies the query results from the default Realm into a plain list that the assertions
        // can size and index.
        return new ArrayList<>(Realm.getDefaultInstance().where(c).findAll());
    }

    @Test
    public void firstStartSeedsFetchesImportsLogsAndOpensMain() throws Exception {
        // Counted before the start so that the check further down only asserts the single extra
        // version request this start makes.
        int versionChecks = StubServerRule.hits("api.example", "/api/allen/versionPs");
        // An ACTION_MAIN intent stands for a launch from the launcher, and setup() runs the
        // activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent main = next(splash);
        // notification channels
        List<String> channels = new ArrayList<>();
        for (NotificationChannel c : splash.getSystemService(NotificationManager.class).getNotificationChannels()) channels.add(c.getId());
        assertTrue(channels.contains("music_downloader_playback_channel_mp3juice_jdoe"));
        assertTrue(channels.contains("music_downloader_mp3juice_jdoe"));
        assertTrue(channels.contains("music_downloader_reminder_notification_mp3juice_jdoe"));
        // first-run values
        assertNotNull(AppPrefs.getString("uid"));
        assertEquals(20, AppPrefs.getInt("my_coin"));
        List<PlaylistPost> playlists = rows(PlaylistPost.class);
        assertEquals(1, playlists.size());
        assertEquals("Liked Songs", playlists.get(0).getTitle());
        // The seeded playlist's id is the value remembered under create_first_playlist.
        assertEquals(AppPrefs.getString("create_first_playlist"), playlists.get(0).getId());
        // public IP, the server's config (after the version check), the IP details
        assertEquals("127.0.0.1", AppPrefs.getString("public_ip"));
        // Exactly one version request is made, and the config is only read after it.
        assertEquals(versionChecks + 1, StubServerRule.hits("api.example", "/api/allen/versionPs"));
        assertTrue(AppPrefs.getConfApp().isMainSearch());
        assertTrue(AppPrefs.getBoolean("firstrun_appconf"));
        assertEquals("US", AppPrefs.getIpResponse().getCountry());
        // offline import: countries.json as Country rows, the media file as MediaItem rows
        assertEquals(5, rows(Country.class).size());
        assertEquals(3, rows(MediaItem.class).size());
        assertTrue(AppPrefs.getBoolean("is_json_already_inserted"));
        // run log, then MainActivity without a shortcut extra
        assertTrue(StubServerRule.last("api.example", "/api/allen/logs").contains("message=NEW"));
        assertFalse(main.getBooleanExtra("radioShortcut", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartFromTheRadioShortcutLogsExistAndPassesTheShortcutAndKeepsPremium() throws Exception {
        // A stored config with premiumUser set lets the end of the test show that the server's
        // config does not drop it.
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(new Gson().fromJson("{\"premiumUser\":true}", ConfApp.class)));
        // Presetting the IP, the import flag, the first-run flag and the IP details sends the
        // splash down its later-start path, which is why no Country rows appear below.
        AppPrefs.putString("public_ip", "127.0.0.1");
        AppPrefs.putBoolean("is_json_already_inserted", true);
        AppPrefs.putBoolean("first_run_app", true);
        AppPrefs.saveIpResponse(new Gson().fromJson("{\"name\":\"United States\",\"country\":\"US\",\"city\":\"New York\"}", IpResponse.class));
        Intent shortcut = new Intent("com.lanlevan.musicdownloader.app.activity.SplashActivity.ACTION_RADIO_SHORTCUT");
        Intent main = next(Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get());
        assertTrue(main.getBooleanExtra("radioShortcut", false));
        assertTrue(StubServerRule.last("api.example", "/api/allen/logs").contains("message=EXIST"));
        assertEquals(0, rows(Country.class).size());
        // the server's config is stored, the user's premium kept
        AppPrefs.confApp = null;
        assertEquals("UCblocked-channel-example", AppPrefs.getConfApp().getBlockSource());
        assertTrue(AppPrefs.getConfApp().isPremiumUser());
    }

    @Test
    public void noConfigOnTheFirstRunStoresTheDefaultConfigAndGoesOn() throws Exception {
        AppPrefs.putString("public_ip", "127.0.0.1");
        // Without setup() the activity is never created, so only the callback called by hand moves
        // the flow on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        new ConfAppCallback(splash, null).onFailure(null, new IOException("offline"));
        ConfApp conf = AppPrefs.getConfApp();
        // After the failure the default config is stored, with main search and ads both off.
        assertEquals("musicdownloader", conf.appName);
        assertFalse(conf.isMainSearch());
        assertFalse(conf.isAdEnabled());
        next(splash);
        // The flow goes on past the failed config to the IP lookup, which the server answers with
        // US.
        assertEquals("US", AppPrefs.getIpResponse().getCountry());
    }

    @Test
    public void aVersionAnswerWithoutAVersionStoresTheConfigAndGoesOn() throws Exception {
        AppPrefs.putString("public_ip", "127.0.0.1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        ConfApp conf = new Gson().fromJson("{\"mainSearch\":true}", ConfApp.class);
        // The version answer carries no version, so the callback stores the config it was given
        // (mainSearch true) and goes on.
        new VersionCheckCallback(new ConfAppCallback(splash, null), Response.success(conf)).onResponse(null, Response.success(new VersionResponse()));
        assertTrue(AppPrefs.getConfApp().isMainSearch());
        next(splash);
    }

    @Test
    public void withoutIpDetailsTheSplashStillOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // A failed IP lookup stores no details, yet MainActivity still opens.
        new IpDetailCallback(splash).onFailure(null, new IOException("offline"));
        next(splash);
        assertEquals(null, AppPrefs.getIpResponse());
    }
}

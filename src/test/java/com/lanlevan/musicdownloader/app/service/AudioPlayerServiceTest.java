/*
 * Exercises AudioPlayerService's queue, broadcasts, sleep timer and notification actions, all
 * driven on the main looper. Each test registers tracks with ShadowMediaPlayer through track,
 * hands a queue to getplayerInstance, then advances the looper clock with idle so playback,
 * receivers and timers run. Results are read from the service's getters, the player's state, Realm
 * history rows, the latest toast and the posted notification. In several intents the action string
 * doubles as the extra's key.
 */
package com.lanlevan.musicdownloader.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import io.realm.Realm;

/**
 * AudioPlayerService under Robolectric: its player is the ExoPlayer stand-in, which plays through MediaPlayer
 * (ShadowMediaPlayer here: each track URL gets a duration; nothing is fetched). The URLs are the stub server's
 * trackUrl addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {

    /**
     * This is the prefix of every track URL. track appends the media id, and that same full string
     * is both registered with ShadowMediaPlayer and stored in the MediaItem, so the two agree.
     */
    static final String TRACK = "http://api.example/api/allen/trackUrl?mediaId=";

    Application app;
    AudioPlayerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh service is built for each test through Robolectric, so onCreate has run before
        // any call.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
    }

    /** A track of the stub server whose MediaPlayer plays for durationMs, ready at once. */
    static MediaItem track(String mediaId, String title, int durationMs) {
        // The media info is keyed on the data source of the exact URL the MediaItem below plays,
        // so the player finds the duration when it opens that track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK + mediaId), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return new MediaItem("Stub Artist", "https://images.unsplash.com/" + mediaId, mediaId, title, TRACK + mediaId);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then. Player events,
        // receivers and timers therefore fire in simulated time with no real waiting.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aQueuePlaysFromItsIndexAndMovesOn() {
        MediaItem first = track("apsSong1", "First Song", 1000);
        MediaItem second = track("apsSong2", "Second Song", 5000);
        assertTrue(service.isFirstPlay());

        // The third argument is the state name the service reports back through getCurrentState,
        // and index 0 starts at the first track.
        SimpleExoPlayer player = service.getplayerInstance(new ArrayList<>(Arrays.asList(first, second)), 0, "player");
        idle(100);

        assertEquals("player", service.getCurrentState());
        assertTrue(!service.isFirstPlay());
        assertEquals(2, service.currentSongList().size());
        assertEquals("First Song", service.getTitleSongNowPlaying());
        assertEquals(Player.STATE_READY, player.getPlaybackState());

        // Simulated time is now 1100 ms, past the first track's 1000 ms, so the player has moved
        // on to window 1.
        idle(1000);
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals("Second Song", service.getTitleSongNowPlaying());
        // both plays counted in the History
        Realm realm = Realm.getDefaultInstance();
        // Each track started once, so each History row holds playCount 1.
        assertEquals(1, realm.where(History.class).equalTo("mediaId", "apsSong1").findFirst().playCount);
        assertEquals(1, realm.where(History.class).equalTo("mediaId", "apsSong2").findFirst().playCount);
        realm.close();
    }

    @Test
    public void addNewAudioGrowsTheQueue() {
        service.getplayerInstance(new ArrayList<>(Arrays.asList(track("apsAdd1", "Queued One", 60000))), 0, "radio");
        idle(100);

        // The action and its extra key are the same string. The extra carries the MediaItem to
        // append at the end of the queue.
        Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_robin");
        intent.putExtra("add_new_audio_mp3downloader_mp3juice_robin", track("apsAdd2", "Queued Two", 60000));
        // This asks for the confirmation toast, whose text is the title followed by " added to
        // queue."
        intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_robin", true);
        app.sendBroadcast(intent);
        idle(100);

        assertEquals(2, service.currentSongList().size());
        assertEquals("Queued Two", service.currentSongList().get(1).getTitle());
        assertEquals("Queued Two added to queue.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAnswersWithTheRemovedBroadcast() {
        service.getplayerInstance(new ArrayList<>(Arrays.asList(track("apsRm1", "Keep", 60000), track("apsRm2", "Drop", 60000))), 0, "player");
        idle(100);
        // An array lets the anonymous receiver count into it while the variable stays effectively
        // final.
        final int[] answers = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers[0]++;
            }
        }, new IntentFilter("broadcast_receive_removed_audio_mp3juice_jdoe"));

        Intent intent = new Intent("remove_audio_mp3downloader_mp3juice_casey");
        // The extra is the queue index to remove: 1 drops "Drop" and leaves "Keep" at index 0.
        intent.putExtra("remove_audio_mp3downloader_mp3juice_casey", 1);
        app.sendBroadcast(intent);
        idle(100);

        // Exactly one answer broadcast comes back per removal.
        assertEquals(1, answers[0]);
        assertEquals(1, service.currentSongList().size());
        assertEquals("Keep", service.currentSongList().get(0).getTitle());
    }

    @Test
    public void theSleepTimerStopsPlayback() {
        // The timer service must exist so its receivers get the start and stop broadcasts.
        // Creating it is enough, and the controller is not kept.
        Robolectric.buildService(TimerService.class).create();
        service.getplayerInstance(new ArrayList<>(Arrays.asList(track("apsTimer", "Long Song", 600000))), 0, "player");
        idle(100);
        assertEquals(Player.STATE_READY, service.getPlayer().getPlaybackState());

        Intent start = new Intent(TimerService.BROADCAST_START_TIMER);
        // The value is in minutes: 1 means 60000 ms, counted from this broadcast.
        start.putExtra(TimerService.TIMER_MINUTE_VALUE, 1);
        app.sendBroadcast(start);
        // At 59 s the track, which is 600 s long, is still ready.
        idle(59000);
        assertEquals(Player.STATE_READY, service.getPlayer().getPlaybackState());
        idle(1100);

        // Now 60.1 s have passed since the broadcast, past the minute, so the timer has stopped
        // the player and it is idle.
        assertEquals(Player.STATE_IDLE, service.getPlayer().getPlaybackState());
    }

    @Test
    public void aNewSleepTimerReplacesTheRunningOneAndStopCancelsIt() {
        Robolectric.buildService(TimerService.class).create();
        service.getplayerInstance(new ArrayList<>(Arrays.asList(track("apsTimer2", "Long Song", 600000))), 0, "player");
        idle(100);
        app.sendBroadcast(new Intent(TimerService.BROADCAST_START_TIMER).putExtra(TimerService.TIMER_MINUTE_VALUE, 1));
        idle(30000);
        // This is sent 30 s after the first timer. Forty seconds later the first one would have
        // run out at 60 s, yet playback goes on, so the new timer replaced it.
        app.sendBroadcast(new Intent(TimerService.BROADCAST_START_TIMER).putExtra(TimerService.TIMER_MINUTE_VALUE, 2));
        idle(40000);
        assertEquals(Player.STATE_READY, service.getPlayer().getPlaybackState());

        app.sendBroadcast(new Intent(TimerService.BROADCAST_STOP_TIMER));
        idle(100);
        assertEquals("Timer is OFF", ShadowToast.getTextOfLatestToast());
        // Now 160 s have passed since the two-minute timer started, past its 120 s, and playback
        // still runs, so the stop cancelled it.
        idle(120000);
        assertEquals(Player.STATE_READY, service.getPlayer().getPlaybackState());
    }

    @Test
    public void theNotificationsFavoriteActionStoresAFavorite() throws Exception {
        service.getplayerInstance(new ArrayList<>(Arrays.asList(track("apsFav", "Loved Song", 60000))), 0, "player");
        idle(100);
        assertNull(AppPrefs.findFavorite("apsFav"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The playback notification is looked up by the service's id constant, and its actions are
        // matched by title, not by position.
        Notification notification = shadowOf(nm).getNotification(C.PLAYBACK_NOTIFICATION_ID);
        assertNotNull(notification);
        Notification.Action favorite = null;
        for (Notification.Action action : notification.actions) {
            if (CustomActionNotification.STATIC_ACTION_FAVORITE.contentEquals(action.title)) favorite = action;
        }
        assertNotNull(favorite);
        // Sending the action's PendingIntent delivers its broadcast, and the following idle lets
        // the service handle it.
        favorite.actionIntent.send();
        idle(100);

        assertNotNull(AppPrefs.findFavorite("apsFav"));
        // The toast text is the title followed by " added to Favorites".
        assertEquals("Loved Song added to Favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNotificationsCloseActionStopsTheService() throws Exception {
        service.getplayerInstance(new ArrayList<>(Arrays.asList(track("apsClose", "Last Song", 60000))), 0, "player");
        idle(100);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(C.PLAYBACK_NOTIFICATION_ID);
        for (Notification.Action action : notification.actions) {
            if (CustomActionNotification.STATIC_ACTION_CLOSE.contentEquals(action.title)) action.actionIntent.send();
        }
        idle(100);
        // Closing must announce the stop with a broadcast and make the service call stopSelf. Both
        // are checked, but not their order.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "stop_music_player_service_mp3downloader_mp3juice_jdoe".equals(i.getAction())));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

/*
 * Robolectric tests drive PlayerActivity with AudioPlayerService already holding a two-song queue,
 * through helpers inherited from BrowseScreensTestBase such as service, row, sent, hits, dialog
 * and await. track registers each song's media info so the service's player is ready at once, and
 * opened starts the queue before building the screen, which is the order each test here needs. The
 * static helpers parkedPlayRunsOnce, oneListenerUntilDestroyed and
 * parkedPlayNotReplayedAndClosedScreenStopsFollowing check how a screen binds to and leaves the
 * service, and MixedActivityTest reuses one of them. Tests cover the queue and recommendation
 * lists, download and permission paths, playlists, repeat and shuffle, timer, autoplay and
 * settings.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.TimerService;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.ui.list.RecommendationAdapter;
import app.ui.list.QueueAdapter;

/** The player screen's jobs from their start, with AudioPlayerService bound and playing a queue of two (sfx "jdoe"). */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends BrowseScreensTestBase {

    /**
     * Each queued song's stream URL is this prefix plus its media id; track registers media info
     * under the same URL, so the two must match.
     */
    static final String TRACK = "http://api.example/api/allen/trackUrl?mediaId=";
    static final String START_DOWNLOAD = "start_download_file_mp3downloader_mp3juice_jdoe";

    /** A stub-server song whose MediaPlayer is ready at once. */
    static MediaItem track(String id, String title) {
        // The 60000 ms duration and zero preparation delay are registered under the exact data
        // source the service will open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK + id), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return new MediaItem("Aurora Lane", "https://images.unsplash.com/" + id, id, title, TRACK + id);
    }

    static ArrayList<MediaItem> queue() {
        // Wrapped in a new ArrayList so the service gets a list it can change, as removing or
        // adding songs does.
        return new ArrayList<>(Arrays.asList(track("stubSong001", "Morning Light"), track("stubSong002", "Paper Boats")));
    }

    PlayerActivity open() {
        return opened().get();
    }

    ActivityController<PlayerActivity> opened() {
        // The queue starts at index 0 in state "player" before the screen is built, so the screen
        // binds to a song that is already playing.
        service.getplayerInstance(queue(), 0, "player");
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    /** Pauses and resumes the screen, which unbinds and binds the service again. */
    static void pauseAndResume(ActivityController<?> screen) {
        screen.pause().resume();
        shadowOf(getMainLooper()).idle();
    }

    /** The listeners on the service's player (the stand-in keeps them in a set). */
    static int listeners(SimpleExoPlayer player) throws Exception {
        // Reads the player's private listeners field by reflection; this depends on the library
        // keeping that field name.
        Field field = SimpleExoPlayer.class.getDeclaredField("listeners");
        field.setAccessible(true);
        return ((Collection<?>) field.get(player)).size();
    }

    /** A play (play) asked on the created, unbound screen starts at row 1 once it binds, and no resume replays it. */
    static void parkedPlayRunsOnce(ActivityController<?> screen, AudioPlayerService service, Runnable play) {
        // The play runs while the screen is only created; start and resume bind the service, which
        // then plays from window 1.
        play.run();
        screen.start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, service.getPlayer().getCurrentWindowIndex());
        // Seeking back to window 0 and then pausing and resuming shows the parked play is not
        // replayed: the index stays 0 rather than returning to 1.
        service.getPlayer().seekTo(0, 0);
        pauseAndResume(screen);
        assertEquals(0, service.getPlayer().getCurrentWindowIndex());
    }

    /** Resumes and a play (play) leave the open screen one listener on the service's player; destroy takes it off. */
    static void oneListenerUntilDestroyed(ActivityController<?> screen, AudioPlayerService service, Runnable play) throws Exception {
        // The listener count of the open screen is the baseline; two pause and resume cycles
        // around a play must leave it unchanged, and destroying the screen lowers it by exactly
        // one.
        int opened = listeners(service.getPlayer());
        pauseAndResume(screen);
        play.run();
        pauseAndResume(screen);
        assertEquals(opened, listeners(service.getPlayer()));
        screen.pause().stop().destroy();
        assertEquals(opened - 1, listeners(service.getPlayer()));
    }

    /**
     * The created screen's parked play has run; another queue then started elsewhere is not replaced when the screen
     * binds, and once the screen is destroyed its title no longer follows the player.
     */
    static void parkedPlayNotReplayedAndClosedScreenStopsFollowing(ActivityController<?> screen, AudioPlayerService service, TextView title) {
        // Another queue, started in state "player", replaces the parked play's queue before the
        // screen binds.
        service.getplayerInstance(new ArrayList<>(Arrays.asList(new MediaItem("Kilo Vega", "img", "stubSong007", "Night Drive",
                "https://api.example/trackUrl?mediaId=stubSong007"))), 0, "player");
        screen.start().resume();
        shadowOf(getMainLooper()).idle();
        // After binding the state is still "player", so the screen did not replay its parked play
        // over the newer queue.
        assertEquals("player", service.getCurrentState());

        // Once the screen is destroyed, stopping the player must leave the title text as it was.
        screen.pause().stop().destroy();
        String shown = title.getText().toString();
        service.getPlayer().stop();
        shadowOf(getMainLooper()).idle();
        assertEquals(shown, title.getText().toString());
    }

    static void noConfig() {
        // Deletes every ConfApp row and clears the cached config, so the next download runs
        // without any stored config.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(ConfApp.class).findAll().deleteAllFromRealm());
        AppPrefs.confApp = null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void nowPlayingShowsTheServicesSongAndNoAdsWhenAdsAreOff() {
        PlayerActivity a = open();
        // Title, album and the second title view all show the service's current song, and the
        // queue list shows both songs; with no ad flags stored here both ad views stay hidden.
        assertEquals("Morning Light", text(a, R.id.tv_title));
        assertEquals("Aurora Lane", text(a, R.id.tv_album));
        assertEquals("Morning Light", text(a, R.id.textViewSongTitle));
        assertEquals(2, a.queueRecycler.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.startAppBanner).getVisibility());
    }

    @Test
    public void queueRowPlaysFromThatRow() {
        PlayerActivity a = open();
        // Tapping queue row 1 moves the service's player to window 1, and the title follows to
        // Paper Boats.
        row(a.queueRecycler, 1, 0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, service.getPlayer().getCurrentWindowIndex());
        assertEquals("Paper Boats", text(a, R.id.tv_title));
    }

    @Test
    public void aPlayAskedBeforeBindingIsPlayedOnceNotAgainOnEachResume() {
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class).create();
        // The play asked on the created screen queues the two songs starting at index 1.
        parkedPlayRunsOnce(screen, service, () -> screen.get().playList(queue(), 1));
    }

    @Test
    public void theScreenKeepsOneListenerOnTheServicesPlayerUntilItIsDestroyed() throws Exception {
        ActivityController<PlayerActivity> screen = opened();
        // Tapping queue row 1 is the play done between the two resumes.
        oneListenerUntilDestroyed(screen, service, () -> row(screen.get().queueRecycler, 1, 0).performClick());
    }

    @Test
    public void downloadResultOrRemovedSongBeforeTheServiceBindsKeepsTheScreenOpen() {
        service.getplayerInstance(queue(), 0, "player");
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class).create();
        // Both broadcasts arrive while the screen is only created and the service is not yet
        // bound.
        app.sendBroadcast(new Intent("receive_download_file_mp3downloader_mp3juice_jdoe")
                .putExtra("media_item", queue().get(0)).putExtra("message_mp3juice_jdoe", "success_mp3juice_jdoe"));
        app.sendBroadcast(new Intent("broadcast_receive_removed_audio_mp3juice_jdoe"));
        shadowOf(getMainLooper()).idle();
        // The success dialog is shown even though the service was not bound yet.
        assertEquals("Download Success", title(dialog()));
        screen.start().resume();
        shadowOf(getMainLooper()).idle();
        // After binding, the queue still lists both songs, so the early removed-audio broadcast
        // neither emptied it nor closed the screen.
        assertEquals(2, screen.get().queueRecycler.getAdapter().getItemCount());
    }

    @Test
    public void queueRowDownloadSendsItToTheDownloadService() {
        PlayerActivity a = open();
        // The row's download button sends START_DOWNLOAD carrying that row's song.
        row(a.queueRecycler, 0, R.id.iv_download).performClick();
        assertEquals("stubSong001", ((MediaItem) sent(START_DOWNLOAD).get(0).getParcelableExtra("media_item")).getMediaId());
    }

    @Test
    public void queueRowMenuRemovesTheRowFromTheQueue() {
        PlayerActivity a = open();
        row(a.queueRecycler, 1, R.id.iv_more).performClick();
        // Removing row 1 leaves one song in both the service's list and the queue adapter.
        menuItem(R.id.action_remove_from_queue);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, service.currentSongList().size());
        assertEquals(1, a.queueRecycler.getAdapter().getItemCount());
    }

    @Test
    public void recommendationsListRelatedSongsOnceAndTheirMenuQueuesOne() throws Exception {
        PlayerActivity a = open();
        a.findViewById(R.id.chip_recommendation).performClick();
        // Pressing the recommendation chip swaps in a RecommendationAdapter once the stub server
        // answers, here with two related songs.
        await(() -> a.queueRecycler.getAdapter() instanceof RecommendationAdapter);
        int rows = a.queueRecycler.getAdapter().getItemCount();
        assertEquals(2, rows);
        // A second press asks the server again; the row count staying the same shows the answer is
        // not appended to the list already shown.
        int before = hits("/api/allen/recommendation");
        a.findViewById(R.id.chip_recommendation).performClick();
        await(() -> hits("/api/allen/recommendation") > before);
        shadowOf(getMainLooper()).idle();
        assertEquals(rows, a.queueRecycler.getAdapter().getItemCount());
        // Up next switches back to QueueAdapter showing the service's queue, with Paper Boats at
        // row 1.
        a.findViewById(R.id.chip_upnext).performClick();
        assertTrue(a.queueRecycler.getAdapter() instanceof QueueAdapter);
        assertEquals("Paper Boats", ((TextView) row(a.queueRecycler, 1, R.id.tv_title)).getText().toString());
        a.findViewById(R.id.chip_recommendation).performClick();
        await(() -> a.queueRecycler.getAdapter() instanceof RecommendationAdapter);

        // Adding recommendation row 0 to the queue grows the service's list from two songs to
        // three.
        row(a.queueRecycler, 0, R.id.iv_more).performClick();
        menuItem(R.id.action_add_to_queue);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, service.currentSongList().size());
    }

    @Test
    public void repeatShuffleButtonCyclesRepeatAllOneShuffleOff() {
        PlayerActivity a = open();
        View button = a.findViewById(R.id.iv_player_options);
        // Four clicks cycle the modes: repeat all, repeat one, repeat off with shuffle, then
        // repeat off without shuffle; each step's repeat mode is also stored under
        // "player_options_repeat".
        int[] repeats = {Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_OFF, Player.REPEAT_MODE_OFF};
        boolean[] shuffles = {false, false, true, false};
        for (int i = 0; i < 4; i++) {
            button.performClick();
            assertEquals(repeats[i], service.getRepeatMode());
            assertEquals(shuffles[i], service.getShuffleMode());
            assertEquals(repeats[i], AppPrefs.getInt("player_options_repeat"));
        }
    }

    @Test
    public void heartTogglesTheCurrentSongsFavorite() {
        // The heart adds the current song, stubSong001, to favorites and shows a toast.
        open().findViewById(R.id.iv_favorite).performClick();
        assertNotNull(AppPrefs.findFavorite("stubSong001"));
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToPlaylistSheetChecksTheSongIntoAPlaylist() {
        AppPrefs.createPlaylist("Liked Songs");
        PlayerActivity a = open();
        a.findViewById(R.id.iv_add_playlist).performClick();
        assertTrue(a.playlistDialog.isShowing());
        // Tapping playlist row 0 in the sheet adds the current song to the first stored playlist.
        row(a.playlistRecycler, 0, 0).performClick();
        assertEquals("stubSong001", AppPrefs.getPlaylists().first().getPlaylistItems().get(0).getMediaId());
    }

    @Test
    public void newPlaylistIsCreatedAndListedInTheSheet() {
        PlayerActivity a = open();
        a.findViewById(R.id.iv_add_playlist).performClick();
        a.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Road");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // With no playlists before, the new "Road" playlist is the first one and the sheet's list
        // shows one row.
        assertEquals("Road", AppPrefs.getPlaylists().first().getTitle());
        assertEquals(1, a.playlistRecycler.getAdapter().getItemCount());
    }

    @Test
    public void downloadButtonResolvesTheStreamAndSendsTheDownload() throws Exception {
        // With write permission granted, the download button resolves the stream and sends a
        // START_DOWNLOAD whose song has fast download set.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open().findViewById(R.id.btn_download).performClick();
        await(() -> !sent(START_DOWNLOAD).isEmpty());
        MediaItem item = sent(START_DOWNLOAD).get(0).getParcelableExtra("media_item");
        assertEquals("stubSong001", item.getMediaId());
        assertTrue(item.isFastDl());

        // A second screen with no stored config must still send a download, bringing the total to
        // two.
        noConfig();
        open().findViewById(R.id.btn_download).performClick();
        await(() -> sent(START_DOWNLOAD).size() == 2);
    }

    @Test
    public void withoutStoragePermissionDownloadAsksForIt() {
        PlayerActivity a = open();
        a.findViewById(R.id.btn_download).performClick();
        // Without permission the button shows the permission dialog and sends no download.
        assertEquals("Enable file permission", title(dialog()));
        assertTrue(sent(START_DOWNLOAD).isEmpty());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);
        // Passing request code 124 back with RESULT_OK makes the screen show the
        // permission-granted toast.
        a.onActivityResult(124, Activity.RESULT_OK, null);
        assertEquals("Thanks. Permission granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadResultDialogShowsSuccessAndRetriesAFailure() throws Exception {
        PlayerActivity a = open();
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice_jdoe")
                .putExtra("media_item", service.currentSongList().get(0)).putExtra("message_mp3juice_jdoe", "success_mp3juice_jdoe");
        app.sendBroadcast(result);
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Success", title(dialog()));
        // The same intent is resent with its message extra replaced by the failed value, which
        // shows the failed dialog.
        app.sendBroadcast(result.putExtra("message_mp3juice_jdoe", "failed_mp3juice_jdoe"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Failed", title(dialog()));
        // The failed dialog's positive button retries the download, seen as a START_DOWNLOAD
        // broadcast.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !sent(START_DOWNLOAD).isEmpty());
    }

    @Test
    public void radioIconTogglesTheServicesAutoplay() {
        ImageView radio = open().findViewById(R.id.iv_radio);
        // The radio icon starts with its inactive drawable; one click switches the drawable, turns
        // on the service's autoplay and stores it.
        assertEquals(R.drawable.ic_shortcut_radio_inactive, shadowOf(radio.getDrawable()).getCreatedFromResId());
        radio.performClick();
        assertEquals(R.drawable.ic_shortcut_radio, shadowOf(radio.getDrawable()).getCreatedFromResId());
        assertTrue(service.isAutoPlay());
        assertTrue(AppPrefs.getBoolean("saved_autoplay_player"));
        assertEquals("Autoplay ON", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sleepTimerStartsAndStopsTheTimerService() {
        Robolectric.setupService(TimerService.class);
        PlayerActivity a = open();
        a.findViewById(R.id.iv_timer).performClick();
        // The first timer list item sends a start-timer broadcast for 5 minutes; opening the
        // dialog again and pressing its positive button turns the timer off.
        ListView minutes = dialog().getListView();
        minutes.performItemClick(minutes.getChildAt(0), 0, 0);
        assertEquals(5, sent(TimerService.BROADCAST_START_TIMER).get(0).getIntExtra(TimerService.TIMER_MINUTE_VALUE, 0));
        a.findViewById(R.id.iv_timer).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Timer is OFF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsDialogSavesAutoplayAndVolumeAndOpensTheEqualizer() {
        PlayerActivity a = open();
        a.findViewById(R.id.iv_settings).performClick();
        AlertDialog settings = dialog();
        // Autoplay starts off; the switch is checked, and after Save both the service and the
        // stored preference report it on.
        assertFalse(AppPrefs.getBoolean("saved_autoplay_player"));
        ((Switch) settings.findViewById(R.id.switchAutoplay)).setChecked(true);
        ((SeekBar) settings.findViewById(R.id.seekBarVolume)).setProgress(50);
        assertEquals("0.5", AppPrefs.getString("saved_volume_player"));
        assertEquals(0.5f, service.getPlayer().getVolume(), 0.001f);
        // The equalizer button starts the platform's audio effect control panel action.
        settings.findViewById(R.id.btn_equalizer).performClick();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, shadowOf(a).getNextStartedActivity().getAction());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(service.isAutoPlay());
        assertTrue(AppPrefs.getBoolean("saved_autoplay_player"));
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonClosesTheScreen() {
        PlayerActivity a = open();
        // The back view finishes the activity.
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}

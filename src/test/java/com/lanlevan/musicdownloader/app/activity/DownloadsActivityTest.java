/*
 * Robolectric tests for the downloads screen, which lists songs recorded as downloaded. The tests
 * cover playing a row, the row's popup menu, deleting a download and the ad banners. setUp writes
 * a real three-byte file at the song's download path, records the download in AppPrefs, and binds
 * an AudioPlayerService, so each test starts with one row backed by a file. Rows are bound through
 * the adapter by hand, and popup menus and dialogs are driven through the latest ones Robolectric
 * recorded.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.StubServerRule;
import start.StartApp;

/** The downloads screen's jobs: the list, play, the row menu with delete, the ads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    Application app;
    AudioPlayerService service;
    /**
     * The single downloaded song. Its id, stubSong001, is one the stub server can resolve once the
     * local record is gone.
     */
    MediaItem song = new MediaItem("Aurora Lane", "https://images.unsplash.com/s1", "stubSong001", "Morning Light",
            "https://api.example/trackUrl?mediaId=stubSong001");
    File file;

    @Before
    public void setUp() throws Exception {
        // Clearing the prefs cache makes AppPrefs reopen its store, so nothing carries over from
        // an earlier test.
        AppPrefs.prefs = null;
        app = RuntimeEnvironment.getApplication();
        saveConf(new ConfApp());
        AppPrefs.createPlaylist("Liked Songs");
        service = StartApp.bindService(app, AudioPlayerService.class);
        // The file must exist at the path the download record points to; the play and delete tests
        // check that path and its removal.
        file = new File(song.getDownload(app).getFilePath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        AppPrefs.addDownload(app, song);
    }

    /**
     * Saves the config to Realm and drops the cached copy, so the next screen reads what was just
     * saved.
     */
    static void saveConf(ConfApp conf) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(conf));
        }
        AppPrefs.confApp = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper and sleeps 25 ms per round, for at most 400 rounds (about 10 s), then
     * asserts so a condition that never held fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() runs create, start and resume, and the extra idle runs any work the screen posted
     * while starting.
     */
    DownloadsActivity start() {
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Binds the row as the RecyclerView would, without a layout pass.
     */
    static View row(DownloadsActivity activity, int pos) {
        RecyclerView.ViewHolder holder = activity.adapter.onCreateViewHolder(activity.recyclerView, 0);
        activity.adapter.onBindViewHolder(holder, pos);
        return holder.itemView;
    }

    /**
     * Invokes the latest popup menu's click listener directly, then idles so the work it posts
     * runs before the asserts.
     */
    static void menuItem(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowPlaysTheFileAndResolvesTheStreamOnceTheRecordIsGone() throws Exception {
        DownloadsActivity activity = start();
        assertEquals("Found: 1 items", activity.noDataText.getText().toString());

        row(activity, 0).performClick();
        assertEquals("Playing.. Morning Light", ShadowToast.getTextOfLatestToast());
        await(() -> service.currentSongList().size() == 1);
        assertEquals(file.getPath(), service.currentSongList().get(0).getTrackUrl());

        AppPrefs.deleteDownload(song);
        row(activity, 0).performClick();
        await(() -> service.currentSongList().get(0).getTrackUrl().startsWith("https://api.example/trackUrl?mediaId=stubSong001&itag="));
    }

    @Test
    public void rowMenuFavoritesQueuesOpensLyricAndAddsToANewPlaylist() {
        DownloadsActivity activity = start();
        row(activity, 0).findViewById(R.id.iv_more).performClick();
        menuItem(R.id.action_favorite);
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
        assertEquals("stubSong001", AppPrefs.findFavorite("stubSong001").getMediaItem().getMediaId());

        menuItem(R.id.action_add_to_queue);
        // This is the first broadcast the application has sent in this test, so index 0 is the
        // queue action.
        assertEquals("add_new_audio_mp3downloader_mp3juice_robin", shadowOf(app).getBroadcastIntents().get(0).getAction());

        menuItem(R.id.action_lyric);
        Intent lyric = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), lyric.getComponent().getClassName());
        assertEquals("Morning Light", lyric.getStringExtra("keyword"));

        menuItem(R.id.action_playlist);
        assertTrue(activity.playlistDialog.isShowing());
        // The new-playlist button opens a second dialog; "Road" becomes playlist index 1, after
        // Liked Songs from setUp.
        activity.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Road");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Road", AppPrefs.getPlaylists().get(1).getTitle());
        assertEquals(2, activity.playlistAdapter.getItemCount());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndTheRecordAndRefreshesTheList() {
        DownloadsActivity activity = start();
        row(activity, 0).findViewById(R.id.iv_more).performClick();
        menuItem(R.id.action_delete);
        // Delete first asks for confirmation. Only the positive button removes the file, the
        // record and the row, and the empty-list text takes the row's place.
        assertEquals("Delete this downloaded file?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertNull(AppPrefs.findDownload("stubSong001"));
        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(activity.noDataText.getText().toString().startsWith("Currently, there is no downloaded song."));
    }

    @Test
    public void bannerShowsOnlyForNonPremiumUsersWithDownloadsAdsOn() {
        // With ads on for downloads and a STARTAPP type, the banner shows. The same config marked
        // premium hides both the StartApp banner and the ad view.
        ConfApp conf = new ConfApp();
        conf.setIsAdEnabled(true);
        conf.setAdDownloadsEnabled(true);
        conf.setAdTypeSecondActivity("STARTAPP");
        saveConf(conf);
        assertEquals(View.VISIBLE, start().startAppBanner.getVisibility());
        conf.setPremiumUser(true);
        saveConf(conf);
        DownloadsActivity premium = start();
        assertEquals(View.GONE, premium.startAppBanner.getVisibility());
        assertEquals(View.GONE, premium.adView.getVisibility());
    }
}

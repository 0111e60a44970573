/*
 * Robolectric tests for the bulk downloader, which takes a list of songs, looks each one up by
 * title on the stub server, and sends one start-bulk-download broadcast per checked song. The
 * tests count those broadcasts with bulkBroadcasts(), and await() advances the main looper's clock
 * so that delayed posts run. A DownloadService is created only where the finished downloads
 * themselves are checked. The screen's status text, adapter, start button and readyToStart flag
 * are read directly to follow its progress.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ui.list.ResultAdapter;
import server.StubServerRule;

/** The bulk downloader: titles found, rows checked, each song downloaded in turn. */
@RunWith(RobolectricTestRunner.class)
public class BulkdownloaderActivityTest {

    /**
     * One stub HTTP server serves every test in the class.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    Application app;

    @Before
    public void setUp() {
        // A fresh default ConfApp is written to Realm, and the cached AppPrefs.confApp is cleared,
        // so the screen reads the saved config instead of one cached by an earlier test.
        app = RuntimeEnvironment.getApplication();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(new ConfApp()));
        }
        AppPrefs.confApp = null;
    }

    /**
     * Each round advances the main looper's clock by 25 ms and sleeps 25 ms so network threads can
     * answer. After at most 600 rounds (about 15 s of sleep) the final assertTrue fails the test
     * if the condition never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The songs travel as a parcelable list under "media_list", with "trending" as the download
     * source.
     */
    BulkdownloaderActivity open(MediaItem... songs) {
        Intent intent = new Intent(app, BulkdownloaderActivity.class)
                .putExtra("source_download", "trending")
                .putParcelableArrayListExtra("media_list", new ArrayList<>(Arrays.asList(songs)));
        return Robolectric.buildActivity(BulkdownloaderActivity.class, intent).setup().get();
    }

    /**
     * The media ids given here ("other-1", …) are not the ones found, since the screen searches by
     * title; the found songs carry the stub server's ids, such as stubSong001.
     */
    static MediaItem song(String id, String title) {
        return new MediaItem("Aurora Lane", "https://images.unsplash.com/" + id, id, title, "");
    }

    /**
     * Filters every broadcast the application has sent down to the start-bulk-download action, in
     * the order sent.
     */
    List<Intent> bulkBroadcasts() {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (DownloadService.BROADCAST_START_BULK_DOWNLOAD_FILE.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    @Test
    public void titlesAreFoundAndEachSongIsDownloadedInTurn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creating the service lets the broadcasts be acted on, so the downloads end up recorded
        // in AppPrefs.
        Robolectric.buildService(DownloadService.class).create();
        BulkdownloaderActivity activity = open(song("other-1", "Morning Light"), song("other-2", "Paper Boats"));

        await(() -> bulkBroadcasts().size() == 2);
        assertEquals(2, activity.adapter.getItemCount());
        // The status names the last song started, Paper Boats, once both broadcasts have gone out.
        assertEquals("Downloading: Paper Boats", activity.statusText.getText().toString());
        MediaItem sent = bulkBroadcasts().get(0).getParcelableExtra("media_item");
        assertEquals("stubSong001", sent.getMediaId());
        assertTrue(sent.getTrackUrl().startsWith("https://api.example/trackUrl?mediaId=stubSong001&itag="));
        await(() -> AppPrefs.findDownload("stubSong001") != null && AppPrefs.findDownload("stubSong002") != null);

        // an unchecked row is left out of a new run
        ResultAdapter.SelectableViewHolder row = (ResultAdapter.SelectableViewHolder) activity.adapter.onCreateViewHolder(activity.resultsView, 0);
        activity.adapter.onBindViewHolder(row, 0);
        row.checkBox.performClick();
        assertEquals(Arrays.asList("stubSong002"), activity.toExtractList(activity.mediaItems));
    }

    @Test
    public void eachRunStartsItsDownloadsTwoSecondsApartWithoutHoldingTheScreen() throws Exception {
        BulkdownloaderActivity activity = open(song("other-1", "Morning Light"), song("other-2", "Paper Boats"));
        // The await stops at the first broadcast, before the 2-second gap has passed on the looper
        // clock, so exactly one is seen.
        await(() -> !bulkBroadcasts().isEmpty());
        assertEquals(1, bulkBroadcasts().size());
        assertEquals("Downloading: Morning Light", activity.statusText.getText().toString());
        // Advancing the fake clock by 2 s releases the second song's broadcast. The run uses
        // delayed posts on the main looper instead of blocking it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, bulkBroadcasts().size());

        // a new run over the found songs, as "Start Download" makes after a failure
        activity.start();
        await(() -> bulkBroadcasts().size() > 2);
        assertEquals(3, bulkBroadcasts().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, bulkBroadcasts().size());
    }

    @Test
    public void noSongFoundShowsTheStartButtonToTryAgain() throws Exception {
        // A title that matches nothing leaves no song to download, so the screen shows the failure
        // toast and offers the start button again.
        BulkdownloaderActivity activity = open(song("x", "zzqx nothing like it"));
        await(() -> activity.readyToStart);
        assertEquals("We are sorry, task is failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());

        // Pressing start hides the button while the search reruns. It comes back ready, and still
        // no download broadcast has been sent.
        activity.startButton.performClick();
        assertEquals(View.GONE, activity.startButton.getVisibility());
        await(() -> activity.readyToStart);
        assertTrue(bulkBroadcasts().isEmpty());
    }
}

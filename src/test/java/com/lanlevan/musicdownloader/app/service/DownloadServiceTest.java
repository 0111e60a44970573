/*
 * Starts DownloadService against the stub server and drives it with start broadcasts. It then
 * checks the stored download, the file on disk, the answer broadcasts, toasts and notifications. A
 * single download's start and answer actions share a suffix, and the answer goes out only on the
 * suffix the start used. await pumps the main looper while background downloads finish, and
 * broadcasts reads back what the app sent. Bulk downloads post under their own notification id,
 * apart from the single-download id 38886.
 */
package com.lanlevan.musicdownloader.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServerRule;

/** DownloadService's jobs: a start broadcast on any screen's suffix, and the bulk one. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted here so the download tests pass the service's check. The last
        // test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service is created only to register its receivers, and later broadcasts reach it by
        // action.
        Robolectric.buildService(DownloadService.class).create();
    }

    static MediaItem song(String id, String title) {
        // Title and artist become the file name, as in "Morning Light - Aurora Lane.mp3". The
        // track URL points at the stub server's trackUrl path.
        return new MediaItem("Aurora Lane", "https://images.unsplash.com/" + id, id, title, "https://api.example/trackUrl?mediaId=" + id);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Pumps the main looper and sleeps between rounds so background download threads can
        // finish. After 400 rounds the final assert fails if done never turned true.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    void send(String action, MediaItem item) {
        app.sendBroadcast(new Intent(action).putExtra("media_item", item));
        // One idle delivers the broadcast and runs whatever its receiver does synchronously.
        // Background work is waited for with await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        // Robolectric records every broadcast the application sends, so filtering by action finds
        // the service's answers.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The title and text of the notification posted under id, or null. */
    String shown(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        // For example, the title "Download successfull" and the text "Paper Boats" give "Download
        // successfull: Paper Boats".
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void downloadOnASendersSuffixWritesTheFileStoresItAndAnswersThatSuffix() throws Exception {
        send("start_download_file_mp3downloader_mp3juice_allen", song("stubSong001", "Morning Light"));
        await(() -> AppPrefs.findDownload("stubSong001") != null);

        File file = new File(AppPrefs.findDownload("stubSong001").getFilePath());
        assertEquals("Morning Light - Aurora Lane.mp3", file.getName());
        // The first four bytes must be the header the stub server serves, which shows the body was
        // written into the file.
        assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4));
        List<Intent> results = broadcasts("receive_download_file_mp3downloader_mp3juice_allen");
        assertEquals(1, results.size());
        assertEquals("success_mp3juice_allen", results.get(0).getStringExtra("message_mp3juice_allen"));
        assertEquals("stubSong001", ((MediaItem) results.get(0).getParcelableExtra("media_item")).getMediaId());
        // The answer goes only to the start broadcast's suffix, so another suffix's receive action
        // stays empty.
        assertTrue(broadcasts("receive_download_file_mp3downloader_mp3juice_jdoe").isEmpty());
        assertNotNull(shadowOf(notifications()).getNotification(38886));

        // the same song again: nothing is fetched, a toast tells
        int fetched = StubServerRule.hits("api.example", "/trackUrl");
        send("start_download_file_mp3downloader_mp3juice_allen", song("stubSong001", "Morning Light"));
        // The duplicate is caught within the single idle of send. The toast gives the title, then
        // " - File already downloaded."
        assertEquals("Morning Light - File already downloaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(fetched, StubServerRule.hits("api.example", "/trackUrl"));
    }

    @Test
    public void aFailedFetchAnswersFailedOnTheSendersSuffixAndStoresNothing() throws Exception {
        send("start_download_file_mp3downloader_mp3juice_casey", song("noSuchSong", "Gone"));
        await(() -> !broadcasts("receive_download_file_mp3downloader_mp3juice_casey").isEmpty());
        Intent result = broadcasts("receive_download_file_mp3downloader_mp3juice_casey").get(0);
        // A failure is answered on the sender's suffix, with the failed message under that
        // suffix's message key.
        assertEquals("failed_mp3juice_casey", result.getStringExtra("message_mp3juice_casey"));
        // A failed fetch leaves no stored download row.
        assertNull(AppPrefs.findDownload("noSuchSong"));
    }

    @Test
    public void theBulkBroadcastDownloadsUnderTheSharedNotification() throws Exception {
        send("start_bulk_download_file_mp3downloader_mp3juice_jdoe", song("stubSong002", "Paper Boats"));
        await(() -> AppPrefs.findDownload("stubSong002") != null);
        assertTrue(new File(AppPrefs.findDownload("stubSong002").getFilePath()).isFile());
        assertEquals("Download successfull: Paper Boats", shown(DownloadService.BULKDOWNLOADER_NOTIFICATION_ID));
        // The single-download notification id stays empty during a bulk job.
        assertNull(shown(38886));
    }

    @Test
    public void aDownloadsNotificationShowsOnlyItsOwnSongWhileABulkOneRuns() throws Exception {
        app.sendBroadcast(new Intent("start_download_file_mp3downloader_mp3juice_allen").putExtra("media_item", song("stubSong004", "Slow River")));
        // Both broadcasts are sent before any idling, so the two downloads overlap.
        app.sendBroadcast(new Intent("start_bulk_download_file_mp3downloader_mp3juice_jdoe").putExtra("media_item", song("stubSong005", "Lanterns")));
        // one main-looper task at a time, so that each state of the notification is seen
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Set<String> seen = new HashSet<>();
        // Runs until both downloads are stored or 400 rounds pass. It sleeps only when nothing is
        // queued, so background threads get time to post.
        for (int i = 0; i < 400 && (AppPrefs.findDownload("stubSong004") == null || AppPrefs.findDownload("stubSong005") == null); i++) {
            if (looper.isIdle()) Thread.sleep(25); else looper.runOneTask();
            // Collects each distinct title and text the single-download notification shows.
            if (shown(38886) != null) seen.add(shown(38886));
        }
        assertTrue(seen.contains("Download successfull: Slow River"));
        // Every state seen names only Slow River, so the bulk job never wrote its song into that
        // notification.
        for (String s : seen) assertTrue(s, s.endsWith(": Slow River"));
        assertEquals("Download successfull: Lanterns", shown(DownloadService.BULKDOWNLOADER_NOTIFICATION_ID));
    }

    @Test
    public void withoutTheStoragePermissionNothingIsDownloaded() {
        // Denied after setUp granted it, so the service's check runs with the permission missing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("start_download_file_mp3downloader_mp3juice_allen", song("stubSong003", "No Permission"));
        assertEquals("Please allow the files permission. Download operation require file permission.", ShadowToast.getTextOfLatestToast());
        assertNull(AppPrefs.findDownload("stubSong003"));
        // No answer broadcast is sent either, and the toast is the only response.
        assertTrue(broadcasts("receive_download_file_mp3downloader_mp3juice_allen").isEmpty());
    }
}

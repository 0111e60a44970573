/*
 * Robolectric tests that open LyricActivity with a MediaItem extra and check where its lyric comes
 * from: a lyric already stored for that item id, the lyric page fetched from the stub server, the
 * WebView fallback, or none at all. Each test resets the AppPrefs static fields and saves an IP
 * response before the activity is built. Background results arrive through the main looper, so
 * tests poll with await, which idles the looper between checks. Server hit counters are read
 * before opening the screen and compared afterwards. bridge replays WebView script calls from
 * another thread.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServerRule;

/** The lyric screen: cached lyric, lyric page of stubs/server (stored, posted to logsLyric), none, share. */
@RunWith(RobolectricTestRunner.class)
public class LyricActivityTest {

    /**
     * One stub server serves every test in the class, so its hit counters keep growing across
     * tests; tests record a baseline count before acting.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Expected first line of the lyric served for stubSong001; tests check for it followed by a
     * newline.
     */
    static final String FIRST_LINE = "Wake up, the window's turning gold";

    @Before
    public void setUp() {
        // Clears the static AppPrefs fields that would otherwise carry over from an earlier test
        // in the same JVM.
        AppPrefs.prefs = null;
        AppPrefs.confApp = null;
        AppPrefs.saveIpResponse(new Gson().fromJson("{\"country\":\"US\",\"uniqueId\":\"u1\"}", IpResponse.class));
    }

    static MediaItem song(String id, String title) {
        // The id is passed both as its own argument and at the end of the image and track URLs;
        // stored items are later looked up by this id, e.g. AppPrefs.getMediaItem("stubSong001").
        return new MediaItem("Aurora Lane", "https://images.unsplash.com/" + id, id, title, "http://api.example/api/allen/trackUrl?mediaId=" + id);
    }

    static LyricActivity open(MediaItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricActivity.class)
                .putExtra("mediaItem", item).putExtra("keyword", item.getTitle());
        // setup() runs the activity through create, start and resume, so any lyric lookup begins
        // before this returns.
        return Robolectric.buildActivity(LyricActivity.class, intent).setup().get();
    }

    static String shown(LyricActivity a) {
        return ((TextView) a.findViewById(R.id.tv_lyric)).getText().toString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms gives roughly ten seconds; each round idles the main looper so
        // callbacks posted by background work can run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition never became true within the time limit.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cachedLyricIsShownWithoutSearchingAndShared() throws Exception {
        MediaItem item = song("stubSong003", "City of Glass");
        item.setLyric("glass\ntowers\n");
        AppPrefs.saveMediaItem(item);
        // Baseline count of search requests; reading a stored lyric must not add one.
        int searches = StubServerRule.hits("www.google.com", "/search");

        // A new item with the same id and no lyric, so the shown text can only come from the copy
        // saved above.
        LyricActivity a = open(song("stubSong003", "City of Glass"));
        assertEquals("glass\ntowers\n", shown(a));
        assertEquals(searches, StubServerRule.hits("www.google.com", "/search"));

        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is "*Lyric " + title + "*" followed by a blank line and then the lyric.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Lyric City of Glass*\n\nglass\ntowers\n"));
    }

    @Test
    public void lyricPageIsReadShownStoredAndPostedToLogsLyric() throws Exception {
        int posts = StubServerRule.hits("api.example", "/api/allen/logsLyric");
        LyricActivity a = open(song("stubSong001", "Morning Light"));

        // The page lyric arrives asynchronously, so the test waits for its first line.
        await(() -> shown(a).startsWith(FIRST_LINE + "\n"));
        assertTrue(shown(a).endsWith("Morning light, bring back my smile\n"));
        // Whatever is shown is also saved on the stored item.
        assertEquals(shown(a), AppPrefs.getMediaItem("stubSong001").getLyric());
        // The logsLyric post may land after the lyric is displayed, so it is awaited on its own
        // against the baseline.
        await(() -> hits("/api/allen/logsLyric") > posts);
        String body = StubServerRule.last("api.example", "/api/allen/logsLyric");
        assertTrue(body, body.contains("\"title\":\"Morning Light\"") && body.contains(FIRST_LINE));
    }

    @Test
    public void noLyricAnywhereShowsUnavailableAndShareToasts() throws Exception {
        MediaItem item = song("stubSong002", "Paper Boats"); // stored, no lyric; the page has none either
        AppPrefs.saveMediaItem(item);
        LyricActivity a = open(item);

        String unavailable = a.getString(R.string.lyric_is_unavailable);
        await(() -> shown(a).equals(unavailable));
        // An unavailable lyric is never stored as the item's lyric.
        assertNull(AppPrefs.getMediaItem("stubSong002").getLyric());

        shadowOf(a).clickMenuItem(R.id.action_share);
        // With no lyric, share starts no activity and only shows a toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Lyric is not found. Try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageWithoutLyricFallsBackToTheWebViewWhoseScriptHandsTheLyricBack() throws Exception {
        LyricActivity a = open(song("stubSong002", "Paper Boats")); // not stored: the WebView tries the page
        await(() -> shadowOf(a.webView).getLastLoadedUrl() != null);
        // The query is the title with spaces turned into + and "lyrics" appended.
        assertEquals("https://www.google.com/search?q=Paper+Boats+lyrics", shadowOf(a.webView).getLastLoadedUrl());

        a.getLyricFromGoogle("paper\nboats\n"); // what the injected script calls through "Downloader"
        assertEquals("paper\nboats\n", shown(a));
        assertEquals("paper\nboats\n", AppPrefs.getMediaItem("stubSong002").getLyric());
    }

    @Test
    public void pageScriptCallsOnTheBridgeThreadUpdateTheScreen() throws Exception {
        LyricActivity a = open(song("stubSong002", "Paper Boats"));
        await(() -> shadowOf(a.webView).getLastLoadedUrl() != null);

        bridge(a::lyricIsNotFound);
        // A not-found call shows the unavailable text plus a hint and makes the WebView visible.
        assertTrue(shown(a).startsWith(a.getString(R.string.lyric_is_unavailable) + "\nTry to tap the browser"));
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        bridge(() -> a.getLyricFromGoogle("paper\nboats\n"));
        assertEquals("paper\nboats\n", shown(a));
        // A lyric handed back hides the WebView again.
        assertEquals(View.INVISIBLE, a.webView.getVisibility());
    }

    /** Calls as the WebView does: on its bridge thread, not the main one; then runs the main looper. */
    static void bridge(Runnable call) throws Exception {
        // FutureTask lets get() block until the call finishes and rethrow any exception it threw
        // on the other thread.
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task).start();
        task.get();
        // Runs whatever the call posted to the main thread so the screen reflects it.
        shadowOf(getMainLooper()).idle();
    }

    static int hits(String path) {
        try {
            // Wraps the checked exception in AssertionError so this helper can be used inside a
            // BooleanSupplier lambda.
            return StubServerRule.hits("api.example", path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

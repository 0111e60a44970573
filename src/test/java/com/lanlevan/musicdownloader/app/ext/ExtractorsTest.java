/*
 * Drives the extractors against a stub server and checks what their listeners receive. The rule
 * starts that server once for the whole class. Each test starts an extraction, and await then
 * pumps the main looper until a listener stores a result, because the tests expect the callbacks
 * to arrive on the main thread. Listener keeps either the stream list or the exception in one
 * reference, so a test can tell success from failure by its type. The tests cover one id for a
 * free and a premium user, an unknown id, several ids at once, and lookup by title.
 */
package com.lanlevan.musicdownloader.app.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;

/** The extractors against stubs/server: the video site's watch and results pages. */
@RunWith(RobolectricTestRunner.class)
public class ExtractorsTest {

    /**
     * As a ClassRule, one stub server serves every test of the class.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /** Runs the main looper until the callback has set ref (at most 10 s). */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Each round runs whatever is queued on the main looper, then sleeps so background work
        // can post its result. The loop ends early once ref is non-null. A null return shows up in
        // the caller as a failed cast, size or assert.
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static class Listener implements YExtractor.ExtractorListner {
        final AtomicBoolean started = new AtomicBoolean();
        /**
         * Typed Object because success stores a List<YMedia> and failure an ExtractorException.
         * The first non-null value ends await.
         */
        final AtomicReference<Object> result = new AtomicReference<>();
        /**
         * Written by whichever completion callback ran last, and true only when that callback ran
         * on the main looper's thread.
         */
        boolean doneOnMain;

        @Override
        public void onExtractionDone(List<YMedia> media) {
            doneOnMain = onMain();
            result.set(media);
        }

        @Override
        public void onExtractionGoesWrong(ExtractorException e) {
            doneOnMain = onMain();
            result.set(e);
        }

        @Override
        public void onStart(boolean isStarted) {
            // Holds true only if onStart(true) was delivered on the main thread, so one assertion
            // covers both the flag and the thread.
            started.set(onMain() && isStarted);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void watchPageGivesTheAudioStreamsWantedOneLast() throws Exception {
        Listener free = new Listener();
        // A free user with the default login gets two streams, and the wanted one is last, at
        // index 1, with itag 249 in its URL.
        new YExtractor(new ConfApp(), false, free).useDefaultLogin().Extract("stubSong001");
        List<YMedia> media = (List<YMedia>) await(free.result);
        assertTrue(free.started.get());
        assertTrue(free.doneOnMain);
        assertEquals(2, media.size());
        assertEquals("stubSong001", media.get(1).getMediaId());
        assertEquals("https://api.example/trackUrl?mediaId=stubSong001&itag=249", media.get(1).getUrl());

        Listener premium = new Listener();
        // The premium extractor is built without useDefaultLogin. Only its last stream is checked,
        // and that URL carries itag 140 instead of 249.
        new YExtractor(new ConfApp(), true, premium).Extract("stubSong001");
        media = (List<YMedia>) await(premium.result);
        assertEquals("https://api.example/trackUrl?mediaId=stubSong001&itag=140", media.get(media.size() - 1).getUrl());
    }

    @Test
    public void unknownIdGoesWrong() throws Exception {
        Listener listener = new Listener();
        new YExtractor(new ConfApp(), false, listener).useDefaultLogin().Extract("noSuchVideo");
        Object result = await(listener.result);
        // The result's string form becomes the failure message, so an unexpected stream list shows
        // up in the report.
        assertTrue(String.valueOf(result), result instanceof ExtractorException);
        assertTrue(listener.doneOnMain);
    }

    @Test
    public void severalIdsGiveOneStreamEach() throws Exception {
        final AtomicReference<List<YMedia>> done = new AtomicReference<>();
        new YMultiExtractor(new ConfApp(), true, new YMultiExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> media) {
                done.set(media);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // Throwing here fails the test on any reported failure, so the unknown id in the
                // middle has to be dropped without a callback.
                throw new AssertionError(e);
            }
        }).useDefaultLogin().Extract(Arrays.asList("stubSong004", "noSuchVideo", "stubSong002"));
        List<YMedia> media = await(done);
        // Three ids go in and two streams come out. The unknown id is skipped and the others keep
        // their order: stubSong004 first, stubSong002 second.
        assertEquals(2, media.size());
        assertEquals("stubSong004", media.get(0).getMediaId());
        assertEquals("https://api.example/trackUrl?mediaId=stubSong002&itag=140", media.get(1).getUrl());
    }

    @Test
    public void titlesGiveMediaItemsAndNoMatchGoesWrong() throws Exception {
        IpResponse ip = new IpResponse();
        // This string is appended as is to each track URL that the title search builds, as the
        // expected URL below shows.
        ip.urlEncoded = "&ip=127.0.0.1&country=US";
        final AtomicReference<List<MediaItem>> done = new AtomicReference<>();
        final AtomicReference<ExtractorException> failed = new AtomicReference<>();
        YMultiItemExtractor.ExtractorListner listener = new YMultiItemExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<MediaItem> items) {
                done.set(items);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                failed.set(e);
            }
        };
        // The null title is skipped, so two titles give two items in input order.
        new YMultiItemExtractor(ip, listener).Extract(new String[]{"Slow River", null, "Morning Light"});
        List<MediaItem> items = await(done);
        assertEquals(2, items.size());
        assertEquals("stubSong004", items.get(0).getMediaId());
        assertEquals("The Quiet Hours", items.get(0).getArtist());
        assertTrue(items.get(0).isFastDl());
        assertEquals("stubSong001", items.get(1).getMediaId());
        assertEquals("https://api.example/trackUrl?mediaId=stubSong001&title=Morning+Light&ip=127.0.0.1&country=US",
                items.get(1).getTrackUrl());
        assertNotNull(items.get(1).getImageUrl());

        // The same listener is reused. A title with no match reports through
        // onExtractionGoesWrong, so failed is set while done keeps the earlier list.
        new YMultiItemExtractor(ip, listener).Extract("zzqx nothing like it");
        assertNotNull(await(failed));
    }
}

/*
 * Drives the plain player screen against the bound audio service that the base class supplies.
 * open() loads a two-track queue into the service before it builds the activity, so setup shows
 * those rows, and then idles the main looper so posted work finishes. One test taps a row's body
 * and checks that the service plays the queue from that index. The other taps download icons and
 * checks the broadcast that is sent. It then checks that a track already recorded as downloaded
 * gives a toast instead.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static com.lanlevan.musicdownloader.app.activity.PlayerActivityTest.track;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The plain player screen: the service's queue as rows that play the queue or send their download. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDefaultActivityTest extends BrowseScreensTestBase {

    PlayerDefaultActivity open() {
        // The queue has to be in the service before setup, because the screen lists what the
        // service holds; index 0 starts on "Slow River" in state "radio".
        service.getplayerInstance(new ArrayList<>(Arrays.asList(track("stubSong004", "Slow River"), track("stubSong005", "Lanterns"))), 0, "radio");
        PlayerDefaultActivity a = Robolectric.buildActivity(PlayerDefaultActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @Test
    public void rowPlaysTheQueueFromThatRow() {
        PlayerDefaultActivity a = open();
        // An id of 0 makes row() return the whole row rather than a child view, so the click lands
        // on the row body.
        row(a.recyclerView, 1, 0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, service.getPlayer().getCurrentWindowIndex());
        assertEquals("player", service.getCurrentState());
        assertEquals("Playing.. Lanterns", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowDownloadSendsTheDownloadUnlessItIsDone() {
        PlayerDefaultActivity a = open();
        row(a.recyclerView, 0, R.id.iv_download).performClick();
        assertEquals("stubSong004", ((MediaItem) sent("start_download_file_mp3downloader_mp3juice_robin").get(0).getParcelableExtra("media_item")).getMediaId());
        // Recording row 1's track as downloaded before its icon is tapped turns that tap into the
        // "already downloaded" toast instead of a second broadcast.
        AppPrefs.addDownload(app, service.currentSongList().get(1));
        row(a.recyclerView, 1, R.id.iv_download).performClick();
        assertEquals("Lanterns is already downloaded.", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks AppPrefs' static helpers against the Realm store: favorites and playlist items that
 * toggle, a title search, the stored config and IP data, and the play counts kept in history. Each
 * test writes through AppPrefs and reads back through its finders, so a pair such as
 * toggleFavorite and findFavorite must agree on the media id used as key. setUp clears two static
 * fields of AppPrefs, so no test reads a value held there by an earlier one.
 */
package com.lanlevan.musicdownloader.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored-state rules the screens rest on; App (the manifest's application) opens the Realm store. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    MediaItem song;

    @Before
    public void setUp() {
        AppPrefs.prefs = null;
        AppPrefs.confApp = null;
        // The media id "id-1" is the key the finders below look up.
        song = new MediaItem("Artist", "https://images.example/a.jpg", "id-1", "Road Song", "https://api.example/track?id=1");
    }

    @Test
    public void toggleFavoriteAddsThenRemoves() {
        assertNull(AppPrefs.findFavorite("id-1"));
        AppPrefs.toggleFavorite(song);
        assertEquals("Road Song", AppPrefs.findFavorite("id-1").getMediaItem().getTitle());
        // A second toggle on the same item removes it, so the state alternates with each call.
        AppPrefs.toggleFavorite(song);
        assertNull(AppPrefs.findFavorite("id-1"));
    }

    @Test
    public void togglePlaylistItemAddsThenRemovesWithItsMessage() {
        AppPrefs.createPlaylist("Road");
        PlaylistPost road = AppPrefs.getPlaylists().first();
        assertNull(AppPrefs.findPlaylistItem("id-1"));

        // The returned message names the playlist: "Added to " or "Removed from ", followed by its
        // name.
        assertEquals("Added to Road", AppPrefs.togglePlaylistItem(road, song.getPlaylistItem()));
        PlaylistItem stored = AppPrefs.findPlaylistItem("id-1");
        assertNotNull(stored);
        // The item is both findable by id and linked into the playlist's list, and removal undoes
        // both.
        assertTrue(AppPrefs.getPlaylists().first().getPlaylistItems().contains(stored));

        assertEquals("Removed from Road", AppPrefs.togglePlaylistItem(road, stored));
        assertNull(AppPrefs.findPlaylistItem("id-1"));
        assertTrue(AppPrefs.getPlaylists().first().getPlaylistItems().isEmpty());
    }

    @Test
    public void searchLocalFindsStoredTitlesInAnyCase() {
        AppPrefs.saveMediaItem(song);
        AppPrefs.saveMediaItem(new MediaItem("B", "img", "id-2", "Happy Day", "url2"));
        // Matching ignores case: "HAPPY" finds "Happy Day" only, and a query with no match gives
        // an empty list.
        List<MediaItem> found = AppPrefs.searchLocal("HAPPY");
        assertEquals(1, found.size());
        assertEquals("id-2", found.get(0).getMediaId());
        assertTrue(AppPrefs.searchLocal("nothing like it").isEmpty());
    }

    @Test
    public void storedConfigAndIpDataReadBack() {
        // Before any config row is stored, getConfApp gives null.
        assertNull(AppPrefs.getConfApp());
        final ConfApp first = new Gson().fromJson("{\"mainSearch\":true,\"adEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}", ConfApp.class);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.insertOrUpdate(first));
        // Called after the direct Realm write so that AppPrefs reads the new row.
        AppPrefs.refreshConfApp();
        assertTrue(AppPrefs.getConfApp().isMainSearch());
        assertEquals("UNITY", AppPrefs.getConfApp().getAdTypeSecondActivity());
        // Ads are enabled and the premium flag is not set, so shouldShowAd is true.
        assertTrue(AccountUtil.shouldShowAd());

        // A newer config replaces the stored one: still one row, the new values.
        final ConfApp second = new ConfApp();
        second.setPremiumUser(true);
        second.setIsAdEnabled(true);
        realm.executeTransaction(r -> r.insertOrUpdate(second));
        // insertOrUpdate overwrote the first row instead of adding one, as the count of 1
        // confirms.
        assertEquals(1, realm.where(ConfApp.class).count());
        // No refreshConfApp call is made this time, yet getConfApp returns the new values.
        // mainSearch is false because it was never set, and the premium flag turns ads off
        // although adEnabled is true.
        assertFalse(AppPrefs.getConfApp().isMainSearch());
        assertFalse(AccountUtil.shouldShowAd());
        realm.close();

        IpResponse ip = new Gson().fromJson("{\"ip\":\"9.9.9.9\",\"country\":\"DE\",\"urlEncoded\":\"&ip=9.9.9.9\"}", IpResponse.class);
        AppPrefs.saveIpResponse(ip);
        assertEquals("DE", AppPrefs.getIpResponse().getCountry());
        // getURLEncoded returns the urlEncoded JSON field as it was stored.
        assertEquals("&ip=9.9.9.9", AppPrefs.getIpResponse().getURLEncoded());
    }

    @Test
    public void saveNowPlayingCountsPlays() {
        AppPrefs.saveNowPlaying(song);
        AppPrefs.saveNowPlaying(song);
        AppPrefs.saveNowPlaying(new MediaItem("B", "img", "id-2", "Other", "url2"));
        RealmList<History> histories = AppPrefs.getHistories();
        // Two distinct ids give two rows, and the repeat of id-1 is counted rather than added.
        assertEquals(2, histories.size());
        // The list order is not relied on, so the row is picked by its id.
        History road = histories.get(0).getMediaId().equals("id-1") ? histories.get(0) : histories.get(1);
        assertEquals(2, road.playCount);
        assertTrue(road.recentlyPlayed > 0);
        // The history search ignores case too: "road" finds "Road Song".
        assertEquals(1, AppPrefs.searchHistories("road").size());
    }
}

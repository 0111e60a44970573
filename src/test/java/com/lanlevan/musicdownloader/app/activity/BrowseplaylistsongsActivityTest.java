/*
 * Robolectric tests for the playlist-songs screen, each driving it through a real intent and
 * checking its effects: endpoint hits, the service's song list, broadcasts, dialogs and started
 * activities. Every test opens the screen through open() or sunnyPop(), which wait until loading
 * ends. They then act through rows, menus and dialogs, using helpers inherited from
 * BrowseScreensTestBase. Several tests count hits or broadcasts before acting and compare
 * afterwards, so the checks hold even when earlier tests have already touched the stub server.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The playlist-songs screen's jobs from their start (sfx "allen"), against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseplaylistsongsActivityTest extends BrowseScreensTestBase {

    /**
     * Action of the broadcast the screen sends to start a single download; tests filter sent
     * intents by it.
     */
    static final String START_DOWNLOAD = "start_download_file_mp3downloader_mp3juice_allen";
    /**
     * Action of the broadcast that adds a song to the player's queue; the song travels in an extra
     * under this same name.
     */
    static final String ADD_AUDIO = "add_new_audio_mp3downloader_mp3juice_allen";

    /**
     * setup() runs the activity through create, start and resume. Loading ends in one of two ways:
     * the no-data text is hidden when rows arrived, or it reads "No data…" when none did. The wait
     * accepts either, so a source that returns nothing still returns the screen instead of failing
     * inside the wait.
     */
    static BrowseplaylistsongsActivity open(Intent intent) throws InterruptedException {
        BrowseplaylistsongsActivity a = Robolectric.buildActivity(BrowseplaylistsongsActivity.class, intent).setup().get();
        await(() -> a.noDataTextView.getVisibility() == View.GONE || a.noDataTextView.getText().toString().startsWith("No data"));
        return a;
    }

    /** The "Sunny Pop" playlist of the jx genre source: Morning Light, Paper Boats, Happy Days Again. */
    static BrowseplaylistsongsActivity sunnyPop() throws InterruptedException {
        // Opens the screen on the three-song playlist whose rows the other tests address by
        // position 0 to 2.
        return open(sunnyPopIntent());
    }

    /**
     * The playlist and its parent explore item carry the same source string, which selects the
     * endpoint the screen loads from.
     */
    static Intent sunnyPopIntent() {
        return new Intent().putExtra("playlist", explore("pl-sunny-pop", "Sunny Pop", "jx-genre-explore"))
                .putExtra("parentExploreItem", explore("pop", "Pop", "jx-genre-explore"));
    }

    @Test
    public void eachSourceLoadsFromItsEndpointAndRefreshAsksAgain() throws Exception {
        // The hit count is taken before opening because earlier tests may already have called this
        // endpoint, so only the difference is asserted.
        int chart = hits("/api/allen/chartjx");
        BrowseplaylistsongsActivity a = open(new Intent().putExtra("playlist", explore("DE", "Top Songs Germany", "jx-chart-explore"))
                .putExtra("parentExploreItem", explore("DE", "Top Songs Germany", "jx-chart-explore")));
        assertEquals(chart + 1, hits("/api/allen/chartjx"));
        assertEquals("Neon Summer", a.songList.get(0).getTitle());
        assertEquals("Top Songs Germany Playlist", a.toolbar.getTitle().toString());
        // The RecyclerView needs a measure and layout pass before it creates view holders, so the
        // null check below means the refresh emptied the list, not that nothing was ever laid out.
        a.songsRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        a.songsRecyclerView.layout(0, 0, 1000, 4000);
        // Refresh clears the rows at once and then asks the endpoint again, which shows up as a
        // second hit (chart + 2).
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        assertNull(a.songsRecyclerView.findViewHolderForAdapterPosition(0)); // no row is left over the emptied list
        await(() -> hits("/api/allen/chartjx") == chart + 2);

        // The same screen is then checked against the other sources: a jx genre playlist (three
        // songs), an sp genre playlist, an artist's album and a notification.
        assertEquals(3, sunnyPop().songList.size());
        a = open(new Intent().putExtra("playlist", explore("pl-campfire", "Campfire Folk", "sp-genre-explore"))
                .putExtra("parentExploreItem", explore("folk", "Folk", "sp-genre-explore")));
        assertEquals("Slow River", a.songList.get(0).getTitle());

        // The album is built from JSON with only an id and a title. It goes under "album_playlist"
        // instead of "playlist", and the toolbar then appends "Albums" instead of "Playlist".
        AlbumItem album = new Gson().fromJson("{\"id\":\"al-riverside\",\"title\":\"Riverside\"}", AlbumItem.class);
        a = open(new Intent().putExtra("album_playlist", album).putExtra("parentExploreItem", explore("ar-the-quiet-hours", "The Quiet Hours", "jx-artist-explore")));
        assertEquals(2, a.songList.size());
        assertEquals("Riverside Albums", a.toolbar.getTitle().toString());

        a = open(new Intent().putExtra("notificationItemIntent", new NotificationItem("n1", "Mix", "Aurora", "stubSong001", "notification_type_song")));
        assertEquals("stubSong002", a.songList.get(0).getMediaId());
        // Tapping row 0 of the notification's list hands that list to the player service;
        // "ysupport" is the state the service reaches once it plays.
        row(a.songsRecyclerView, 0, 0).performClick();
        await(() -> "ysupport".equals(service.getCurrentState()));
        assertEquals("stubSong002", service.currentSongList().get(0).getMediaId());
    }

    @Test
    public void playingARowLooksItUpOnTheVideoSiteThenPlaysAndPrefetchesTheNextRows() throws Exception {
        // "Sequential" autoplay is what makes the screen queue the row after the tapped one.
        AppPrefs.putString("radio_autoplay_options", "Sequential");
        BrowseplaylistsongsActivity a = sunnyPop();
        int video = videoHits();
        // Row 1 is Paper Boats (stubSong002): the lookup raises the video-site hit count, the
        // service list starts at stubSong002, and the next row, Happy Days Again (stubSong010), is
        // queued through one ADD_AUDIO broadcast.
        row(a.songsRecyclerView, 1, 0).performClick();
        await(() -> "ysupport".equals(service.getCurrentState()));
        assertTrue(videoHits() > video);
        assertEquals("stubSong002", service.currentSongList().get(0).getMediaId());
        await(() -> sent(ADD_AUDIO).size() == 1);
        assertEquals("stubSong010", sent(ADD_AUDIO).get(0).<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
    }

    @Test
    public void downloadingARowAsksPermissionThenResolvesAndStartsTheDownload() throws Exception {
        BrowseplaylistsongsActivity a = sunnyPop();
        // Without the storage permission, the download icon shows the permission dialog instead of
        // downloading.
        row(a.songsRecyclerView, 0, R.id.iv_download).performClick();
        assertEquals("Enable file permission", title(dialog()));
        // Denied once before: OK still asks for the permissions.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        press(DialogInterface.BUTTON_POSITIVE);
        // 124 is the request code the screen uses for its storage permission request.
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);

        // With write access granted, the same tap skips the dialog, resolves the song and sends
        // one START_DOWNLOAD broadcast carrying its fast link.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(a.songsRecyclerView, 0, R.id.iv_download).performClick();
        await(() -> sent(START_DOWNLOAD).size() == 1);
        assertTrue(sent(START_DOWNLOAD).get(0).<MediaItem>getParcelableExtra("media_item").getDownloadLinkFast().contains("mediaId=stubSong001"));
    }

    @Test
    public void rowMenuFavoritesQueuesOpensLyricAndAddsToANewPlaylist() throws Exception {
        // The playlist sheet lists existing playlists, so one is created first; adding "Road" then
        // gives an adapter count of 2.
        AppPrefs.createPlaylist("Liked Songs");
        BrowseplaylistsongsActivity a = sunnyPop();
        row(a.songsRecyclerView, 2, R.id.iv_more).performClick();
        menuItem(R.id.action_favorite);
        await(() -> AppPrefs.findFavorite("stubSong010") != null);
        // The stored favorite keeps the resolved track URL: media id, the title with spaces
        // encoded as plus signs, and the ip suffix.
        assertEquals("https://api.example/trackUrl?mediaId=stubSong010&title=Happy+Days+Again&ip=1", AppPrefs.findFavorite("stubSong010").trackUrl);

        menuItem(R.id.action_add_to_queue);
        await(() -> sent(ADD_AUDIO).size() == 1);

        menuItem(R.id.action_lyric);
        assertEquals("Happy Days Again", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));

        // The playlist sheet opens only after an await, and the new-playlist button leads to a
        // second dialog whose positive button creates "Road".
        menuItem(R.id.action_playlist);
        await(() -> a.playlistOptionsDialog.isShowing());
        a.playlistOptionsDialog.findViewById(R.id.btn_new_playlist).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Road");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, a.playlistOptionsList.getAdapter().getItemCount());
    }

    @Test
    public void settingsSaveTheAutoplayChoiceAndDownloadHandsTheListToTheBulkDownloader() throws Exception {
        BrowseplaylistsongsActivity a = sunnyPop();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        Spinner spinner = dialog().findViewById(R.id.spinner_autoplay_preferences);
        // Position 1 of the autoplay spinner is saved as "Related" once the dialog's positive
        // button is pressed.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Related", AppPrefs.getString("radio_autoplay_options"));
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());

        // The download menu item hands all three loaded songs to the bulk downloader, with source
        // "explore_playlist".
        shadowOf(a).clickMenuItem(R.id.action_download);
        Intent bulk = shadowOf(a).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), bulk.getComponent().getClassName());
        assertEquals("explore_playlist", bulk.getStringExtra("source_download"));
        assertEquals(3, bulk.<MediaItem>getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void downloadResultShowsItsDialogAndTryAgainRestartsTheDownload() throws Exception {
        BrowseplaylistsongsActivity a = sunnyPop();
        // setPackage keeps the result broadcast inside the app, and idling the main looper
        // delivers it to the screen's receiver.
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice_allen").setPackage(a.getPackageName())
                .putExtra("media_item", new MediaItem("Aurora Lane", "img", "stubSong002", "Paper Boats", ""));
        int shown = ShadowDialog.getShownDialogs().size();
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_allen", "success_mp3juice_allen"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Success", title(dialog()));
        // The shown-dialog count rises by exactly one, so a single success result opens a single
        // dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_allen", "failed_mp3juice_allen"));
        shadowOf(getMainLooper()).idle();
        // The positive button of the failure dialog retries, which sends a new START_DOWNLOAD
        // broadcast.
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> sent(START_DOWNLOAD).size() == 1);
    }

    @Test
    public void nowPlayingBarShowsTheServicesSongAndOpensThePlayer() throws Exception {
        // The service is already playing Night Drive before the screen opens, so the now-playing
        // bar has to pick the song up from the bound service.
        service.getplayerInstance(new ArrayList<>(Arrays.asList(new MediaItem("Kilo Vega", "img", "stubSong007", "Night Drive",
                "https://api.example/trackUrl?mediaId=stubSong007"))), 0, "player");
        BrowseplaylistsongsActivity a = sunnyPop();
        assertTrue(a.songTitleTextView.getText().toString().contains("Night Drive"));
        a.imageViewThumbnail.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlayMadeBeforeBindingIsReplayedOnlyOnceAndTheClosedScreenStopsFollowingThePlayer() throws Exception {
        // Only create() runs, so the row is tapped before the screen has bound to the service. The
        // shared helper checks that this early play is replayed just once and that a closed screen
        // stops following the player.
        ActivityController<BrowseplaylistsongsActivity> screen = Robolectric.buildActivity(BrowseplaylistsongsActivity.class, sunnyPopIntent()).create();
        BrowseplaylistsongsActivity a = screen.get();
        await(() -> a.songsAdapter != null);
        row(a.songsRecyclerView, 1, 0).performClick();
        await(() -> "ysupport".equals(service.getCurrentState()));
        PlayerActivityTest.parkedPlayNotReplayedAndClosedScreenStopsFollowing(screen, service, a.songTitleTextView);
    }

    @Test
    public void bannersShowOnlyForNonPremiumUsersWithPlaylistSongAdsOn() throws Exception {
        // Each config() call saves a new ad configuration before a fresh screen opens. STARTAPP
        // shows its banner, UNITY adds one child to its container, no type still loads all three
        // songs, and premium hides the banner.
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\"}");
        assertEquals(View.VISIBLE, sunnyPop().startAppBanner.getVisibility());
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}");
        assertEquals(1, sunnyPop().unityBannerContainer.getChildCount());
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true}");
        assertEquals(3, sunnyPop().songList.size());
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\",\"premiumUser\":true}");
        assertEquals(View.GONE, sunnyPop().startAppBanner.getVisibility());
    }
}

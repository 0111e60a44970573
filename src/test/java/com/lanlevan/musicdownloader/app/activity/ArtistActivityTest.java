/*
 * Robolectric tests of ArtistActivity. Each test opens it through screen() or open() with an
 * artist extra and a parent extra, then clicks chips, rows, row icons, popup menu items and dialog
 * buttons. It then checks the started intents, sent broadcasts, server hit counts, stored prefs
 * and views. BrowseScreensTestBase's setup runs first: it writes a mainSearch config, saves an IP
 * response, sets radio autoplay to Off and binds an AudioPlayerService, so tests can inspect the
 * service the screen plays through. Loads finish after the click that starts them, so checks wait
 * through await, which idles the main looper until the condition holds.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The artist screen's jobs from their start (sfx "casey"), against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ArtistActivityTest extends BrowseScreensTestBase {

    /**
     * Broadcast actions the screen sends, matched by sent() against the application's broadcast
     * intents; START_DOWNLOAD carries its item as "media_item", while ADD_AUDIO carries it under
     * the action name itself as the extra key.
     */
    static final String START_DOWNLOAD = "start_download_file_mp3downloader_mp3juice_casey";
    static final String ADD_AUDIO = "add_new_audio_mp3downloader_mp3juice_casey";

    /** Aurora Lane's screen, as the artists browse entry opens it. */
    static ActivityController<ArtistActivity> screen() {
        // "artist" is the screen's own artist and "parentExploreIntent" the artist it was reached
        // from; the album view later shows the parent's title, and both items use the
        // jx-artist-explore type.
        return Robolectric.buildActivity(ArtistActivity.class, new Intent().putExtra("artist", explore("ar-aurora-lane", "Aurora Lane", "jx-artist-explore"))
                .putExtra("parentExploreIntent", explore("ar-kilo-vega", "Kilo Vega", "jx-artist-explore")));
    }

    /** Aurora Lane's screen once its first tab (all songs) has loaded. */
    static ArtistActivity open() throws InterruptedException {
        // setup() runs the lifecycle up to resume, but the song adapter exists only once the first
        // tab's songs have arrived, hence the wait.
        ArtistActivity a = screen().setup().get();
        await(() -> a.songAdapter != null);
        return a;
    }

    static String rowTitle(ArtistActivity a, int position) {
        // Reads the adapter's backing list, not a bound view, so the title comes straight from the
        // loaded item.
        return a.songAdapter.items.get(position).getTitle();
    }

    @Test
    public void allSongsLoadFirstAndTheChipsSwitchBetweenPopularAllAndAlbums() throws Exception {
        ArtistActivity a = open();
        // The toolbar shows the artist title with " - Artist" appended, while the album view shows
        // the parent artist's title.
        assertEquals("Aurora Lane - Artist", a.toolbarTitleView.getText().toString());
        assertEquals("Kilo Vega", a.albumView.getText().toString());
        assertEquals("City of Glass", rowTitle(a, 0));
        assertTrue(a.allSongsChip.isChecked());

        a.popularChip.performClick();
        // The Popular chip swaps the adapter's list for popularSongs, whose order differs from the
        // all-songs tab, where the same third song sits at row 0.
        await(() -> a.songList.getAdapter() == a.songAdapter && a.songAdapter.items == a.popularSongs);
        assertEquals(Arrays.asList("Morning Light", "Paper Boats", "City of Glass"), Arrays.asList(rowTitle(a, 0), rowTitle(a, 1), rowTitle(a, 2)));

        // Albums endpoint hits are counted before the first click; across both Albums clicks the
        // count rises only by one, so the second click reuses the loaded albums.
        int albums = hits("/api/allen/albumsjx");
        a.albumsChip.performClick();
        await(() -> a.songList.getAdapter() == a.albumAdapter && a.albumAdapter != null);
        assertEquals(2, a.albums.size());
        // Row 1 is the second album; opening it passes that album as "album_playlist" and the
        // opened artist, not the parent, as "parentExploreItem".
        row(a.songList, 1, 0).performClick();
        Intent songs = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowseplaylistsongsActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals("Glass Towns", songs.<AlbumItem>getParcelableExtra("album_playlist").getTitle());
        assertEquals("ar-aurora-lane", songs.<ExploreItem>getParcelableExtra("parentExploreItem").getId());

        a.albumsChip.performClick();
        assertEquals(albums + 1, hits("/api/allen/albumsjx"));
    }

    @Test
    public void headerDownloadHandsTheSongTabToTheBulkDownloaderAndBackCloses() throws Exception {
        ArtistActivity a = open();
        // The header download button hands every song of the tab, three here, to the bulk
        // downloader with source "explore_playlist".
        a.downloadButton.performClick();
        Intent bulk = shadowOf(a).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), bulk.getComponent().getClassName());
        assertEquals("explore_playlist", bulk.getStringExtra("source_download"));
        assertEquals(3, bulk.<MediaItem>getParcelableArrayListExtra("media_list").size());

        a.backButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playingARowLooksItsTitleUpOnTheVideoSiteThenPlaysItAndPrefetchesTheNextRows() throws Exception {
        // Sequential autoplay is set before the screen opens because the base setup leaves it Off,
        // and with Off nothing would be prefetched.
        AppPrefs.putString("radio_autoplay_options", "Sequential");
        ArtistActivity a = open();
        int video = videoHits();
        // Playing row 0 first queries the video site, so its hit count rises, and the service then
        // plays the resolved media id rather than the row's own id.
        row(a.songList, 0, 0).performClick();
        await(() -> "elsesupport".equals(service.getCurrentState()));
        assertTrue(videoHits() > video);
        assertEquals("stubSong003", service.currentSongList().get(0).getMediaId());
        // With Sequential autoplay the two other songs are queued by two ADD_AUDIO broadcasts;
        // their ids are compared as a set because their order is not asserted.
        await(() -> sent(ADD_AUDIO).size() == 2);
        java.util.Set<String> queued = new java.util.HashSet<>();
        for (Intent i : sent(ADD_AUDIO)) queued.add(i.<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
        assertEquals(new java.util.HashSet<>(Arrays.asList("stubSong001", "stubSong002")), queued);
    }

    @Test
    public void aTitleTheVideoSiteDoesNotFindFallsBackToTheApiSongLookup() throws Exception {
        ArtistActivity a = open();
        // Row 0 is replaced by a title the video site does not find, which makes the screen fall
        // back to one call of the API song lookup, resolving to stubSong001.
        a.songAdapter.items.set(0, new MediaItem("Aurora Lane", "img", "Morning Light Remix", "Morning Light Remix", ""));
        int song = hits("/api/allen/song");
        row(a.songList, 0, 0).performClick();
        await(() -> "elsesupport".equals(service.getCurrentState()));
        assertEquals(song + 1, hits("/api/allen/song"));
        assertEquals("stubSong001", service.currentSongList().get(0).getMediaId());

        // A title neither lookup knows ends in the not-found toast, checked by prefix only.
        a.songAdapter.items.set(0, new MediaItem("Aurora Lane", "img", "Nothing Known", "Nothing Known", ""));
        row(a.songList, 0, 0).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Data is not found."));
    }

    @Test
    public void downloadingARowAsksPermissionThenResolvesAndStartsTheDownload() throws Exception {
        ArtistActivity a = open();
        // Without storage permission the download icon opens the permission dialog instead of
        // downloading.
        row(a.songList, 1, R.id.iv_download).performClick();
        assertEquals("Enable file permission", title(dialog()));
        // Denied once before: OK still asks for the permissions.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        press(DialogInterface.BUTTON_POSITIVE);
        // 124 is the request code the screen's permission request uses once OK is pressed.
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With WRITE_EXTERNAL_STORAGE granted, the same icon resolves the track and broadcasts one
        // START_DOWNLOAD whose fast link is the API track URL for the resolved id.
        row(a.songList, 1, R.id.iv_download).performClick();
        await(() -> sent(START_DOWNLOAD).size() == 1);
        MediaItem item = sent(START_DOWNLOAD).get(0).getParcelableExtra("media_item");
        assertEquals("stubSong001", item.getMediaId());
        assertTrue(item.getDownloadLinkFast().startsWith("https://api.example/trackUrl?mediaId=stubSong001"));
    }

    @Test
    public void rowMenuFavoritesQueuesOpensLyricAndAddsToANewPlaylist() throws Exception {
        // A playlist exists before the screen opens, so the one created below lands at index 1 and
        // the dialog's list counts two.
        AppPrefs.createPlaylist("Liked Songs");
        ArtistActivity a = open();
        // Row 2's more icon opens its popup menu; each menuItem call below acts on that latest
        // menu.
        row(a.songList, 2, R.id.iv_more).performClick();
        menuItem(R.id.action_favorite);
        await(() -> AppPrefs.findFavorite("stubSong002") != null);
        assertEquals("Added from favorite", ShadowToast.getTextOfLatestToast());
        // The favourite stores a track URL built from the id, the title and the saved IP
        // response's urlEncoded suffix.
        assertEquals("https://api.example/trackUrl?mediaId=stubSong002&title=Paper+Boats&ip=1", AppPrefs.findFavorite("stubSong002").trackUrl);

        menuItem(R.id.action_add_to_queue);
        await(() -> sent(ADD_AUDIO).size() == 1);
        // The queue broadcast asks the player to show a toast.
        assertTrue(sent(ADD_AUDIO).get(0).getBooleanExtra("add_new_audio_mp3downloader_show_toast_mp3juice_casey", false));

        menuItem(R.id.action_lyric);
        Intent lyric = shadowOf(a).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), lyric.getComponent().getClassName());
        assertEquals("Paper Boats", lyric.getStringExtra("keyword"));

        menuItem(R.id.action_playlist);
        await(() -> a.playlistDialog.isShowing());
        // The new-playlist button opens a second dialog with a title field; its OK button creates
        // the playlist while the playlist dialog stays open and lists both entries.
        a.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Road");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Road", AppPrefs.getPlaylists().get(1).getTitle());
        assertEquals(2, a.playlistRecycler.getAdapter().getItemCount());
        assertTrue(a.playlistDialog.isShowing());
    }

    @Test
    public void downloadResultShowsItsDialogAndTryAgainResolvesAndRestartsTheDownload() throws Exception {
        ArtistActivity a = open();
        MediaItem item = new MediaItem("Aurora Lane", "img", "stubSong002", "Paper Boats", "");
        // The download-result broadcast the screen listens for, sent to this app's package; the
        // message extra picks the success or the failure dialog.
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice_casey").setPackage(a.getPackageName()).putExtra("media_item", item);
        // Dialogs are counted first so the success result is shown to add exactly one dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_casey", "success_mp3juice_casey"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Success", title(dialog()));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_casey", "failed_mp3juice_casey"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Failed", title(dialog()));
        // Try again on a failed result resolves the item again and sends one START_DOWNLOAD whose
        // link holds its id.
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> sent(START_DOWNLOAD).size() == 1);
        assertTrue(sent(START_DOWNLOAD).get(0).<MediaItem>getParcelableExtra("media_item").getDownloadLinkFast().contains("stubSong002"));
    }

    @Test
    public void nowPlayingBarShowsTheServicesSongFollowsItsStateAndOpensThePlayer() throws Exception {
        // The service gets a song before the screen opens, so the now-playing bar already shows
        // its title once the screen is set up.
        service.getplayerInstance(new ArrayList<>(Arrays.asList(new MediaItem("Kilo Vega", "img", "stubSong007", "Night Drive",
                "https://api.example/trackUrl?mediaId=stubSong007"))), 0, "player");
        ArtistActivity a = open();
        assertTrue(a.nowPlayingText.getText().toString().contains("Night Drive"));
        // Stopping the player changes its state, after which the bar's text starts with "Player".
        a.player.stop();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.nowPlayingText.getText().toString().startsWith("Player"));
        a.thumbnailView.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlayMadeBeforeBindingIsReplayedOnlyOnceAndTheClosedScreenStopsFollowingThePlayer() throws Exception {
        // Only create() runs here; the row is played before the later lifecycle steps, and the
        // shared check in PlayerActivityTest drives the rest of the lifecycle and checks the
        // replay and the bar.
        ActivityController<ArtistActivity> screen = screen().create();
        ArtistActivity a = screen.get();
        await(() -> a.songAdapter != null);
        row(a.songList, 0, 0).performClick();
        await(() -> "elsesupport".equals(service.getCurrentState()));
        PlayerActivityTest.parkedPlayNotReplayedAndClosedScreenStopsFollowing(screen, service, a.nowPlayingText);
    }

    @Test
    public void bannersShowOnlyForNonPremiumUsersWithArtistAdsOn() throws Exception {
        // Each config call replaces the stored config before a new screen opens: STARTAPP shows
        // the StartApp banner, UNITY adds one view to its container, no ad type still loads songs,
        // and premium hides both banners.
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExploreArtistEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\"}");
        assertEquals(View.VISIBLE, open().startAppBanner.getVisibility());
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExploreArtistEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}");
        assertEquals(1, open().unityBannerContainer.getChildCount());
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExploreArtistEnabled\":true}");
        assertNotNull(open().songAdapter);
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExploreArtistEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\",\"premiumUser\":true}");
        ArtistActivity premium = open();
        assertEquals(View.GONE, premium.startAppBanner.getVisibility());
        assertEquals(View.GONE, premium.adView.getVisibility());
        assertNotNull(premium.songAdapter);
    }
}

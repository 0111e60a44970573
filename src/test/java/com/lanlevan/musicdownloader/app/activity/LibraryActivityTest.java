/*
 * Robolectric tests for the library screen, whose chips switch the list between history,
 * favorites, local audio files and playlists. setUp resets the AppPrefs caches and saves a default
 * config. It also creates the mandatory "Liked Songs" playlist, stores its id under
 * "create_first_playlist", saves an ip suffix and binds the player service. Tests seed Realm
 * through AppPrefs, open a fresh screen with start(), and act through rows bound by hand, popup
 * menus, dialogs and the playlist spinner. They check toasts, the "Found: N items" text,
 * broadcasts, API log hits and the service's song list. The tests on binding order and listeners
 * reuse helpers from PlayerActivityTest.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.activity.PlayerActivityTest.noConfig;
import static com.lanlevan.musicdownloader.app.activity.PlayerActivityTest.oneListenerUntilDestroyed;
import static com.lanlevan.musicdownloader.app.activity.PlayerActivityTest.parkedPlayRunsOnce;
import static com.lanlevan.musicdownloader.app.activity.PlayerActivityTest.queue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import io.realm.Realm;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.ui.list.PlaylistSpinnerAdapter;
import server.StubServerRule;
import start.StartApp;

/** The library screen's jobs, each from its start. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    Application app;
    AudioPlayerService service;

    @Before
    public void setUp() {
        // Both cached AppPrefs values are cleared so each test reads the store and config fresh.
        AppPrefs.prefs = null;
        AppPrefs.confApp = null;
        app = RuntimeEnvironment.getApplication();
        saveConf(new ConfApp());
        AppPrefs.createPlaylist("Liked Songs");
        // The id of the first playlist is saved under "create_first_playlist"; the spinner tests
        // then treat that playlist as the one that cannot be deleted.
        AppPrefs.putString("create_first_playlist", AppPrefs.getPlaylists().first().getId());
        IpResponse ip = new IpResponse();
        // This suffix is appended to resolved track URLs, which is why some expected URLs in these
        // tests end in "&ip=1".
        ip.urlEncoded = "&ip=1";
        AppPrefs.saveIpResponse(ip);
        service = StartApp.bindService(app, AudioPlayerService.class);
    }

    static void saveConf(ConfApp conf) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(conf));
        }
        AppPrefs.confApp = null;
    }

    static MediaItem song(String id, String title) {
        // Unlike the other test classes, the songs here already carry a track URL built from their
        // id.
        return new MediaItem("Aurora Lane", "https://images.unsplash.com/" + id, id, title, "https://api.example/trackUrl?mediaId=" + id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (at most 10 s): the extractor answers from OkHttp's thread. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    LibraryActivity start() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The shown row of this title, bound by the list's adapter as the RecyclerView does. */
    static View row(LibraryActivity activity, String title) {
        // Walks the adapter's items from 0 until the title matches, so a missing title ends in an
        // index exception rather than a false pass.
        int pos = 0;
        while (!activity.adapter.items.get(pos).getTitle().equals(title)) pos++;
        RecyclerView.ViewHolder holder = activity.adapter.onCreateViewHolder(activity.recyclerView, 0);
        activity.adapter.onBindViewHolder(holder, pos);
        return holder.itemView;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * Clicks a button of the latest dialog and idles so its handler's posted work has run.
     */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static void menuItem(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        idle();
    }

    /** Hits of the API's log of this kind (logsPlay, logsDownload). */
    static int logs(String kind) throws Exception {
        return StubServerRule.hits("api.example", "/api/allen/logs" + kind);
    }

    String text(LibraryActivity activity) {
        return activity.noDataText.getText().toString();
    }

    /**
     * Keeps the app's broadcasts with this action, in the order sent.
     */
    List<Intent> broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void historyIsTheDefaultTabAndTheChipsSwitchTheList() {
        // History holds one song and favorites two, so the counts show which list each chip
        // loaded.
        AppPrefs.saveNowPlaying(song("id-1", "Road Trip"));
        AppPrefs.toggleFavorite(song("id-2", "Abba Song"));
        AppPrefs.toggleFavorite(song("id-3", "Slow River"));
        LibraryActivity activity = start();
        assertEquals("Found: 1 items", text(activity));
        assertEquals(View.GONE, activity.spinnerLayout.getVisibility());

        activity.favoriteChip.performClick();
        assertEquals("Found: 2 items", text(activity));

        // An audio row inserted into MediaStore is what the local chip lists; local items get
        // "offline" as their image URL.
        ContentValues file = new ContentValues();
        file.put(MediaStore.Audio.Media.DISPLAY_NAME, "Morning Light.mp3");
        file.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        file.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        file.put(MediaStore.Audio.Media.TITLE, "Morning Light");
        file.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file);
        activity.localChip.performClick();
        assertEquals("Found: 1 items", text(activity));
        assertEquals("Morning Light", activity.adapter.items.get(0).getTitle());
        assertEquals("offline", activity.adapter.items.get(0).getImageUrl());

        activity.playlistChip.performClick();
        idle();
        // The playlist spinner is visible only on the playlist tab. The empty playlist shows its
        // no-data text instead of a count.
        assertEquals(View.VISIBLE, activity.spinnerLayout.getVisibility());
        assertTrue(text(activity), text(activity).startsWith("Currently, there is no data on this playlist."));
        activity.historyChip.performClick();
        assertEquals("Found: 1 items", text(activity));
    }

    @Test
    public void filterBoxFiltersTheShownTab() {
        AppPrefs.saveNowPlaying(song("id-1", "Road Trip"));
        AppPrefs.saveNowPlaying(song("id-2", "Abba Song"));
        LibraryActivity activity = start();
        assertEquals("Found: 2 items", text(activity));

        // "ab" matches "Abba Song" but not "Road Trip", so the filter ignores case.
        activity.searchView.setQuery("ab", false);
        assertEquals("Found: 1 items", text(activity));
        assertEquals("Abba Song", activity.adapter.items.get(0).getTitle());

        // With every playlist deleted, filtering the playlist tab still ends on the no-data text
        // instead of failing on a missing playlist.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.where(PlaylistPost.class).findAll().deleteAllFromRealm());
        }
        LibraryActivity noPlaylist = start();
        noPlaylist.playlistChip.performClick();
        noPlaylist.searchView.setQuery("ab", false);
        assertTrue(text(noPlaylist), text(noPlaylist).startsWith("Currently, there is no data on this playlist."));
    }

    @Test
    public void playlistSpinnerRenamesAndDeletesButKeepsLikedSongs() {
        AppPrefs.createPlaylist("Old");
        LibraryActivity activity = start();
        activity.playlistChip.performClick();
        PlaylistSpinnerAdapter spinner = (PlaylistSpinnerAdapter) activity.playlistSpinner.getAdapter();

        // Row 0 is the mandatory Liked Songs. Its neutral button (delete) is refused and both
        // playlists remain, but its positive button still renames it, to "Chill".
        spinner.getView(0, null, activity.playlistSpinner).findViewById(R.id.iv_more).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Unable to delete playlist. This is a mandatory playlist..", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppPrefs.getPlaylists().size());

        spinner.getView(0, null, activity.playlistSpinner).findViewById(R.id.iv_more).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Chill");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Chill", AppPrefs.getPlaylists().first().getTitle());

        // Row 1, "Old", is not mandatory, so deleting it succeeds and one playlist is left.
        spinner.getView(1, null, activity.playlistSpinner).findViewById(R.id.iv_more).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppPrefs.getPlaylists().size());
    }

    @Test
    public void createPlaylistFromToolbarAndFromTheSheet() {
        LibraryActivity activity = start();
        // The toolbar button creates "Gym", and the spinner grows from 1 to 2 entries.
        activity.addPlaylistButton.performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Gym");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gym created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.playlistSpinner.getAdapter().getCount());

        // Creating "Road" from the add-to-playlist sheet keeps the sheet open and refreshes its
        // list to three playlists.
        activity.showPlaylistOptions(song("id-1", "Road Trip"));
        activity.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Road");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Road", AppPrefs.getPlaylists().get(2).getTitle());
        assertTrue(activity.playlistDialog.isShowing());
        assertEquals(3, activity.playlistAdapter.getItemCount());
    }

    @Test
    public void rowTapPlaysTheListFromThatRowResolvingItsStreamFirst() throws Exception {
        MediaItem fast = song("stubSong001", "Morning Light");
        // The isFastDl flag makes the tap resolve the stream before playing. The service then gets
        // the URL with itag=249 in place of the stored one, and one play log is sent to the API.
        fast.isFastDl = true;
        AppPrefs.saveNowPlaying(fast);
        LibraryActivity activity = start();
        int plays = logs("Play");

        row(activity, "Morning Light").performClick();
        assertEquals("Playing.. Morning Light", ShadowToast.getTextOfLatestToast());
        start.StartApp.await(() -> logs("Play") == plays + 1);
        await(() -> service.currentSongList().size() == 1);
        assertEquals("https://api.example/trackUrl?mediaId=stubSong001&itag=249", service.currentSongList().get(0).getTrackUrl());
        assertEquals(View.VISIBLE, activity.playerView.getVisibility());
    }

    @Test
    public void aPlayAskedBeforeBindingIsPlayedOnceNotAgainOnEachResume() {
        ActivityController<LibraryActivity> screen = Robolectric.buildActivity(LibraryActivity.class).create();
        // Only create() has run when playQueue is called, so the play is parked until the service
        // binds. The helper checks that it runs once and is not repeated on later resumes.
        parkedPlayRunsOnce(screen, service, () -> screen.get().playQueue(queue(), 1));
    }

    @Test
    public void theScreenKeepsOneListenerOnTheServicesPlayerUntilItIsDestroyed() throws Exception {
        ActivityController<LibraryActivity> screen = Robolectric.buildActivity(LibraryActivity.class).setup();
        idle();
        // Checks that the screen registers one listener on the service's player and keeps it until
        // the screen is destroyed.
        oneListenerUntilDestroyed(screen, service, () -> screen.get().playQueue(queue(), 0));
    }

    @Test
    public void downloadAsksPermissionThenSendsTheStartBroadcastOrSaysAlreadyDownloaded() throws Exception {
        AppPrefs.saveNowPlaying(song("stubSong001", "Morning Light"));
        AppPrefs.saveNowPlaying(song("id-2", "Abba Song"));
        AppPrefs.addDownload(app, song("id-2", "Abba Song"));
        LibraryActivity activity = start();

        // Without the storage permission, the download icon first shows the permission dialog.
        row(activity, "Morning Light").findViewById(R.id.iv_download).performClick();
        assertEquals("Enable file permission", title(dialog()));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        press(DialogInterface.BUTTON_POSITIVE);
        // The screen requests the permissions with code 124. A result for that code with RESULT_OK
        // shows the thanks toast.
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onActivityResult(124, Activity.RESULT_OK, null);
        assertEquals("Thanks. Permission granted", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A song already recorded as downloaded only shows a toast and sends no broadcast.
        row(activity, "Abba Song").findViewById(R.id.iv_download).performClick();
        assertEquals("Abba Song is already downloaded.", ShadowToast.getTextOfLatestToast());

        int downloads = logs("Download");
        // A song not yet downloaded is resolved and sent with the itag=249 fast link, and one
        // download log is sent to the API.
        row(activity, "Morning Light").findViewById(R.id.iv_download).performClick();
        await(() -> broadcasts("start_download_file_mp3downloader_mp3juice_dana").size() == 1);
        start.StartApp.await(() -> logs("Download") == downloads + 1);
        MediaItem sent = broadcasts("start_download_file_mp3downloader_mp3juice_dana").get(0).getParcelableExtra("media_item");
        assertEquals("https://api.example/trackUrl?mediaId=stubSong001&itag=249", sent.getDownloadLinkFast());

        // With the config cleared, a new screen still downloads, making the second start
        // broadcast.
        noConfig();
        row(start(), "Morning Light").findViewById(R.id.iv_download).performClick();
        await(() -> broadcasts("start_download_file_mp3downloader_mp3juice_dana").size() == 2);
    }

    @Test
    public void rowMenuFavoritesQueuesOpensLyricAndDeletesTheHistoryRow() {
        AppPrefs.saveNowPlaying(song("id-1", "Road Trip"));
        LibraryActivity activity = start();
        row(activity, "Road Trip").findViewById(R.id.iv_more).performClick();
        // Delete appears in the row menu on the history tab.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_delete).isVisible());

        menuItem(R.id.action_favorite);
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
        assertEquals("Road Trip", AppPrefs.findFavorite("id-1").getMediaItem().getTitle());

        menuItem(R.id.action_add_to_queue);
        assertEquals(1, broadcasts("add_new_audio_mp3downloader_mp3juice_robin").size());

        menuItem(R.id.action_lyric);
        Intent lyric = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), lyric.getComponent().getClassName());
        assertEquals("Road Trip", lyric.getStringExtra("keyword"));

        // Deleting removes the song's History row from Realm and empties the shown list.
        menuItem(R.id.action_delete);
        assertEquals("History deleted", ShadowToast.getTextOfLatestToast());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(realm.where(History.class).equalTo("mediaId", "id-1").findFirst());
        }
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void addToPlaylistSheetTogglesTheSongInThePlaylist() {
        AppPrefs.createPlaylist("Road");
        AppPrefs.saveNowPlaying(song("id-1", "Road Trip"));
        LibraryActivity activity = start();
        row(activity, "Road Trip").findViewById(R.id.iv_more).performClick();
        menuItem(R.id.action_playlist);
        assertTrue(activity.playlistDialog.isShowing());

        // A sheet row is bound and tapped by hand. Position 0 is Liked Songs, so the tap adds id-1
        // to it.
        RecyclerView.ViewHolder holder = activity.playlistAdapter.onCreateViewHolder(activity.playlistRecycler, 0);
        activity.playlistAdapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals("Added to Liked Songs", ShadowToast.getTextOfLatestToast());
        assertEquals("id-1", AppPrefs.getPlaylists().first().getPlaylistItems().get(0).getMediaId());

        // the row bound again for another playlist shows that playlist's state and toggles nothing
        activity.playlistAdapter.onBindViewHolder(holder, 1);
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.checkBox_playlist_item)).isChecked());
        assertEquals(1, AppPrefs.getPlaylists().first().getPlaylistItems().size());
    }

    @Test
    public void downloadResultShowsItsDialogAndTryAgainStartsTheDownloadAgain() throws Exception {
        start();
        // The result broadcast is sent through the application; idling delivers it to the screen's
        // receiver, which shows a success or failure dialog.
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice_dana").putExtra("media_item", song("stubSong001", "Morning Light"));
        app.sendBroadcast(new Intent(result).putExtra("message_mp3juice_dana", "success_mp3juice_dana"));
        idle();
        assertEquals("Download Success", title(dialog()));

        app.sendBroadcast(new Intent(result).putExtra("message_mp3juice_dana", "failed_mp3juice_dana"));
        idle();
        assertEquals("Download Failed", title(dialog()));
        // The positive button of the failure dialog starts the download again with one start
        // broadcast.
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> broadcasts("start_download_file_mp3downloader_mp3juice_dana").size() == 1);
    }

    @Test
    public void nowPlayingBarShowsTheServiceSongAndOpensThePlayer() {
        // The shuffle preference is set before the service builds its player, and the screen's
        // player then reports shuffle on.
        AppPrefs.putBoolean("player_options_shuffle", true);
        // A 60 s duration lets the shadow media player prepare the stub track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        service.getplayerInstance(new ArrayList<>(Arrays.asList(song("stubSong001", "Morning Light"))), 0, "test");
        LibraryActivity activity = start();
        assertEquals("Morning Light", activity.songTitleText.getText().toString());
        // Stopping the player switches the bar to its idle text.
        activity.player.stop();
        idle();
        assertEquals("Player is idle. Try to play a song!", activity.songTitleText.getText().toString());
        assertTrue(activity.player.getShuffleModeEnabled());

        activity.thumbnailImage.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adPlacesStayHiddenWhenAdsAreOffOrTheUserIsPremium() {
        // With the default config ads are off, so both ad places stay hidden.
        LibraryActivity activity = start();
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(View.GONE, activity.startAppBanner.getVisibility());

        ConfApp premium = new ConfApp();
        premium.setIsAdEnabled(true);
        premium.setAdLibraryEnabled(true);
        premium.setAdTypeSecondActivity("STARTAPP");
        premium.setPremiumUser(true);
        saveConf(premium);
        activity = start();
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(View.GONE, activity.startAppBanner.getVisibility());

        // Non-premium with STARTAPP shows that banner but not the ad view. UNITY adds one child to
        // its container, and no type leaves the screen on its history text.
        premium.setPremiumUser(false);
        saveConf(premium);
        activity = start();
        assertEquals(View.VISIBLE, activity.startAppBanner.getVisibility());
        assertEquals(View.GONE, activity.adView.getVisibility());

        premium.setAdTypeSecondActivity("UNITY");
        saveConf(premium);
        assertEquals(1, start().unityBannerContainer.getChildCount());

        premium.setAdTypeSecondActivity(null);
        saveConf(premium);
        assertTrue(text(start()).startsWith("Currently, there is no data on History."));
    }
}

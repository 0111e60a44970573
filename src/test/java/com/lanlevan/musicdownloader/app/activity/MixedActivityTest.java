/*
 * Robolectric tests drive MixedActivity from its start against Realm rows, AppPrefs values and a
 * class-wide stub server, with AudioPlayerService bound afresh before each test. Each test first
 * writes History or SavedmixedItem rows and preferences, then opens the screen, acts on views,
 * menus, dialogs or broadcasts, and checks the adapter, the service, Realm, recorded broadcasts or
 * started activities. Work that goes through the network or background threads is waited for with
 * await, which idles the main looper between polls. The helpers row, menu, press and sent are
 * shared by all the tests, so their steps must keep the order they have.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SavedmixedItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.StubServerRule;
import start.StartApp;

/** The mix screen's jobs from their start, against stubs/server (sfx "demo"). */
@RunWith(RobolectricTestRunner.class)
public class MixedActivityTest {

    /**
     * The rule is static and class-wide, so one stub server answers every test here and its hit
     * counts add up across tests; tests therefore read a baseline first and compare against it
     * (asked + 2) instead of checking absolute counts.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Each stored song's trackUrl is this prefix plus its media id, for example TRACK +
     * "stubSong001"; the first test checks that a saved row's trackUrl starts with exactly that.
     */
    static final String TRACK = "https://api.example/trackUrl?mediaId=";
    /**
     * Action names that sent() filters on: START_DOWNLOAD for the broadcasts that start a
     * download, ADD_AUDIO for queueing a song, which is also the extra key holding that song.
     */
    static final String START_DOWNLOAD = "start_download_file_mp3downloader_mp3juice_demo";
    static final String ADD_AUDIO = "add_new_audio_mp3downloader_mp3juice_demo";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound in setUp for each test, so service state or queue from one test is never checked
     * through another test's handle.
     */
    AudioPlayerService service;

    @Before
    public void setUp() {
        // AppPrefs keeps its state in static fields; prefs is nulled here and confApp inside
        // config, both before the writes below go through AppPrefs.
        AppPrefs.prefs = null;
        // Every test starts from this stored config unless it calls config again, as the banner
        // test does.
        config("{\"mainSearch\":true}");
        AppPrefs.saveIpResponse(new Gson().fromJson("{\"country\":\"US\",\"uniqueId\":\"u1\",\"urlEncoded\":\"&ip=1\"}", IpResponse.class));
        // With an autoplay option already saved, opening the screen shows no autoplay dialog; the
        // first-open test puts null back to get that dialog.
        AppPrefs.putString("radio_autoplay_options", "Off");
        service = StartApp.bindService(app, AudioPlayerService.class);
    }

    /**
     * Stores the parsed ConfApp row and then drops AppPrefs' cached config, so the screen opened
     * next reads the new row; the banner test relies on this when it opens the screen three times
     * under three configs.
     */
    static void config(String json) {
        store(new Gson().fromJson(json, ConfApp.class));
        AppPrefs.confApp = null;
    }

    /**
     * Polls at most 400 times, idling the main looper and then sleeping 25 ms on each pass, so a
     * condition gets roughly 10 s; the sleep lets background threads reach the stub server, and
     * the final assertTrue fails the test if the condition never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The cast fails with ClassCastException if the most recent dialog is not an appcompat
     * AlertDialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog; its listener runs from the main looper. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void store(RealmObject row) {
        // insertOrUpdate replaces a row that has the same primary key, so storing a row twice
        // updates it instead of failing.
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(row));
    }

    /**
     * Builds a History row for the given id; playCount decides whether the song seeds the new mix:
     * in the first test the counts 2, 3 and 1 seed only stubSong001 and stubSong004, and a single
     * play of one song gives the "No data found" message.
     */
    static History history(String id, String title, int playCount) {
        History h = new History("Artist", "img", id, title, TRACK + id, true, "");
        h.playCount = playCount;
        return h;
    }

    /**
     * The added stamp orders the saved tab newest first: a row added at 3 comes before ones added
     * at 2 and 1.
     */
    static void saved(String id, String title, long added) {
        SavedmixedItem s = new SavedmixedItem("Artist", "img", id, title, TRACK + id, true, TRACK + id);
        s.added = added;
        store(s);
    }

    static MixedActivity open() {
        // setup() takes the screen through create, start and resume; idling then runs the work
        // those steps posted to the main looper.
        MixedActivity a = Robolectric.buildActivity(MixedActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** The saved tab with Morning Light, Slow River, Neon Summer (newest first). */
    static MixedActivity savedTab() {
        savedSongs();
        return open();
    }

    /**
     * Stamps 1, 2 and 3 give the newest-first order Morning Light, Slow River, Neon Summer; the
     * "stateSaved" preference makes the screen open on the saved tab.
     */
    static void savedSongs() {
        saved("stubSong006", "Neon Summer", 1);
        saved("stubSong004", "Slow River", 2);
        saved("stubSong001", "Morning Light", 3);
        AppPrefs.putString("saved_mixed_state", "stateSaved");
    }

    static View row(MixedActivity a, int position, int id) {
        // Without an explicit measure and layout the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null; 1000 by 4000 px gives room for the rows
        // these tests use.
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 1000, 4000);
        View item = a.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row, which tests click to play from that row.
        return id == 0 ? item : item.findViewById(id);
    }

    static void menu(MixedActivity a, int position, int action) {
        // Clicking the row's more button shows its popup; the popup's click listener is then
        // called directly with the menu item that has the action id, so no menu view has to be
        // shown or clicked.
        row(a, position, R.id.iv_more).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(action));
    }

    static String title(AlertDialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<>();
        // Reads every broadcast Robolectric recorded for the application in this test, keeping
        // only those with the given action.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) out.add(i);
        return out;
    }

    static int count(Class<? extends RealmObject> c) {
        // Counts every row of the class in the default Realm, used to check how many mix seeds
        // were saved.
        return Realm.getDefaultInstance().where(c).findAll().size();
    }

    @Test
    public void newMixResolvesTheMostPlayedHistorySavesItAndAddsRelatedSongs() throws Exception {
        // Play counts 2, 3 and 1: only the two songs played more than once are expected to be
        // resolved, saved as SavedmixedItem rows, and used for one recommendation request each.
        store(history("stubSong001", "Morning Light", 2));
        store(history("stubSong004", "Slow River", 3));
        store(history("stubSong009", "Blue Avenue", 1));
        // A baseline is needed because the class-wide server has already counted requests from
        // earlier tests.
        int asked = StubServerRule.hits("api.example", "/api/allen/recommendation");
        MixedActivity a = open();
        // Five songs means the two seeds plus the related songs stubSong002, stubSong003 and
        // stubSong005, as the check on ids below confirms.
        await(() -> a.newSongs.size() == 5 && count(SavedmixedItem.class) == 2);
        assertEquals(asked + 2, StubServerRule.hits("api.example", "/api/allen/recommendation"));
        assertTrue(Realm.getDefaultInstance().where(SavedmixedItem.class).equalTo("mediaId", "stubSong001").findFirst().trackUrl.startsWith(TRACK + "stubSong001"));
        List<String> ids = new ArrayList<>();
        for (MediaItem m : a.newSongs) ids.add(m.getMediaId());
        assertTrue(ids.containsAll(List.of("stubSong001", "stubSong004", "stubSong002", "stubSong003", "stubSong005")));
        assertEquals(5, a.mediaAdapter.getItemCount());
        assertEquals(View.GONE, a.noDataText.getVisibility());
    }

    @Test
    public void refreshOnTheNewTabFetchesTheMixAnew() throws Exception {
        store(history("stubSong001", "Morning Light", 2));
        store(history("stubSong004", "Slow River", 3));
        MixedActivity a = open();
        await(() -> a.newSongs.size() == 5);
        // Dropping one song makes the await below wait for the refresh to refill the list to five
        // instead of passing at once.
        a.newSongs.remove(0);
        int asked = StubServerRule.hits("api.example", "/api/allen/recommendation");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        await(() -> a.newSongs.size() == 5);
        assertEquals(asked + 2, StubServerRule.hits("api.example", "/api/allen/recommendation"));
        assertEquals(5, a.mediaAdapter.getItemCount());
        assertEquals(a.newSongs.get(0).getTitle(), ((TextView) row(a, 0, R.id.tv_title)).getText().toString());
    }

    @Test
    public void refreshOfAMixFoundByTitleLeavesNoRowOverTheEmptiedListUntilItIsFoundAgain() throws Exception {
        // Both seeds are stored with isFastDl false, which is the mix-found-by-title case this
        // test's name describes.
        for (History h : List.of(history("stubSong001", "Morning Light", 2), history("stubSong004", "Slow River", 3))) {
            h.isFastDl = false;
            store(h);
        }
        MixedActivity a = open();
        await(() -> a.mediaAdapter != null);
        // Lays the list out once so row 0 has a view holder before the refresh empties the list.
        row(a, 0, 0);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertNull(a.recyclerView.findViewHolderForAdapterPosition(0)); // no row is left over the emptied list
        // The list counts as found again only when it has five songs and the progress bar has been
        // hidden.
        await(() -> a.newSongs.size() == 5 && a.progressBar.getVisibility() == View.GONE);
        assertEquals(5, a.mediaAdapter.getItemCount());
    }

    @Test
    public void newMixWithoutSongsPlayedMoreThanOnceSaysSo() {
        store(history("stubSong001", "Morning Light", 1));
        // One play of one song is not enough to seed the mix, so the screen shows this message.
        assertEquals("No data found. For the first time, try to play more songs!", open().noDataText.getText().toString());
    }

    @Test
    public void savedChipListsTheSavedMixNewestFirst() {
        saved("stubSong006", "Neon Summer", 1);
        saved("stubSong001", "Morning Light", 2);
        MixedActivity a = open();
        // Clicking the saved chip both stores "stateSaved" and switches the adapter to the saved
        // rows, with the one added at 2 first.
        a.savedChip.performClick();
        assertEquals("stateSaved", AppPrefs.getString("saved_mixed_state"));
        assertEquals(2, a.mediaAdapter.getItemCount());
        assertEquals("Morning Light", a.savedSongs.get(0).getTitle());
        // Going back to the new tab stores "stateNew"; with no history rows that tab shows the
        // no-data message.
        a.newChip.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("stateNew", AppPrefs.getString("saved_mixed_state"));
        assertEquals("No data found. For the first time, try to play more songs!", a.noDataText.getText().toString());
    }

    @Test
    public void playButtonPlaysTheTabInTheService() throws Exception {
        MixedActivity a = savedTab();
        // The play button hands the whole tab to the service, which reports state "mixed" with all
        // three saved songs queued.
        a.playFab.performClick();
        await(() -> "mixed".equals(service.getCurrentState()));
        assertEquals(3, service.currentSongList().size());
    }

    @Test
    public void firstOpenAsksForTheAutoplayChoiceAndItsSaveLoadsTheMix() {
        // With no autoplay choice saved, opening the screen shows the dialog asking for one.
        AppPrefs.putString("radio_autoplay_options", null);
        MixedActivity a = open();
        ((Spinner) dialog().findViewById(R.id.spinner_autoplay_preferences)).setSelection(1);
        // Idling runs any work the spinner selection posted before the dialog's positive button is
        // pressed.
        shadowOf(getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // Spinner position 1 is saved as "Related".
        assertEquals("Related", AppPrefs.getString("radio_autoplay_options"));
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        // With no history rows, the mix loaded after saving the choice has no data.
        assertTrue(a.noDataText.getText().toString().startsWith("No data found."));
    }

    @Test
    public void downloadAllStartsTheBulkDownloaderWithTheTabsSongs() {
        MixedActivity a = savedTab();
        // The download action starts BulkdownloaderActivity with source "mixed" and the tab's
        // three songs as a parcelable list.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mixed", started.getStringExtra("source_download"));
        assertEquals(3, started.<MediaItem>getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void rowTapPlaysTheTabFromThatRow() throws Exception {
        MixedActivity a = savedTab();
        // Tapping row 1 queues the whole tab in the service, so index 1 of the service's list is
        // the tapped song, Slow River.
        row(a, 1, 0).performClick();
        await(() -> "mixed".equals(service.getCurrentState()));
        assertEquals("Slow River", service.currentSongList().get(1).getTitle());
    }

    @Test
    public void rowDownloadAsksPermissionThenSendsTheResolvedSongUnlessStored() throws Exception {
        MixedActivity a = savedTab();
        // No storage permission is granted yet, so the tap shows the permission dialog instead of
        // downloading.
        row(a, 0, R.id.iv_download).performClick();
        assertEquals("Enable file permission", title(dialog()));
        // Denied once before: OK still asks for the permissions.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        press(DialogInterface.BUTTON_POSITIVE);
        // Pressing OK on the dialog asks for the permissions with request code 124.
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);

        // Once write permission is granted, the same tap resolves the song through the server and
        // broadcasts START_DOWNLOAD; await covers the network round trip.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(a, 0, R.id.iv_download).performClick();
        await(() -> sent(START_DOWNLOAD).size() == 1);
        MediaItem item = sent(START_DOWNLOAD).get(0).getParcelableExtra("media_item");
        assertEquals("stubSong001", item.getMediaId());

        // After the song is recorded as downloaded, notifyDataSetChanged rebinds the rows so the
        // next tap sees that state and only shows a toast.
        AppPrefs.addDownload(a, item);
        a.mediaAdapter.notifyDataSetChanged();
        row(a, 0, R.id.iv_download).performClick();
        assertEquals("Morning Light is already downloaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuTogglesFavouriteQueuesAndOpensLyric() {
        MixedActivity a = savedTab();
        // Each menu call reopens row 0's popup: favourite stores the song, add to queue broadcasts
        // ADD_AUDIO with it, and lyric opens LyricActivity with the title as keyword.
        menu(a, 0, R.id.action_favorite);
        assertNotNull(AppPrefs.findFavorite("stubSong001"));
        menu(a, 0, R.id.action_add_to_queue);
        assertEquals("stubSong001", sent(ADD_AUDIO).get(0).<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
        menu(a, 0, R.id.action_lyric);
        Intent lyric = shadowOf(a).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), lyric.getComponent().getClassName());
        assertEquals("Morning Light", lyric.getStringExtra("keyword"));
    }

    @Test
    public void playlistSheetOffersThePlaylistsAndANewOneShowsInIt() {
        // With "Liked Songs" already stored, a playlist created from the sheet is expected at
        // index 1 and the sheet's list grows to two.
        AppPrefs.createPlaylist("Liked Songs");
        MixedActivity a = savedTab();
        menu(a, 1, R.id.action_playlist);
        assertTrue(a.playlistOptionsDialog.isShowing());
        a.playlistOptionsDialog.findViewById(R.id.btn_new_playlist).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Road");
        // Pressing Save on the new-playlist dialog leaves the playlist sheet showing with the
        // refreshed list.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Road", AppPrefs.getPlaylists().get(1).getTitle());
        assertEquals(2, a.playlistRecycler.getAdapter().getItemCount());
        assertTrue(a.playlistOptionsDialog.isShowing());
    }

    @Test
    public void downloadResultShowsItsDialogAndTryAgainRestartsTheDownload() throws Exception {
        MixedActivity a = savedTab();
        MediaItem item = a.savedSongs.get(0);
        // The package restricts the broadcast to this app; the same base intent is copied twice
        // with different message extras.
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice_demo").setPackage(a.getPackageName()).putExtra("media_item", item);
        // The count before sending proves the success result shows exactly one new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_demo", "success_mp3juice_demo"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Success", title(dialog()));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_demo", "failed_mp3juice_demo"));
        shadowOf(getMainLooper()).idle();
        // The positive button of the failed-download dialog starts the download again, seen as one
        // START_DOWNLOAD broadcast.
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> sent(START_DOWNLOAD).size() == 1);
    }

    @Test
    public void nowPlayingBarShowsTheServicesSongAndOpensThePlayer() {
        ArrayList<MediaItem> queue = new ArrayList<>();
        queue.add(new MediaItem("Kilo Vega", "img", "stubSong007", "Night Drive", TRACK + "stubSong007"));
        // The service is already playing another song in state "player" before the screen opens,
        // so the now-playing bar shows it.
        service.getplayerInstance(queue, 0, "player");
        MixedActivity a = open();
        assertTrue(a.nowPlayingText.getText().toString().contains("Night Drive"));
        // Tapping the now-playing text opens PlayerActivity.
        a.nowPlayingText.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlayMadeBeforeBindingIsReplayedOnlyOnceAndTheClosedScreenStopsFollowingThePlayer() throws Exception {
        // Every media source gets a 60000 ms duration and no preparation delay, so the service's
        // player is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        savedSongs();
        // Only created, not started or resumed, so the tap below happens before the screen has
        // bound the service.
        ActivityController<MixedActivity> screen = Robolectric.buildActivity(MixedActivity.class).create();
        MixedActivity a = screen.get();
        // The row tap is parked until the screen binds; await returns once the service plays the
        // tab in state "mixed".
        row(a, 1, 0).performClick();
        await(() -> "mixed".equals(service.getCurrentState()));
        PlayerActivityTest.parkedPlayNotReplayedAndClosedScreenStopsFollowing(screen, service, a.nowPlayingText);
    }

    @Test
    public void bannersShowOnlyForNonPremiumUsersWithTheirAdsOn() {
        // The first two configs only change the ad type: one shows the banner view, the other adds
        // one child to the bottom ad layout; with premiumUser set both banner views stay hidden.
        config("{\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\"}");
        assertEquals(View.VISIBLE, open().startAppBanner.getVisibility());
        config("{\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}");
        assertEquals(1, open().bottomUnityAdsLayout.getChildCount());
        config("{\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\",\"premiumUser\":true}");
        MixedActivity premium = open();
        assertEquals(View.GONE, premium.startAppBanner.getVisibility());
        assertEquals(View.GONE, premium.adView.getVisibility());
    }
}

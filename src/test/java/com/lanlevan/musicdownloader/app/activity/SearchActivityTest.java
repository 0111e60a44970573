/*
 * Exercises the search screen against a stub HTTP server shared by the class, with an
 * AudioPlayerService bound fresh for each test. setUp drops the cached prefs, stores a config with
 * mainSearch and a block list, an IP answer and autoplay "Off", and gives every MediaPlayer a
 * one-minute track. Most tests open the screen with a query extra and wait on the status text
 * until server 1 answers. They then act through row(), menu() and the dialog helpers. Finally they
 * check stub request counts, broadcasts recorded by the shadow application, started activities,
 * toasts and stored prefs.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.await;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;
import java.util.List;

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

import server.NativeSettings;
import server.StubServerRule;
import start.StartApp;

/** The search screen's jobs from their start, against stubs/server (sfx "allen"). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * One server serves every test, so hits() counts accumulate and tests compare against a
     * baseline read just before acting.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    static final String START_DOWNLOAD = "start_download_file_mp3downloader_mp3juice_allen";
    static final String ADD_AUDIO = "add_new_audio_mp3downloader_mp3juice_allen";
    final Application app = RuntimeEnvironment.getApplication();
    AudioPlayerService service;

    @Before
    public void setUp() {
        // Clearing the cached prefs forces AppPrefs to load anew, so values from the previous test
        // do not carry over.
        AppPrefs.prefs = null;
        // A non-empty blockSource is needed for server 1 to list anything; one test sets it empty
        // to show the no-data status.
        config("{\"mainSearch\":true,\"blockSource\":\"UCnobody\"}");
        // The stored urlEncoded value "&ip=1" is what server 1 appends to each track URL.
        ip("{\"name\":\"United States\",\"country\":\"US\",\"uniqueId\":\"u1\",\"urlEncoded\":\"&ip=1\"}");
        AppPrefs.putString("radio_autoplay_options", "Off");
        // every track "plays" for a minute (nothing is fetched)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        service = StartApp.bindService(app, AudioPlayerService.class);
    }

    /**
     * Parses the JSON into a ConfApp, upserts it into the default Realm, then nulls
     * AppPrefs.confApp so the next read takes the new row instead of the cached one.
     */
    static void config(String json) {
        ConfApp conf = new Gson().fromJson(json, ConfApp.class);
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(conf));
        AppPrefs.confApp = null;
    }

    static void ip(String json) {
        AppPrefs.saveIpResponse(new Gson().fromJson(json, IpResponse.class));
    }

    static int hits(String endpoint) throws Exception {
        return StubServerRule.hits("api.example", "/api/allen/" + endpoint);
    }

    /**
     * The query travels as an intent extra; a null query opens the screen without searching.
     */
    static SearchActivity open(String query) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("query", query)).setup().get();
    }

    static String status(SearchActivity a) {
        return a.noDataText.getText().toString();
    }

    /** Opens the screen on query and waits for server 1's answer. */
    static SearchActivity searched(String query) throws Exception {
        SearchActivity a = open(query);
        // The wait ends on either outcome: a "Server 1" result line or the "Currently, there is no
        // data" message.
        await(() -> status(a).startsWith("Server 1") || status(a).startsWith("Currently"));
        return a;
    }

    /**
     * Laying out at a fixed 1000 by 4000 pixels makes the list bind its view holders so a row can
     * be fetched by position; an id of 0 returns the row itself.
     */
    static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /** Opens row position's "more" menu and picks action in it; returns the menu's first item. */
    static MenuItem menu(SearchActivity a, int position, int action) {
        row(a.resultsList, position, R.id.iv_more).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(action));
        // The item is read from the popup built by this row's click, so its title shows the
        // favourite state at the moment the menu opened.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        // A button is clicked rather than the listener called, so the dialog's own dispatch runs,
        // then the looper is idled.
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String title(AlertDialog dialog) {
        // The title is read from appcompat's alertTitle view, which exists only while the dialog
        // is showing.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Collects the recorded broadcasts with that action in sending order, so earlier sends in the
     * same test still count.
     */
    List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) out.add(i);
        return out;
    }

    @Test
    public void serverOneListsTheVideoSiteResultsAndLogsTheSearch() throws Exception {
        // Baselines taken before the search; logsSearch should rise by one, in the background,
        // while the search endpoint stays untouched because the results page answered.
        int logs = hits("logsSearch");
        int search = hits("search");
        SearchActivity a = searched("aurora lane");
        assertEquals("Server 1: Found 3 items", status(a));
        // The track URL ends with the stored IP answer's "&ip=1".
        assertTrue(a.server1Results.get(0).getTrackUrl().startsWith("https://api.example/trackUrl?mediaId=stubSong001&title=Morning+Light&ip=1"));
        await(() -> hits("logsSearch") == logs + 1);
        assertEquals(search, hits("search"));
    }

    @Test
    public void serverOneWithoutStoredIpInfoListsItsResultsAndChipOneFetchesThemAgain() throws Exception {
        // Without a stored IP answer the track URL has no ip suffix, compare the previous test,
        // yet the listing still works.
        AppPrefs.putString(AppPrefs.KEY_IP_RESPONSE, null);
        SearchActivity a = searched("aurora lane");
        assertEquals("Server 1: Found 3 items", status(a));
        String trackUrl = "https://api.example/trackUrl?mediaId=stubSong001&title=Morning+Light";
        assertEquals(trackUrl, a.server1Results.get(0).getTrackUrl());

        a.server1Results.clear(); // as after a search that found nothing: chip 1 fetches again
        // Tapping chip 1 searches again because the cleared list is empty, and it brings back the
        // same 3 rows.
        a.server1Chip.performClick();
        await(() -> a.server1Results.size() == 3);
        assertEquals(trackUrl, a.server1Results.get(0).getTrackUrl());
    }

    @Test
    public void serverOneFallsBackToTheApiSearchWhenTheResultsPageFails() throws Exception {
        int search = hits("search");
        // Overrides a native setting through a system property so the results page fails and
        // server 1 falls back to the API search, raising the search count by one.
        System.setProperty("realm.lib.sok.servTub", NativeSettings.encode("https://video.example/down/"));
        try {
            SearchActivity a = searched("aurora lane");
            assertEquals("Server 1: Found 3 items", status(a));
            assertEquals("Aurora Lane", a.server1Results.get(0).getArtist());
            assertEquals(search + 1, hits("search"));
        } finally {
            // Restoring the settings in finally keeps the failing page from leaking into later
            // tests.
            NativeSettings.apply();
        }
    }

    @Test
    public void serverOneShowsNoDataWithoutTheApiFallbackWhenNothingMatches() throws Exception {
        int search = hits("search");
        // A query with no results page matches shows the no-data message without falling back to
        // the API, so the search count stays the same.
        assertTrue(status(searched("zzq nowhere")).startsWith("Currently, there is no data from server 1"));
        assertEquals(search, hits("search"));
    }

    @Test
    public void serverOneShowsNothingWithoutABlockListOrInABlockedRegion() throws Exception {
        // An empty block list alone is enough to leave server 1 with no data.
        config("{\"mainSearch\":true,\"blockSource\":\"\"}");
        assertTrue(status(searched("aurora")).startsWith("Currently, there is no data from server 1"));

        config("{\"mainSearch\":true,\"blockSource\":\"UCnobody\"}");
        // For an IP answer naming India the rows are still fetched, all 3 of them, but the list
        // never gets an adapter, so nothing is shown.
        ip("{\"name\":\"India\",\"urlEncoded\":\"&ip=2\"}");
        SearchActivity a = searched("aurora");
        assertEquals(3, a.server1Results.size());
        assertNull(a.resultsList.getAdapter());
    }

    @Test
    public void withoutMainSearchTheLocalCatalogueIsSearchedElseHappy() {
        // With mainSearch off the screen searches the stored catalogue on its own thread-free
        // path, so no wait is needed; the query matches nothing stored, yet the one "Happy Days
        // Again" item is found, as the test name's "else Happy" says.
        config("{\"mainSearch\":false}");
        AppPrefs.saveMediaItem(new MediaItem("Mara", "img", "local1", "Happy Days Again", "https://api.example/trackUrl?mediaId=stubSong010"));
        SearchActivity a = open("nothing stored");
        assertEquals("Server 1: Found 1 items", status(a));
        // Without mainSearch the server 2 chip is hidden.
        assertEquals(View.GONE, a.server2Chip.getVisibility());
    }

    @Test
    public void serverChipsAskTheirMappedEndpointAndPlayTheirRowsDirectly() throws Exception {
        SearchActivity a = searched("kilo");
        int search7 = hits("search7");
        int search3 = hits("search3");
        // Chip 3 is mapped to the search7 endpoint, so search7 rises by one while search3 is
        // untouched, and the bulk-download button hides for this server.
        a.server3Chip.performClick();
        await(() -> status(a).startsWith("Server 3"));
        assertEquals("Server 3: Found 3 items", status(a));
        assertEquals(search7 + 1, hits("search7"));
        assertEquals(search3, hits("search3"));
        assertEquals(View.GONE, a.bulkDownloadButton.getVisibility());

        // Rows from this server play straight from their URL in state "elsesupport" without a
        // resolve step; the URL carries the title and "&ip=1".
        row(a.resultsList, 1, 0).performClick();
        await(() -> "elsesupport".equals(service.getCurrentState()));
        assertTrue(service.currentSongList().get(1).getTrackUrl().endsWith("&title=Night+Drive&ip=1"));
    }

    static String firstSuggestion(SearchActivity a) {
        android.database.Cursor c = a.suggestionsAdapter.getCursor();
        // Returns column 1 of the first cursor row, or an empty string when there is no cursor or
        // no row, so await keeps polling instead of throwing.
        return c != null && c.moveToFirst() ? c.getString(1) : "";
    }

    @Test
    public void typingShowsSuggestionsAndPickingOneSearchesIt() throws Exception {
        SearchActivity a = searched("aurora");
        await(() -> firstSuggestion(a).startsWith("aurora"));
        // Setting the text without submitting only fetches suggestions; the wait is for "night
        // drive" to reach the top.
        a.searchView.setQuery("night", false);
        await(() -> firstSuggestion(a).equals("night drive"));

        ((AutoCompleteTextView) a.searchView.findViewById(androidx.appcompat.R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        await(() -> status(a).equals("Server 1: Found 1 items"));
        // Picking the suggestion replaces the screen's query and runs a new server 1 search that
        // finds the single "Night Drive" row.
        assertEquals("night drive", a.query);
        assertEquals("Night Drive", a.server1Results.get(0).getTitle());
    }

    @Test
    public void bulkDownloadStartsTheBulkDownloaderWithServerOnesList() throws Exception {
        SearchActivity a = searched("aurora");
        // The bulk button hands all 3 server 1 rows to the bulk downloader under the source
        // "trending".
        a.bulkDownloadButton.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("trending", started.getStringExtra("source_download"));
        assertEquals(3, started.<MediaItem>getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void firstRunAsksTheAutoplayChoiceThenSearchesAndAudioQualityIsKeptForPremiumOnly() throws Exception {
        // With no stored autoplay choice, opening shows the choice dialog before any search.
        AppPrefs.putString("radio_autoplay_options", null);
        SearchActivity a = open("aurora");
        ((Spinner) dialog().findViewById(R.id.spinner_autoplay_preferences)).setSelection(1);
        ((Spinner) dialog().findViewById(R.id.spinner_audio_quality)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        // The search waits on the dialog: the status stays empty until the choice is saved.
        assertEquals("", status(a));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Related", AppPrefs.getString("radio_autoplay_options"));
        // A non-premium user can change the autoplay choice but not the audio quality, so quality
        // stays unset and the toast says so.
        assertNull(AppPrefs.getString("audio_quality"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved. But, audio quality"));
        await(() -> status(a).equals("Server 1: Found 3 items"));

        // After switching to premium, the settings button reopens the dialog and the same spinner
        // index 1 now saves "High".
        config("{\"mainSearch\":true,\"blockSource\":\"UCnobody\",\"premiumUser\":true}");
        searched("aurora").settingsButton.performClick();
        ((Spinner) dialog().findViewById(R.id.spinner_audio_quality)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("High", AppPrefs.getString("audio_quality"));
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playingAServerOneRowResolvesItsStreamFirst() throws Exception {
        SearchActivity a = searched("aurora");
        row(a.resultsList, 1, 0).performClick();
        // Server 1 rows are resolved to a stream before playing, and the service then runs in
        // state "ysupport"; the playing item is read at the player's window index because the
        // queue can hold more than the tapped row.
        await(() -> "ysupport".equals(service.getCurrentState()));
        MediaItem playing = service.currentSongList().get(service.getPlayer().getCurrentWindowIndex());
        assertEquals("Paper Boats", playing.getTitle());
        assertTrue(playing.getTrackUrl().startsWith("https://api.example/trackUrl?mediaId=stubSong002"));
        assertTrue(a.songTitleText.getText().toString().contains("Paper Boats"));
    }

    @Test
    public void sequentialAutoplayPrefetchesThePlayedRowAndTheNextThree() throws Exception {
        AppPrefs.putString("radio_autoplay_options", "Sequential");
        SearchActivity a = searched("music");
        // The "music" query has to give at least six rows so the played row and the three after it
        // all exist.
        assertTrue(a.server1Results.size() >= 6);
        row(a.resultsList, 0, 0).performClick();
        // Four queue broadcasts are expected: the played row 0 and rows 1 to 3, each resolved
        // first; order is not checked.
        await(() -> sent(ADD_AUDIO).size() == 4);
        List<String> ids = new ArrayList<>();
        for (Intent i : sent(ADD_AUDIO)) ids.add(i.<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
        for (int i = 0; i < 4; i++) assertTrue(ids.contains(a.server1Results.get(i).getMediaId()));
    }

    @Test
    public void downloadingARowResolvesItThenAsksTheServiceUnlessStoredOrNotAllowed() throws Exception {
        SearchActivity a = searched("aurora");
        // The first tap without storage permission only opens the permission dialog, and no
        // download broadcast goes out.
        row(a.resultsList, 0, R.id.iv_download).performClick();
        assertEquals("Enable file permission", title(dialog()));
        assertEquals(0, sent(START_DOWNLOAD).size());

        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(a.resultsList, 0, R.id.iv_download).performClick();
        await(() -> sent(START_DOWNLOAD).size() == 1);
        MediaItem item = sent(START_DOWNLOAD).get(0).getParcelableExtra("media_item");
        assertEquals("stubSong001", item.getMediaId());
        // The sent item already carries a resolved fast download link for its id.
        assertTrue(item.getDownloadLinkFast().startsWith("https://api.example/trackUrl?mediaId=stubSong001"));

        AppPrefs.addDownload(a, item);
        // Notifying the list rebinds the row, so its next tap sees the stored download and only
        // toasts.
        a.notifyResultsChanged();
        row(a.resultsList, 0, R.id.iv_download).performClick();
        assertEquals("Morning Light is already downloaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionDialogAsksForTheMissingPermissionsAndHearsTheAnswer() {
        SearchActivity a = open(null);
        // Called directly, the positive button requests permission under code 124; a RESULT_OK
        // answer toasts thanks, while a canceled one opens a new permission dialog.
        a.requestFilePermission();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onActivityResult(124, Activity.RESULT_OK, null);
        assertEquals("Thanks. Permission granted", ShadowToast.getTextOfLatestToast());
        AlertDialog first = dialog();
        a.onActivityResult(124, Activity.RESULT_CANCELED, null);
        assertTrue(dialog() != first && dialog().isShowing());
    }

    @Test
    public void rowMenuTogglesFavouriteQueuesAndOpensLyric() throws Exception {
        SearchActivity a = searched("aurora");
        // The first menu item's title flips from add to remove favourite after the favourite pick,
        // so the title read on the next menu proves the toggle.
        assertEquals(app.getString(R.string.action_favorite), menu(a, 0, R.id.action_favorite).getTitle().toString());
        assertNotNull(AppPrefs.findFavorite("stubSong001"));

        assertEquals(app.getString(R.string.remove_favorite), menu(a, 0, R.id.action_add_to_queue).getTitle().toString());
        Intent queued = sent(ADD_AUDIO).get(0);
        assertEquals("stubSong001", queued.<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
        // A queue broadcast from the menu asks the service to show its toast.
        assertTrue(queued.getBooleanExtra("add_new_audio_mp3downloader_show_toast_mp3juice_allen", false));

        menu(a, 0, R.id.action_lyric);
        Intent lyric = shadowOf(a).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), lyric.getComponent().getClassName());
        assertEquals("Morning Light", lyric.getStringExtra("keyword"));
        // The lyric screen gets both the title as keyword and the whole item.
        assertEquals("stubSong001", lyric.<MediaItem>getParcelableExtra("mediaItem").getMediaId());
    }

    @Test
    public void playlistSheetAddsTheRowAndANewPlaylistShowsInIt() throws Exception {
        AppPrefs.createPlaylist("Liked Songs");
        SearchActivity a = searched("aurora");
        menu(a, 1, R.id.action_playlist);
        assertTrue(a.playlistDialog.isShowing());
        // Tapping the first playlist row adds the song of row 1, stubSong002, to "Liked Songs".
        row(a.playlistList, 0, 0).performClick();
        assertTrue(AppPrefs.getPlaylists().first().getPlaylistItems().contains(AppPrefs.findPlaylistItem("stubSong002")));

        a.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Road");
        // A new playlist made from the sheet lands at index 1 after "Liked Songs", the sheet's
        // list grows to 2, and the sheet stays open.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Road", AppPrefs.getPlaylists().get(1).getTitle());
        assertEquals(2, a.playlistList.getAdapter().getItemCount());
        assertTrue(a.playlistDialog.isShowing());
    }

    @Test
    public void downloadResultShowsItsDialogAndTryAgainRestartsTheDownload() throws Exception {
        SearchActivity a = searched("aurora");
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice_allen").setPackage(a.getPackageName())
                .putExtra("media_item", a.server1Results.get(0));
        // The same intent is sent twice; the second putExtra overwrites the message, so the one
        // intent carries success first and failure next.
        a.sendBroadcast(result.putExtra("message_mp3juice_allen", "success_mp3juice_allen"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Success", title(dialog()));

        a.sendBroadcast(result.putExtra("message_mp3juice_allen", "failed_mp3juice_allen"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Failed", title(dialog()));
        // The failure dialog's positive button retries by broadcasting a new download.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> sent(START_DOWNLOAD).size() == 1);
    }

    @Test
    public void nowPlayingBarShowsTheServicesSongAndOpensThePlayer() {
        ArrayList<MediaItem> queue = new ArrayList<>();
        queue.add(new MediaItem("Kilo Vega", "img", "stubSong007", "Night Drive", "https://api.example/trackUrl?mediaId=stubSong007"));
        // The queue is in the service before the screen opens, and idling lets the bound screen
        // fill the now-playing bar.
        service.getplayerInstance(queue, 0, "player");
        SearchActivity a = open(null);
        shadowOf(getMainLooper()).idle();
        assertTrue(a.songTitleText.getText().toString().contains("Night Drive"));
        assertEquals(View.VISIBLE, a.playerView.getVisibility());
        a.songTitleText.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlayAskedBeforeBindingIsPlayedOnceAndTheScreenKeepsOneListenerUntilDestroyed() throws Exception {
        // Created but not started, so a play asked now comes before the screen binds; the same
        // controller then goes on to the listener check.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).create();
        PlayerActivityTest.parkedPlayRunsOnce(screen, service, () -> screen.get().playQueue(PlayerActivityTest.queue(), 1));
        PlayerActivityTest.oneListenerUntilDestroyed(screen, service, () -> screen.get().playQueue(PlayerActivityTest.queue(), 0));
    }

    @Test
    public void bannersShowOnlyForNonPremiumUsersWithSearchAdsOn() {
        // These configs leave mainSearch off, so the screens open without a server search; only
        // the banner outcome is checked.
        config("{\"adEnabled\":true,\"adSearchEnabled\":true}");
        open(null); // search ads on without a second-activity ad type: the screen still opens
        config("{\"adEnabled\":true,\"adSearchEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\"}");
        assertEquals(View.VISIBLE, open(null).startAppBanner.getVisibility());
        config("{\"adEnabled\":true,\"adSearchEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}");
        assertEquals(1, open(null).unityBannerContainer.getChildCount());
        // premiumUser hides both the StartApp banner and the other ad view even with search ads
        // on.
        config("{\"adEnabled\":true,\"adSearchEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\",\"premiumUser\":true}");
        SearchActivity premium = open(null);
        assertEquals(View.GONE, premium.startAppBanner.getVisibility());
        assertEquals(View.GONE, premium.adView.getVisibility());
    }
}

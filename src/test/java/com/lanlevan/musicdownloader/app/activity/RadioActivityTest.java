/*
 * Exercises the radio screen against one stub HTTP server shared by the class, with an
 * AudioPlayerService bound fresh for each test. setUp stores a config, an IP answer and an
 * autoplay choice before binding, so most screens skip the first-run dialog. global() and local()
 * pick the saved tab and wait for its 12 or 7 rows. Tests act through row(), menu() and dialog
 * helpers taken from MixedActivityTest and PlayerActivityTest. They then check stub request counts
 * from hits(), broadcasts from sent(), rows stored in Realm from saved(), started activities and
 * toasts.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.await;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.config;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.dialog;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.press;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.title;
import static com.lanlevan.musicdownloader.app.activity.PlayerActivityTest.oneListenerUntilDestroyed;
import static com.lanlevan.musicdownloader.app.activity.PlayerActivityTest.parkedPlayRunsOnce;
import static com.lanlevan.musicdownloader.app.activity.PlayerActivityTest.queue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.RadioItem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.NativeSettings;
import server.StubServerRule;
import start.StartApp;

/** The radio screen's jobs from their start, against stubs/server (sfx "robin"). */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    /**
     * A single server lives for the whole class, so hits() counts pile up across tests; tests
     * therefore read a count before acting and compare against that baseline rather than a fixed
     * number.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * The broadcast action names carry the "robin" suffix, and sent() filters on them to find the
     * download and queue requests the screen emitted.
     */
    static final String START_DOWNLOAD = "start_download_file_mp3downloader_mp3juice_robin";
    static final String ADD_AUDIO = "add_new_audio_mp3downloader_mp3juice_robin";
    final Application app = RuntimeEnvironment.getApplication();
    AudioPlayerService service;

    @Before
    public void setUp() {
        // Dropping the cached prefs makes AppPrefs load afresh for this test instead of carrying
        // the previous test's values.
        AppPrefs.prefs = null;
        config("{\"mainSearch\":true}");
        AppPrefs.saveIpResponse(new Gson().fromJson("{\"ip\":\"10.0.0.1\",\"country\":\"US\",\"uniqueId\":\"u1\",\"jkey\":\"k\","
                + "\"packageName\":\"pkg\",\"appVersion\":\"1.0\",\"urlEncoded\":\"&ip=1\"}", IpResponse.class));
        // A stored autoplay choice keeps the first-run dialog from opening; the first-open test
        // clears it to bring the dialog back.
        AppPrefs.putString("radio_autoplay_options", "Off");
        // The service is bound once per test, and tests load or read its queue directly to set up
        // or check what the screens play.
        service = StartApp.bindService(app, AudioPlayerService.class);
    }

    /**
     * The saved tab decides which list setup loads, and loading runs in the background, so the
     * helper waits until all 12 global titles have arrived before returning.
     */
    static RadioActivity global() throws InterruptedException {
        AppPrefs.putString("saved_radio_state", "stateGlobal");
        RadioActivity a = Robolectric.buildActivity(RadioActivity.class).setup().get();
        await(() -> a.globalSongs.size() == 12);
        return a;
    }

    static RadioActivity local() throws InterruptedException {
        AppPrefs.putString("saved_radio_state", "stateLocal");
        RadioActivity a = Robolectric.buildActivity(RadioActivity.class).setup().get();
        await(() -> a.localSongs.size() == 7);
        return a;
    }

    /**
     * Measuring and laying out at a fixed 1000 by 4000 pixels makes the RecyclerView bind its view
     * holders, without which findViewHolderForAdapterPosition gives null; an id of 0 returns the
     * row itself, any other id returns that child.
     */
    static View row(RadioActivity a, int position, int id) {
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 1000, 4000);
        View item = a.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /**
     * Opens the row's popup through its "more" button, then hands the item with the given id
     * straight to the popup's listener, just as a user's pick would.
     */
    static void menu(RadioActivity a, int position, int action) {
        row(a, position, R.id.iv_more).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(action));
    }

    /**
     * Collects every broadcast the shadow application recorded with that action in sending order,
     * so earlier sends in the same test still count.
     */
    List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) out.add(i);
        return out;
    }

    static int hits(String endpoint) throws Exception {
        return StubServerRule.hits("api.example", "/api/allen/" + endpoint);
    }

    /**
     * Counts the RadioItem rows in the default Realm whose "lyric" field holds the given tab name;
     * this is the copy the screen kept for that tab.
     */
    static int saved(String state) {
        return Realm.getDefaultInstance().where(RadioItem.class).equalTo("lyric", state).findAll().size();
    }

    @Test
    public void globalStationListsItsTitlesAndFallsBackToTheSavedCopyWhenTheServerFails() throws Exception {
        RadioActivity a = global();
        assertEquals("Neon Summer", a.globalSongs.get(0).getTitle());
        assertEquals(12, saved("stateGlobal"));
        // Overrides a native setting through a system property so that, as the test name states,
        // the station fetch fails and the list must come from the 12 rows saved by the first open.
        System.setProperty("realm.lib.sok.kdJirj", NativeSettings.encode("https://down.example/"));
        try {
            RadioActivity offline = global();
            assertEquals("Neon Summer", offline.globalSongs.get(0).getTitle());
            assertEquals(12, offline.mediaAdapter.getItemCount());
        } finally {
            // Restoring the settings in finally keeps the override from leaking into later tests
            // that expect the server to answer.
            NativeSettings.apply();
        }
    }

    @Test
    public void localChipListsTheTrendingSongsOfTheUsersCountry() throws Exception {
        RadioActivity a = global();
        a.localChip.performClick();
        await(() -> a.localSongs.size() == 7);
        // The trending request goes out with the country from the IP answer stored in setUp, "US",
        // at the front of its body.
        assertTrue(StubServerRule.last("api.example", "/api/allen/trendingRegion").startsWith("id=US"));
        // Switching chips also rewrites the saved tab, so the next open starts on the tab last
        // shown.
        assertEquals("stateLocal", AppPrefs.getString("saved_radio_state"));
        assertEquals(7, saved("stateLocal"));
        assertTrue(a.localSongs.get(0).isFastDl());
        a.globalChip.performClick();
        await(() -> a.mediaAdapter.getItemCount() == 12);
        assertEquals("stateGlobal", AppPrefs.getString("saved_radio_state"));
    }

    @Test
    public void refreshFetchesTheCurrentTabAnew() throws Exception {
        RadioActivity a = global();
        // Removing a row first proves that refresh reloads from the server: only a new fetch
        // brings the count back to 12, and the station count rising by exactly one shows a single
        // request.
        a.globalSongs.remove(0);
        int station = hits("station");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        await(() -> a.globalSongs.size() == 12);
        assertEquals(station + 1, hits("station"));
        // Reading the title through the laid-out row checks that the adapter was refreshed too,
        // not just the backing list.
        assertEquals("Neon Summer", ((TextView) row(a, 0, R.id.tv_title)).getText().toString());
        a.localChip.performClick();
        await(() -> a.localSongs.size() == 7);
        // The same check is repeated on the local tab, where refresh has to hit trendingRegion
        // instead of station.
        a.localSongs.remove(0);
        int region = hits("trendingRegion");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        await(() -> a.localSongs.size() == 7);
        assertEquals(region + 1, hits("trendingRegion"));
        assertEquals(7, a.mediaAdapter.getItemCount());
    }

    @Test
    public void playButtonLooksARandomTitleUpOnceAndPlaysIt() throws Exception {
        RadioActivity a = global();
        int songs = hits("song");
        // The play button makes one song lookup for a randomly chosen title, then starts the
        // service in state "radio" with an id returned by the stub.
        a.playFab.performClick();
        await(() -> "radio".equals(service.getCurrentState()));
        assertEquals(songs + 1, hits("song"));
        assertTrue(service.currentSongList().get(0).getMediaId().startsWith("stubSong"));
    }

    @Test
    public void firstOpenAsksForTheAutoplayChoiceAndItsSaveLoadsTheGlobalStation() throws Exception {
        // With no stored autoplay choice, setup opens the choice dialog, and the list stays empty
        // until the choice is saved.
        AppPrefs.putString("radio_autoplay_options", null);
        RadioActivity a = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertEquals(0, a.globalSongs.size());
        ((Spinner) dialog().findViewById(R.id.spinner_autoplay_preferences)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Related", AppPrefs.getString("radio_autoplay_options"));
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        await(() -> a.globalSongs.size() == 12);
    }

    @Test
    public void downloadAllOfTheLocalStationStartsTheBulkDownloaderAsTrending() throws Exception {
        RadioActivity a = local();
        // Downloading the whole local tab hands all 7 rows to the bulk downloader with the source
        // "trending".
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("trending", started.getStringExtra("source_download"));
        assertEquals(7, started.<MediaItem>getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void globalRowTapPlaysTheSongTheApiFindsForItsTitle() throws Exception {
        RadioActivity a = global();
        row(a, 0, 0).performClick();
        await(() -> "radio".equals(service.getCurrentState()));
        // A global row carries only a title, so the tap searches the song endpoint for the title
        // plus " song" and plays the id the stub returns for it.
        assertTrue(StubServerRule.last("api.example", "/api/allen/song").startsWith("q=Neon%20Summer%20song"));
        assertEquals("stubSong006", service.currentSongList().get(0).getMediaId());
    }

    @Test
    public void rowDownloadAsksPermissionThenSendsTheResolvedSong() throws Exception {
        RadioActivity a = local();
        // Without storage permission the first tap only opens the permission dialog and sends
        // nothing.
        row(a, 0, R.id.iv_download).performClick();
        assertEquals("Enable file permission", title(dialog()));
        // With the rationale flags set, the positive button goes on to request the permissions
        // under code 124, which the next assertion checks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once write permission is granted, the same tap resolves the song through the API and
        // then broadcasts the download.
        row(a, 0, R.id.iv_download).performClick();
        await(() -> sent(START_DOWNLOAD).size() == 1);
        assertEquals("stubSong006", sent(START_DOWNLOAD).get(0).<MediaItem>getParcelableExtra("media_item").getMediaId());
    }

    @Test
    public void rowMenuQueuesLocalRowsAtOnceAndGlobalRowsAfterTheLookup() throws Exception {
        RadioActivity a = local();
        menu(a, 1, R.id.action_favorite);
        assertNotNull(AppPrefs.findFavorite("stubSong001"));
        // Local rows already hold a playable id, so the queue broadcast is checked at once without
        // waiting; it asks the service to show a toast.
        menu(a, 1, R.id.action_add_to_queue);
        assertEquals("stubSong001", sent(ADD_AUDIO).get(0).<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
        assertTrue(sent(ADD_AUDIO).get(0).getBooleanExtra("add_new_audio_mp3downloader_show_toast_mp3juice_robin", false));
        menu(a, 1, R.id.action_lyric);
        assertEquals("Morning Light", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));

        RadioActivity g = global();
        // A global row must first be looked up by title, so the test waits for the second queue
        // broadcast before checking the id found.
        menu(g, 0, R.id.action_add_to_queue);
        await(() -> sent(ADD_AUDIO).size() == 2);
        assertEquals("stubSong006", sent(ADD_AUDIO).get(1).<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
    }

    @Test
    public void playlistSheetOffersThePlaylistsAndANewOneShowsInIt() throws Exception {
        // The existing playlist takes index 0, so the one made through the sheet lands at index 1
        // and the sheet's list then shows 2 entries.
        AppPrefs.createPlaylist("Liked Songs");
        RadioActivity a = local();
        menu(a, 0, R.id.action_playlist);
        assertTrue(a.playlistDialog.isShowing());
        a.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        ((EditText) dialog().findViewById(R.id.editText_playlist_title)).setText("Road");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Road", AppPrefs.getPlaylists().get(1).getTitle());
        assertEquals(2, a.playlistRecycler.getAdapter().getItemCount());
    }

    @Test
    public void downloadResultShowsItsDialogAndTryAgainRestartsTheDownload() throws Exception {
        RadioActivity a = local();
        // Each send copies this base intent, so the two messages do not share one set of extras.
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice_robin").setPackage(a.getPackageName())
                .putExtra("media_item", a.localSongs.get(0));
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_robin", "success_mp3juice_robin"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Success", title(dialog()));
        // A failed result opens a dialog whose positive button tries again by sending a fresh
        // download broadcast.
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_robin", "failed_mp3juice_robin"));
        shadowOf(getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> sent(START_DOWNLOAD).size() == 1);
    }

    @Test
    public void nowPlayingBarShowsTheServicesSongAndOpensThePlayer() throws Exception {
        ArrayList<MediaItem> queue = new ArrayList<>();
        queue.add(new MediaItem("Kilo Vega", "img", "stubSong007", "Night Drive", MixedActivityTest.TRACK + "stubSong007"));
        // The queue is loaded before the screen opens, so the now-playing bar shows that song as
        // soon as setup finishes.
        service.getplayerInstance(queue, 0, "player");
        RadioActivity a = local();
        assertTrue(a.songTitleView.getText().toString().contains("Night Drive"));
        a.songTitleView.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlayAskedBeforeBindingIsPlayedOnceNotAgainOnEachResume() {
        // The activity is only created, not started, so a play asked at this point comes before
        // the screen has bound to the service.
        ActivityController<RadioActivity> screen = Robolectric.buildActivity(RadioActivity.class).create();
        parkedPlayRunsOnce(screen, service, () -> screen.get().playQueue(queue(), 1));
    }

    @Test
    public void theScreenKeepsOneListenerOnTheServicesPlayerUntilItIsDestroyed() throws Exception {
        ActivityController<RadioActivity> screen = Robolectric.buildActivity(RadioActivity.class).setup();
        // Idling after full setup lets the binding finish before the listener count is checked.
        shadowOf(getMainLooper()).idle();
        oneListenerUntilDestroyed(screen, service, () -> screen.get().playQueue(queue(), 0));
    }

    @Test
    public void sequentialAutoplayQueuesTheFourLocalRowsAfterThePlayedOne() throws Exception {
        // With "Sequential", tapping row 0 queues the next four local rows, 1 to 4, one broadcast
        // each.
        AppPrefs.putString("radio_autoplay_options", "Sequential");
        RadioActivity a = local();
        row(a, 0, 0).performClick();
        await(() -> sent(ADD_AUDIO).size() == 4);
        List<MediaItem> queued = new ArrayList<>();
        for (Intent i : sent(ADD_AUDIO)) queued.add(i.getParcelableExtra(ADD_AUDIO));
        // containsAll compares with MediaItem's equals, so the order of the four broadcasts does
        // not matter.
        assertTrue(queued.containsAll(a.localSongs.subList(1, 5)));
    }

    @Test
    public void bannersShowOnlyForNonPremiumUsersWithTheirAdsOn() throws Exception {
        // Each config sets ads on with a different second-activity type; STARTAPP shows its
        // banner, and UNITY puts one child into its container.
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\"}");
        assertEquals(View.VISIBLE, local().startAppBanner.getVisibility());
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}");
        assertEquals(1, local().unityBannerContainer.getChildCount());
        // The same ad flags with premiumUser true hide both banner views.
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\",\"premiumUser\":true}");
        RadioActivity premium = local();
        assertEquals(View.GONE, premium.startAppBanner.getVisibility());
        assertEquals(View.GONE, premium.adView.getVisibility());
        // With no ad type at all, the screen still loads its 7 local rows.
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adExplorePlaylistSongEnabled\":true}");
        assertEquals(7, local().localSongs.size());
    }
}

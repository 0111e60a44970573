/*
 * Tests for TrendingdetailActivity. It asks the server for a country's trending songs and shows
 * them, and its rows play, download, queue, favourite, add to a playlist and open lyrics. setUp
 * stores a config with main search on, an IP response and autoplay Off, then binds
 * AudioPlayerService so tests can read what the player holds. Each screen comes from screen() or
 * germany(), which opens Germany as the trending list does. Outgoing work is checked through
 * broadcasts recorded on the application (sent) and request counts on the server (hits). Each test
 * needs a new screen, because the config is read when the screen is built.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.await;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.config;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.dialog;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.press;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.title;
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

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Country;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.StubServerRule;
import start.StartApp;

/** The trending detail screen's jobs from their start, against stubs/server (Germany's trending songs; sfx "demo"). */
@RunWith(RobolectricTestRunner.class)
public class TrendingdetailActivityTest {

    /**
     * One server for the whole class. Its hit counts grow across tests, so tests compare against
     * counts taken first.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * These are the broadcast actions the screen sends to start a download and to add a song to
     * the queue. sent() filters the recorded broadcasts by them.
     */
    static final String START_DOWNLOAD = "start_download_file_mp3downloader_mp3juice_demo";
    static final String ADD_AUDIO = "add_new_audio_mp3downloader_mp3juice_demo";
    final Application app = RuntimeEnvironment.getApplication();
    AudioPlayerService service;

    @Before
    public void setUp() {
        AppPrefs.prefs = null;
        // Main search must be on, or the screen asks for nothing, as
        // withoutMainSearchNothingIsAsked shows.
        config("{\"mainSearch\":true}");
        AppPrefs.saveIpResponse(new Gson().fromJson("{\"country\":\"US\",\"uniqueId\":\"u1\",\"urlEncoded\":\"&ip=1\"}", IpResponse.class));
        // With autoplay Off a tap plays only that row. The sequential test overrides this to get
        // the next three songs queued as well.
        AppPrefs.putString("radio_autoplay_options", "Off");
        // The bound service is kept so tests can wait on its state and read its current song list.
        service = StartApp.bindService(app, AudioPlayerService.class);
    }

    /** Germany's screen, as the trending list opens it. */
    static ActivityController<TrendingdetailActivity> screen() {
        Country de = new Country();
        de.iso = "DE";
        de.name = "Germany";
        return Robolectric.buildActivity(TrendingdetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrendingdetailActivity.class).putExtra("trending_country", de));
    }

    /** Germany's list: Neon Summer, Slow River, Happy Days Again, City of Glass (most played first). */
    static TrendingdetailActivity germany() throws Exception {
        TrendingdetailActivity a = screen().setup().get();
        // The adapter is only set once the server's answer has arrived, so the helper polls for
        // it.
        await(() -> a.adapter != null);
        return a;
    }

    static View row(TrendingdetailActivity a, int position, int id) {
        a.trendingRecycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        a.trendingRecycler.layout(0, 0, 1000, 4000);
        // An id of 0 returns the whole row, which is what a row tap needs. Any other id returns
        // that child view.
        View item = a.trendingRecycler.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    static void menu(TrendingdetailActivity a, int position, int action) {
        // A tap on the row's more button opens a popup. The popup's recorded listener is then
        // called with the wanted item, because Robolectric does not let a test click popup items
        // on screen.
        row(a, position, R.id.iv_more).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(action));
    }

    List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<>();
        // The application records every broadcast sent during the test, so the count only grows
        // while the test runs.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) out.add(i);
        return out;
    }

    static int hits(String host, String path) throws Exception {
        return StubServerRule.hits(host, path);
    }

    @Test
    public void listShowsTheCountrysTrendingSongsAndRefreshReplacesThem() throws Exception {
        int asked = hits("api.example", "/api/allen/trendingRegion");
        TrendingdetailActivity a = germany();
        assertEquals("Trending in Germany", a.toolbar.getTitle().toString());
        assertEquals(4, a.adapter.getItemCount());
        assertEquals("Neon Summer", a.mediaItems.get(0).getTitle());
        // The request body starts with the country's iso, DE here.
        assertTrue(StubServerRule.last("api.example", "/api/allen/trendingRegion").startsWith("id=DE"));
        assertEquals(View.GONE, a.noDataText.getVisibility());

        // The old adapter is kept so a new one can be recognised, and one layout makes sure a
        // holder exists before the refresh.
        Object first = a.adapter;
        row(a, 0, 0);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // The refresh empties the list at once, before any answer comes back.
        assertNull(a.trendingRecycler.findViewHolderForAdapterPosition(0)); // no row is left over the emptied list
        await(() -> a.adapter != first);
        assertEquals(4, a.adapter.getItemCount());
        // Two requests in all: the first load and the refresh.
        assertEquals(asked + 2, hits("api.example", "/api/allen/trendingRegion"));
    }

    @Test
    public void withoutMainSearchNothingIsAsked() throws Exception {
        // An empty config turns main search off, so the screen shows a toast and sends no request,
        // even without a country extra.
        config("{}");
        int asked = hits("api.example", "/api/allen/trendingRegion");
        Robolectric.buildActivity(TrendingdetailActivity.class).setup();
        assertEquals("No data :(", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, hits("api.example", "/api/allen/trendingRegion"));

        // With no config stored or cached, a refresh still only shows the toast and asks nothing.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(ConfApp.class).findAll().deleteAllFromRealm());
        AppPrefs.confApp = null;
        TrendingdetailActivity a = screen().setup().get();
        ShadowToast.reset();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertEquals("No data :(", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, hits("api.example", "/api/allen/trendingRegion"));
    }

    @Test
    public void rowTapResolvesTheStreamButAStoredSongPlaysAtOnce() throws Exception {
        TrendingdetailActivity a = germany();
        row(a, 0, 0).performClick();
        // Waits for the service's state to become ysupport, which is reached after the row's
        // stream has been resolved.
        await(() -> "ysupport".equals(service.getCurrentState()));
        MediaItem playing = service.currentSongList().get(0);
        assertEquals("stubSong006", playing.getMediaId());
        // The resolved track URL carries an itag parameter.
        assertTrue(playing.getTrackUrl().contains("itag="));

        // Once row 1 is recorded as downloaded, its tap adds it to the player's list without a
        // request to /watch, so the watch count stays the same.
        AppPrefs.addDownload(a, a.mediaItems.get(1));
        int watched = hits("video.example", "/watch");
        row(a, 1, 0).performClick();
        await(() -> service.currentSongList().size() == 2);
        assertEquals("stubSong004", service.currentSongList().get(1).getMediaId());
        assertEquals(watched, hits("video.example", "/watch"));
    }

    @Test
    public void rowDownloadAsksPermissionThenSendsTheResolvedSongUnlessStored() throws Exception {
        TrendingdetailActivity a = germany();
        row(a, 0, R.id.iv_download).performClick();
        // No storage permission has been granted yet, so the download first shows the permission
        // dialog.
        assertEquals("Enable file permission", title(dialog()));
        // Denied once before: OK still asks for the permissions.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);

        // Once write permission is granted, the download sends START_DOWNLOAD carrying the
        // resolved item.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(a, 0, R.id.iv_download).performClick();
        await(() -> sent(START_DOWNLOAD).size() == 1);
        MediaItem item = sent(START_DOWNLOAD).get(0).getParcelableExtra("media_item");
        assertEquals("stubSong006", item.getMediaId());
        assertTrue(item.getDownloadLinkFast().contains("itag="));

        // Marking the item as downloaded and rebinding the rows turns the next download tap into
        // an "already downloaded" toast.
        AppPrefs.addDownload(a, item);
        a.adapter.notifyDataSetChanged();
        row(a, 0, R.id.iv_download).performClick();
        assertEquals("Neon Summer is already downloaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuTogglesFavouriteQueuesAndOpensLyric() throws Exception {
        TrendingdetailActivity a = germany();
        // Uses the same row for each action: favourite stores it, queue broadcasts it, and lyric
        // opens LyricActivity with the title as keyword.
        menu(a, 1, R.id.action_favorite);
        assertNotNull(AppPrefs.findFavorite("stubSong004"));
        menu(a, 1, R.id.action_add_to_queue);
        assertEquals("stubSong004", sent(ADD_AUDIO).get(0).<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
        menu(a, 1, R.id.action_lyric);
        Intent lyric = shadowOf(a).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), lyric.getComponent().getClassName());
        assertEquals("Slow River", lyric.getStringExtra("keyword"));
    }

    @Test
    public void playlistSheetOffersThePlaylistsAndANewOneShowsInIt() throws Exception {
        // A playlist made beforehand puts the new one at index 1, and the sheet then lists two.
        AppPrefs.createPlaylist("Liked Songs");
        TrendingdetailActivity a = germany();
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
        TrendingdetailActivity a = germany();
        // The package is set so the broadcast reaches the screen's receiver. The message extra
        // picks the success or the failed dialog.
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice_demo").setPackage(a.getPackageName())
                .putExtra("media_item", a.mediaItems.get(0));
        // Counting the dialogs before shows that the success broadcast adds exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_demo", "success_mp3juice_demo"));
        // Idling the main looper delivers the broadcast so its dialog is shown.
        shadowOf(getMainLooper()).idle();
        assertEquals("Download Success", title(dialog()));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        a.sendBroadcast(new Intent(result).putExtra("message_mp3juice_demo", "failed_mp3juice_demo"));
        shadowOf(getMainLooper()).idle();
        // OK on the failed dialog starts the download again, which is seen as one START_DOWNLOAD
        // broadcast.
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> sent(START_DOWNLOAD).size() == 1);
    }

    @Test
    public void nowPlayingBarShowsTheServicesSongAndOpensThePlayer() throws Exception {
        ArrayList<MediaItem> queue = new ArrayList<>();
        queue.add(new MediaItem("Kilo Vega", "img", "stubSong007", "Night Drive", MixedActivityTest.TRACK + "stubSong007"));
        // The service plays a queue before the screen opens, so the bar must pick up the song
        // already playing.
        service.getplayerInstance(queue, 0, "player");
        TrendingdetailActivity a = germany();
        assertTrue(a.titleText.getText().toString().contains("Night Drive"));
        a.titleText.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlayMadeBeforeBindingIsReplayedOnlyOnceAndTheClosedScreenStopsFollowingThePlayer() throws Exception {
        // Every source reports a 60000 ms duration, so the shadow media player can prepare the
        // stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Only create() runs here. The later lifecycle steps and the checks on replay and on
        // following the player are left to PlayerActivityTest's helper.
        ActivityController<TrendingdetailActivity> screen = screen().create();
        TrendingdetailActivity a = screen.get();
        await(() -> a.adapter != null);
        row(a, 0, 0).performClick();
        await(() -> "ysupport".equals(service.getCurrentState()));
        PlayerActivityTest.parkedPlayNotReplayedAndClosedScreenStopsFollowing(screen, service, a.titleText);
    }

    @Test
    public void sequentialAutoplayQueuesThePlayedRowAndTheNextThree() throws Exception {
        AppPrefs.putString("radio_autoplay_options", "Sequential");
        TrendingdetailActivity a = germany();
        row(a, 0, 0).performClick();
        // Sequential autoplay sends four ADD_AUDIO broadcasts: the tapped row and the three rows
        // after it.
        await(() -> sent(ADD_AUDIO).size() == 4);
        List<String> queued = new ArrayList<>();
        for (Intent i : sent(ADD_AUDIO)) queued.add(i.<MediaItem>getParcelableExtra(ADD_AUDIO).getMediaId());
        // Uses containsAll, so the order of the queued songs is not checked.
        assertTrue(queued.containsAll(List.of("stubSong006", "stubSong004", "stubSong010", "stubSong003")));
    }

    @Test
    public void downloadAllStartsTheBulkDownloaderWithTheList() throws Exception {
        TrendingdetailActivity a = germany();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("trending", started.getStringExtra("source_download"));
        // The bulk downloader gets all 4 listed songs and trending as its source.
        assertEquals(4, started.<MediaItem>getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void bannersShowOnlyForNonPremiumUsersWithTheirAdsOn() throws Exception {
        // The banner follows adTypeSecondActivity: STARTAPP shows the StartApp banner and UNITY
        // adds one view to the Unity container.
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adTrendingDetailEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\"}");
        assertEquals(View.VISIBLE, germany().startAppBanner.getVisibility());
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adTrendingDetailEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}");
        assertEquals(1, germany().unityAdsContainer.getChildCount());
        // With premiumUser set, both the StartApp banner and the AdMob view stay hidden.
        config("{\"mainSearch\":true,\"adEnabled\":true,\"adTrendingDetailEnabled\":true,\"adTypeSecondActivity\":\"STARTAPP\",\"premiumUser\":true}");
        TrendingdetailActivity premium = germany();
        assertEquals(View.GONE, premium.startAppBanner.getVisibility());
        assertEquals(View.GONE, premium.adView.getVisibility());
    }
}

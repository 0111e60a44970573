/*
 * Shared fixture for the artist and browse screen tests. A class-wide StubServerRule answers the
 * screens' requests and counts hits per host and path. setUpScreen runs before each test: it
 * resets the prefs, writes a config and an IP response, turns autoplay off and binds
 * AudioPlayerService. The helpers let tests wait on asynchronous loads, bind RecyclerView rows by
 * hand, read and press the latest dialog, click popup menu items and filter sent broadcasts.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import org.junit.Before;
import org.junit.ClassRule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import server.StubServerRule;
import start.StartApp;

/**
 * What the artist and browse screens' tests share: the stub server, a config, the bound service, rows, dialogs.
 */
public abstract class BrowseScreensTestBase {

    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    final Application app = RuntimeEnvironment.getApplication();
    AudioPlayerService service;

    @Before
    public void setUpScreen() {
        // Every media source reports a 60000 ms duration and no preparation delay, so the media
        // player can prepare any track URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppPrefs.prefs = null;
        config("{\"mainSearch\":true}");
        AppPrefs.saveIpResponse(new Gson().fromJson("{\"country\":\"US\",\"uniqueId\":\"u1\",\"urlEncoded\":\"&ip=1\"}", IpResponse.class));
        // Autoplay defaults to Off; tests that expect next rows to be prefetched set Sequential
        // before opening a screen.
        AppPrefs.putString("radio_autoplay_options", "Off");
        // The test keeps the bound service to set its songs and read its state and current song
        // list.
        service = StartApp.bindService(app, AudioPlayerService.class);
    }

    static void config(String json) {
        ConfApp conf = new Gson().fromJson(json, ConfApp.class);
        // insertOrUpdate replaces the stored config, and clearing AppPrefs.confApp keeps the
        // earlier config from being reused after this write.
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(conf));
        AppPrefs.confApp = null;
    }

    static ExploreItem explore(String id, String title, String type) {
        // Values are pasted into the JSON unescaped, so ids, titles and types must contain no
        // quotes or backslashes.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"type\":\"" + type + "\"}", ExploreItem.class);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of a looper idle and a 25 ms sleep, about 10 seconds, after which the
        // assertion fails if the condition is still false.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Row position of the list, bound by its adapter as the RecyclerView does; id 0: the row itself. */
    static View row(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates a fresh holder with view type 0 on each call, so the returned view is not one
        // the list itself shows.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    static AlertDialog dialog() {
        // The cast needs the latest dialog to be an androidx AlertDialog; any other dialog type
        // throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Clicks a button of the latest dialog; its click message is handled on the main looper. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void menuItem(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the item, without the menu being shown.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<>();
        // Keeps only intents whose action matches exactly, in the order they were sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) out.add(i);
        return out;
    }

    static int hits(String path) {
        try {
            // The checked exception is wrapped as an AssertionError so callers need no throws
            // clause.
            return StubServerRule.hits("api.example", path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int videoHits() {
        try {
            // Counts the video site's search requests the same way.
            return StubServerRule.hits("video.example", "/results");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Robolectric tests open NotificationActivity over NotificationItem rows written to Realm, and
 * check which rows it lists, what a tapped row starts, the ad container, and the settings dialog's
 * switch. Each test first resets AppPrefs' cached fields, stores its rows, then opens the screen
 * fully set up. Rows are bound by calling the adapter directly, so no layout pass is needed.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.Date;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The notification screen: the opened notifications, a row reopening one, and the daily-notification switch. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Nulling AppPrefs' static prefs and config fields drops what an earlier test left in them
     * before this test writes its own values.
     */
    @Before
    public void setUp() {
        AppPrefs.prefs = null;
        AppPrefs.confApp = null;
    }

    /**
     * Every stored item is of the playlist-genre type with the current time as its recently-opened
     * date; only the opened flag differs between the tests' rows.
     */
    static void store(String id, String title, boolean opened) {
        NotificationItem item = new NotificationItem(id, title, "msg " + id, id + " songs", "notification_type_playlist_genre");
        item.setOpened(opened);
        item.setRecentlyOpened(new Date());
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(item));
    }

    static NotificationActivity open() {
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    /**
     * Creates a view holder with view type 0 and binds the given position straight through the
     * adapter, so the returned row is not attached to the list.
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void openedNotificationsAreListedAndARowReopensItThroughMain() {
        // Only the opened "pop" item is expected in the list; the unopened "rock" item is left
        // out.
        store("pop", "Listen Pop songs!", true);
        store("rock", "Listen Rock songs!", false);
        NotificationActivity a = open();

        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, a.emptyView.getVisibility());
        View row = row(a.recyclerView, 0);
        assertEquals("Listen Pop songs!", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // Tapping the row starts MainActivity with the tapped item as the "notificationItem"
        // extra.
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pop", ((NotificationItem) next.getParcelableExtra("notificationItem")).getId());
    }

    @Test
    public void noOpenedNotificationShowsNoData() {
        // An unopened item alone leaves the list empty, so the empty view shows "No data.".
        store("rock", "Listen Rock songs!", false);
        NotificationActivity a = open();
        assertEquals("No data.", a.emptyView.getText().toString());
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
    }

    @Test
    public void aUnityBannerShowsOnceWithNotificationAdsOn() {
        // With ads and notification ads on and this ad type, one banner view is added to the
        // container.
        SearchActivityTest.config("{\"adEnabled\":true,\"adNotificationEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}");
        assertEquals(1, open().unityBannerContainer.getChildCount());
    }

    @Test
    public void settingsSwitchTurnsTheDailyNotificationOff() {
        AppPrefs.putBoolean("is_notification_enable", true);
        NotificationActivity a = open();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Switch enable = dialog.findViewById(R.id.switchEnable);
        assertTrue(enable.isChecked());

        // The switch writes the preference as soon as it is clicked; the positive button only
        // closes the dialog.
        enable.performClick();
        assertFalse(AppPrefs.getBoolean("is_notification_enable"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}

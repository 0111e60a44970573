/*
 * Tests the daily reminder from scheduling through to the posted notification.
 * NotificationScheduler sets the alarm, and the test reads it back through Robolectric's shadow
 * AlarmManager. It then takes the intent the alarm's PendingIntent wraps and passes it to
 * ReminderNotificationBroadcast.onReceive by hand. Last, it checks the posted notification's
 * title, channel and tap intent, so the item has to survive both intent round trips.
 */
package com.lanlevan.musicdownloader.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.util.NotificationScheduler;

/** The daily reminder: the alarm NotificationScheduler sets hands its item to the receiver, which posts it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationBroadcastTest {

    @Test
    public void scheduledReminderPostsTheItemOnTheReminderChannelAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The id "morning" is what the tap intent must carry back at the end.
        NotificationScheduler.schedule(app, new NotificationItem("morning", "Playlist for Morning", "Mixed songs!", "morning ", "notification_type_playlist_keyword", 6));
        // The alarm is null if schedule set none, and the next line then fails with a
        // NullPointerException rather than an assertion.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Robolectric does not fire alarms by itself, so the wrapped intent is delivered directly
        // to the receiver below.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        new ReminderNotificationBroadcast().onReceive(app, fired);

        // getNotification gives null when nothing was posted under this id, so the title check
        // then throws.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(387626);
        assertEquals("Playlist for Morning", shadowOf(posted).getContentTitle().toString());
        // the channel SplashActivity creates (SplashActivityTest checks it is created)
        assertEquals("music_downloader_reminder_notification_mp3juice_jdoe", posted.getChannelId());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The item comes back as a Parcelable extra under "notificationItem", so the receiver must
        // copy it from the alarm intent into the tap intent.
        assertEquals("morning", ((NotificationItem) open.getParcelableExtra("notificationItem")).getId());
    }
}

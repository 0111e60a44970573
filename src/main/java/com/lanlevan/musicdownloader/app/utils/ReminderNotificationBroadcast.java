/*
 * Turns a reminder broadcast into a system notification. The "notification_item" string extra is
 * parsed into a NotificationItem. If parsing yields null, nothing is shown. Otherwise the
 * notification shows the item's title and message, and tapping it opens MainActivity with the item
 * attached.
 */
package com.lanlevan.musicdownloader.app.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.mp3downloader.lanlevan.download.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

public class ReminderNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationItem notificationItem = AppPrefs.parseNotificationItem(intent.getStringExtra("notification_item"));

        if (notificationItem != null){

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("notificationItem", notificationItem);

            // Because the request code is fixed and FLAG_UPDATE_CURRENT is set, every reminder
            // reuses one PendingIntent whose extras are replaced. A tap always delivers the latest
            // item.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    387625,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "music_downloader_reminder_notification_mp3juice_jdoe");
            mBuilder.setSmallIcon(R.drawable.ic_notification_music);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.iconmusic));
            mBuilder.setContentTitle(notificationItem.getTitle());
            mBuilder.setContentText(notificationItem.getMessage());
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            mBuilder.setContentIntent(pendingIntent);
            // Repeated posts under the same notification id do not sound or vibrate again, and the
            // notification is removed when tapped.
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setAutoCancel(true);
            // The pattern has only a zero-length initial delay and no vibration segment.
            mBuilder.setVibrate(new long[]{0L});

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // The fixed id means a new reminder replaces the previous notification instead of
            // adding another.
            notificationManager.notify(387626, mBuilder.build());
        }
    }
}

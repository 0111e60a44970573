package com.lanlevan.musicdownloader.app.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.mp3downloader.lanlevan.download.R;

import d.i.h.h_2;
import d.i.h.l;

import common.app.data.local.prefs.AppPrefs;

public class ReminderNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // When parsing gives null, nothing is shown.
        NotificationItem notificationItem = AppPrefs.parseNotificationItem(intent.getStringExtra("notification_item"));

        if (notificationItem != null){

            Intent notificationIntent = new Intent(context, MainActivity.class);
            // MainActivity receives the item under "notificationItem", a different key from the
            // incoming "notification_item".
            notificationIntent.putExtra("notificationItem", notificationItem);

            // A fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent, so each
            // reminder overwrites the previous one's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    387625,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            h_2 mBuilder = new h_2(context, "music_downloader_reminder_notification_mp3juice_rowan");
            mBuilder.N.icon = R.drawable.ic_notification_music;
            mBuilder.a(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.iconmusic));
            mBuilder.b(notificationItem.getTitle());
            mBuilder.a(notificationItem.getMessage());
            mBuilder.l = 0;
            mBuilder.a(4);
            mBuilder.f = pendingIntent;
            mBuilder.a(8, true);
            mBuilder.a(16, true);
            mBuilder.N.vibrate = new long[]{0L};

            l notificationManager = new l(context);
            // A fixed id, so a new reminder replaces any reminder still shown rather than
            // stacking.
            notificationManager.a(387626, mBuilder.a());
        }
    }
}

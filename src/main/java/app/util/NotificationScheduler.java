/*
 * schedule builds a broadcast PendingIntent carrying the item as Gson JSON. It then finds the next
 * time the item's hour comes round, at minute zero, and registers a daily repeating wake-up alarm
 * from then. The request code and target are fixed, so each call updates the same PendingIntent,
 * and the alarm set with it takes the earlier one's place.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.utils.ReminderNotificationBroadcast;

import java.util.Calendar;

/**
 * The daily reminder: an alarm at the item's hour, every day, that hands the item (as JSON, extra
 * "notification_item") to ReminderNotificationBroadcast. A new schedule replaces the previous one.
 */
public class NotificationScheduler {
    /**
     * A fixed request code; with the same target component, it makes every schedule call address
     * one PendingIntent.
     */
    public static final int REQUEST_CODE = 387627;

    public static void schedule(Context context, NotificationItem item) {
        Intent intent = new Intent(context, ReminderNotificationBroadcast.class);
        intent.putExtra("notification_item", new Gson().toJson(item));
        // FLAG_UPDATE_CURRENT keeps the existing PendingIntent but swaps in the new JSON extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, item.getHour());
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time already past, or exactly now, moves to tomorrow. For example, at 14:30 with hour
        // 9, today's 09:00 is past, so the first alarm is tomorrow at 09:00; with hour 20 it fires
        // today at 20:00.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; it then repeats every
        // INTERVAL_DAY, that is every 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}

package app.callback;

import android.widget.CompoundButton;

import com.lanlevan.musicdownloader.app.activity.NotificationActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * The switch of the notification settings dialog: turns the daily notification on or off; the
 * dialog starts from the same key.
 */
public class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final NotificationActivity activity;

    public NotificationSwitchListener(NotificationActivity notificationActivity) {
        activity = notificationActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.putBoolean("is_notification_enable", isChecked);
    }
}

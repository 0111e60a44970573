package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.NotificationActivity;

/**
 * OK of the notification settings dialog: the switch has already stored its value, so it only
 * closes the dialog.
 */
public class SettingsOkClickListener implements DialogInterface.OnClickListener {

    public final NotificationActivity activity;

    public SettingsOkClickListener(NotificationActivity notificationActivity) {
        activity = notificationActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Opens a "More" chooser with two entries. The first builds a feedback dialog whose text goes out
 * through a new RequestAPI service, and FeedbackResponseCallback handles the reply; the second
 * starts NotificationActivity. The feedback dialog is built only after its entry is tapped, and
 * each press of Send builds its own Retrofit service.
 */
package app.callback;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.activity.NotificationActivity;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import app.outline.ApiServiceFactory;
import retrofit2.Retrofit;

/**
 * "More": a dialog with the feedback form (sent to the API's feedback endpoint, answered by
 * FeedbackResponseCallback) and the notifications screen.
 */
public class MainMoreClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainMoreClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle("More")
                .setItems(new String[]{"Send Feedback", "Notifications"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is "Send Feedback"; any other index, here only 1, opens
                        // notifications, so an item added to the array would also land on that
                        // screen.
                        if (which == 0) {
                            showFeedbackDialog();
                        } else {
                            activity.startActivity(new Intent(activity, NotificationActivity.class));
                        }
                    }
                })
                .setNegativeButton("Close", new MainDialogClickListener(activity))
                .show();
    }

    public void showFeedbackDialog() {
        // Declared final so the Send handler can capture it; the typed text is read when Send is
        // pressed, not when the dialog is built.
        final EditText message = new EditText(activity);
        message.setHint("Your feedback");
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Send Feedback")
                .setView(message)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestAPI api = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
                        // Sends the stored uid, the IP-info name (or null while ipInfo is unset),
                        // null as the third argument, then the package name, app version and
                        // message; an empty box still sends an empty string.
                        api.getFeedback(AppPrefs.getString("uid"), activity.ipInfo != null ? activity.ipInfo.getName() : null, null,
                                        activity.getPackageName(), activity.appVersion, message.getText().toString())
                                .enqueue(new FeedbackResponseCallback(activity));
                    }
                })
                .setNegativeButton("Cancel", new MainDismissClickListener(activity))
                .show();
    }
}

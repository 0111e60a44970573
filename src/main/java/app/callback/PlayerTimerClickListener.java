/*
 * Builds and shows the sleep-timer dialog on each click, with one entry per value of MINUTES. A
 * pick broadcasts the start action with that minute count for TimerService to receive.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.service.TimerService;

/**
 * The sleep timer dialog: a choice of minutes starts TimerService's countdown, "Stop timer"
 * cancels it, "Close" only closes the dialog.
 */
public class PlayerTimerClickListener implements View.OnClickListener {

    /**
     * The dialog's item index is used directly as an index here, so labels and values stay
     * aligned; for example, the third entry, "15 minutes", sends 15.
     */
    public static final int[] MINUTES = {5, 10, 15, 30, 45, 60};

    public final PlayerActivity activity;

    public PlayerTimerClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            labels[i] = MINUTES[i] + " minutes";
        }
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Sleep timer")
                .setItems(labels, (dialog, which) -> {
                    // The broadcast carries the action and the minute extra; no target package is
                    // set on it.
                    Intent intent = new Intent(TimerService.BROADCAST_START_TIMER);
                    intent.putExtra(TimerService.TIMER_MINUTE_VALUE, MINUTES[which]);
                    activity.sendBroadcast(intent);
                    Toast.makeText(activity, "Music stops in " + labels[which], Toast.LENGTH_SHORT).show();
                })
                .setPositiveButton("Stop timer", new PlayerStopClickListener(activity))
                .setNegativeButton("Close", new PlayerDismissClickListener(activity))
                .show();
    }
}

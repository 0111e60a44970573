/*
 * Opens the queue view of the player screen when its view is clicked; the work is in
 * PlayerActivity.showQueue.
 */
package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/**
 * The "Up next" chip: shows the service's queue.
 */
public class PlayerUpNextClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerUpNextClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showQueue();
    }
}

/*
 * Routes a click on its view to the player screen's settings dialog.
 */
package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/**
 * Opens the player settings dialog (autoplay, volume, equalizer).
 */
public class PlayerSettingsClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerSettingsClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        // The method is static, so the activity to show it over is passed in.
        PlayerActivity.showSettingsDialog(activity);
    }
}

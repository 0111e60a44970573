/*
 * Flips the player service's autoplay flag, saves the new value, refreshes the radio icon and
 * confirms with a toast.
 */
package app.callback;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * The radio icon: turns the service's autoplay on or off, kept under the settings dialog's key.
 */
public class PlayerRadioClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerRadioClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        // The new value is the inverse of the service's live flag, not of the saved preference.
        boolean autoPlay = !activity.playerService.isAutoPlay();
        activity.playerService.setAutoPlay(autoPlay);
        // Saving the same value keeps the stored setting equal to the service after each toggle.
        AppPrefs.putBoolean("saved_autoplay_player", autoPlay);
        activity.updateRadioIcon();
        Toast.makeText(activity, autoPlay ? "Autoplay ON" : "Autoplay OFF", Toast.LENGTH_SHORT).show();
    }
}

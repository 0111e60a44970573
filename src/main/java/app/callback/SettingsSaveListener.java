package app.callback;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * OK of the player settings dialog. The switch and the volume bar store their values as they
 * change; OK hands the autoplay setting to the service, shows it on the radio icon and confirms.
 */
public class SettingsSaveListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;

    public SettingsSaveListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.serviceBound) {
            activity.playerService.setAutoPlay(AppPrefs.getBoolean("saved_autoplay_player"));
        }
        activity.updateRadioIcon();
        Toast.makeText(activity, "Saved.", Toast.LENGTH_SHORT).show();
    }
}

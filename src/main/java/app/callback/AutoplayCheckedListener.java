package app.callback;

import android.widget.CompoundButton;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * The autoplay switch of the player settings dialog; the dialog starts from the same key.
 */
public class AutoplayCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final PlayerActivity activity;

    public AutoplayCheckedListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.putBoolean("saved_autoplay_player", isChecked);
    }
}

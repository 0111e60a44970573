package app.callback;

import android.widget.SeekBar;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * The volume bar of the player settings dialog: progress 0..100 is the player's volume 0..1, kept
 * as a fraction under "saved_volume_player" (the dialog reads it back as a double).
 */
public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final PlayerActivity activity;

    public VolumeSeekBarListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float volume = progress / 100f;
        AppPrefs.putString("saved_volume_player", String.valueOf(volume));
        if (activity.exoPlayer != null) {
            activity.exoPlayer.setVolume(volume);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

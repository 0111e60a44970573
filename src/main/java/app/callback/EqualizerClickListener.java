/*
 * Launches the system audio-effects control panel for the player's ExoPlayer audio session, and
 * shows a toast when no app on the device handles that intent.
 */
package app.callback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/**
 * Opens the system's equalizer panel for the player's audio session.
 */
public class EqualizerClickListener implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult, so the activity's result handler can tell the
     * equalizer panel's return apart.
     */
    public static final int REQUEST_EQUALIZER = 125;

    public final PlayerActivity activity;

    public EqualizerClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        // Without a player, the intent goes out with no session id.
        if (activity.exoPlayer != null) {
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, activity.exoPlayer.getAudioSessionId());
        }
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        // startActivityForResult throws ActivityNotFoundException when nothing resolves the
        // intent; catching it keeps the click from crashing the app.
        try {
            activity.startActivityForResult(intent, REQUEST_EQUALIZER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No equalizer found on this device.", Toast.LENGTH_SHORT).show();
        }
    }
}

package app.music.core.listener;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.RadioActivity;

/**
 * Dismiss of the radio screen's add-to-playlist sheet: nothing to do.
 */
public class PlaylistDialogDismissListener implements DialogInterface.OnDismissListener {

    public final RadioActivity activity;

    public PlaylistDialogDismissListener(RadioActivity radioActivity) {
        activity = radioActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

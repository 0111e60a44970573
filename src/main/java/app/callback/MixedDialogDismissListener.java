package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.MixedActivity;

/**
 * Dismiss of the mix screen's add-to-playlist sheet: nothing to do.
 */
public class MixedDialogDismissListener implements DialogInterface.OnDismissListener {

    public final MixedActivity activity;

    public MixedDialogDismissListener(MixedActivity mixedActivity) {
        activity = mixedActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

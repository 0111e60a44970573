/*
 * Dismiss listener tied to a PlayerActivity; onDismiss has an empty body, so closing the dialog
 * triggers no further work.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

public class PlayerDismissListener implements DialogInterface.OnDismissListener {

    public final PlayerActivity activity;

    public PlayerDismissListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

}

/*
 * Dialog button listener for the player screen that dismisses its own dialog whichever button was
 * pressed. The stored activity is not used.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

public class PlayerDismissClickListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;

    public PlayerDismissClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}

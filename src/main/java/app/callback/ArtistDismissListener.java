/*
 * Dismiss listener tied to an ArtistActivity; onDismiss has an empty body, so closing the dialog
 * triggers no further work.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

public class ArtistDismissListener implements DialogInterface.OnDismissListener {

    public final ArtistActivity activity;

    public ArtistDismissListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}

/*
 * Dismiss listener tied to a LibraryActivity; onDismiss has an empty body, so closing the dialog
 * triggers no further work.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

public class LibraryDismissListener implements DialogInterface.OnDismissListener {

    public final LibraryActivity activity;

    public LibraryDismissListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}

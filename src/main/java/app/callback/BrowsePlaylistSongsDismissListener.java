/*
 * Dismiss listener for a dialog on BrowseplaylistsongsActivity. onDismiss has an empty body, so
 * dismissing the dialog changes no state and the held activity is never read.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

public class BrowsePlaylistSongsDismissListener implements DialogInterface.OnDismissListener {

    public final BrowseplaylistsongsActivity activity;

    public BrowsePlaylistSongsDismissListener(BrowseplaylistsongsActivity browseplaylistsongsActivity) {

        activity = browseplaylistsongsActivity;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

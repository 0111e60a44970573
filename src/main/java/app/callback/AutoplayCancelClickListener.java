/*
 * Dismisses the autoplay settings dialog on "Cancel"; AppPrefs is not written, so the saved
 * autoplay option stays as before.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/**
 * "Cancel" of the autoplay settings dialog: closes it without saving.
 */
public class AutoplayCancelClickListener implements DialogInterface.OnClickListener {

    public final BrowseplaylistsongsActivity activity;

    public AutoplayCancelClickListener(BrowseplaylistsongsActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any spinner choice made in the open dialog is lost with it.
        dialog.dismiss();
    }
}

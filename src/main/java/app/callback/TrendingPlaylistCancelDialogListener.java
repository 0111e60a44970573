/*
 * Dialog button handler that only dismisses the dialog it was called for; the stored activity is
 * never read.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;

/**
 * "Cancel" of the new-playlist dialog: closes it, nothing is created.
 */
public class TrendingPlaylistCancelDialogListener implements DialogInterface.OnClickListener {

    public final TrendingdetailActivity activity;

    public TrendingPlaylistCancelDialogListener(TrendingdetailActivity trendingdetailActivity) {
        activity = trendingdetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so the handler acts the same on any button it is attached to.
        dialog.dismiss();
    }
}

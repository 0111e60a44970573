/*
 * Dismiss listener for a dialog on TrendingdetailActivity whose onDismiss body is empty, so
 * dismissing has no effect beyond the dialog closing.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;

public class TrendingDetailDismissListener implements DialogInterface.OnDismissListener {

    public final TrendingdetailActivity activity;

    public TrendingDetailDismissListener(TrendingdetailActivity trendingdetailActivity) {

        activity = trendingdetailActivity;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

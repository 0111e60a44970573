/*
 * Shows a cancelable Material confirmation dialog on each click of its view. It passes the main
 * screen on to both button listeners, so the upgrade or the dismissal runs against the same
 * activity.
 */
package app.callback;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * "Remove Ads": offers the upgrade; "Upgrade" (MainPremiumDialogClickListener) opens the upgrade dialog.
 */
public class MainRemoveAdsClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainRemoveAdsClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // A fresh dialog is built per click; being cancelable, it also closes on Back or an
        // outside tap without calling either listener.
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Remove Ads")
                .setMessage("Upgrade to Pro to remove all ads.")
                .setCancelable(true)
                .setPositiveButton("Upgrade", new MainPremiumDialogClickListener(activity))
                .setNegativeButton("Cancel", new MainDismissClickListener(activity))
                .show();
    }
}

/*
 * Builds the store address from the running package name, so the same listener fits any build id.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;

/**
 * "Yes" of the force-update dialog: opens the app's store page (the web page when no store app is there).
 */
public class ForceDialogClickListener implements DialogInterface.OnClickListener {

    public final ConfApp confApp;
    public final MainActivity activity;

    public ForceDialogClickListener(ConfApp confApp, MainActivity activity) {
        this.confApp = confApp;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The market: scheme needs an app that handles it; without one, startActivity throws
            // ActivityNotFoundException and control passes to the web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // The https page only needs a browser; this second call sits outside the try.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}

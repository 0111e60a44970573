package app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * The "rate this app" prompt and the store page. Once the user goes to rate, "rating_options" is
 * true and the screens stop asking.
 */
public class RatingHelper {

    public static void showRatingDialog(final Activity activity, final ConfApp confApp) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Rate this app")
                .setMessage("Enjoying the app? Please take a moment to rate it.")
                .setCancelable(true)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(activity, confApp);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Opens the app's store page (the web page when no store app is there) and remembers that the
     * user went to rate.
     */
    public static void rateApp(Activity activity, ConfApp confApp) {
        AppPrefs.putBoolean("rating_options", true);
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * After the remove-ads purchase is granted: thanks the user and, unless rated already, asks for a rating.
     */
    public static void onPremiumPurchased(Activity activity, int resultCode) {
        Toast.makeText(activity, "Thank you! Ads are removed.", Toast.LENGTH_SHORT).show();
        if (!AppPrefs.getBoolean("rating_options")) {
            showRatingDialog(activity, AppPrefs.getConfApp());
        }
    }
}

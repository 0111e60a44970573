/*
 * Click handler that opens LibraryActivity from MainActivity. It logs the event when ip info is
 * known and shows the second-activity ad first.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

public class MainOpenLibraryClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainOpenLibraryClickListener(MainActivity mainActivity) {

        activity = mainActivity;

    }

    @Override
    public void onClick(View v) {

        if (activity.ipInfo != null) {

            activity.sendLog(activity.ipInfo, "OPEN_LIBRARY_MENU");

        }

        activity.shareDialogShown = false;

        // The ad call comes before startActivity, so the ad is requested while MainActivity is
        // still in front.
        activity.showSecondActivityAd();

        activity.startActivity(new Intent(activity, LibraryActivity.class));

    }
}

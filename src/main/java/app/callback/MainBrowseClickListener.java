package app.callback;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.BrowseActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * Main menu entry: as the library entry, the ad hook runs, then the browse categories opens.
 */
public class MainBrowseClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainBrowseClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showSecondActivityAd();
        activity.startActivity(new Intent(activity, BrowseActivity.class));
    }
}

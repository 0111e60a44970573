package app.callback;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * Main menu entry: as the library entry, the ad hook runs, then the mixed screen opens.
 */
public class MainMixedClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainMixedClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showSecondActivityAd();
        activity.startActivity(new Intent(activity, MixedActivity.class));
    }
}

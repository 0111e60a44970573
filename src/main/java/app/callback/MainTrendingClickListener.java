package app.callback;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * Main menu entry: as the library entry, the ad hook runs, then the trending countries opens.
 */
public class MainTrendingClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainTrendingClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showSecondActivityAd();
        activity.startActivity(new Intent(activity, TrendingActivity.class));
    }
}

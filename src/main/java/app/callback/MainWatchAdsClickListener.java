package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * "Watch Ads" of the coins dialog: shows the loaded rewarded video, else loads the next one.
 */
public class MainWatchAdsClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainWatchAdsClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.rewardedAd != null && activity.rewardedAd.isLoaded()) {
            activity.rewardedAd.show();
        } else {
            activity.loadRewardedAd();
        }
    }
}

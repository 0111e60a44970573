package app.callback;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.NotificationActivity;

/**
 * When the notification screen's AdMob interstitial closes, the next one is requested.
 */
public class InterstitialAdListener extends AdListener {

    public final NotificationActivity activity;

    public InterstitialAdListener(NotificationActivity notificationActivity) {
        activity = notificationActivity;
    }

    @Override
    public void onAdClosed() {
        activity.loadInterstitialAd();
    }
}

package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.NotificationActivity;

/**
 * Hands a loaded AppLovin interstitial to the notification screen. A failed load leaves the
 * previously stored ad untouched.
 */
public class NotificationAppLovinLoadListener implements AppLovinAdLoadListener {

    public final NotificationActivity activity;

    public NotificationAppLovinLoadListener(NotificationActivity notificationActivity) {
        activity = notificationActivity;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        activity.appLovinAd = ad;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
    }
}

package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;

/**
 * Hands a loaded AppLovin interstitial to the mix screen. A failed load leaves the stored ad
 * untouched.
 */
public class MixedAppLovinLoadListener implements AppLovinAdLoadListener {

    public final MixedActivity activity;

    public MixedAppLovinLoadListener(MixedActivity mixedActivity) {
        activity = mixedActivity;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        activity.appLovinAd = ad;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
    }
}

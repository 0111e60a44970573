package app.music.core.listener;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;

/**
 * Hands a loaded AppLovin interstitial to the radio screen. A failed load leaves the stored ad
 * untouched.
 */
public class RadioAppLovinLoadListener implements AppLovinAdLoadListener {

    public final RadioActivity activity;

    public RadioAppLovinLoadListener(RadioActivity radioActivity) {
        activity = radioActivity;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        activity.appLovinAd = ad;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
    }
}

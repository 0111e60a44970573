package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * Hands a loaded interstitial to the main screen. A failed load leaves the previously stored ad untouched.
 */
public class MainAppLovinAdLoadListener implements AppLovinAdLoadListener {

    public final MainActivity activity;

    public MainAppLovinAdLoadListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        activity.appLovinAd = ad;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
    }
}

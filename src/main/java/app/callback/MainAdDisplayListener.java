/*
 * Logs one fixed line when the main screen's AppLovin interstitial appears and another when it
 * disappears; neither callback reads the ad or changes the main screen.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/**
 * Only logs when an interstitial ad is shown and hidden on the main screen.
 */
public class MainAdDisplayListener implements AppLovinAdDisplayListener {

    public final MainActivity activity;

    public MainAdDisplayListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads displayed..");
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        // Hiding triggers no reload; this listener requests no next ad.
        LogUtils.log("Applovin interstitial ads hidden..");
    }
}

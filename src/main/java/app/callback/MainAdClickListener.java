/*
 * Writes a fixed log line each time the main screen's AppLovin interstitial is clicked; neither
 * the ad object nor the main screen is touched.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/**
 * Only logs interstitial ad clicks on the main screen.
 */
public class MainAdClickListener implements AppLovinAdClickListener {

    public final MainActivity activity;

    public MainAdClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads clicked..");
    }
}

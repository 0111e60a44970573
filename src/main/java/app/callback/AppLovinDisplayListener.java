/*
 * Writes one fixed log line when the trending screen's AppLovin interstitial is shown and another
 * when it is hidden; the ad and the screen are left as they are.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/**
 * Only logs when the trending screen's AppLovin interstitial is shown and hidden.
 */
public class AppLovinDisplayListener implements AppLovinAdDisplayListener {

    public final TrendingActivity activity;

    public AppLovinDisplayListener(TrendingActivity trendingActivity) {
        activity = trendingActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads displayed..");
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        // Hiding is only logged; no next ad is requested from this callback.
        LogUtils.log("Applovin interstitial ads hidden..");
    }
}

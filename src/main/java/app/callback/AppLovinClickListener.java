/*
 * Answers a click on the trending screen's AppLovin interstitial with one fixed log line; nothing
 * on the screen changes.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/**
 * Only logs clicks on the trending screen's AppLovin interstitial.
 */
public class AppLovinClickListener implements AppLovinAdClickListener {

    public final TrendingActivity activity;

    public AppLovinClickListener(TrendingActivity trendingActivity) {
        activity = trendingActivity;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        // The ad passed in is not inspected, so every click logs the same text.
        LogUtils.log("Applovin interstitial ads clicked..");
    }
}

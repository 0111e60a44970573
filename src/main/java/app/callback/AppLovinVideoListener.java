/*
 * Writes a fixed log line when the trending screen's AppLovin interstitial video starts and
 * another when it ends.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/**
 * Only logs the start and end of the trending screen's AppLovin interstitial video.
 */
public class AppLovinVideoListener implements AppLovinAdVideoPlaybackListener {

    public final TrendingActivity activity;

    public AppLovinVideoListener(TrendingActivity trendingActivity) {
        activity = trendingActivity;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads video began..");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // percentViewed and fullyWatched are not read, so a skipped video logs the same end line
        // as a fully watched one.
        LogUtils.log("Applovin interstitial ads video end..");
    }
}

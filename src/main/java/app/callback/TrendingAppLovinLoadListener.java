package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;

/**
 * Keeps the trending detail screen's prefetched AppLovin interstitial. A failed load leaves the
 * stored ad untouched.
 */
public class TrendingAppLovinLoadListener implements AppLovinAdLoadListener {

    public final TrendingdetailActivity activity;

    public TrendingAppLovinLoadListener(TrendingdetailActivity trendingdetailActivity) {
        activity = trendingdetailActivity;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        activity.appLovinAd = ad;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
    }
}

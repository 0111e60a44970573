package app.callback;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;

/**
 * When the trending detail screen's AdMob interstitial closes, the next one is requested.
 */
public class TrendingInterstitialAdListener extends AdListener {

    public final TrendingdetailActivity activity;

    public TrendingInterstitialAdListener(TrendingdetailActivity trendingdetailActivity) {
        activity = trendingdetailActivity;
    }

    @Override
    public void onAdClosed() {
        activity.loadAdmobInterstitial();
    }
}

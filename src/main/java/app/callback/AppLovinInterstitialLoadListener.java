package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/**
 * Keeps the prefetched AppLovin interstitial for the playlist-songs screen. A failed load leaves the stored ad
 * untouched.
 */
public class AppLovinInterstitialLoadListener implements AppLovinAdLoadListener {

    public final BrowseplaylistsongsActivity activity;

    public AppLovinInterstitialLoadListener(BrowseplaylistsongsActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        activity.appLovinAd = ad;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
    }
}

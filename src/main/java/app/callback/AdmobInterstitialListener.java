package app.callback;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/**
 * AdMob interstitial of the playlist-songs screen: once one is closed, the next one is loaded.
 */
public class AdmobInterstitialListener extends AdListener {

    public final BrowseplaylistsongsActivity activity;

    public AdmobInterstitialListener(BrowseplaylistsongsActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public void onAdClosed() {
        activity.loadAdmobInterstitial();
    }
}

package app.callback;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * When the main screen's AdMob interstitial closes, the next one is loaded (MainActivity.showInterstitialAd loads it).
 */
public class MainInterstitialAdListener extends AdListener {

    public final MainActivity activity;

    public MainInterstitialAdListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onAdClosed() {
        activity.showInterstitialAd();
    }
}

package app.music.core.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;

/**
 * When the AdMob interstitial closes, the radio screen loads the next one.
 */
public class RadioInterstitialAdListener extends AdListener {

    public final RadioActivity activity;

    public RadioInterstitialAdListener(RadioActivity radioActivity) {
        activity = radioActivity;
    }

    @Override
    public void onAdClosed() {
        activity.loadAdmobInterstitial();
    }
}

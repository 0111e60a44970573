package app.callback;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;

public class MixedAdCloseListener extends AdListener {

    public final MixedActivity activity;

    public MixedAdCloseListener(MixedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // This override of onAdClosed() shows the AdMob interstitial through the activity.
        activity.loadAdmobInterstitial();
    }

}

package app.callback;

import com.lanlevan.musicdownloader.app.activity.MixedActivity;

public class MixedAdCloseListener extends e.j.b.b.a.b {

    public final MixedActivity activity;

    public MixedAdCloseListener(MixedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // This override of a() shows the AdMob interstitial through the activity.
        activity.showAdmobInterstitial();
    }

}

package app.callback;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class SearchAdCloseListener extends AdListener {

    public final SearchActivity activity;

    public SearchAdCloseListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * This override of onAdClosed() shows the AdMob interstitial through the activity.
     */
    @Override
    public void onAdClosed() {
        activity.loadAdmobInterstitial();
    }

}

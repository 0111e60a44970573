package app.callback;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class SearchAdCloseListener extends e.j.b.b.a.b {

    public final SearchActivity activity;

    public SearchAdCloseListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * This override of a() shows the AdMob interstitial through the activity.
     */
    @Override
    public void a() {
        activity.showAdmobInterstitial();
    }

}

/*
 * AppLovin load listener for the search screen. Each received ad is stored in the activity's
 * applovinAd field, replacing any earlier one. A failed load is ignored and leaves the previous
 * value in place.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class SearchAdLoadListener implements AppLovinAdLoadListener {

    public final SearchActivity activity;

    public SearchAdLoadListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        activity.applovinAd = appLovinAd;
    }

    @Override
    public void failedToReceiveAd(int i) {

    }

}

/*
 * Unity Ads listener for the search screen whose four callbacks all have empty bodies. Ready,
 * start, finish and error events cause no logging and no change to the activity.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.unity3d.ads.UnityAds;

public class SearchUnityAdsListener implements com.unity3d.ads.IUnityAdsListener {

    public final SearchActivity activity;

    public SearchUnityAdsListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

}

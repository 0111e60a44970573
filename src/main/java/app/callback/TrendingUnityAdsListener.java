/*
 * Unity Ads listener whose four callbacks each write one fixed line through LogUtils.log and
 * nothing more. The placement ids, finish state and error details passed in are not logged, so the
 * log cannot tell placements or error kinds apart.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Only logs each Unity Ads event of the SDK started by the trending detail screen.
 */
public class TrendingUnityAdsListener implements IUnityAdsListener {

    /**
     * Stored, but no callback reads it.
     */
    public final TrendingdetailActivity activity;

    public TrendingUnityAdsListener(TrendingdetailActivity trendingdetailActivity) {
        activity = trendingdetailActivity;
    }

    @Override
    public void onUnityAdsReady(String s) {
        LogUtils.log("Unity ads sdk is ready..");
    }

    @Override
    public void onUnityAdsStart(String s) {
        LogUtils.log("Unity ads sdk is starting..");
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        LogUtils.log("Unity ads sdk is finish..");
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        LogUtils.log("Unity ads sdk is error..");
    }
}

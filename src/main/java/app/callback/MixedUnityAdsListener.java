/*
 * Unity Ads listener for the mixed screen that only writes one log line for each SDK event: ready,
 * start, finish and error. The placement string, finish state and error value are not logged, and
 * the stored activity is not used.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.ads.UnityAds;

public class MixedUnityAdsListener implements com.unity3d.ads.IUnityAdsListener {

    public final MixedActivity activity;

    public MixedUnityAdsListener(MixedActivity activity) {
        this.activity = activity;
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

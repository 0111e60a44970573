/*
 * Answers the four Unity Ads SDK callbacks (ready, start, finish, error) with one fixed log line
 * each; the placement string passed in is not read.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Only logs each Unity Ads event of the SDK started by the artist screen.
 */
public class ArtistUnityAdsListener implements IUnityAdsListener {

    public final ArtistActivity activity;

    public ArtistUnityAdsListener(ArtistActivity artistActivity) {
        activity = artistActivity;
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
        // Every finish state, whether completed, skipped or errored, gives the same log line.
        LogUtils.log("Unity ads sdk is finish..");
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        // The error type and message are dropped; only the fixed text is logged.
        LogUtils.log("Unity ads sdk is error..");
    }
}

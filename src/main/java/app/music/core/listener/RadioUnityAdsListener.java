/*
 * Unity Ads listener for the radio screen. Each callback writes one fixed message through
 * LogUtils.log and ignores the placement id, finish state and error details it receives.
 */
package app.music.core.listener;

import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Only logs each Unity Ads event; ad outcomes never change the radio screen.
 */
public class RadioUnityAdsListener implements IUnityAdsListener {

    public final RadioActivity activity;

    public RadioUnityAdsListener(RadioActivity radioActivity) {
        activity = radioActivity;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        LogUtils.log("Unity ads sdk is ready..");
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        LogUtils.log("Unity ads sdk is starting..");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        LogUtils.log("Unity ads sdk is finish..");
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        // Neither the error type nor the message goes into the log, so it only records that some
        // error happened.
        LogUtils.log("Unity ads sdk is error..");
    }
}

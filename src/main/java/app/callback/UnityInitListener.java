/*
 * Unity Ads listener shared by the player and notification screens. Either constructor stores its
 * activity as a plain Activity, and each of the four callbacks writes one fixed log line. The
 * arguments the SDK passes, such as placement id, finish state and error, are dropped.
 */
package app.callback;

import android.app.Activity;

import com.lanlevan.musicdownloader.app.activity.NotificationActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Only logs each Unity Ads event of the SDK started by the activity.
 */
public class UnityInitListener implements IUnityAdsListener {

    /**
     * Typed as Activity so one field can hold either screen; no callback reads it.
     */
    public final Activity activity;

    public UnityInitListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    public UnityInitListener(NotificationActivity notificationActivity) {
        activity = notificationActivity;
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

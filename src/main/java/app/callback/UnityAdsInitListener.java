package app.callback;

import android.app.Activity;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Only logs each Unity Ads event of the SDK started by the activity (shared by the screens that
 * start Unity Ads with it: add a constructor for another activity).
 */
public class UnityAdsInitListener implements IUnityAdsListener {

    public final Activity activity;

    public UnityAdsInitListener(LibraryActivity libraryActivity) {
        activity = libraryActivity;
    }

    public UnityAdsInitListener(BrowseplaylistsongsActivity browseActivity) {
        activity = browseActivity;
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

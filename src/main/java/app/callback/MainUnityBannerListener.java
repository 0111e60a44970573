/*
 * Receives the Unity banner callbacks of the main screen and writes load results to LogUtils
 * without touching the activity.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

/**
 * Listener of the main screen's Unity banner; only logs.
 */
public class MainUnityBannerListener implements BannerView.IListener {

    public final MainActivity activity;

    public MainUnityBannerListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onBannerLoaded(BannerView bannerView) {
        LogUtils.log("Unity banner loaded..");
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        // The error info is not read, so every failure logs the same line.
        LogUtils.log("Unity banner failed to load..");
    }

    /**
     * Clicks and leaving the app need no reaction; both methods exist only because the interface
     * requires them.
     */
    @Override
    public void onBannerClick(BannerView bannerView) {
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerView) {
    }
}

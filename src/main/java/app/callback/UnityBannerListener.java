/*
 * Banner listener that writes a fixed log line when the banner loads or fails to load, ignoring
 * the banner and error details. Clicks and leaving the app run no code.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

/**
 * Listener of the player screen's Unity banner; only logs.
 */
public class UnityBannerListener implements BannerView.IListener {

    /**
     * Held, but no callback reads it.
     */
    public final PlayerActivity activity;

    public UnityBannerListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onBannerLoaded(BannerView bannerView) {
        LogUtils.log("Unity banner loaded..");
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        LogUtils.log("Unity banner failed to load..");
    }

    /**
     * Left empty, so a click is not logged.
     */
    @Override
    public void onBannerClick(BannerView bannerView) {
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerView) {
    }
}

/*
 * Receives AppLovin's interstitial click callback on the player screen and writes a fixed LogUtils
 * line.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/**
 * Only logs interstitial ad clicks on the player screen.
 */
public class PlayerAdClickListener implements AppLovinAdClickListener {

    public final PlayerActivity activity;

    public PlayerAdClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        // The clicked ad is not read, so every click logs the same text.
        LogUtils.log("Applovin interstitial ads clicked..");
    }
}

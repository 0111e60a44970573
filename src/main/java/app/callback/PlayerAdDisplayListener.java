/*
 * Receives AppLovin's interstitial show and hide callbacks on the player screen and writes one
 * fixed LogUtils line for each.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/**
 * Only logs when an interstitial ad is shown and hidden on the player screen.
 */
public class PlayerAdDisplayListener implements AppLovinAdDisplayListener {

    public final PlayerActivity activity;

    public PlayerAdDisplayListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads displayed..");
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        // Nothing besides the log line runs on hide, so playback is not resumed or changed here.
        LogUtils.log("Applovin interstitial ads hidden..");
    }
}

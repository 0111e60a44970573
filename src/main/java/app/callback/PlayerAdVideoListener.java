/*
 * AppLovin video playback callback for PlayerActivity that logs when an ad video starts and when
 * it ends.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class PlayerAdVideoListener implements AppLovinAdVideoPlaybackListener{

    public final PlayerActivity activity;

    public PlayerAdVideoListener(PlayerActivity playerActivity) {

        activity = playerActivity;

    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {

        LogUtils.log("Applovin interstitial ads video began..");

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

        // percentViewed and fullyWatched are not used, so every end event logs the same line.
        LogUtils.log("Applovin interstitial ads video end..");

    }
}

/*
 * AppLovin video playback callback for BrowseActivity that logs when an ad video starts and when
 * it ends.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lanlevan.musicdownloader.app.activity.BrowseActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class BrowseAdVideoListener implements AppLovinAdVideoPlaybackListener{

    public final BrowseActivity activity;

    public BrowseAdVideoListener(BrowseActivity browseActivity) {

        activity = browseActivity;

    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {

        LogUtils.log("Applovin interstitial ads video began..");

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

        // percentViewed and fullyWatched are not used, so a skipped video and a fully watched one
        // log the same line.
        LogUtils.log("Applovin interstitial ads video end..");

    }
}

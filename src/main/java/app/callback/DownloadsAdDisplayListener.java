/*
 * AppLovin display callback for DownloadsActivity that logs when an interstitial is shown and when
 * it is hidden; neither event changes activity state.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class DownloadsAdDisplayListener implements AppLovinAdDisplayListener {


    public final DownloadsActivity activity;

    public DownloadsAdDisplayListener(DownloadsActivity downloadsActivity) {

        activity = downloadsActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {

        LogUtils.log("Applovin interstitial ads displayed..");

    }

    /**
     * Hiding the ad does not load the next one here.
     */
    @Override
    public void adHidden(AppLovinAd ad) {

        LogUtils.log("Applovin interstitial ads hidden..");


    }
}

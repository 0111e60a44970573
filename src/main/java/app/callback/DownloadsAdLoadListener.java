/*
 * AppLovin load callback that stores each received ad in DownloadsActivity.appLovinAd for later
 * display.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;

public class DownloadsAdLoadListener implements AppLovinAdLoadListener {


    public final DownloadsActivity activity;

    public DownloadsAdLoadListener(DownloadsActivity downloadsActivity) {

        activity = downloadsActivity;

    }


    @Override
    public void adReceived(AppLovinAd ad) {

        // A later load replaces the earlier ad, and a failed load leaves the previous value
        // untouched.
        activity.appLovinAd = ad;

    }

    @Override
    public void failedToReceiveAd(int errorCode) {



    }
}

/*
 * AppLovin click listener for the downloads screen. An ad click only writes a log line, and
 * neither the ad object nor the activity is touched.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class DownloadsAdClickListener implements AppLovinAdClickListener {

    public final DownloadsActivity activity;

    public DownloadsAdClickListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LogUtils.log("Applovin interstitial ads clicked..");
    }

}

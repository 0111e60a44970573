/*
 * AppLovin click callback bound to a BrowseActivity; each click on an ad only writes a log line,
 * and the callback never reads the activity it holds.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.lanlevan.musicdownloader.app.activity.BrowseActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class BrowseAdClickListener implements AppLovinAdClickListener {

    public final BrowseActivity activity;

    public BrowseAdClickListener(BrowseActivity browseActivity) {

        activity = browseActivity;


    }

    @Override
    public void adClicked(AppLovinAd ad) {

        LogUtils.log("Applovin interstitial ads clicked..");

    }
}

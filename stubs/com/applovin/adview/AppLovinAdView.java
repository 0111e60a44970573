// Stand-in for AppLovin SDK 9.x's AppLovinAdView (AppLovin is not served here): a banner that stays empty; loadNextAd answers
// failedToReceiveAd(NO_FILL) to its load listener.
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends RelativeLayout {

    private final AppLovinAdSize adSize;
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void loadNextAd() {
        if (adLoadListener != null) {
            AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(adSize, adLoadListener);
        }
    }
}

// Stand-in for AppLovin SDK 9.x's AppLovinAdView (AppLovin is not served here): a banner that stays empty.
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends RelativeLayout {

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
    }
}

// Stand-in for AppLovin SDK 9.x's AppLovinAdDisplayListener (AppLovin is not served here).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}

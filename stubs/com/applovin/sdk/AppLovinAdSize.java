// Stand-in for AppLovin SDK 9.x's AppLovinAdSize (AppLovin is not served here).
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize();
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}

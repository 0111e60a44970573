// Stand-in for AppLovin SDK 9.x's AppLovinAdClickListener (AppLovin is not served here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}

// Stand-in for AppLovin SDK 9.x's AppLovinAdLoadListener (AppLovin is not served here).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}

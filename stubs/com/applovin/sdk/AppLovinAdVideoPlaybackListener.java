// Stand-in for AppLovin SDK 9.x's AppLovinAdVideoPlaybackListener (AppLovin is not served here).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}

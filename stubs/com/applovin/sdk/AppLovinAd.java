// Stand-in for AppLovin SDK 9.x's AppLovinAd (AppLovin is not served here); no ad ever loads, so none is ever made.
package com.applovin.sdk;

public interface AppLovinAd {
}

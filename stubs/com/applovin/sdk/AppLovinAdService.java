// Stand-in for AppLovin SDK 9.x's AppLovinAdService (AppLovin is not served here): no ad ever loads; every load answers
// failedToReceiveAd(NO_FILL) on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize adSize, final AppLovinAdLoadListener callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            }
        });
    }
}

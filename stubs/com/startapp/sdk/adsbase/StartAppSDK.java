// Stand-in for StartApp SDK 4.x's StartAppSDK (StartApp is not served here): no ad loads, so the settings it is given
// are not kept.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}

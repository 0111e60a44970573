// Stand-in for StartApp SDK 4.x's StartAppSDK (StartApp is not served here): keeps the settings it is given; no ad loads.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {

    public static String appId;
    public static boolean returnAdsEnabled;
    /** Consent given per consent type (e.g. "pas"). */
    public static final java.util.Map<String, Boolean> consents = new java.util.HashMap<>();

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
        StartAppSDK.returnAdsEnabled = returnAdsEnabled;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        consents.put(consentType, enabled);
    }
}

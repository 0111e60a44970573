// Stand-in for StartApp SDK 4.x's StartAppAd (StartApp is not served here): no ad is ever ready, so showAd shows nothing
// and answers false.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    /** There is no splash ad to disable. */
    public static void disableSplash() {
    }

    public static boolean showAd(Context context) {
        return false;
    }
}

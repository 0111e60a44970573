// Stand-in for AppLovin SDK 9.x's AppLovinErrorCodes (AppLovin is not served here): the code every load answers with.
package com.applovin.sdk;

public final class AppLovinErrorCodes {

    /** No ad to show. */
    public static final int NO_FILL = 204;

    private AppLovinErrorCodes() {
    }
}

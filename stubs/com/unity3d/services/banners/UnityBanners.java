// Stand-in for Unity Ads 3.x's UnityBanners (Unity Ads is not served here): no banner ever loads, so nothing is placed
// on screen and the position asked for is not kept.
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {

    private UnityBanners() {
    }

    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(Activity activity, String placementId) {
    }

    public static void destroy() {
    }
}

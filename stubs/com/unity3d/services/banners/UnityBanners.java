// Stand-in for Unity Ads 3.x's UnityBanners (Unity Ads is not served here): keeps the position asked for; no banner
// ever loads, so nothing is placed on screen.
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {

    public static BannerPosition bannerPosition = BannerPosition.NONE;

    private UnityBanners() {
    }

    public static void setBannerPosition(BannerPosition position) {
        bannerPosition = position;
    }

    public static void loadBanner(Activity activity, String placementId) {
    }

    public static void destroy() {
    }
}

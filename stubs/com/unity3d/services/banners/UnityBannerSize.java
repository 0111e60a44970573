// Stand-in for Unity Ads 3.x's UnityBannerSize (Unity Ads is not served here): no banner loads, so the size is not kept.
package com.unity3d.services.banners;

public class UnityBannerSize {

    public UnityBannerSize(int width, int height) {
    }
}

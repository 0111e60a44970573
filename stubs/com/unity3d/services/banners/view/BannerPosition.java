// Stand-in for Unity Ads 3.x's BannerPosition (Unity Ads is not served here).
package com.unity3d.services.banners.view;

public enum BannerPosition { BOTTOM_CENTER }

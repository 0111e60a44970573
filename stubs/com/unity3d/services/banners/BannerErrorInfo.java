// Stand-in for Unity Ads 3.x's BannerErrorInfo (Unity Ads is not served here).
package com.unity3d.services.banners;

public class BannerErrorInfo {

    public enum BannerErrorCode { NO_FILL }

    public BannerErrorCode errorCode;
    public String errorMessage;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}

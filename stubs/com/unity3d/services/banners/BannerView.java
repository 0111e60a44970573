// Stand-in for Unity Ads 3.x's BannerView (Unity Ads is not served here): a banner that stays empty; load() answers
// onBannerFailedToLoad(NO_FILL) on the main looper.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    /**
     * The size argument is ignored here, whereas Unity Ads uses it for the banner it requests.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerFailedToLoad(BannerView.this,
                            new BannerErrorInfo("No fill for placement " + placementId, BannerErrorInfo.BannerErrorCode.NO_FILL));
                }
            }
        });
    }
}

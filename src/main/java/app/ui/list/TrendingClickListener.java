/*
 * Opens the detail screen for a tapped trending country, first trying to show an interstitial ad.
 * An ad is considered only when AccountUtil allows ads and the activity's config enables ads and
 * trending interstitials for a non-premium user. AdMob is used when the config selects it.
 * Otherwise the second-activity ad type, compared ignoring case, picks StartApp, Unity or
 * AppLovin. Whatever happens with the ad, TrendingdetailActivity is always started with the
 * country as the trending_country extra.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.Country;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.UnityAds;

import app.callback.AppLovinClickListener;
import app.callback.AppLovinDisplayListener;
import app.callback.AppLovinVideoListener;
import com.lanlevan.musicdownloader.app.util.AccountUtil;

public class TrendingClickListener implements View.OnClickListener {
    public final TrendingAdapter adapter;
    public final Country country;

    public TrendingClickListener(TrendingAdapter adapter, Country country) {
        this.adapter = adapter;
        this.country = country;
    }

    @Override
    public void onClick(View v) {

        if (AccountUtil.shouldShowAd()) {
            TrendingActivity activity = adapter.activity;
            final ConfApp confApp = activity.confApp;
            // A null config skips every ad path, and the navigation below still runs.
            if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialTrendingEnabled()) {
                if (confApp.isAdTypeAdmob()) {
                    // If the AdMob interstitial is not loaded yet, this tap only requests a load,
                    // so the ad can show on a later tap.
                    if (activity.interstitial.isLoaded()) {
                        activity.interstitial.show();
                    } else {
                        activity.loadAdmobInterstitial();
                    }
                } else {
                    if (confApp != null && confApp.getAdTypeSecondActivity() != null &&
                            confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                        StartAppAd.showAd(activity);
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null &&
                            confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                        // Unity shows the ad only when its video placement is ready; otherwise
                        // nothing is shown.
                        if (UnityAds.isReady("video")) {
                            UnityAds.show(activity,"video");
                        }
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null &&
                            confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                        // The AppLovin dialog is built on each tap with display, click and video
                        // listeners bound to the activity. It then renders the ad the activity
                        // already holds.
                        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity),
                                activity);
                        interstitialAd.setAdDisplayListener(new AppLovinDisplayListener(activity));
                        interstitialAd.setAdClickListener(new AppLovinClickListener(activity));
                        interstitialAd.setAdVideoPlaybackListener(new AppLovinVideoListener(activity));

                        interstitialAd.showAndRender(activity.appLovinAd);
                    }
                }
            }
        }

        Intent intent = new Intent(adapter.context, TrendingdetailActivity.class);
        intent.putExtra("trending_country", country);
        adapter.context.startActivity(intent);
    }
}

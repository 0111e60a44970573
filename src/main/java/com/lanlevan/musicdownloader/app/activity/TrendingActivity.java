/*
 * Shows the stored Country rows as a vertical list through TrendingAdapter and sets up this
 * screen's banner and interstitial from the stored ConfApp. onCreate runs in a fixed order. It
 * first reads the config. setupAds then picks one banner network and prefetches an interstitial
 * into interstitial or appLovinAd. Last, the countries are copied out of the default Realm and
 * handed, with the activity itself, to the adapter.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.TrendingAdapter;
import io.realm.Realm;

/**
 * The countries of the trending lists (the Country rows Splash imported), opened from Main's
 * "Trending". A country opens its trending songs (TrendingdetailActivity, extra "trending_country"),
 * after the interstitial the config asks for (TrendingClickListener).
 */
public class TrendingActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TextView noDataText;
    public TrendingAdapter adapter;
    /**
     * The adapter receives this same list object. It is filled once in onCreate, before the
     * adapter exists, so a later change would not show without notifying the adapter.
     */
    public List<Country> countries = new ArrayList<>();
    /**
     * Can be null when no config is stored; setupAds treats null as ads off.
     */
    public ConfApp confApp;

    public AdView adView;
    public Banner startAppBanner;
    /**
     * Set only on the AdMob interstitial path of setupAds and null otherwise.
     */
    public InterstitialAd interstitial;
    /** The prefetched AppLovin interstitial that a row click shows. */
    public AppLovinAd appLovinAd;

    static {
        // Runs once, when the class is first loaded and before any instance is created. If the
        // library can't be found, UnsatisfiedLinkError is thrown and the activity can't start.
        System.loadLibrary("realm-lib-sok");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Trending");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        // Must come before setupAds, which reads confApp.
        confApp = AppPrefs.getConfApp();
        setupAds();

        // Copies the current query results into the plain list, so rows written to Realm later do
        // not appear on this screen.
        countries.addAll(Realm.getDefaultInstance().where(Country.class).findAll());
        // With no rows the message view stays visible and the list is still attached, but empty.
        if (countries.isEmpty()) {
            noDataText.setText("No data :(");
        } else {
            noDataText.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TrendingAdapter(this, countries);
        recyclerView.setAdapter(adapter);
    }

    /** Ads only for non-premium users with ads on: the banner and the interstitial of the networks the config picks. */
    public void setupAds() {
        // For example, adEnabled=true with premiumUser=true gives false, so this screen shows no
        // banner and loads no interstitial.
        boolean ads = confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser();
        // Null when ads are off; the literal-first equalsIgnoreCase checks below then return false
        // instead of throwing.
        String type = ads ? confApp.getAdTypeSecondActivity() : null;
        // All banners are hidden first so that at most the one chosen below becomes visible.
        adView.setVisibility(View.GONE);
        startAppBanner.hideBanner();
        startAppBanner.setVisibility(View.GONE);
        if (ads && confApp.adTrendingEnabled) {
            // The AdMob flag is tested before the type string. With adTypeAdmob=true and type
            // "STARTAPP", AdMob still wins.
            if (confApp.isAdTypeAdmob()) {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().build());
            } else if ("STARTAPP".equalsIgnoreCase(type)) {
                startAppBanner.showBanner();
                startAppBanner.setVisibility(View.VISIBLE);
            } else if ("APPLOVIN".equalsIgnoreCase(type)) {
                ViewGroup container = findViewById(R.id.layout_parent_bottom_applovin_ads);
                // Adds a fresh banner view to the container each time setupAds runs.
                container.addView(new AppLovinAdView(AppLovinAdSize.BANNER, this));
            }
        }
        // The same conditions under which TrendingClickListener shows an interstitial.
        if (ads && confApp.isAdIntersialTrendingEnabled()) {
            if (confApp.isAdTypeAdmob()) {
                interstitial = new InterstitialAd(this);
                // The ad unit id is set before loadAdmobInterstitial, because the request needs
                // it.
                interstitial.setAdUnitId(getString(R.string.google_admob_intersial_id));
                loadAdmobInterstitial();
            } else if ("APPLOVIN".equalsIgnoreCase(type)) {
                AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // Stays null until this callback runs, so a click that comes earlier finds
                        // nothing to show.
                        appLovinAd = ad;
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                    }
                });
            }
        }
    }

    /** Requests the next AdMob interstitial (a row click shows it once loaded). */
    public void loadAdmobInterstitial() {
        // Requires interstitial to be non-null, which holds only after setupAds took the AdMob
        // interstitial path.
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave exactly like the back button.
        onBackPressed();
        return true;
    }
}

/*
 * Shows the notifications the user has already opened, read from Realm and ordered with the most
 * recently opened first, and wraps that list in ads chosen by a remote config. onCreate reads the
 * config once into conf, and that object then decides which ad SDK starts, which banner shows and
 * whether an interstitial is created. onResume and loadInterstitialAd reuse the same conf, so they
 * follow the choices made in onCreate. A settings menu item opens a dialog whose switch and OK
 * button are handled by separate listener classes that receive this activity.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.google.android.gms.ads.AdView;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.UnityInitListener;
import app.callback.InterstitialAdListener;
import app.callback.NotificationAppLovinLoadListener;
import app.callback.NotificationSwitchListener;
import app.callback.SettingsOkClickListener;
import app.ui.list.NotificationAdapter;
import app.util.AdFlags;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class NotificationActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Stays null when the query returns no rows, because the adapter is only built for a non-empty
     * list.
     */
    public NotificationAdapter adapter;

    /**
     * Created only in onCreate, and only when the notification interstitial flag is on;
     * loadInterstitialAd relies on that.
     */
    public InterstitialAd interstitialAd;

    public AdView adView;
    public AdRequest adRequest;

    public Banner startAppBanner;
    /**
     * Null until loadUnityBanner runs, and replaced by a new view on each later call.
     */
    public BannerView unityBanner;
    public AppLovinAd appLovinAd;

    public RelativeLayout unityBannerContainer;

    /**
     * The config snapshot read in onCreate, which onResume and loadInterstitialAd check again.
     */
    public ConfApp conf;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        toolbar = findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.textViewNoData);
        recyclerView = findViewById(R.id.recyclerView);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Notifications");

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        Realm realm = null;
        RealmList<NotificationItem> result;
        try
        {
            realm = Realm.getDefaultInstance();
            RealmQuery<NotificationItem> query = realm.where(NotificationItem.class);
            query.equalTo("isOpened", true);
            // Only rows with isOpened true are kept, sorted descending by recentlyOpened, so a row
            // with value 9 is listed above one with value 5.
            RealmResults<NotificationItem> data = query.findAll().sort("recentlyOpened", Sort.DESCENDING);
            result = new RealmList<>();
            // The list holds unmanaged copies of the rows, so the adapter can still read them
            // after the finally block closes the handle. If anything throws here, the exception
            // leaves onCreate and nothing below runs.
            result.addAll(realm.copyFromRealm(data));
        }
        finally {
            if(realm != null)
                realm.close();
        }

        // With zero rows no adapter is attached, and the empty text is shown instead.
        if (result.size() > 0) {
            adapter = new NotificationAdapter(this, result);
            recyclerView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No data.");
        }

        // The config is read before the refresh is requested, so this screen works with the values
        // stored when it opened.
        conf = AppPrefs.getConfApp();
        AppPrefs.refreshConfApp();

        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

        // Ads appear only when a config exists, ads are enabled and the user is not premium; in
        // every other case the else branch hides the AdMob view and the StartApp banner.
        if (conf != null && conf.isAdEnabled() && !conf.isPremiumUser()) {
            // Initialize the SDK of the chosen ad network..
            if (conf != null && conf.isAdTypeAdmobSecondActivity()) {
                AppPrefs.initAdMob(NotificationActivity.this, getString(R.string.google_admob_app_id));
            }
            else if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (conf != null && conf.getAdSaId() != null) {
                    // The StartApp id from the config is preferred, and the string resource is the
                    // fallback when the config has none; return ads follow the config flag in both
                    // cases.
                    StartAppSDK.init(NotificationActivity.this, conf.getAdSaId(), conf.getAdSaReturnEnabled());
                }
                else {
                    StartAppSDK.init(NotificationActivity.this, getResources().getString(R.string.startapp_app_id), conf.getAdSaReturnEnabled());
                }

                // The StartApp splash stays on only when the config enables it.
                if (!conf.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            }
            else if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // The test-mode flag comes from AdFlags, and UnityInitListener receives the result
                // of the initialization.
                UnityAds.initialize(NotificationActivity.this, "UNITY_GAME_ID", new UnityInitListener(this) , AdFlags.testMode.booleanValue());
            }
            else if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }

            // Enabling ads..
            if (conf.isAdNotificationEnabled()) {
                // The banner choice repeats the SDK choice above: each branch shows its own banner
                // and hides the others, so at most one network's banner is visible.
                if (conf != null && conf.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
                else if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);

                    // The guard covers the case where loadUnityBanner has not yet created a
                    // banner.
                    if (unityBanner != null) unityBanner.setVisibility(View.GONE);
                }
                else if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // loadUnityBanner builds a fresh banner and puts it in the Unity container;
                    // the lines after it hide the AdMob and StartApp views.
                    loadUnityBanner();

                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }
                else if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                    if (unityBanner != null) unityBanner.setVisibility(View.GONE);

                    // The height is 90dp on tablets and 50dp otherwise, converted to pixels; on a
                    // screen with density 2.0 a phone gets 100px.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this) ? 90 : 50));
                    AppLovinAdView appLovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, NotificationActivity.this);
                    ((ViewGroup) findViewById(R.id.layout_parent_bottom_applovin_ads)).addView(appLovinAdView);
                    appLovinAdView.setLayoutParams(params);
                }
            }
            else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // Interstitial ads..
            if (conf.isAdIntersialNotificationEnabled()) {
                // The AdMob interstitial is created whenever the interstitial flag is on, whatever
                // network was chosen for banners; its events go to InterstitialAdListener.
                interstitialAd = new InterstitialAd(NotificationActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new InterstitialAdListener(this));

                // StartApp
                if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                }
                // Unity
                else if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                }
                // AppLovin
                else if (conf != null && conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    // For AppLovin the next interstitial is requested now, so it can be ready
                    // before it is needed. The result goes to NotificationAppLovinLoadListener.
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new NotificationAppLovinLoadListener(this));
                }
            }
        }
        else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }
    }

    public void loadUnityBanner() {
        // The banner uses placement "banner" at 320x50.
        unityBanner = new BannerView(NotificationActivity.this, "banner", new UnityBannerSize(320, 50));

        // Set the listener for banner ad loading aka each callback for the lifetime of the UnityBannerView for this banner ad view
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView view) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerClick(BannerView view) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
                // The error code and message are logged together, so a failed load can be traced
                // from the log.
                LogUtils.log("Unity banner ads is failed to load.. error: " + errorInfo.errorCode + " - " + errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView view) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        // Earlier banners are removed first, so repeated calls from onCreate and onResume leave
        // only the newest banner in the container.
        if (unityBannerContainer.getChildCount() > 0) {
            unityBannerContainer.removeAllViews();
        }

        unityBannerContainer.addView(unityBanner);
        // load is called after the view is attached, so the banner loads in place and the listener
        // above receives its callbacks.
        unityBanner.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the settings item is handled here; every other item goes to the superclass.
        if (id == R.id.action_settings) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setCancelable(true);
            // The layout is inflated without a parent because the dialog gives it one through
            // setView.
            View view = getLayoutInflater().inflate(R.layout.layout_notification_settings, null);
            builder.setTitle("Notification Settings");
            builder.setView(view);
            builder.setCancelable(true);
            builder.create();

            Switch switchEnable = view.findViewById(R.id.switchEnable);
            // The switch starts from the stored is_notification_enable preference; changes go to
            // NotificationSwitchListener.
            switchEnable.setChecked(AppPrefs.getBoolean("is_notification_enable"));
            switchEnable.setOnCheckedChangeListener(new NotificationSwitchListener(this));

            // The OK button is handled by SettingsOkClickListener, which receives this activity.
            DialogInterface.OnClickListener okListener = new SettingsOkClickListener(this);
            builder.setPositiveButton("OK", okListener);
            // show builds the dialog from the builder and displays it.
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // These checks select the Unity banner path: ads allowed, not premium, not AdMob, and
        // notification banners enabled. Because onResume also runs right after onCreate, the
        // banner is rebuilt each time the screen comes to the front.
        if (conf != null && conf.isAdEnabled() && !conf.isPremiumUser() && !conf.isAdTypeAdmobSecondActivity() && conf.isAdNotificationEnabled()) {
            if (conf.getAdTypeSecondActivity() != null && conf.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // Unity banner
                LogUtils.log("Reinitializing existing banner..");
                loadUnityBanner();
            }
        }
    }

    // Requests the next AdMob interstitial ad
    public void loadInterstitialAd() {
        // These checks are the same ones under which onCreate created interstitialAd, so as long
        // as conf is the object read in onCreate, the field is set whenever this load runs.
        if (conf != null && conf.isAdEnabled() && !conf.isPremiumUser() && conf.isAdIntersialNotificationEnabled() && conf.isAdTypeAdmobSecondActivity()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}

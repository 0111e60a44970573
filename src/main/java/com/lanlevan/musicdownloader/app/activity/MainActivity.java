/*
 * Runs the app's main menu screen. onCreate reads a stored ConfApp and IpResponse from AppPrefs,
 * seeds Realm with notification items on the first run, wires the menu buttons and a search box
 * with remote suggestions, and sets up whichever ad network the config names. Almost every ad
 * method decides what to do by re-reading the same config flags: ad enabled, premium, main or
 * interstitial enabled, and ad type. Three services are bound in onStart and stopped and unbound
 * in onDestroy. Billing runs from showUpgradeProDialog through the SKU query, onPurchasesUpdated
 * and acknowledgePurchase to grantPremium, which records premium in AppPrefs and Realm.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.rating.RatingHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsApi;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsResponse;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.VersionResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.service.TimerService;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;


import app.callback.MainBillingListener;
import app.outline.ApiServiceFactory;
import app.callback.MainTrendingClickListener;
import app.callback.MainPremiumLogCallback;
import app.callback.MainBrowseClickListener;
import app.callback.MainRestartNoClickListener;
import app.callback.MainRadioClickListener;
import app.callback.MainDownloadsClickListener;
import app.callback.MainInsertNotificationsTransaction;
import app.callback.MainRestartYesClickListener;
import app.callback.MainUnityAdsListener;
import app.callback.MainInterstitialAdListener;
import app.callback.MainSkuDetailsListener;
import app.callback.MainAppLovinAdLoadListener;
import app.callback.MainSuggestionListener;
import app.callback.MainUnityBannerListener;
import app.callback.MainQueryTextListener;
import app.callback.MainAdDisplayListener;
import app.callback.MainSuggestionsCallback;
import app.callback.MainAdClickListener;
import app.callback.MainPermissionDenyClickListener;
import app.callback.MainAdVideoListener;
import app.callback.MainPermissionClickListener;
import app.callback.MainAppConfigCallback;
import app.callback.MainOpenLibraryClickListener;
import app.callback.MainWatchAdsClickListener;
import app.callback.MainMoreClickListener;
import app.callback.MainRewardCancelClickListener;
import app.callback.MainMixedClickListener;
import app.callback.MainMusicPlayerClickListener;
import app.callback.MainRemoveAdsClickListener;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import app.util.AdFlags;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import app.util.ForceDialogClickListener;
import app.util.NoticeOkClickListener;
import app.util.NotificationScheduler;
import app.util.ShareAppClickListener;
import app.util.ShareDeclineClickListener;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is itself the ServiceConnection for AudioPlayerService, the billing purchase
 * listener and the AdMob rewarded-video listener. Most fields are public, and the app.callback
 * listener classes are all constructed with this activity.
 */
public class MainActivity extends AppCompatActivity implements ServiceConnection, PurchasesUpdatedListener, RewardedVideoAdListener {
    /**
     * Default Realm instance opened in onCreate. It runs the config, notification-seeding and
     * opened-notification transactions.
     */
    public Realm realm;
    /**
     * Read from AppPrefs in onCreate and may be null when nothing is stored. That is why every ad
     * and billing path checks config != null before reading a flag.
     */
    public ConfApp config;
    public NotificationItem notificationItem;
    public com.google.android.gms.ads.AdView adView;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;
    public Banner startAppBanner;

    public BannerView unityBanner;
    public RewardedVideoAd rewardedAd;
    public RelativeLayout bottomUnityAdsLayout;

    // Billing
    public BillingClient billingClient;
    /**
     * Stored IP lookup result from AppPrefs, possibly null. Each sendLog call site and the
     * purchase logging check it first.
     */
    public IpResponse ipInfo;
    /**
     * Replaced in onCreate by the package versionName, or by "0.0" if the lookup throws.
     * acknowledgePurchase compares it with the remote version string.
     */
    public String appVersion = "emptyAppVersion";
    /**
     * Set by downloadConnection once the bind completes, and cleared on disconnect. It is null
     * before onStart's bind has connected.
     */
    public DownloadService downloadService;
    public TimerService timerService;
    /**
     * One item picked at random by prepareDailyNotification. onDestroy schedules it only when it
     * is non-null and notifications are enabled.
     */
    public NotificationItem dailyNotification;
    /**
     * Time-of-day item chosen by updateGreeting. prepareDailyNotification adds it as one of its
     * three candidates, so updateGreeting must run first.
     */
    public NotificationItem timeNotification;

    //region APPLOVIN ADS property
    public AppLovinAd appLovinAd;
    //endregion

    public Toolbar toolbar;

    public TextView downloadsText;
    public TextView libraryText;
    public TextView mixedText;
    public TextView moreText;
    public TextView musicPlayerText;
    public TextView removeAdsText;
    public TextView trendingText;
    public TextView browseText;
    public TextView versionText;
    public TextView greetingText;
    public TextView radioText;
    public SearchView searchView;
    /**
     * Suggestion adapter for searchView, built in onCreate with a null cursor.
     */
    public SimpleCursorAdapter suggestionsAdapter;

    static {
        // Runs once when the class is initialised, before any instance exists. If the native
        // library cannot be found, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Bound in onStart. The cast assumes the binder comes from DownloadService and throws
     * ClassCastException for any other binder type.
     */
    public ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.MyBinder binder = (DownloadService.MyBinder) service;
            downloadService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    /**
     * Same pattern as downloadConnection, but for TimerService; timerService stays null until the
     * bind connects.
     */
    public ServiceConnection timerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TimerService.MyBinder binder = (TimerService.MyBinder) service;
            timerService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            timerService = null;
        }
    };

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * Receives the AudioPlayerService bind made in onStart with this activity as the connection.
     * The binder must be AudioPlayerService.MyBinder or the cast throws.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) iBinder;
        AudioPlayerService playerService = binder.getService();
    }

    //region DOWNLOAD SERVICE

    @Override
    public void onStart() {
        super.onStart();

        Intent intent = new Intent(this, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. Because onStart runs on every
        // return to the foreground, these binds are repeated each time.
        bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);

        Intent timerIntent = new Intent(this, TimerService.class);
        bindService(timerIntent, timerConnection, Context.BIND_AUTO_CREATE);

        // Start AudioPlayerService
        Intent umdMusicPlayer = new Intent(this, AudioPlayerService.class);
        // ExoPlayer's Util.startForegroundService calls startForegroundService on API 26 and later
        // and startService below that. The player is therefore started, not only bound, and keeps
        // running until onDestroy's stopService.
        Util.startForegroundService(this, umdMusicPlayer);

        bindService(umdMusicPlayer, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the greeting and timeNotification follow the current hour,
        // not the hour of launch.
        refreshGreeting(this);

        // Non-cancelable, and shown again on every resume for as long as config keeps the force
        // flag on.
        showForceUpdateDialog();

        // Load ads if it isn't loaded
        if (config != null && config.isAdEnabled() && !config.isPremiumUser() && config.isAdMainEnabled() && config.isAdTypeAdmob()) {

            if (config != null && config.isAdEnabled() && !config.isPremiumUser() && config.isAdMainEnabled() && config.isAdTypeAdmob()) {

                // Banner
                adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            // Interstitial
            if (interstitialAd != null && !interstitialAd.isLoaded()) {
                // showInterstitialAd only requests a new ad; nothing is displayed from here.
                showInterstitialAd();
            }

            // Video Rewarded
            if (rewardedAd != null && !rewardedAd.isLoaded()) {
                loadRewardedAd();
            }

        }

        if (config != null) {
            // Share or rating prompt once more than five history entries exist. shareDialogShown
            // is an instance field, so it resets whenever the activity is recreated. For example,
            // with six histories and a new activity instance, the check runs again.
            if (AppPrefs.getHistories() != null && AppPrefs.getHistories().size() > 5 && !shareDialogShown) {
                if (AccountUtil.isUnlocked()) {
                    // Unlocked accounts get the rating dialog from RatingHelper instead of the
                    // share prompt.
                    RatingHelper.showRatingDialog(this, config);
                    shareDialogShown = true;
                } else {
                    // This method never writes the "share_options" key, so it only gates the
                    // dialog.
                    boolean shareOptions = AppPrefs.getBoolean("share_options");
                    if (!shareOptions) {
                        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
                        builder.setCancelable(true);
                        builder.setTitle("Recommendation \ud83e\udd29");
                        builder.setMessage("Would you like to recommend and share our app with your friends?");
                        ShareAppClickListener shareListener = new ShareAppClickListener(this);
                        builder.setPositiveButton("Yes, w/ pleasure", shareListener);
                        ShareDeclineClickListener declineListener = new ShareDeclineClickListener();
                        builder.setNegativeButton("No", declineListener);
                        builder.show();
                    }

                    // Set even when the dialog was skipped because share_options was true, so this
                    // branch is evaluated at most once per activity instance.
                    shareDialogShown = true;
                }
            }
        }

        // showUnityBanner does its own config checks and is a no-op unless the ad type is UNITY
        // with main ads on.
        showUnityBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calling it on pause as well replaces the banner view again, since showUnityBanner always
        // builds a fresh BannerView.
        showUnityBanner();
    }

    @Override
    public void onDestroy() {
        // A service that is both started and bound is destroyed only after it is stopped and every
        // binding is released. So each stopService here is paired with the unbind of the same
        // service below.
        super.onDestroy();

        Intent downloadIntent = new Intent(this, DownloadService.class);
        stopService(downloadIntent);

        Intent timerIntent = new Intent(this, TimerService.class);
        stopService(timerIntent);

        Intent playerIntent = new Intent(this, AudioPlayerService.class);
        stopService(playerIntent);

        // Releases the AudioPlayerService binding that onStart made with this activity as the
        // connection.
        unbindService(this);

        unbindService(downloadConnection);

        unbindService(timerConnection);

        // notif daily
        if(dailyNotification != null){
            // dailyNotification is null on the seeding launch, because prepareDailyNotification is
            // skipped in that branch of onCreate, so nothing is scheduled then.
            if(AppPrefs.getBoolean("is_notification_enable")){
                NotificationScheduler.schedule(this, dailyNotification);
            }
        }

    }

    //endregion

    public boolean shareDialogShown = false;

    // Purchase updates from the billing client
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Billing response code 0 is OK. On any other code, or a null list, nothing is done.
        if (billingResult.getResponseCode() != 0 ||
                purchases == null) {
            // Handle error
        } else {
            // Handle purchases
            for (Purchase purchase : purchases) {
                // Purchase state 1 is PURCHASED and 2 is PENDING. Any other state is ignored.
                if (purchase.getPurchaseState() == 1) {
                    // Acknowledge purchase and grant the item to the user
                    if (!purchase.isAcknowledged()) {
                        // Passes 0 as RESULT_OK, so when the acknowledgement grants premium,
                        // grantPremium takes its direct branch rather than the restart dialog.
                        acknowledgePurchase(purchase, 0);
                    }
                } else if (purchase.getPurchaseState() == 2) {
                    // Pending purchase
                    Toast.makeText(this, "The purchase is pending, please complete it to use the premium feature.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //region ADS HELPER
    public final void showForceUpdateDialog() {
        // No-op when config is null or its force flag is off. The dialog cannot be cancelled, so
        // ForceDialogClickListener decides what happens next.
        if(config != null){
            if(config.isForce_dialog()){
                final ConfApp confApp = config;

                AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Info");
                dialog.setMessage(confApp.getForce_dialog_message());
                ForceDialogClickListener forceListener = new ForceDialogClickListener(confApp, this);
                dialog.setPositiveButton("Yes", forceListener);
                dialog.show();
            }
        }
    }

    /**
     * The argument selects the path. 99 comes only from the version-check branch of
     * acknowledgePurchase and shows a non-cancelable restart prompt without writing anything here.
     * Any other value writes the premium flags directly.
     */
    public final void grantPremium(final int RESULT_OK) {
        if(RESULT_OK == 99){
            AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(this);
            dialog.setCancelable(false);
            dialog.setTitle("Info");
            dialog.setMessage("You are a SPECIAL user who has purchased a remove ads item. Restart to take the effects?");

            MainRestartNoClickListener noListener = new MainRestartNoClickListener(this);
            dialog.setNegativeButton("No", noListener);
            MainRestartYesClickListener yesListener = new MainRestartYesClickListener(this);
            dialog.setPositiveButton("Yes", yesListener);
            dialog.show();
        }else{
            // remove ads
            try {
                // Persisted first in AppPrefs and then in Realm, so the AppPrefs flag is written
                // even if the transaction throws.
                AppPrefs.putBoolean("is_premium_user_remove_ads", true);
                realm.executeTransaction(
                        new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Changing the shared config field also closes every ad guard in
                                // this activity, because each one checks !config.isPremiumUser().
                                config.setPremiumUser(true);
                                realm.insertOrUpdate(config);
                            }
                        });
            } finally {
                // In finally, so RatingHelper is notified of the purchase even when the Realm
                // transaction fails.
                RatingHelper.onPremiumPurchased(this, RESULT_OK);
            }
        }
    }

    // Loads the main interstitial ad
    public void showInterstitialAd() {
        // Uses the same flags under which onCreate creates interstitialAd, so the field is
        // non-null whenever this guard passes and config is unchanged.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser() && config.isAdIntersialMainEnabled() && config.isAdTypeAdmob()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows an interstitial from whichever network config names. With AdMob, a persistent menu
     * counter controls how often. The other networks are handled by the case-insensitive string in
     * getAdTypeSecondActivity.
     */
    public void showSecondActivityAd() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser() && config.isAdIntersialMainEnabled()) {
            if (config != null && config.isAdTypeAdmob()) {

                boolean lockGranted = AccountUtil.isUnlocked();
                int lockPreviewCount = config != null ? config.getLockPreviewThreshold() : 4;
                // Every n-th open of the menu
                boolean record = AppPrefs.getInt("counter_menu_main") % lockPreviewCount == 0;

                // Unlocked accounts always take the show branch, whatever the counter says.
                if (!lockGranted && !record) {
                    if (!interstitialAd.isLoaded()) {
                        showInterstitialAd();
                    }
                    AppPrefs.putInt("counter_menu_main", AppPrefs.getInt("counter_menu_main")+1);
                } else {
                    // Shows the ad if it is loaded, otherwise requests one. The counter advances
                    // in both branches, so every call counts as one menu open.
                    InterstitialAd rewardTotal = interstitialAd;
                    if (rewardTotal.isLoaded()) {
                        rewardTotal.show();
                    } else {
                        showInterstitialAd();
                    }
                    AppPrefs.putInt("counter_menu_main", AppPrefs.getInt("counter_menu_main")+1);
                }
            }else{
                // Any ad-type value other than STARTAPP, UNITY or APPLOVIN shows nothing.
                if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);//StartApp
                }else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // UNITY Video
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                }else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    // A new AppLovin dialog is created on every call, and its listeners are
                    // attached before rendering appLovinAd.
                    AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
                    interstitialAdDialog.setAdDisplayListener(new MainAdDisplayListener(this));
                    interstitialAdDialog.setAdClickListener(new MainAdClickListener(this));
                    interstitialAdDialog.setAdVideoPlaybackListener(new MainAdVideoListener(this));

                    interstitialAdDialog.showAndRender(appLovinAd);
                }
            }
        }
    }

    public final void loadRewardedAd() {
        // Gated by isAdMainEnabled, not the interstitial flag, matching the condition under which
        // onCreate creates rewardedAd.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser() && config.isAdMainEnabled() && config.isAdTypeAdmob()) {
            rewardedAd.loadAd(getString(R.string.google_admob_video_id), new AdRequest.Builder().build());
        }
    }
    //endregion end of ADS

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next rewarded video as soon as one closes, so another is ready for the
        // Watch Ads button.
        loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        String message = "Yeay! You got rewards: " + rewardItem.getAmount() + " coins.";
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        // Adds the reward to the stored coin balance. For example, a stored 0 plus a reward of 10
        // stores 10, and a stored 30 plus 10 stores 40.
        int tempTotalCoin = AppPrefs.getInt("my_coin");
        if (tempTotalCoin == 0) {
            AppPrefs.putInt("my_coin", rewardItem.getAmount());
        }else{
            AppPrefs.putInt("my_coin", rewardItem.getAmount()+tempTotalCoin);
        }

        if(ipInfo != null){
            sendLog(ipInfo, "WATCH_ADS");
        }

        // Builds a dialog with the balance read back from prefs, offering to watch another ad.
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_free_access, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.create();
        // The view is already inflated, so its children can be looked up before the dialog is
        // shown.
        TextView rewardStatus = view.findViewById(R.id.tv_reward_status);
        rewardStatus.setText(String.valueOf(AppPrefs.getInt("my_coin")));

        MainWatchAdsClickListener watchAdsListener = new MainWatchAdsClickListener(this);
        dialog.setPositiveButton("Watch Ads", watchAdsListener);
        MainRewardCancelClickListener cancelListener = new MainRewardCancelClickListener(this);
        dialog.setNegativeButton("Cancel", cancelListener);
        dialog.show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
	public void onBackPressed() {
		// Sends the task to the background instead of finishing. Back therefore never triggers
		// onDestroy, and the services stay bound and running.
		moveTaskToBack(true);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views must be looked up before the later sections, which set listeners and
        // visibility on them unconditionally.
        setContentView(R.layout.activity_main);

        // Initialize the views.
        toolbar = findViewById(R.id.toolbar);

        downloadsText =  findViewById(R.id.tv_downloads);
        libraryText = findViewById(R.id.tv_library);
        mixedText = findViewById(R.id.tv_mixed);
        moreText = findViewById(R.id.tv_more);
        musicPlayerText = findViewById(R.id.tv_musicplayer);
        removeAdsText = findViewById(R.id.tv_removeads);
        trendingText = findViewById(R.id.tv_trending);
        browseText = findViewById(R.id.tv_browse);
        versionText = findViewById(R.id.tv_version);
        greetingText = findViewById(R.id.tv_greeting);
        radioText = findViewById(R.id.tv_radio);
        searchView = findViewById(R.id.searchView);
        bottomUnityAdsLayout = findViewById(R.id.layout_parent_bottom_unity_ads);

        // get data from notificationcenter
        Intent intent = getIntent();
        // For Realm
        realm = Realm.getDefaultInstance();

        // Everything below that reads config tolerates null, falling back to the ad-free layout.
        config = AppPrefs.getConfApp();

        ipInfo = AppPrefs.getIpResponse();
        try {
            // Any exception from the package lookup leaves "0.0" as the version.
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;
        } catch (Exception ex) {
            appVersion = "0.0";
        }

        // Writes the autoplay default once. The marker key stops later launches from overwriting a
        // value the user has changed.
        if (!AppPrefs.getBoolean("is_saved_autoplay_player")) {
            AppPrefs.putBoolean("saved_autoplay_player", true);
            AppPrefs.putBoolean("is_saved_autoplay_player", true);
        }

        // The org check is a case-sensitive substring test against three fixed strings. A match
        // runs MainAppConfigCallback as a Realm transaction.
        if(ipInfo != null && ipInfo.getOrg() != null) {
            if(ipInfo.getOrg().contains("Google") || ipInfo.getOrg().contains("Amazon") || ipInfo.getOrg().contains("Hosting Services")){
                realm.executeTransaction(new MainAppConfigCallback(this));
            }
        }

        if(config != null && config.getBlackCountries() != null){
            // Case-insensitive substring test of the country name against config's black-country
            // text. For example, "spain" matches "France, Spain", and a name contained in a longer
            // one, such as "Niger" in "Nigeria", also matches.
            if(ipInfo != null && ipInfo.getName() != null && config.getBlackCountries().toLowerCase().contains(ipInfo.getName().toLowerCase())){
                realm.executeTransaction(new MainAppConfigCallback(this));
            }
        }

        // Notif Dialog
        if(config != null && config.isNotif_dialog()){
            LogUtils.log("Dialog notif is on");
            // Only shown once per dialog id
            if(AppPrefs.getString(config.getNotif_dialog_id()) == null){
                LogUtils.log("Dialog notif is null");
                AppPrefs.putString(config.getNotif_dialog_id(), config.getNotif_dialog_id());
                final ConfApp confApp = config;
                AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(this);
                dialog.setCancelable(true);
                dialog.setTitle("Info");
                dialog.setMessage(confApp.getNotif_dialog_message());
                NoticeOkClickListener okListener = new NoticeOkClickListener();
                dialog.setPositiveButton("OK", okListener);
                dialog.show();
            }else{
                LogUtils.log("Dialog notif is not null");
            }
        }else{
            LogUtils.log("Dialog notif is off");
        }

        //region ENABLE NOTIFICATION AS DEFAULT
        if (!AppPrefs.getBoolean("is_notification_enable_first_settings")) {
            // Enables notifications by default on the first run only. The second key marks that
            // this default has been applied.
            AppPrefs.putBoolean("is_notification_enable", true);
            AppPrefs.putBoolean("is_notification_enable_first_settings", true);
        }
        //endregion

        //region INITIAL DATA FOR NOTIFICATION
        if (!AppPrefs.getBoolean("is_data_for_daily_notification_inserted")) {
            // Builds twelve seed items for the first launch. This branch never sets the inserted
            // flag itself; MainInsertNotificationsTransaction receives the list and the activity.
            List<NotificationItem> notificationItems = new ArrayList<>();

            // Only the three time-of-day items use the six-argument constructor with a trailing
            // number. The others use five arguments.
            NotificationItem itemForSleep = new NotificationItem("sleep", "Playlist for Sleep", "Mixed songs for your better sleep!", "sleep ", "notification_type_playlist_keyword", 21);
            notificationItems.add(itemForSleep);

            NotificationItem itemForMorning = new NotificationItem("morning", "Playlist for Morning", "Mixed songs for your awesome morning!", "morning ", "notification_type_playlist_keyword", 6);
            notificationItems.add(itemForMorning);

            NotificationItem itemForAfternoon = new NotificationItem("afternoon", "Relaxing your mood!", "Relaxing musics for your better mood!", "relaxing music ", "notification_type_playlist_keyword", 12);
            notificationItems.add(itemForAfternoon);

            // This song item uses the same value as its id and its data, and
            // prepareDailyNotification falls back to it by that id.
            NotificationItem itemForPlaysong = new NotificationItem("FjHGZj2IjBk", "Listen Relaxing Musics", "Relaxing musics for your better mood!", "FjHGZj2IjBk", "notification_type_song");
            notificationItems.add(itemForPlaysong);

            NotificationItem itemForPopSongs = new NotificationItem("pop", "Listen Pop songs!", "Mixed pop songs for your better mood!", "pop songs ", "notification_type_playlist_genre");
            notificationItems.add(itemForPopSongs);

            NotificationItem itemForKpopSongs = new NotificationItem("k-pop", "Listen K-Pop songs!", "Mixed k-pop songs for your better mood!", "k-pop songs ", "notification_type_playlist_genre");
            notificationItems.add(itemForKpopSongs);

            NotificationItem itemForRockSongs = new NotificationItem("rock", "Listen Rock songs!", "Popular rock songs for your better mood!", "rock songs ", "notification_type_playlist_genre");
            notificationItems.add(itemForRockSongs);

            NotificationItem itemForChillSongs = new NotificationItem("chill", "Listen Chill songs!", "Popular chill songs for your better mood!", "chill songs ", "notification_type_playlist_genre");
            notificationItems.add(itemForChillSongs);

            NotificationItem itemForJazzSongs = new NotificationItem("jazz", "Listen Jazz songs!", "Popular jazz songs for your better mood!", "jazz songs ", "notification_type_playlist_genre");
            notificationItems.add(itemForJazzSongs);

            NotificationItem itemForReggaeSongs = new NotificationItem("reggae", "Listen Reggae songs!", "Popular reggae songs for your better mood!", "reggae songs ", "notification_type_playlist_genre");
            notificationItems.add(itemForReggaeSongs);

            NotificationItem itemForAcousticSongs = new NotificationItem("acoustic", "Listen Acoustic songs!", "Popular acouctic songs for your better mood!", "acoustic songs ", "notification_type_playlist_genre");
            notificationItems.add(itemForAcousticSongs);

            NotificationItem itemForHipHopSongs = new NotificationItem("hiphop", "Listen Hip-hop songs!", "Popular hip hop songs for your better mood!", "hip hop songs ", "notification_type_playlist_genre");
            notificationItems.add(itemForHipHopSongs);

            if (realm != null) {
                realm.executeTransaction(
                        new MainInsertNotificationsTransaction(this, notificationItems));
            }

        } else {
            // Only on later launches. updateGreeting must run before prepareDailyNotification
            // because it sets timeNotification, one of the three candidates.
            this.updateGreeting();
            this.prepareDailyNotification();
        }
        //endregion

        showForceUpdateDialog();

        //region BILLING
        // Establish connection to billing client
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // The library requires enablePendingPurchases before build, and this activity receives
        // purchase updates. MainBillingListener handles the result of the connection attempt.
        MainBillingListener billingListener = new MainBillingListener(this);
        billingClient.startConnection(billingListener);
        //endregion

        if(config != null && config.isPremiumUser()){
            // Premium users see a thumbs-up icon and "Pro User" in place of the remove-ads label.
            // The click listener set below stays the same.
            Drawable img = getResources().getDrawable( R.drawable.ic_thumb_up_white_24dp);
            removeAdsText.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
            removeAdsText.setText("Pro User");
        }

        //region SEARCH VIEW
        final String[] from = new String[] {"itemName"};
        // Maps the "itemName" cursor column to the text1 view. The cursor starts null, so no
        // suggestions show until a cursor with that column is supplied.
        final int[] to = new int[] {android.R.id.text1};
        suggestionsAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_1,
                null,
                from,
                to,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        // Keeps the search field expanded instead of collapsing to an icon.
        searchView.setIconifiedByDefault(false);//for always search view expand

        // Launches from the search shortcut focus the field; otherwise focus is cleared so the
        // keyboard does not open.
        if (getIntent().getBooleanExtra("searchShortcut", false)) {
            searchView.setFocusable(true);
            searchView.requestFocus();
        } else {
            searchView.clearFocus();
        }

        searchView.setOnSuggestionListener(new MainSuggestionListener(this));

        searchView.setOnQueryTextListener(new MainQueryTextListener(this));

        // Each menu item gets its own listener class, all built with this activity.
        downloadsText.setOnClickListener(new MainDownloadsClickListener(this));
        libraryText.setOnClickListener(new MainOpenLibraryClickListener(this));

        moreText.setOnClickListener(new MainMoreClickListener(this));

        mixedText.setOnClickListener(new MainMixedClickListener(this));

        musicPlayerText.setOnClickListener(new MainMusicPlayerClickListener(this));

        removeAdsText.setOnClickListener(new MainRemoveAdsClickListener(this));

        trendingText.setOnClickListener(new MainTrendingClickListener(this));

        browseText.setOnClickListener(new MainBrowseClickListener(this));

        radioText.setOnClickListener(new MainRadioClickListener(this));

        //region VERSION
        // fetch version name
        String versionName;
        try {
            // If the package cannot be found, the version label keeps its layout text.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version: "+versionName);
        } catch (PackageManager.NameNotFoundException ex) {
        }
        //endregion

        //region ADS

        this.adView = findViewById(R.id.adView);

        // Both banner views are looked up whatever the ad type, because each branch below hides or
        // shows them.
        this.startAppBanner = findViewById(R.id.startAppBanner);

        // Remove Ads
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {

            // AppLovin
            if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                // AppLovin is initialised whenever it is the second-activity ad type, before and
                // independent of the AdMob check below.
                AppLovinSdk.initializeSdk(this);
            }

            // Unity
            if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // Unity's test-mode flag comes from AdFlags.testMode, unboxed here.
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new MainUnityAdsListener(this), AdFlags.testMode.booleanValue());
            }

            // AdMob is initialised with the app id from resources. StartApp, Unity and AppLovin
            // are handled in the else branch.
            if (config != null && config.isAdTypeAdmob()) {
                // Init AD Mob
                AppPrefs.initAdMob(this, getString(R.string.google_admob_app_id));
            }else {
                // START APP

                if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                    if(config != null &&  config.getAdSaId() != null) {
                        // A StartApp id from config takes precedence over the id in resources.
                        // Both calls pass config's return-ads flag.
                        StartAppSDK.init(this, config.getAdSaId(), config.getAdSaReturnEnabled());
                    }else{
                        StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), config.getAdSaReturnEnabled());
                    }
                    // The StartApp splash is disabled unless config enables it.
                    if (!config.getAdSaSplashEnabled()) {
                        StartAppAd.disableSplash();
                    }

                    // The consent step runs only until "gdpr_agrement" is stored, and both
                    // branches store it, so it happens once per install. Consent is recorded as
                    // true when the country name appears as a substring of the listed country
                    // text.
                    if (!AppPrefs.getBoolean("gdpr_agrement")) {
                        if ((ipInfo != null) &&
                                "Austria, Belgium, Bulgaria, Croatia, Cyprus, Czech Republic, Denmark, Estonia, Finland, France, Germany, Greece, Hungary, Ireland, Italy, Latvia, Lithuania, Luxembourg, Malta, the Netherlands, Poland, Portugal, Romania, Slovakia, Slovenia, Spain, and Sweden".toLowerCase().contains(ipInfo.getName().toLowerCase())) {

                            StartAppSDK.setUserConsent(this,
                                    "pas",
                                    System.currentTimeMillis(),
                                    true);
                            AppPrefs.putBoolean("gdpr_agrement", true);
                        } else {
                            AppPrefs.putBoolean("gdpr_agrement", true);
                        }
                    }
                }else{
                    if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new MainUnityAdsListener(this), AdFlags.testMode.booleanValue());
                    }else{
                        if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                        }
                    }
                }
            }

            // enable ads on main menu
            if (config != null && config.isAdMainEnabled()) {

                // With AdMob, the rewarded-video instance is created with this activity as its
                // listener and the first video is requested. The AdMob banner is shown and loaded,
                // and the StartApp banner is hidden.
                if (config != null && config.isAdTypeAdmob()) {
                    this.rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
                    this.rewardedAd.setRewardedVideoAdListener(this);

                    // load the first reward time
                    this.loadRewardedAd();

                    this.adView.setVisibility(View.VISIBLE);
                    this.startAppBanner.hideBanner();
                    // Start loading the ad in the background.
                    this.startAppBanner.setVisibility(View.GONE);
                    this.adRequest = new AdRequest.Builder().build();
                    this.adView.loadAd(this.adRequest);
                } else {
                    if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        // StartApp banner shown; the AdMob and any existing Unity banner are
                        // hidden.
                        this.startAppBanner.showBanner();
                        this.startAppBanner.setVisibility(View.VISIBLE);
                        this.adView.setVisibility(View.GONE);

                        if(unityBanner != null){
                            unityBanner.setVisibility(View.GONE);
                        }
                    }else{
                        if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                            // hide start app
                            // init unity banner on showUnityBanner()
                            this.startAppBanner.hideBanner();
                            this.startAppBanner.setVisibility(View.GONE);
                            this.adView.setVisibility(View.GONE);
                        }else{
                            if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                                // hide start app
                                this.startAppBanner.hideBanner();
                                this.startAppBanner.setVisibility(View.GONE);
                                this.adView.setVisibility(View.GONE);

                                if(unityBanner != null){
                                    unityBanner.setVisibility(View.GONE);
                                }

                                // The AppLovin banner goes into its own layout at 90dp on tablets
                                // and 50dp otherwise, converted to pixels. For example, at density
                                // 2.0 a phone gets 100px.
                                AppLovinAdView adView = new AppLovinAdView( AppLovinAdSize.BANNER, this );
                                ViewGroup bottomApplovinLayout = findViewById(R.id.layout_parent_bottom_applovin_ads);

                                bottomApplovinLayout.addView( adView );

                                adView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this) ? 90 : 50)));
                            }
                        }
                    }
                }

                // loadRewardedAd is a no-op unless the ad type is AdMob.
                this.loadRewardedAd();
            } else {
                // Main-menu ads are off, so both banners are hidden.
                this.adView.setVisibility(View.GONE);
                this.startAppBanner.hideBanner();
                this.startAppBanner.setVisibility(View.GONE);
            }

            if (config != null && config.isAdIntersialMainEnabled()) {
                if (config != null && config.isAdTypeAdmob()) {
                    // The AdMob interstitial is created only here, under the same flags
                    // showInterstitialAd checks. Its first load starts immediately.
                    this.interstitialAd = new InterstitialAd(this);
                    this.interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                    this.interstitialAd.loadAd(new AdRequest.Builder().build()); // interstitial
                    this.interstitialAd.setAdListener(new MainInterstitialAdListener(this));
                } else {
                    if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                    }else{
                        if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                        }else{
                            if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                                // AppLovin preloads the next interstitial. The result goes to
                                // MainAppLovinAdLoadListener.
                                AppLovinSdk.getInstance( this ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new MainAppLovinAdLoadListener(this) );
                            }
                        }
                    }
                }
            }

        } else {
            // Ads disabled, or the user is premium: both banners are hidden.
            this.adView.setVisibility(View.GONE);
            this.startAppBanner.hideBanner();
            this.startAppBanner.setVisibility(View.GONE);
        }
        //endregion ADS

        notificationItem = intent.getParcelableExtra("notificationItem");
        // A launch from a notification marks the item opened with the current time in Realm, logs
        // it, and routes by type. Song items open the playlist-songs screen with the item. Any
        // other type searches for its data plus " music", so "rock songs " becomes "rock songs
        // music".
        if (notificationItem != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    notificationItem.setOpened(true);
                    notificationItem.setRecentlyOpened(new Date());
                    realm.insertOrUpdate(notificationItem);
                }
            });

            if(ipInfo != null) {
                sendLog(ipInfo, "OPEN_NOTIFICATION");
            }

            if(notificationItem.getType().equalsIgnoreCase("notification_type_song")){
                Intent browsePlaylistIntent = new Intent(this, BrowseplaylistsongsActivity.class);
                browsePlaylistIntent.putExtra("notificationItemIntent", notificationItem);

                startActivity(browsePlaylistIntent);
            }else{
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("query", notificationItem.getData()+" music");

                startActivity(searchIntent);
            }
        }

        if (ipInfo != null && ipInfo.getCountry() != null && getIntent().getBooleanExtra("trendingShortcut", false)) {
            // Looks up the trending country by the IP country code, falling back to "US" when no
            // match is stored.
            Country trendingCountry = AppPrefs.getCountry(ipInfo.getCountry());
            if(trendingCountry == null){
                trendingCountry = AppPrefs.getCountry("US");
            }

            Intent detailIntent = new Intent(MainActivity.this, TrendingdetailActivity.class);
            detailIntent.putExtra("trending_country", trendingCountry);
            startActivity(detailIntent);
        }

        // The radio shortcut opens RadioActivity straight from the menu.
        if (getIntent().getBooleanExtra("radioShortcut", false)) {
            Intent detailIntent = new Intent(MainActivity.this, RadioActivity.class);
            startActivity(detailIntent);
        }
    }

    //region GREETING
    public final void updateGreeting() {
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY is 0 to 23, so exactly one branch runs. 0–11 is morning, 12–15 afternoon,
        // 16–20 evening using the "sleep" item, and 21–23 night using the "afternoon" item. At
        // 22:00, for example, the greeting is "Good night" with the afternoon item.
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        if (timeOfDay >= 0 && timeOfDay < 12) {
            timeNotification = AppPrefs.getNotificationItem("morning");

            greetingText.setText("\ud83d\ude4b\u200d\u2642\ufe0f Good morning, enjoy!");
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            timeNotification = AppPrefs.getNotificationItem("afternoon");

            greetingText.setText("\ud83d\ude4b\u200d\u2642\ufe0f Good afternoon, enjoy!");
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            timeNotification = AppPrefs.getNotificationItem("sleep");

            greetingText.setText("\ud83d\ude4b\u200d\u2642\ufe0f Good evening, enjoy!");
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            timeNotification = AppPrefs.getNotificationItem("afternoon");

            greetingText.setText("\ud83d\ude4b\u200d\u2642\ufe0f Good night, enjoy!");
        }
    }

    public final void prepareDailyNotification() {
        // Does nothing until the seed data flag is set, leaving dailyNotification unchanged.
        if (AppPrefs.getBoolean("is_data_for_daily_notification_inserted")) {
            NotificationItem notificationItemForPlaylist;
            NotificationItem notificationItemForVideo;

            // Each query uses its own Realm instance, closed in finally.
            Realm realm = Realm.getDefaultInstance();
            try {
                RealmQuery<NotificationItem> query = realm.where(NotificationItem.class);
                // or() between the two equalTo calls matches items of either playlist type, artist
                // or genre.
                query.equalTo("type", "notification_type_playlist_artist");
                // or
                query.or();
                query.equalTo("type", "notification_type_playlist_genre");
                RealmResults<NotificationItem> notificationItems = query.findAll();

                if (notificationItems.size() > 0) {
                    // nextInt(size) gives an index in [0, size), so any matching item can be
                    // chosen. With no matches, the "pop" item from AppPrefs is used.
                    notificationItemForPlaylist = notificationItems.get(new Random().nextInt(notificationItems.size()));
                } else {
                    notificationItemForPlaylist = AppPrefs.getNotificationItem("pop");
                }
            } finally {
                realm.close();
            }

            realm = Realm.getDefaultInstance();
            try {
                RealmQuery<NotificationItem> query = realm.where(NotificationItem.class);
                query.equalTo("type", "notification_type_song");
                RealmResults<NotificationItem> notificationItems = query.findAll();

                if (notificationItems.size() > 0) {
                    notificationItemForVideo = notificationItems.get(new Random().nextInt(notificationItems.size()));
                } else {
                    // With no song items in Realm, this falls back to the seeded song id.
                    notificationItemForVideo = AppPrefs.getNotificationItem("FjHGZj2IjBk");
                }
            } finally {
                realm.close();
            }

            List<NotificationItem> notificationItemList = new ArrayList<>();
            notificationItemList.add(notificationItemForPlaylist);
            notificationItemList.add(notificationItemForVideo);
            notificationItemList.add(timeNotification);

            Random random = new Random();
            // n is 0, 1 or 2, so the playlist pick, the song pick and the time-of-day item each
            // have a one-in-three chance.
            int n = random.nextInt(notificationItemList.size());

            dailyNotification = notificationItemList.get(n);
        }
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 124 is handled. OK thanks the user, cancel opens a non-cancelable
        // dialog asking again, and any other result shows a warning toast.
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Enable file permission");
                dialog.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");

                MainPermissionClickListener okListener = new MainPermissionClickListener(this);
                dialog.setPositiveButton("OK", okListener);
                MainPermissionDenyClickListener noListener = new MainPermissionDenyClickListener(this);
                dialog.setNegativeButton("No", noListener);
                dialog.show();
            } else {
                Toast.makeText(this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void showUnityBanner() {
        // Unity banners appear only when ads are on, not AdMob, main ads enabled and the user not
        // premium.
        if (config != null && config.isAdEnabled() && !config.isAdTypeAdmob() && config.isAdMainEnabled() && !config.isPremiumUser()) {
            if ("UNITY".equalsIgnoreCase(config.getAdTypeSecondActivity())) {
                unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
                unityBanner.setListener(new MainUnityBannerListener(this));
                // Removes the previous child first, so the layout holds only the newly created
                // 320×50 banner for the "banner" placement.
                if (bottomUnityAdsLayout.getChildCount() > 0) {
                    bottomUnityAdsLayout.removeAllViews();
                }

                bottomUnityAdsLayout.addView(unityBanner);
                unityBanner.load();
            }
        }
    }

    //region UPGRADE PRO
    public void showUpgradeProDialog() {
        // Two-button upgrade dialog. Only the positive button does anything: it logs the action
        // and queries billing for the SKU to buy.
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setView(getLayoutInflater().inflate(R.layout.layout_upgrade_pro, null));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.create();

        DialogInterface.OnClickListener upgradeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(ipInfo != null) {
                    sendLog(ipInfo, "OPEN_UPGRADE_PRO_ACTION");
                }

                //payment
                ArrayList<String> skuList = new ArrayList<>();

                // isForUpdated selects the test SKU. Otherwise config's product id is used, or a
                // fixed default when that is null. With config null the list stays empty.
                if (config != null && config.isForUpdated()) {
                    skuList.add("android.test.purchased");
                } else {
                    if (config != null && !config.isForUpdated() && config.getInAppPurchaseProductId() != null) {
                        skuList.add(config.getInAppPurchaseProductId());
                    }else if (config != null && !config.isForUpdated() && config.getInAppPurchaseProductId() == null) {
                        skuList.add("remove_ads_mp3juice_sample"); // one time product
                    }
                }

                // Query the SKU details of the one time product
                ArrayList<String> skus = new ArrayList<>(skuList);
                // Queries the listed SKUs as one-time (INAPP) products. MainSkuDetailsListener
                // receives the details.
                MainSkuDetailsListener skuDetailsListener = new MainSkuDetailsListener(MainActivity.this);
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build(), skuDetailsListener);

            }
        };

        alertDialogBuilder.setPositiveButton("Upgrade Now", upgradeListener);

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        alertDialogBuilder.setNegativeButton("Cancel", cancelListener);
        alertDialogBuilder.show();
    }
    //endregion

    //region LOG
    public final void sendLog(IpResponse ipInfo, String status) {

        // Fire-and-forget: the parameter shadows the ipInfo field, the uid comes from prefs, and
        // both the response and any failure are ignored.
        if(ipInfo != null) {
            RequestAPI requestAPI = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
            requestAPI
                    .getLogs(AppPrefs.getString("uid"), ipInfo.getName(), ipInfo.getPackageName(), ipInfo.getAppVersion(), status)
                    .enqueue(new Callback<ResponseLogs>() {
                        @Override
                        public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
                        }

                        @Override
                        public void onFailure(Call<ResponseLogs> call, Throwable t) {
                        }
                    });
        }
    }
    //endregion
    //region Private

    public boolean addPermission(List<String> permissionsList, String permission) {

        // Adds the permission to the list only when it is not yet granted, returning whether a
        // rationale should be shown. An already granted permission returns true without touching
        // the list.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Check for Rationale Option
            permissionsList.add(permission);

            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        return true;
    }
    //endregion

    public static void refreshGreeting(MainActivity activity) {
        // Static forwarder used by onResume to reach updateGreeting.
        activity.updateGreeting();
    }

    public static void applyPremiumReward(MainActivity activity, int RESULT_OK) {
        // Static forwarder that acknowledgePurchase uses to reach grantPremium from its callbacks.
        activity.grantPremium(RESULT_OK);
    }

    /**
     * Acknowledges a purchase and, on response code 0, decides whether it grants premium. A
     * matching SKU grants directly with the caller's code. The test SKU under isForUpdated instead
     * checks the store version first.
     */
    public final void acknowledgePurchase(final Purchase purchase, final int RESULT_OK) {
        //region acknowledgePurchase(purchase);
        String purchaseToken = purchase.getPurchaseToken();

        // A null token throws before any billing call is made.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

        AcknowledgePurchaseResponseListener c = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    boolean isPremiumUserByPurchase = false;

                    // A SKU containing the fixed default id, or config's product id, counts as a
                    // premium purchase.
                    if (purchase.getSku().contains("remove_ads_mp3juice_sample")) {
                        isPremiumUserByPurchase = true;
                    } else if(config != null && purchase.getSku().contains(config.getInAppPurchaseProductId())){
                        isPremiumUserByPurchase = true;
                    }

                    if (isPremiumUserByPurchase) {

                        // Logging errors are swallowed, so a failed log cannot block granting
                        // premium.
                        try {
                            if(ipInfo != null) {
                                logPremiumPurchase(MainActivity.this, ipInfo, purchase);
                            }
                        }catch(Exception ex){
                        }

                        AppPrefs.putBoolean("premium_user_remove_ads", true);
                        applyPremiumReward(MainActivity.this, RESULT_OK);
                    } else if (config != null && config.isForUpdated() && purchase.getSku().contains("android.test.purchased")) {
                        ((RequestAPI) ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class))
                                .getVersionPs(getPackageName()).enqueue(new Callback<VersionResponse>() {
                            @Override
                            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                                // Grants with 99, the restart-dialog path, only when the remote
                                // version differs from the installed appVersion. Equal versions
                                // show a refusal toast, and a null body or version does nothing.
                                if(response.body() != null && response.body().getVersion() != null) {

                                    if(!appVersion.equalsIgnoreCase(response.body().getVersion())) {
                                        AppPrefs.putBoolean("premium_user_remove_ads", true);
                                        applyPremiumReward(MainActivity.this, 99);

                                    }else{
                                        Toast.makeText(MainActivity.this, "Sorry! This operation is not allowed. Try again later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<VersionResponse> call, Throwable t) {
                            }
                        });
                    }
                }
            }
        };

        billingClient.acknowledgePurchase(params, c);
        //endregion // end acknowledgePurchase(purchase);
    }

    // Log to the API
    public static void logPremiumPurchase(MainActivity mainActivity, IpResponse ipInfo, Purchase purchase) {
        // Sends the purchase fields along with IP-derived identity to the log endpoint.
        // MainPremiumLogCallback handles the reply.
        RequestAPI requestAPI = (RequestAPI) ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);

        requestAPI
                .getLogsPremium(ipInfo.getUniqueId(), ipInfo.getName(), ipInfo.getPackageName(), ipInfo.getAppVersion(), purchase.getOriginalJson(), purchase.getSku(), purchase.isAcknowledged(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseToken(), purchase.getPurchaseState(), purchase.getSignature())
                .enqueue(new MainPremiumLogCallback(mainActivity));
    }

    //region SEARCH VIEW FOR AUTO COMPLETE

    public static void fetchSearchSuggestions(MainActivity mainActivity, String query) {
        // Each call builds a new Gson and Retrofit instance. The custom deserializer is an inner
        // class, so it needs the activity to create it, and leniency accepts a loosely formatted
        // reply.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(SearchSuggestionsResponse.class, mainActivity.new SearchSuggestionsDeserializer());
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://suggestqueries.google.com/");
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(converterFactory);

        SearchSuggestionsApi searchSuggestionsAPI = retrofitBuilder.build().create(SearchSuggestionsApi.class);

        // Passes two fixed values and the typed query. MainSuggestionsCallback receives the parsed
        // list together with the query.
        searchSuggestionsAPI
                .getSuggestions("firefox", "yt", query)
                .enqueue(new MainSuggestionsCallback(mainActivity, query));
    }

    /**
     * Flattens a reply such as ["ab",["ab c","ab d"]] into an array of suggestion strings by text
     * replacement rather than tree walking.
     */
    public class SearchSuggestionsDeserializer implements JsonDeserializer<SearchSuggestionsResponse> {

        @Override
        public SearchSuggestionsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String jsonString = json.toString();
            // For ["ab",["ab c","ab d"]]: the lazy pattern strips from the first '[' through the
            // next '[', leaving ab c","ab d"]]. Removing ']' and quotes then leaves ab c,ab d,
            // which splits into "ab c" and "ab d". A suggestion that contains a comma is split
            // into two.
            jsonString = jsonString.replaceAll("\\[(.*?)\\[", "").replaceAll("]", "").replaceAll("\"", "");
            String[] suggestions = jsonString.split(",");

            return new SearchSuggestionsResponse(suggestions);
        }
    }
    //endregion
}

/*
 * Runs a radio screen with two station lists. The Global list comes from a radio-station request
 * and holds only titles. The Local list holds trending songs for the device's country and already
 * has media ids and track URLs. Row actions go through handleSongAction, which first resolves a
 * Global title into a full song by a lookup request. Playback runs on the player of the bound
 * AudioPlayerService: playQueue hands it the queue, or stores the request until onServiceConnected
 * replays it. Once a song plays or is queued, the saved autoplay option picks more songs, extracts
 * their streams and broadcasts each one into the service's queue.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.RatingHelper;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.RadioItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.outline.ApiServiceFactory;
import app.callback.NewPlaylistClickListener;
import app.music.core.listener.PlaylistDialogDismissListener;
import app.music.core.listener.RadioAppLovinLoadListener;
import app.music.core.listener.RadioInterstitialAdListener;
import app.music.core.listener.RadioPlayerEventListener;
import app.music.core.listener.RadioUnityAdsListener;
import app.ui.list.PlaylistAdapter;
import app.ui.list.RadioAdapter;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import app.util.AdFlags;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as its own ServiceConnection, so the same object is passed to bindService and unbindService
 * and receives both connection callbacks.
 */
public class RadioActivity extends AppCompatActivity implements ServiceConnection {

    static {
        // Runs once when the class is loaded, before any instance exists. If the native library
        // cannot be found, loadLibrary throws UnsatisfiedLinkError and the activity class cannot
        // be used at all.
        System.loadLibrary("realm-lib-sok");
    }

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public RadioAdapter mediaAdapter;
    public TextView emptyText;

    /**
     * Read from AppPrefs in onCreate and never replaced afterwards. It can be null, so most ad and
     * loading branches check it before use. It decides which ad network runs and whether station
     * data is loaded at all (isMainSearch).
     */
    public ConfApp config;
    /**
     * Also read from AppPrefs in onCreate. Its package, version, key, ip, id and country values go
     * into the station and song requests. loadLocalStation returns early when it is null.
     */
    public IpResponse ipInfo;
    /**
     * onCreate overwrites both defaults from PackageInfo. If that lookup throws, appVersion
     * becomes "0.0" and packageName keeps its default. Both are sent with each Global song lookup
     * in handleSongAction.
     */
    public String appVersion = "emptyappVersion", packageName = "emptypackageName";

    /**
     * Only one chip is checked in code at a time. A tap on either chip stores the new radioState
     * under "saved_radio_state" before it loads that station.
     */
    public Chip globalChip, localChip;

    /**
     * Holds at most one Unity banner, because loadUnityBanner removes all child views before it
     * adds a new one.
     */
    public RelativeLayout unityBannerContainer;
    public BannerView unityBanner;

    /**
     * Created only when the interstitial flag is on. showInterstitialBeforePlayer and
     * loadAdmobInterstitial use it only after they check the same flag.
     */
    public InterstitialAd interstitialAd;
    public Banner startAppBanner;
    public AdRequest adRequest;
    /**
     * Passed to showAndRender by showAppLovinInterstitial. This class never assigns it in the code
     * here, so the preload listener set up in onCreate is the only place it can be filled.
     */
    public AppLovinAd appLovinAd;
    public AdView adView;

    public FloatingActionButton playFab;
    /**
     * Either "stateGlobal" or "stateLocal", compared without regard to case. It picks the list the
     * FAB, refresh and download menu use. It also decides whether a tapped row is used as is
     * (local) or looked up by title first (global).
     */
    public String radioState = "stateGlobal";
    public ProgressBar loadingBar;

    /**
     * Caches for the two stations. Each loader fetches only while its list is empty, so the
     * refresh menu clears the current list to force a new request. Both lists are handed straight
     * to a new RadioAdapter, and no copy is made here.
     */
    public List<MediaItem> globalSongs = new ArrayList<>();
    public List<MediaItem> localSongs = new ArrayList<>();

    /**
     * Set only in onServiceConnected and cleared only in onServiceDisconnected. playQueue reads it
     * to decide between playing now and storing a pending request.
     */
    public boolean isBound = false;
    public AudioPlayerService audioService;
    /** True while downloadReceiver is registered. */
    public boolean downloadReceiverRegistered = false;

    public PlayerView playerView;
    /**
     * The player belongs to the service and is only borrowed here. It is reassigned in
     * onServiceConnected, onResume and playQueue, and it stays null until the service has a
     * player.
     */
    public SimpleExoPlayer player;
    /**
     * The listener this screen put on the service's player. It comes off before another is added
     * and when the screen is destroyed.
     */
    public RadioPlayerEventListener playerEventListener;

    /**
     * Both views are looked up in setupPlayerView, not in onCreate. Until that runs they are null,
     * and setSongTitle does nothing.
     */
    public ImageView thumbnailView;
    public TextView songTitleView;

    //playlist dialog
    public MediaItem currentMediaItem, selectedItem;
    /**
     * Built once in onCreate and reused. showPlaylistDialog only swaps in a new adapter for the
     * chosen song before it shows the sheet.
     */
    public BottomSheetDialog playlistDialog;
    public MaterialAlertDialogBuilder dialogBuilder;
    public RecyclerView playlistRecycler;
    public PlaylistAdapter playlistAdapter;

    /**
     * pendingPlay, pendingSongs and pendingIndex form a play request made before the service was
     * bound. pendingSongs also grows by one song on every row action in handleSongAction, and
     * playMediaItem reads it as the running queue.
     */
    public boolean pendingPlay = false;
    public ArrayList<MediaItem> pendingSongs = new ArrayList<>();
    public int pendingIndex = 0;


    // Shows the result of a finished download
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras are read before any check, so a broadcast without them yields nulls. Such
            // a broadcast only refreshes the list.
            MediaItem item = intent.getParcelableExtra("media_item");
            String response = intent.getStringExtra("message_mp3juice_robin");

            // The list refreshes first, whatever the outcome, so rows can redraw their download
            // state even when no dialog follows.
            if (null != mediaAdapter) {
                mediaAdapter.notifyDataSetChanged();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(RadioActivity.this);

            // A dialog appears only when both the message and the item are present and the message
            // matches one of the two results. Any other message ends after the refresh above.
            if (response != null && item != null && response.equalsIgnoreCase("success_mp3juice_robin")) {
                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                builder.setCancelable(false);
                builder.setMessage(item.getTitle() + " downloaded successfully.");
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Users for whom shouldShowAd is true get an interstitial. Otherwise the
                        // rating dialog shows until "rating_options" is set, and after that the
                        // interstitial shows. showInterstitialAd checks the config again, so it
                        // may still show nothing.
                        if (AccountUtil.shouldShowAd()) {
                            showInterstitialAd();
                        } else if (!AppPrefs.getBoolean("rating_options")) {
                            RatingHelper.showRatingDialog(RadioActivity.this, config);
                        } else {
                            showInterstitialAd();
                        }
                    }
                };
                builder.setPositiveButton("OK", okListener);
                DialogInterface.OnClickListener rateListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RatingHelper.rateApp(RadioActivity.this, config);
                    }
                };
                builder.setNegativeButton("Rate", rateListener);
                Toast.makeText(RadioActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
                builder.show();
            } else if (response != null && item != null && response.equalsIgnoreCase("failed_mp3juice_robin")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                builder.setMessage(item.getTitle());
                DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying runs stream extraction again from scratch through
                        // startDownload. It is the same path a first download takes.
                        startDownload(item);
                    }
                };
                builder.setPositiveButton("Try again", retryListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                builder.setNegativeButton("Cancel", cancelListener);
                Toast.makeText(RadioActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
                builder.show();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        this.toolbar = findViewById(R.id.toolbar);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.emptyText = findViewById(R.id.textViewNoData);
        this.playFab = findViewById(R.id.fab_play);

        this.globalChip = findViewById(R.id.chip_global);
        this.localChip = findViewById(R.id.chip_local);

        this.loadingBar = findViewById(R.id.progressBarLoading);
        this.playerView = findViewById(R.id.playerView);

        // The sheet's own recycler gets a vertical layout manager here. showPlaylistDialog must
        // set its adapter before it shows the sheet.
        playlistDialog = new BottomSheetDialog(RadioActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(sheetView);
        Button createPlaylistButton = sheetView.findViewById(R.id.btn_new_playlist);
        playlistRecycler = sheetView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistRecycler.setLayoutManager(layoutManager);

        playlistDialog.setOnDismissListener(new PlaylistDialogDismissListener(this));

        createPlaylistButton.setOnClickListener(new NewPlaylistClickListener(RadioActivity.this));


        setSupportActionBar(this.toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line before.
        // Swapping these lines would throw a NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.radio_text));
        toolbar.setTitleTextColor(Color.WHITE);

        // Registered here, and in onResume once onPause has unregistered it; unregistered in
        // onPause and onDestroy. unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered, so those calls swallow exceptions.
        try {
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_mp3juice_robin");
            registerDownloadReceiver(filter);
        } catch (Exception ignored) {
        }

        // On first use the Global station becomes the default and is saved at once. When a state
        // is already saved, it is restored, but its chip is checked only further down, and only
        // when an autoplay option is also saved.
        if (AppPrefs.getString("saved_radio_state") == null) {
            radioState = "stateGlobal";
            globalChip.setChecked(true);
            AppPrefs.putString("saved_radio_state", radioState);
        } else {
            radioState = AppPrefs.getString("saved_radio_state");
        }

        try {
            // The version is shown to no one. It is sent with song lookups, and a failed lookup
            // falls back to "0.0".
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersion = pInfo.versionName;
            packageName = this.getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        this.config = AppPrefs.getConfApp();
        this.ipInfo = AppPrefs.getIpResponse();

        adView = findViewById(R.id.adView);

        //Startapp banner
        startAppBanner = findViewById(R.id.startAppBanner);


        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

        // All ad work is skipped unless ads are enabled and the user is not premium. The branches
        // below then follow the network named by getAdTypeSecondActivity, apart from AdMob, which
        // has its own flag and is checked first.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config != null && config.isAdTypeAdmobSecondActivity()) {
                AppPrefs.initAdMob(this, getString(R.string.google_admob_app_id));
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (config != null && config.getAdSaId() != null) {
                    StartAppSDK.init(RadioActivity.this, config.getAdSaId(), config.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(RadioActivity.this, getResources().getString(R.string.startapp_app_id), config.getAdSaReturnEnabled());
                }

                // StartApp's splash ad is turned off unless the config allows it.
                if (!config.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new RadioUnityAdsListener(RadioActivity.this), AdFlags.testMode.booleanValue());
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

            }

            // The banner slot shows exactly one network's banner and hides the others. When
            // banners are off for this screen, both the AdMob and StartApp banners are hidden.
            if (config.isAdExplorePlaylistSongEnabled()) {
                if (config != null && config.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);

                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                    // The AppLovin banner view is built in code and added to its own container.
                    // Unlike the other networks, it needs no view from the layout.
                    AppLovinAdView adServiceAdView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup parent = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    parent.addView(adServiceAdView);
                    // full width, banner height for tablet or phone
                    adServiceAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this) ? 90 : 50)));
                }
            } else {
                adView.setVisibility(View.GONE);
                //Startapp banner
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The AdMob interstitial is created and loaded whenever interstitials are enabled,
            // whatever network is selected. For AppLovin, an interstitial is also preloaded, and
            // RadioAppLovinLoadListener handles the result.
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                interstitialAd = new InterstitialAd(RadioActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));

                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);

                interstitialAd.setAdListener(new RadioInterstitialAdListener(this));


                if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    final AppLovinSdk sdkApplovin = AppLovinSdk.getInstance(RadioActivity.this);
                    AppLovinAdService adService = sdkApplovin.getAdService();
                    adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, new RadioAppLovinLoadListener(RadioActivity.this));
                }

            }

        } else {
            // With ads off or premium, only the AdMob and StartApp banners need hiding. No Unity
            // or AppLovin banner was ever added.
            adView.setVisibility(View.GONE);
            //Startapp banner
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }


        recyclerView.setHasFixedSize(true);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // This placeholder stays until a loader replaces it with the list or a "No data" message.
        // If an exception is swallowed below, it stays on screen.
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Please wait..");

        try {
            // Loading needs isMainSearch. Without a saved autoplay option, the settings dialog
            // opens instead of loading. On its first save, showAutoplaySettings reloads the Global
            // station.
            if (config != null && config.isMainSearch()) {
                if (AppPrefs.getString("radio_autoplay_options") != null) {
                    if (radioState.equalsIgnoreCase("stateGlobal")) {
                        globalChip.setChecked(true);
                        loadGlobalStation();
                    } else {
                        localChip.setChecked(true);
                        loadLocalStation();
                    }
                } else {
                    emptyText.setVisibility(View.GONE);
                    showAutoplaySettings();
                }

            } else {
                Toast.makeText(this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ignored) {

        }


        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Plays a random row of the current station. With 12 songs, nextInt(12) returns 0
                // to 11, so every row can be picked. A copy of the list is passed, so the queue
                // code works on a snapshot of the station as it is now.
                if (radioState.equalsIgnoreCase("stateGlobal")) {
                    if (globalSongs.size() > 0) {
                        Random random = new Random();
                        int index = random.nextInt(globalSongs.size());
                        handleSongAction(new ArrayList<MediaItem>(globalSongs), index, "play");
                    } else {
                        Toast.makeText(RadioActivity.this, "Please wait.. The songs on Global are still not available.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (localSongs.size() > 0) {
                        Random random = new Random();
                        int index = random.nextInt(localSongs.size());
                        handleSongAction(new ArrayList<MediaItem>(localSongs), index, "play");
                    } else {
                        Toast.makeText(RadioActivity.this, "Please wait.. The songs on Local are still not available.", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });

        globalChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is saved before loading. If isMainSearch is off, the chip still
                // switches state and only a toast explains that there is no data.
                radioState = "stateGlobal";
                AppPrefs.putString("saved_radio_state", radioState);

                if (config != null && config.isMainSearch()) {
                    loadGlobalStation();
                } else {
                    Toast.makeText(RadioActivity.this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
                }

            }
        });

        localChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioState = "stateLocal";
                AppPrefs.putString("saved_radio_state", radioState);

                if (config != null && config.isMainSearch()) {
                    loadLocalStation();
                } else {
                    Toast.makeText(RadioActivity.this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player outlives this activity, and the receiver is unregistered again here. onPause
        // may already have done so, and the exception from the second call is ignored.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
        downloadReceiverRegistered = false;

        // The service's player outlives this screen, so this screen's listener comes off it.
        if (player != null) {
            player.removeListener(playerEventListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Only the current station's list is cleared, so its loader sees an empty list and
                // requests new data. The other station keeps its cache.
                if (config != null && config.isMainSearch()) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("Loading..");
                    Toast.makeText(RadioActivity.this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();

                    if (radioState.equalsIgnoreCase("stateGlobal")) {
                        globalSongs.clear();
                        loadGlobalStation();
                    } else {
                        localSongs.clear();
                        loadLocalStation();
                    }
                } else {
                    Toast.makeText(RadioActivity.this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_settings:
                showAutoplaySettings();
                return true;
            case R.id.action_download:
                // The bulk download screen is opened only when the list on screen has rows. Global
                // lists are tagged "explore_playlist" and Local lists "trending". When the adapter
                // has rows but the current state's list is empty, the screen starts without any
                // extras.
                if (config != null && config.isMainSearch()) {
                    if (mediaAdapter != null && mediaAdapter.getItemCount() > 0) {
                        Intent intent = new Intent(this, BulkdownloaderActivity.class);
                        if (radioState.equalsIgnoreCase("stateGlobal") && globalSongs.size() > 0) {
                            intent.putExtra("source_download", "explore_playlist");
                            intent.putParcelableArrayListExtra("media_list", new ArrayList<MediaItem>(globalSongs));
                        } else {
                            if (radioState.equalsIgnoreCase("stateLocal") && localSongs.size() > 0) {
                                intent.putExtra("source_download", "trending");
                                intent.putParcelableArrayListExtra("media_list", new ArrayList<MediaItem>(localSongs));
                            }
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(RadioActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RadioActivity.this, "This feature currently is not available \u2639", Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The binding is released on every pause, and onStart and onResume bind again. The
        // receiver is released too, so a download that ends while the screen is paused shows no
        // dialog.
        unbindService(this);

        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
        downloadReceiverRegistered = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here and in onStart can happen more than once per visible cycle. Each successful
        // connection runs onServiceConnected again, and that call replaces the player listener
        // instead of adding another.
        bindAudioService();

        try {
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_mp3juice_robin");
            registerDownloadReceiver(filter);
        } catch (Exception ignored) {
        }

        // This check passes only after an earlier connection left both fields set. On a first
        // start, setup waits for onServiceConnected.
        if (audioService != null && player != null) {
            player = audioService.getPlayer();
            if (player != null) {
                try {
                    setupPlayerView();
                } catch (Exception e) {
                    Toast.makeText(RadioActivity.this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The Unity banner is rebuilt on every resume. A config without an ad type rebuilds none.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser() && !config.isAdTypeAdmobSecondActivity()) {
            if (config != null && config.isAdExplorePlaylistSongEnabled()) {
                if (config != null && "UNITY".equalsIgnoreCase(config.getAdTypeSecondActivity())) {
                    LogUtils.log("Reinitializing existing banner..");
                    loadUnityBanner();
                }
            }
        }


    }


    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        // The binder is cast to the service's own binder type. A binder from any other service
        // would throw a ClassCastException.
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        audioService = binder.getService();
        isBound = true;
        // The player can still be null when the service has not played anything yet. In that case,
        // the view setup waits until playQueue creates one.
        player = audioService.getPlayer();
        if (player != null) {
            setupPlayerView();
        }

        // Replays a play request made before the service was bound, once.
        if (pendingPlay && pendingSongs.size() > 0) {
            // play the songs that were requested before the service was bound
            pendingPlay = false;
            // The flag is cleared before playQueue runs. Because isBound is now true, playQueue
            // plays at once and does not store the request again.
            playQueue(pendingSongs, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        isBound = false;
        audioService = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        bindAudioService();
    }


    private void registerDownloadReceiver(IntentFilter filter) {
        // The flag keeps onCreate and onResume from registering twice. It is set before the call,
        // and the unregister paths clear it.
        if (downloadReceiverRegistered) {
            return;
        }
        downloadReceiverRegistered = true;
        // The overload that takes flags exists from API 26. There, RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(this.downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.downloadReceiver, filter);
        }
    }

    public final void bindAudioService() {
        // Bind to AudioPlayerService
        try {
            Intent intent = new Intent(this, AudioPlayerService.class);
            // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later
            // in onServiceConnected, not when this call returns.
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a non-null player and a bound audioService, because both are used without checks
     * below. Both callers check the player first, and the click listeners set here depend on the
     * player existing later in openPlayerActivity.
     */
    public final void setupPlayerView() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        // The controller is forced visible and stays up on touch, so the play controls remain on
        // screen under the station list.
        playerView.setPlayer(player);

        if (player == null) {
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }

        // Tapping the title or the thumbnail opens the full player, which may first show an
        // interstitial.
        songTitleView = findViewById(R.id.textViewSongTitle);
        songTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleView.setSelected(true);
        songTitleView.setSingleLine(true);
        songTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayerActivity();
            }
        });

        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayerActivity();
            }
        });

        refreshNowPlayingView();
        updatePlayButtonIcon();


        // The listener added before comes off first, so repeated setup leaves one listener on the
        // player.
        player.removeListener(playerEventListener);
        playerEventListener = new RadioPlayerEventListener(this);
        player.addListener(playerEventListener);
        setSongTitle(audioService.getTitleSongNowPlaying());


        // Shuffle and repeat are read from shared preferences on every setup. That keeps this
        // player in step with settings changed on other screens. The stored int is passed straight
        // to ExoPlayer's repeat mode, where 0 is off, 1 repeats one song and 2 repeats all.
        boolean isShuffle = AppPrefs.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(isShuffle);

        int repeat = AppPrefs.getInt("player_options_repeat");
        player.setRepeatMode(repeat);
    }

    /**
     * Fetches from the network only while globalSongs is empty. Once filled, chip taps just
     * rebind the adapter to the list already in memory. If the request fails or comes back
     * empty, it falls back to items saved earlier under "stateGlobal".
     */
    public final void loadGlobalStation() {
        if (globalSongs.size() < 1) {
            loadingBar.setVisibility(View.VISIBLE);
            globalSongs.clear();

            // The request sends the package name, app version and key stored in ipInfo, not the
            // values read from PackageInfo.
            RequestAPI service = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
            Call<SongsResponse> call = service.getRadioStation(ipInfo.getPackageName(), ipInfo.getAppVersion(), ipInfo.getJkey());
            call.enqueue(new Callback<SongsResponse>() {
                @Override
                public void onResponse(Call<SongsResponse> call, Response<SongsResponse> response) {
                    // Each result only gives a title. The title fills both the media id and title
                    // slots, with the default artist, a fixed image and an empty track URL. This
                    // is why handleSongAction must look Global rows up before it can play them.
                    if (response.body() != null && (response.body() != null && response.body().getResults().size() > 0)) {
                        for (SongItem item : response.body().getResults()) {
                            MediaItem mediaItem = new MediaItem(getResources().getString(R.string.default_artist), "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", item.getTitle(), item.getTitle(), "");
                            globalSongs.add(mediaItem);
                        }

                        // The fresh list is saved under the same key the fallback branches read. A
                        // later failed or empty response can then still show these rows.
                        AppPrefs.saveRadioItems(globalSongs, RadioActivity.this, "stateGlobal");

                        recyclerView.setNestedScrollingEnabled(true);
                        mediaAdapter = new RadioAdapter(RadioActivity.this, globalSongs);

                        recyclerView.setAdapter(mediaAdapter);
                        emptyText.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);

                    } else {
                        // An empty or null body is handled like a network failure. The rows saved
                        // by the last good response are rebuilt and shown.
                        try {
                            List<RadioItem> radioItems = AppPrefs.getRadioItems("stateGlobal");
                            if (radioItems != null && radioItems.size() > 0) {

                                for (RadioItem radioItem : radioItems) {
                                    MediaItem savedItem = radioItem.getMediaItem(RadioActivity.this);
                                    globalSongs.add(savedItem);
                                }
                                recyclerView.setNestedScrollingEnabled(true);
                                mediaAdapter = new RadioAdapter(RadioActivity.this, globalSongs);

                                recyclerView.setAdapter(mediaAdapter);
                                emptyText.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);
                            } else {
                                // The toast and the empty text are the only trace of a failure.
                                // globalSongs stays empty, so the next chip tap or refresh tries
                                // again.
                                Toast.makeText(RadioActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("No data for now, try again and refresh! \ud83d\ude25");
                                loadingBar.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {

                        }

                    }

                }

                @Override
                public void onFailure(Call<SongsResponse> call, Throwable t) {
                    try {
                        List<RadioItem> radioItems = AppPrefs.getRadioItems("stateGlobal");
                        if (radioItems != null && radioItems.size() > 0) {

                            for (RadioItem radioItem : radioItems) {
                                MediaItem savedItem = radioItem.getMediaItem(RadioActivity.this);
                                globalSongs.add(savedItem);
                            }
                            recyclerView.setNestedScrollingEnabled(true);
                            mediaAdapter = new RadioAdapter(RadioActivity.this, globalSongs);

                            recyclerView.setAdapter(mediaAdapter);
                            emptyText.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(RadioActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No data for now, try again and refresh! \ud83d\ude25");
                            loadingBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {

                    }

                }
            });
        } else {
            // When the cache is filled, a new adapter is bound over the same list without any
            // request. Switching chips back and forth therefore costs no network traffic.
            recyclerView.setNestedScrollingEnabled(true);
            mediaAdapter = new RadioAdapter(RadioActivity.this, globalSongs);

            recyclerView.setAdapter(mediaAdapter);
            emptyText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    public final void loadLocalStation() {
        if (localSongs.size() < 1) {
            // Without ipInfo, the method returns before the loading bar appears. Whatever was on
            // screen stays there.
            if (ipInfo == null) {
                return;
            }

            // Trending songs are requested for the country in ipInfo, and "US" is used when it has
            // none.
            String country = "US";
            if (ipInfo.getCountry() != null) {
                country = ipInfo.getCountry();
            }

            localSongs.clear();

            loadingBar.setVisibility(View.VISIBLE);

            RequestAPI service = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
            Call<SearchResponse> call = service.getTrendingByCountry(country);

            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if (response.body() != null && (response.body() != null && response.body().getResults().size() > 0)) {
                        for (MediaItem item : response.body().getResults()) {
                            // Unlike Global rows, each Local row gets a real media id, image and
                            // track URL, built by getTrackUrl(ipInfo), and is marked for fast
                            // download. That lets playMediaItem extract it directly.
                            MediaItem mediaItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(ipInfo));
                            mediaItem.setFastDl(true);
                            localSongs.add(mediaItem);
                        }

                        AppPrefs.saveRadioItems(localSongs, RadioActivity.this, "stateLocal");

                        recyclerView.setNestedScrollingEnabled(true);
                        mediaAdapter = new RadioAdapter(RadioActivity.this, localSongs);
                        recyclerView.setAdapter(mediaAdapter);
                        emptyText.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    } else {
                        try {
                            List<RadioItem> radioItems = AppPrefs.getRadioItems("stateLocal");
                            if (radioItems != null && radioItems.size() > 0) {

                                for (RadioItem radioItem : radioItems) {
                                    MediaItem savedItem = radioItem.getMediaItem(RadioActivity.this);
                                    // Rows restored from saved data are marked for fast download
                                    // again, the same as fresh rows.
                                    savedItem.setFastDl(true);
                                    localSongs.add(savedItem);
                                }
                                recyclerView.setNestedScrollingEnabled(true);
                                mediaAdapter = new RadioAdapter(RadioActivity.this, localSongs);

                                recyclerView.setAdapter(mediaAdapter);
                                emptyText.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(RadioActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("No data for now, try again and refresh! \ud83d\ude25");
                                loadingBar.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    try {
                        List<RadioItem> radioItems = AppPrefs.getRadioItems("stateLocal");
                        if (radioItems != null && radioItems.size() > 0) {

                            for (RadioItem radioItem : radioItems) {
                                MediaItem savedItem = radioItem.getMediaItem(RadioActivity.this);
                                savedItem.setFastDl(true);
                                localSongs.add(savedItem);
                            }
                            recyclerView.setNestedScrollingEnabled(true);
                            mediaAdapter = new RadioAdapter(RadioActivity.this, localSongs);

                            recyclerView.setAdapter(mediaAdapter);
                            emptyText.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(RadioActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No data for now, try again and refresh! \ud83d\ude25");
                            loadingBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {

                    }

                }
            });
        } else {
            recyclerView.setNestedScrollingEnabled(true);
            mediaAdapter = new RadioAdapter(RadioActivity.this, localSongs);

            recyclerView.setAdapter(mediaAdapter);
            emptyText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Needs audioService to be non-null. With no player or an empty service queue, a fixed icon is
     * shown. Otherwise the image of the song at the player's current window index is shown. Any
     * failure while loading, such as an index outside the list, is ignored and leaves the old
     * image.
     */
    public final void refreshNowPlayingView() {
        setSongTitle(audioService.getTitleSongNowPlaying());

        if (player == null || audioService.currentSongList() == null || (audioService.currentSongList() != null && audioService.currentSongList().size() <= 0)) {
            try {
                Glide.with(this)
                        .load(Integer.valueOf(R.drawable.iconmusic))
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } catch (Exception e) {
            }
        } else {
            try {
                Glide.with(this)
                        .load(audioService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } catch (Exception e) {
            }
        }
    }

    public void onPlayerStateChanged(int playbackState) {
        try {
            // Buffering and ready both reload the current song's image, and buffering adds a
            // prefix to the title. The final else covers STATE_ENDED and any other value. Any
            // exception, such as a null view or an empty queue, is swallowed.
            if (playbackState == Player.STATE_BUFFERING) {
                songTitleView.setText("Buffering.. " + audioService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(audioService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } else if (playbackState == Player.STATE_READY) {
                setSongTitle(audioService.getTitleSongNowPlaying());

                Glide.with(this)
                        .load(audioService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } else if (playbackState == Player.STATE_IDLE) {
                if (songTitleView != null) {
                    songTitleView.setText("Player is idle. Try to play a song!");
                    updatePlayButtonIcon();
                }
            } else {//STATE_ENDED
                if (songTitleView != null) {
                    songTitleView.setText("Player stopped.");
                    updatePlayButtonIcon();
                }
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * The listeners only log events. The ad shown is whatever appLovinAd holds when this runs.
     */
    public void showAppLovinInterstitial() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(RadioActivity.this);

        final AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(sdk, RadioActivity.this);
        // Setup ad listeners
        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(final AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads displayed..");
            }

            @Override
            public void adHidden(final AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads hidden..");
            }
        });
        interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(final AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });
        interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(final AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads video began..");
            }

            @Override
            public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched) {
                LogUtils.log("Applovin interstitial ads video end..");
            }
        });
        interstitialAdDialog.showAndRender(appLovinAd);
    }


    public void showPlaylistDialog(final MediaItem item, final int adapterPosition) {
        // The row is updated before the sheet opens, so a resolved Global song replaces its
        // title-only row. PlaylistAdapter gets the song together with the playlists stored in
        // Realm.
        updateAdapterItem(item, adapterPosition);
        this.selectedItem = item;
        RealmResults<PlaylistPost> playlists = AppPrefs.getPlaylists();
        playlistAdapter = new PlaylistAdapter(this, playlists, item);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    public void loadUnityBanner() {
        // A new banner with the "banner" placement at 320x50 is made on each call. onCreate and
        // every onResume call this, so the banner from onCreate is replaced on the first resume.
        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));

        // Set the banner listener to handle events
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: " + bannerErrorInfo.errorCode + " - " + bannerErrorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        // The old banner is removed first, so the container never holds two banners.
        if (unityBannerContainer.getChildCount() > 0) {
            unityBannerContainer.removeAllViews();
        }

        // Add the banner to our layout and load it.
        unityBannerContainer.addView(unityBanner);
        unityBanner.load();
    }

    public final void updatePlayButtonIcon() {
        // Once the service has played something and its state is "radio" or "player", the FAB
        // shows the add icon, because a tap then adds to the running queue. Any other state shows
        // the play icon.
        if (audioService != null && !audioService.isFirstPlay()) {
            if (audioService.getCurrentState().equalsIgnoreCase("radio") || audioService.getCurrentState().equalsIgnoreCase("player")) {
                playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_add_white_24dp));
            } else {
                playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
            }
        } else {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
        }
    }


    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when it is
     * not granted and no rationale is due, as with a permission never asked for or declined with
     * "don't ask again". A permission declined once returns true but is still added.
     */
    public boolean addMissingPermission(List<String> permissions, String permission) {
        boolean granted = true;
        int res = ContextCompat.checkSelfPermission(RadioActivity.this, permission);
        if (res != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(RadioActivity.this, permission)) {
                granted = false;
            }
        }

        return granted;
    }


    public void requestFilePermissions() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(RadioActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<String> permissionMessageList = new ArrayList<>();
                ArrayList<String> permissionList = new ArrayList<>();

                // permissionList collects every missing permission for the single request below.
                // permissionMessageList gets a label only for the cases where addMissingPermission
                // returned false.
                if (!addMissingPermission(permissionList, "android.permission.READ_EXTERNAL_STORAGE")) {
                    permissionMessageList.add("Read Files");
                }

                if (!addMissingPermission(permissionList, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    permissionMessageList.add("Write Files");
                }


                // Requests whenever at least one permission is missing, also after the user declined
                // once (when a rationale is due). Code 124 matches the check in onActivityResult.
                if (permissionList.size() > 0) {
                    ActivityCompat.requestPermissions(RadioActivity.this, permissionList.toArray(new String[permissionList.size()]), 124);
                }
            }
        });

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(RadioActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        };
        builder.setNegativeButton("No", listener);
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 124 is the one requestFilePermissions uses. A cancel opens the explanation dialog
        // again, so the user is asked until they grant the permission or press "No".
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(RadioActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                requestFilePermissions();
            } else {
                Toast.makeText(RadioActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lets listener objects and other classes trigger the add-to-queue broadcast with the activity
     * passed in.
     */
    public static void sendAddAudioFromActivity(RadioActivity activity, MediaItem item, boolean multiple) {
        activity.sendAddAudioBroadcast(item, multiple);
    }

    public void startDownload(final MediaItem item) {
        Toast.makeText(RadioActivity.this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();

        // Extraction runs before the download starts. On success, every stream in the list writes
        // over directUrl, so the last one wins: with three streams, the third URL is used, and an
        // empty list leaves "". On failure, the item is broadcast unchanged.
        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean extracting) {

            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_robin");
                intent.setPackage(getPackageName());
                intent.putExtra("media_item", item);
                sendBroadcast(intent);


            }

            @Override
            public void onExtractionDone(List<YMedia> adativeStream) {

                String directUrl = "";

                for (YMedia ytFile : adativeStream) {
                    directUrl = ytFile.getUrl();
                }

                item.setDownloadLinkFast(directUrl);
                item.setTrackUrl(directUrl);
                item.setFastDl(true);

                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_robin");
                intent.setPackage(getPackageName());
                intent.putExtra("media_item", item);
                sendBroadcast(intent);
            }
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    public final void sendAddAudioBroadcast(MediaItem item, boolean multiple) {
        Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_robin");
        // setPackage makes the broadcast explicit, so only receivers in this app get it.
        intent.setPackage(getPackageName());
        intent.putExtra("add_new_audio_mp3downloader_mp3juice_robin", item);

        // The toast flag follows the multiple argument directly. The callers pass true for a queue
        // of more than one song.
        if (multiple) {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_robin", true);
        } else {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_robin", false);
        }

        sendBroadcast(intent);
    }

    /**
     * Sequential autoplay queues the four rows after the row just chosen (stationIndex). Local rows
     * already carry media ids, so they are extracted one by one. Global rows carry only titles,
     * so their titles are looked up in one batch.
     */
    public final void queueSequentialRecommendations(final ArrayList<MediaItem> items, final int stationIndex) {
        LogUtils.log("Getting recommendation without random..");
        LogUtils.log("Current state..: " + radioState);
        if (radioState.equalsIgnoreCase("stateLocal")) {
            // Stops at the end of the list. With stationIndex = 4 and 7 items, only rows 5 and 6 are
            // queued.
            for (int i = stationIndex + 1; i < stationIndex + 5; i++) {
                if (i < items.size()) {
                    // The loop variable is copied into a final local so that each callback changes
                    // its own row. Callbacks can finish in any order, so the songs may be queued
                    // in a different order than the rows.
                    final int queueIndex = i;
                    new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                        @Override
                        public void onStart(boolean extracting) {

                        }

                        // A failed extraction is dropped silently, so that row is not queued. With
                        // four rows, fewer than four songs may arrive.
                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {

                        }

                        @Override
                        public void onExtractionDone(List<YMedia> adativeStream) {

                            // Each stream writes the same three fields, so the last stream's URL
                            // is the one kept.
                            for (YMedia ytFile : adativeStream) {
                                items.get(queueIndex).setFastDl(true);
                                items.get(queueIndex).setTrackUrl(ytFile.getUrl());
                                items.get(queueIndex).setDownloadLinkFast(ytFile.getUrl());
                            }

                            LogUtils.log("Success getting video data: " + items.get(queueIndex).getTitle());

                            sendAddAudioFromActivity(RadioActivity.this, items.get(queueIndex), false);

                        }
                    }).Extract(items.get(i).getMediaId());
                }

            }
        } else if (radioState.equalsIgnoreCase("stateGlobal")) {
            try {
                String[] titleCandidate = new String[4];
                // Slots past the end of the list stay null. With 10 items and stationIndex = 8, only
                // slot 0 gets a title (row 9).
                if (4 < items.size()) {
                    for (int j = 0; j < 4; j++) {
                        int rowIndex = stationIndex + 1 + j;
                        if (rowIndex < items.size()) {
                            titleCandidate[j] = items.get(rowIndex).getTitle();
                        }

                    }
                } else {
                    // <=4, loop array
                    for (int j = 0; j < items.size(); j++) {
                        int rowIndex = stationIndex + 1 + j;
                        if (rowIndex < items.size()) {
                            titleCandidate[j] = items.get(rowIndex).getTitle();
                        }
                    }
                }

                for (int k = 0; k < 4; k++) {
                    LogUtils.log("Candidate video data: " + titleCandidate[k]);
                }

                // The titles are resolved in one batch into full items. Items whose track URL
                // lacks the encoded ipInfo value have it rebuilt and are marked fast. Each item is
                // then extracted on its own. If that fails, it is still broadcast with the rebuilt
                // URL.
                new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {

                    }

                    @Override
                    public void onExtractionDone(List<MediaItem> adativeItems) {
                        LogUtils.log("Success getting videos data..");

                        for (final MediaItem item : adativeItems) {
                            if (ipInfo != null && !item.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                item.setFastDl(true);
                                item.setTrackUrl(item.getTrackUrl(ipInfo));
                            }
                            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                @Override
                                public void onStart(boolean extracting) {

                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioFromActivity(RadioActivity.this, item, false);
                                }

                                @Override
                                public void onExtractionDone(List<YMedia> adativeStream) {
                                    for (YMedia ytFile : adativeStream) {
                                        item.setFastDl(true);
                                        item.setTrackUrl(ytFile.getUrl());
                                        item.setDownloadLinkFast(ytFile.getUrl());
                                    }

                                    LogUtils.log("Success getting video data: " + item.getTitle());
                                    sendAddAudioFromActivity(RadioActivity.this, item, false);

                                }
                            }).Extract(item.getMediaId());
                        }

                    }
                }).Extract(titleCandidate);
            } catch (Exception e) {
                // Any exception while building candidates or starting extraction is logged, and
                // nothing is queued.
                LogUtils.log("Error: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * queueItems is the growing queue (pendingSongs) and index points into it. items is the
     * station list and stationIndex is the row in that list. A song with a saved download skips stream
     * extraction. When the service has already played something, the song is broadcast into the
     * running queue instead of replacing it. When no autoplay option is saved, no recommendations
     * are queued.
     */
    public void playMediaItem(final ArrayList<MediaItem> queueItems, final ArrayList<MediaItem> items, final int index, final int stationIndex) {
        // currentMediaItem is set before any branch. The Random recommender compares against it to
        // warn about a duplicate.
        currentMediaItem = queueItems.get(index);
        // Only Global rows are replaced with the resolved song, which carries a real media id.
        // Local rows already hold that same song.
        if (radioState.equalsIgnoreCase("stateGlobal")) {
            updateAdapterItem(queueItems.get(index), stationIndex);
        }

        // A song with a saved download is played or queued without extraction. It uses the URL the
        // item already carries.
        if (AppPrefs.findDownload(queueItems.get(index).getMediaId()) != null) {
            if (audioService != null && !audioService.isFirstPlay()) {
                //Add to current playlist..
                if (pendingSongs.size() > 1) {
                    Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                    sendAddAudioBroadcast(queueItems.get(index), true);
                } else {
                    Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                    sendAddAudioBroadcast(queueItems.get(index), false);
                }

                // The saved option is compared without regard to case and decides which
                // recommender runs after the song is handed over. With no saved value, or any
                // other value, no recommendations are queued.
                if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                    queueRandomRecommendations(items, stationIndex);
                } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                    queueRelatedRecommendations(queueItems.get(index));
                } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                    queueSequentialRecommendations(items, stationIndex);
                }

            } else {
                // The service has not played yet, so the queue is started fresh through playQueue
                // instead of being added by broadcast.
                setSongTitle("Buffering.. - " + queueItems.get(index).getTitle());
                playQueue(queueItems, index);

                if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                    queueRandomRecommendations(items, stationIndex);
                } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                    queueRelatedRecommendations(queueItems.get(index));
                } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                    queueSequentialRecommendations(items, stationIndex);
                }
            }
        } else {
            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                @Override
                public void onStart(boolean extracting) {
                    // The buffering title is shown only before the first play. After that, a new
                    // song joins the queue, and the now-playing title should not change.
                    if (audioService != null && audioService.isFirstPlay()) {
                        setSongTitle("Buffering.. - " + queueItems.get(index).getTitle());
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    // A failed extraction neither plays nor queues the song, and no
                    // recommendations follow. The now-playing view is only redrawn.
                    LogUtils.log("Error: " + e.getLocalizedMessage());
                    refreshNowPlaying(RadioActivity.this);
                }

                @Override
                public void onExtractionDone(List<YMedia> adativeStream) {
                    String directDownloadUrl = "";
                    // As in the other extraction callbacks, the last stream's URL wins, and an
                    // empty list leaves "".
                    for (YMedia ytFile : adativeStream) {
                        directDownloadUrl = ytFile.getUrl();
                    }

                    if (audioService != null && !audioService.isFirstPlay()) {
                        //Add to current playlist..
                        if (pendingSongs.size() > 1) {
                            queueItems.get(index).setFastDl(true);
                            queueItems.get(index).setTrackUrl(directDownloadUrl);
                            queueItems.get(index).setDownloadLinkFast(directDownloadUrl);
                            sendAddAudioBroadcast(queueItems.get(index), true);
                            Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                        } else {
                            queueItems.get(index).setFastDl(true);
                            queueItems.get(index).setTrackUrl(directDownloadUrl);
                            queueItems.get(index).setDownloadLinkFast(directDownloadUrl);
                            sendAddAudioBroadcast(queueItems.get(index), false);
                            Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                        }

                        if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                            queueRandomRecommendations(items, stationIndex);
                        } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                            queueRelatedRecommendations(queueItems.get(index));
                        } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                            queueSequentialRecommendations(items, stationIndex);
                        }

                    } else {
                        setSongTitle("Buffering.. - " + queueItems.get(index).getTitle());

                        // The URL fields are set before playQueue, because the service reads the
                        // track URL from the item it receives.
                        queueItems.get(index).setFastDl(true);
                        queueItems.get(index).setTrackUrl(directDownloadUrl);
                        queueItems.get(index).setDownloadLinkFast(directDownloadUrl);
                        playQueue(queueItems, index);

                        if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                            queueRandomRecommendations(items, stationIndex);
                        } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                            queueRelatedRecommendations(queueItems.get(index));
                        } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                            queueSequentialRecommendations(items, stationIndex);
                        }
                    }
                }
            }).useDefaultLogin().Extract(queueItems.get(index).getMediaId());
        }
    }

    public void downloadSongAt(final MediaItem item, int adapterPosition) {
        // The same as startDownload, except that the row is updated first so the resolved song
        // replaces its list entry.
        updateAdapterItem(item, adapterPosition);
        Toast.makeText(RadioActivity.this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();

        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean extracting) {

            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_robin");
                intent.setPackage(getPackageName());
                intent.putExtra("media_item", item);
                sendBroadcast(intent);


            }

            @Override
            public void onExtractionDone(List<YMedia> adativeStream) {

                String directUrl = "";

                for (YMedia ytFile : adativeStream) {
                    directUrl = ytFile.getUrl();
                }

                item.setDownloadLinkFast(directUrl);
                item.setTrackUrl(directUrl);
                item.setFastDl(true);

                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_robin");
                intent.setPackage(getPackageName());
                intent.putExtra("media_item", item);
                sendBroadcast(intent);
            }
        }).useDefaultLogin().Extract(item.getMediaId());


    }

    public void addToQueue(MediaItem item, int adapterPosition) {
        // The song is sent as it is, without extraction, and the show-toast flag is always true.
        updateAdapterItem(item, adapterPosition);
        Intent intentQueue = new Intent("add_new_audio_mp3downloader_mp3juice_robin");
        intentQueue.setPackage(getPackageName());
        intentQueue.putExtra("add_new_audio_mp3downloader_mp3juice_robin", item);
        intentQueue.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_robin", true);
        sendBroadcast(intentQueue);
    }

    public void updateAdapterItem(final MediaItem item, int adapterPosition) {
        // Writes into the adapter's item list at the given position and redraws all rows. The
        // position must lie inside that list, or List.set throws IndexOutOfBoundsException.
        if (mediaAdapter != null) {
            mediaAdapter.items.set(adapterPosition, item);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    public final void queueRandomRecommendations(final ArrayList<MediaItem> items, final int index) {
        LogUtils.log("Getting recommendation random..");
        // Four indices are drawn with repeats allowed, and any draw equal to the current index is
        // skipped. With 10 items and index 3, the draws 3, 7, 7, 1 queue rows 7, 7 and 1, so row 7
        // is queued twice and only three songs arrive. items must not be empty, as Random.nextInt
        // rejects a bound of 0.
        if (radioState.equalsIgnoreCase("stateLocal")) {
            Random random = new Random();
            for (int i = 0; i < 4; i++) {
                final int queueIndex = random.nextInt(items.size());
                if (queueIndex != index) {
                    new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                        @Override
                        public void onStart(boolean extracting) {

                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {
                            // Unlike Sequential mode, a failed extraction still broadcasts the row
                            // with the URL it already had.
                            sendAddAudioFromActivity(RadioActivity.this, items.get(queueIndex), false);
                        }

                        @Override
                        public void onExtractionDone(List<YMedia> adativeStream) {
                            for (YMedia ytFile : adativeStream) {
                                items.get(queueIndex).setFastDl(true);
                                items.get(queueIndex).setTrackUrl(ytFile.getUrl());
                                items.get(queueIndex).setDownloadLinkFast(ytFile.getUrl());
                            }

                            LogUtils.log("Success getting video data: " + items.get(queueIndex).getTitle());

                            sendAddAudioFromActivity(RadioActivity.this, items.get(queueIndex), false);
                        }
                    }).Extract(items.get(queueIndex).getMediaId());
                }
            }
        } else if (radioState.equalsIgnoreCase("stateGlobal")) {
            try {
                String[] titleCandidate = new String[4];
                Random random = new Random();
                // The current index is skipped, and a candidate joins only when the service queue
                // is non-empty and does not contain it. When the service queue is null or empty,
                // no slot is filled and only the duplicate check against currentMediaItem runs.
                // Slots that are not filled stay null.
                if (4 < items.size()) {
                    for (int j = 0; j < 4; j++) {
                        int randomIndex = random.nextInt(items.size());
                        if (randomIndex != index) {
                            MediaItem candidate = items.get(randomIndex);
                            // only pick songs that are not queued yet
                            if (audioService.currentSongList() != null && audioService.currentSongList().size() > 0
                                    && audioService.currentSongList().indexOf(candidate) == -1) {
                                LogUtils.log("Selected songs: " + items.get(randomIndex).getTitle());
                                titleCandidate[j] = items.get(randomIndex).getTitle();
                            } else if (currentMediaItem.getMediaId().equalsIgnoreCase(candidate.getMediaId())) {
                                Toast.makeText(RadioActivity.this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // <=4, loop array
                    for (int j = 0; j < items.size(); j++) {
                        int randomIndex = random.nextInt(items.size());
                        if (randomIndex != index) {
                            MediaItem candidate = items.get(randomIndex);
                            // only pick songs that are not queued yet
                            if (audioService.currentSongList() != null && audioService.currentSongList().size() > 0
                                    && audioService.currentSongList().indexOf(candidate) == -1) {
                                LogUtils.log("Selected songs: " + items.get(randomIndex).getTitle());
                                titleCandidate[j] = items.get(randomIndex).getTitle();
                            } else if (currentMediaItem.getMediaId().equalsIgnoreCase(candidate.getMediaId())) {
                                Toast.makeText(RadioActivity.this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                // This is the same batch-then-single extraction as in Sequential mode. Any
                // exception, such as audioService being null during candidate selection, is
                // swallowed, and nothing is queued.
                new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {

                    }

                    @Override
                    public void onExtractionDone(List<MediaItem> adativeItems) {
                        LogUtils.log("Success getting videos data..");

                        for (final MediaItem item : adativeItems) {
                            if (ipInfo != null && !item.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                item.setFastDl(true);
                                item.setTrackUrl(item.getTrackUrl(ipInfo));
                            }
                            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                @Override
                                public void onStart(boolean extracting) {

                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioFromActivity(RadioActivity.this, item, false);
                                }

                                @Override
                                public void onExtractionDone(List<YMedia> adativeStream) {
                                    for (YMedia ytFile : adativeStream) {
                                        item.setFastDl(true);
                                        item.setTrackUrl(ytFile.getUrl());
                                        item.setDownloadLinkFast(ytFile.getUrl());
                                    }

                                    LogUtils.log("Success getting video data: " + item.getTitle());
                                    sendAddAudioFromActivity(RadioActivity.this, item, false);
                                }
                            }).Extract(item.getMediaId());
                        }
                    }
                }).Extract(titleCandidate);
            } catch (Exception ignored) {
            }
        }
    }

    public final void queueRelatedRecommendations(MediaItem currentItem) {
        LogUtils.log("Getting recommendation related..");
        if (currentItem != null) {
            // Recommendations are requested by the current song's media id. A network failure is
            // ignored, and no songs are added.
            Call<SearchResponse> moreVideos = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class)
                    .getRecommendation(currentItem.getMediaId());

            moreVideos.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if (response.body() != null && response.body().getResults().size() > 0) {
                        // With more than four results, only the first four are used. With one to
                        // four, all of them are used. For example, 7 results give 4 songs and 3
                        // results give 3. Every picked item is marked fast before its title goes
                        // into the batch lookup.
                        if (response.body() != null && response.body().getResults().size() > 4) {
                            LogUtils.log("Response is OK more than 4");

                            List<MediaItem> relatedItems = new ArrayList<>();
                            for (int i = 0; i < 4; i++) {
                                MediaItem item = response.body().getResults().get(i);
                                item.setFastDl(true);
                                relatedItems.add(item);
                            }

                            String[] titleCandidate = titlesOf(RadioActivity.this, relatedItems);

                            new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    LogUtils.log("Failed getting videos list data from activity..");
                                }

                                @Override
                                public void onExtractionDone(List<MediaItem> adativeItems) {
                                    LogUtils.log("Success getting videos list data from activity..");

                                    // Each returned item is checked against ipInfo, extracted on
                                    // its own and then broadcast. If extraction fails, the item is
                                    // still broadcast.
                                    for (final MediaItem item : adativeItems) {
                                        if (ipInfo != null && !item.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                            item.setFastDl(true);
                                            item.setTrackUrl(item.getTrackUrl(ipInfo));
                                        }

                                        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onStart(boolean extracting) {

                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {
                                                sendAddAudioFromActivity(RadioActivity.this, item, false);
                                            }

                                            @Override
                                            public void onExtractionDone(List<YMedia> adativeStream) {
                                                for (YMedia ytFile : adativeStream) {
                                                    item.setFastDl(true);
                                                    item.setTrackUrl(ytFile.getUrl());
                                                    item.setDownloadLinkFast(ytFile.getUrl());
                                                    LogUtils.log("Success getting single video data from activity: " + item.getTitle());
                                                }

                                                sendAddAudioFromActivity(RadioActivity.this, item, false);
                                            }
                                        }).Extract(item.getMediaId());
                                    }
                                }
                            }).Extract(titleCandidate);

                        } else {
                            if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
                                LogUtils.log("Recommendation is not OK less than 3");

                                List<MediaItem> relatedItems = new ArrayList<>();
                                for (int i = 0; i < response.body().getResults().size(); i++) {
                                    MediaItem item = response.body().getResults().get(i);
                                    item.setFastDl(true);
                                    relatedItems.add(item);
                                }

                                String[] titleCandidate = titlesOf(RadioActivity.this, relatedItems);

                                new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {
                                    @Override
                                    public void onExtractionGoesWrong(ExtractorException e) {
                                        LogUtils.log("Failed getting videos list data from activity..");
                                    }

                                    @Override
                                    public void onExtractionDone(List<MediaItem> adativeItems) {
                                        LogUtils.log("Success getting videos list data from activity..");

                                        for (final MediaItem item : adativeItems) {
                                            if (ipInfo != null && !item.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                                item.setFastDl(true);
                                                item.setTrackUrl(item.getTrackUrl(ipInfo));
                                            }

                                            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                                @Override
                                                public void onStart(boolean extracting) {

                                                }

                                                @Override
                                                public void onExtractionGoesWrong(ExtractorException e) {
                                                    sendAddAudioFromActivity(RadioActivity.this, item, false);
                                                }

                                                @Override
                                                public void onExtractionDone(List<YMedia> adativeStream) {
                                                    for (YMedia ytFile : adativeStream) {
                                                        item.setFastDl(true);
                                                        item.setDownloadLinkFast(ytFile.getUrl());
                                                        item.setTrackUrl(ytFile.getUrl());
                                                    }
                                                    LogUtils.log("Success getting single video data from activity: " + item.getTitle());
                                                    sendAddAudioFromActivity(RadioActivity.this, item, false);
                                                }
                                            }).Extract(item.getMediaId());
                                        }
                                    }
                                }).Extract(titleCandidate);
                            } else {
                                LogUtils.log("Recommendation is not OK null or size is 0");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {

                }
            });
        }
    }

    public static String[] titlesOf(RadioActivity activity, List<MediaItem> items) {
        // The array has the list's size and keeps its order. A null title becomes a null slot.
        String[] values = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            values[i] = items.get(i).getTitle();
        }

        return values;
    }

    ///Single item song action
    public void handleSongAction(final ArrayList<MediaItem> items, final int adapterPosition, final String action) {
        // Even for Local rows, the song is appended to pendingSongs for every action, not only for
        // play. The queue index then points at the last element.
        MediaItem mediaItem = items.get(adapterPosition);
        // local songs already carry their media id, so they can be used directly
        if (radioState.equalsIgnoreCase("stateLocal")) {
            pendingSongs.add(mediaItem);
            if (action.equalsIgnoreCase("play")) {
                Toast.makeText(RadioActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
                playMediaItem(pendingSongs, items, pendingSongs.size() - 1, adapterPosition);
            } else if (action.equalsIgnoreCase("download")) {
                downloadSongAt(mediaItem, adapterPosition);
            } else if (action.equalsIgnoreCase("favorite")) {
                toggleFavorite(mediaItem, adapterPosition);
            } else if (action.equalsIgnoreCase("add_to_playlist")) {
                showPlaylistDialog(mediaItem, adapterPosition);
            } else if (action.equalsIgnoreCase("add_to_queue")) {
                addToQueue(mediaItem, adapterPosition);
            }
        } else {
            // global songs only have a title, so look the song up first
            final ProgressDialog progress = new ProgressDialog(RadioActivity.this);
            progress.setMessage("Please wait..");
            progress.show();

            String title = items.get(adapterPosition).getTitle();

            RequestAPI service = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);

            Call<SongResponse> call = service.getSong(title + " song", ipInfo.getIp(), ipInfo.getUniqueId(), packageName, appVersion,
                    ipInfo.getCountry(), ipInfo.getJkey());

            call.enqueue(new Callback<SongResponse>() {
                @Override
                public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                    if (response.body() != null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }

                        // The response becomes a full song. When a download with the same media id
                        // exists, its stored item is used instead. currentMediaItem and
                        // pendingSongs are updated before the action runs.
                        MediaItem mediaItem = new MediaItem(response.body().getArtist(), response.body().getImageUrl(), response.body().getMediaId(), response.body().getTitle(), response.body().getTrackUrl(ipInfo), true, "");
                        Download savedDownload = AppPrefs.findDownload(mediaItem.getMediaId());
                        if (savedDownload != null) {
                            mediaItem = savedDownload.getMediaItem();
                        }
                        currentMediaItem = mediaItem;
                        pendingSongs.add(mediaItem);

                        if (action.equalsIgnoreCase("play")) {
                            playMediaItem(pendingSongs, items, pendingSongs.size() - 1, adapterPosition);
                        } else if (action.equalsIgnoreCase("download")) {
                            downloadSongAt(mediaItem, adapterPosition);
                        } else if (action.equalsIgnoreCase("favorite")) {
                            toggleFavorite(mediaItem, adapterPosition);
                        } else if (action.equalsIgnoreCase("add_to_playlist")) {
                            showPlaylistDialog(mediaItem, adapterPosition);
                        } else if (action.equalsIgnoreCase("add_to_queue")) {
                            addToQueue(mediaItem, adapterPosition);
                        }

                    } else {
                        // An empty body and a network failure end the same way: the dialog closes,
                        // a toast shows, and nothing is added to pendingSongs.
                        progress.dismiss();
                        Toast.makeText(RadioActivity.this, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<SongResponse> call, Throwable t) {
                    progress.dismiss();

                    Toast.makeText(RadioActivity.this, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    public void toggleFavorite(MediaItem item, int adapterPosition) {
        // The message is chosen by looking the item up again after the toggle, so it shows the
        // stored state and not a guess.
        AppPrefs.toggleFavorite(item);
        if (AppPrefs.findFavorite(item.getMediaId()) != null) {
            Toast.makeText(RadioActivity.this, "Added from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RadioActivity.this, "Removed to favorite", Toast.LENGTH_SHORT).show();
        }
        updateAdapterItem(item, adapterPosition);

    }

    public final void setSongTitle(String text) {
        // Does nothing until setupPlayerView has found the title view. A null text is ignored, so
        // the previous title stays.
        if (songTitleView != null && text != null) {
            songTitleView.setText(text);
            updatePlayButtonIcon();
        }
    }


    public void playQueue(ArrayList<MediaItem> songs, int index) {
        // When bound, the service builds its player for these songs at the given index in "radio"
        // mode. The old listener is removed before a new one is added, and the shuffle and repeat
        // settings are applied again.
        if (isBound) {
            LogUtils.log("mBound is true..");
            playerView.setVisibility(View.VISIBLE);
            player = audioService.getplayerInstance(songs, index, "radio");
            playerView.setPlayer(player);

            player.removeListener(playerEventListener);
            playerEventListener = new RadioPlayerEventListener(this);
            player.addListener(playerEventListener);

            boolean isShuffle = AppPrefs.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffle);

            int repeat = AppPrefs.getInt("player_options_repeat");
            player.setRepeatMode(repeat);

        } else {
            LogUtils.log("mBound is false..");
            // When not yet bound, the request is stored and a bind is started. onServiceConnected
            // then calls this method again. pendingSongs is replaced by the songs passed in, which
            // is usually that same list.
            bindAudioService();
            pendingPlay = true;
            pendingSongs = songs;
            pendingIndex = index;
        }
    }

    /**
     * For AdMob, a loaded interstitial is shown directly. Otherwise the call goes to
     * loadAdmobInterstitial. The Unity ad shows only when its "video" placement is ready.
     */
    public void showInterstitialBeforePlayer() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config != null && config.isAdIntersialExplorePlaylistSongEnabled()) {
                if (config != null && config.isAdTypeAdmobSecondActivity()) {
                    // A loaded AdMob interstitial is shown. If none is loaded, a new load is
                    // started, and nothing is shown this time.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        loadAdmobInterstitial();
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // The Unity ad is skipped, not waited for, when its placement is not ready.
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(RadioActivity.this, "video");
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    showAppLovinInterstitial();
                }
            }
        }
    }

    public void showInterstitialAd() {
        // Has no AdMob branch, so an AdMob config shows nothing here. Only the StartApp, Unity and
        // AppLovin interstitials apply.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config != null && config.isAdIntersialExplorePlaylistSongEnabled()) {
                if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(RadioActivity.this, "video");
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    showAppLovinInterstitial();
                }
            }
        }
    }

    public void loadAdmobInterstitial() {
        // Only requests a new AdMob interstitial, and only under the same flags used when it was
        // created. Showing it is left to a later call.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config != null && config.isAdIntersialExplorePlaylistSongEnabled() && config.isAdTypeAdmobSecondActivity()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    public void openPlayerActivity() {
        // The interstitial is only requested before the player screen starts. The screen does not
        // wait for it to close.
        if (AccountUtil.shouldShowAd()) {
            showInterstitialBeforePlayer();
        }
        startActivity(new Intent(this, PlayerActivity.class));
        // The title and thumbnail listeners that call this are set in setupPlayerView, which runs
        // only with a non-null player. The player is therefore expected to be set here.
        onPlayerStateChanged(player.getPlaybackState());
    }


    public void showAutoplaySettings() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(RadioActivity.this);
        builder.setMessage("Autoplay Setting");
        View dialogLayout = getLayoutInflater().inflate(R.layout.layout_settings_radioactivity, null);
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        builder.create();
        final String[] options = new String[3];
        options[0] = "Random";
        options[1] = "Related";
        options[2] = "Sequential";

        // A one-element array, so the spinner listener can update the choice from inside an
        // anonymous class. It starts as the saved option, or as "Sequential" when none is saved.
        final String[] selected = {""};
        Spinner spinner = dialogLayout.findViewById(R.id.spinner_autoplay_preferences);

        // Specify the type of layout you want to use
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, options);

        spinner.setAdapter(spinnerArrayAdapter);
        if (AppPrefs.getString("radio_autoplay_options") != null) {
            selected[0] = AppPrefs.getString("radio_autoplay_options");
            int indexPosition = -1;

            String saved = selected[0];
            // The saved value is matched without regard to case against the three options to set
            // the spinner position.
            for (int i = 0; i < 3; i++) {
                if (options[i].equalsIgnoreCase(saved)) {
                    indexPosition = i;
                    break;
                }
            }
            spinner.setSelection(indexPosition);
        } else {
            selected[0] = "Sequential";
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected[0] = options[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The check runs before the value is saved, so only the very first save reloads
                // the Global station. That first save also fills the list onCreate skipped while
                // no option existed, and it loads Global even when the saved state is Local.
                if (AppPrefs.getString("radio_autoplay_options") == null) {
                    reloadGlobalStation(RadioActivity.this);
                }

                AppPrefs.putString("radio_autoplay_options", selected[0]);
                Toast.makeText(RadioActivity.this, "Saved.", Toast.LENGTH_SHORT).show();

            }
        };
        builder.setPositiveButton("OK", saveListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        builder.setNeutralButton("Cancel", cancelListener);
        builder.show();

    }

    /**
     * Gives listener callbacks a static way to redraw the now-playing title and thumbnail of the
     * activity passed in.
     */
    public static void refreshNowPlaying(RadioActivity activity) {
        activity.refreshNowPlayingView();
    }

    /**
     * Loads the Global station of the activity passed in. With globalSongs already filled, this
     * only rebinds the adapter.
     */
    public static void reloadGlobalStation(RadioActivity activity) {
        activity.loadGlobalStation();
    }
}

/*
 * Shows a list of songs to play, built either from the play history ("New") or from stored
 * saved-mix rows ("Saved"), and plays them through a bound AudioPlayerService. onCreate wires the
 * views, chooses an ad provider from the ConfApp held in AppPrefs, and loads the list that matches
 * the chip choice persisted under "saved_mixed_state". onStart and onResume bind the service;
 * onServiceConnected takes the service's player, runs setupPlayer and replays a play request
 * queued while unbound. loadNewSongs reads History rows from Realm, resolves stream URLs with
 * YMultiItemExtractor or YExtractor, saves each resolved item and asks for recommendations. Row
 * actions arrive through handleSongAction, and download results arrive through downloadReceiver.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SavedmixedItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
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

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import app.callback.MixedAppLovinLoadListener;
import app.callback.MixedDialogDismissListener;
import app.callback.MixedDownloadExtractorListener;
import app.callback.MixedAdCloseListener;
import app.callback.MixedNewPlaylistClickListener;
import app.callback.MixedPlayerEventListener;
import app.callback.MixedRecommendationCallback;
import app.callback.MixedUnityAdsListener;
import app.ui.list.PlaylistAdapter;
import app.ui.list.MixedAdapter;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import app.util.AdFlags;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

/**
 * Activity for playing local collection or recommendation music 
 * 
 * */

public class MixedActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * View references are looked up once in onCreate, except nowPlayingText and thumbnailPlayNow,
     * which setupPlayer looks up; until then they are null.
     */
    public Toolbar toolbar;
    public TextView nowPlayingText;
    public ImageView thumbnailPlayNow;
    public RecyclerView recyclerView;
    public TextView noDataText;
    /**
     * Replaced, not updated, each time a list is shown: showNewSongs and loadSavedSongs each build
     * a new MixedAdapter, and updateItem writes into this adapter's mediaList.
     */
    public MixedAdapter mediaAdapter;
    public RecyclerView playlistRecycler;
    /**
     * The player comes from playerService, in onServiceConnected, onResume or playList; it stays
     * null until the service has handed one over.
     */
    public SimpleExoPlayer player;
    /** This screen's listener on the service's player: replaced on each setup, removed at destroy. */
    public MixedPlayerEventListener playerListener;
    public PlayerView playerView;
    /**
     * Holds "stateNew" or "stateSaved". The FAB, the refresh menu, the download menu and the chips
     * all branch on it, so any other value makes those branches do nothing.
     */
    public String savedState = "";
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; serviceBound follows the
     * same two callbacks and decides whether playList plays at once or queues the request.
     */
    public AudioPlayerService playerService;
    public boolean serviceBound = false;
    /**
     * Guards the register call in onResume, so the receiver is not registered a second time while
     * it is already registered.
     */
    public boolean downloadReceiverRegistered = false;
    public FloatingActionButton playFab;
    public Chip newChip, savedChip;
    public ProgressBar progressBar;
    public ConfApp confApp;
    public IpResponse ipResponse;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;
    public Banner startAppBanner;
    public BannerView unityBanner;
    public RelativeLayout bottomUnityAdsLayout;
    public AdView adView;

    /**
     * Cache for the New list: loadNewSongs only fetches while this is empty, and the refresh menu
     * clears it to force a new fetch.
     */
    public ArrayList<MediaItem> newSongs = new ArrayList<>();
    /**
     * loadSavedSongs can set this to null when no saved rows exist, which is why the FAB checks it
     * for null before using it.
     */
    public ArrayList<MediaItem> savedSongs = new ArrayList<>();

    public BottomSheetDialog playlistOptionsDialog;
    public PlaylistAdapter playlistAdapter;
    /**
     * The row whose playlist dialog is open, kept so that listeners built with this activity can
     * read it after showPlaylistDialog returns.
     */
    public MediaItem selectedItem;
    public MaterialAlertDialogBuilder alertBuilder;
    /*AppLovin Ads*/
    public AppLovinAd appLovinAd;

    /**
     * A play request made while the service is unbound: playList stores the songs and start
     * position here, and onServiceConnected replays it once.
     */
    public boolean pendingPlay = false;
    public ArrayList<MediaItem> pendingSongs = new ArrayList<>();
    public int pendingPosition = 0;

    /**
     * Static entry used by the autoplay dialog's OK button to start the first New load.
     */
    public static void refreshNewSongs(MixedActivity mixedActivity) {
        mixedActivity.loadNewSongs();
    }


    static {
        // Runs once, when the class is initialised, before any instance exists. If the named
        // native library cannot be found, the JVM throws UnsatisfiedLinkError at this point.
        System.loadLibrary("realm-lib-sok");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixed);
        this.toolbar = findViewById(R.id.toolbar);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.noDataText = findViewById(R.id.textViewNoData);
        this.playFab = findViewById(R.id.fab_play);
        this.newChip = findViewById(R.id.chip_new);
        this.savedChip = findViewById(R.id.chip_saved);
        this.progressBar = findViewById(R.id.progressBarLoading);
        this.playerView = findViewById(R.id.playerView);

        // One bottom sheet is built here and reused. showPlaylistDialog only swaps the adapter on
        // playlistRecycler and shows the sheet again.
        playlistOptionsDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistOptionsDialog.setContentView(view);
        Button newPlaylistButton = view.findViewById(R.id.btn_new_playlist);
        playlistRecycler = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        playlistRecycler.setLayoutManager(linearLayoutManager);

        playlistOptionsDialog.setOnDismissListener(new MixedDialogDismissListener(this));

        newPlaylistButton.setOnClickListener(new MixedNewPlaylistClickListener(this));

        // The toolbar becomes the action bar so that the up arrow appears; onSupportNavigateUp
        // handles it.
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setTitle(getResources().getString(R.string.mixed_text));
        this.toolbar.setTitleTextColor(Color.WHITE);
        try {
            // Not exported, so only broadcasts from this app reach the receiver. onPause
            // unregisters it and onResume registers it again when it is not registered. Failures
            // here are ignored.
            registerReceiver(downloadReceiver,
                    new IntentFilter("receive_download_file_mp3downloader_mp3juice_demo"),
                    Context.RECEIVER_NOT_EXPORTED);
            downloadReceiverRegistered = true;
        } catch (Exception e) {
        }
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            getPackageName();
        } catch (Exception e) {
        }
        // On the first run no chip choice is stored, so "stateNew" is stored and used; later
        // launches restore the chip that was chosen last.
        if (AppPrefs.getString("saved_mixed_state") == null) {
            this.savedState = "stateNew";
            AppPrefs.putString("saved_mixed_state", "stateNew");
        } else {
            this.savedState = AppPrefs.getString("saved_mixed_state");
        }
        // confApp may be null here, and every ad and load branch below tests it before use.
        this.confApp = AppPrefs.getConfApp();
        this.ipResponse = AppPrefs.getIpResponse();
        this.adView = findViewById(R.id.adView);
        this.startAppBanner = findViewById(R.id.startAppBanner);
        bottomUnityAdsLayout = findViewById(R.id.layout_parent_bottom_unity_ads);
        // No banners are shown when there is no config, when ads are disabled or when the user is
        // premium; in that case no ad SDK is initialised at all.
        if (confApp == null || !confApp.isAdEnabled() || this.confApp.isPremiumUser()) {
            this.adView.setVisibility(View.GONE);
            this.startAppBanner.hideBanner();
            this.startAppBanner.setVisibility(View.GONE);
        } else {
            // SDK set-up: the AdMob flag takes precedence. Otherwise the case-insensitive ad type
            // string picks the SDK: "STARTAPP" initialises StartApp and "UNITY" initialises Unity
            // Ads with MixedUnityAdsListener. "APPLOVIN" and any other value initialise nothing
            // here.
            if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                AppPrefs.initAdMob(this, getString(R.string.google_admob_app_id));
            } else {
                if (confApp == null || confApp.getAdTypeSecondActivity() == null || !this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    if (confApp == null || confApp.getAdTypeSecondActivity() == null || !this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        if (confApp != null && confApp.getAdTypeSecondActivity() != null) {
                            this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN");
                        }
                    } else {
                        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new MixedUnityAdsListener(this), AdFlags.testMode);
                    }
                } else {
                    // The StartApp app id comes from the config when it has one, and from the
                    // startapp_app_id string resource otherwise. The return-ad flag comes from the
                    // config in both cases.
                    if (!(confApp == null || confApp.getAdSaId() == null)) {
                        StartAppSDK.init(this, this.confApp.getAdSaId(), this.confApp.getAdSaReturnEnabled());
                    } else {
                        StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), this.confApp.getAdSaReturnEnabled());
                    }
                    if (!this.confApp.getAdSaSplashEnabled()) {
                        StartAppAd.disableSplash();
                    }
                }
            }
            // Banner choice follows the same precedence as the SDK set-up. AdMob loads adView,
            // STARTAPP shows its banner, UNITY builds a Unity banner, and APPLOVIN adds an
            // AppLovin banner view. Each branch hides the banners it does not use.
            if (this.confApp.isAdExplorePlaylistSongEnabled()) {
                if (confApp == null || !confApp.isAdTypeAdmobSecondActivity()) {
                    if (confApp == null || confApp.getAdTypeSecondActivity() == null || !this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        if (confApp == null || confApp.getAdTypeSecondActivity() == null || !this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                            if (confApp != null && confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                                this.startAppBanner.hideBanner();
                                this.startAppBanner.setVisibility(View.GONE);
                                this.adView.setVisibility(View.GONE);
                                if (unityBanner != null) {
                                    unityBanner.setVisibility(View.GONE);
                                }

                                AppLovinAdView appLovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                                ((ViewGroup) findViewById(R.id.layout_parent_bottom_applovin_ads)).addView(appLovinAdView);
                                // The banner fills the width and is 90dp tall on a tablet, 50dp
                                // tall otherwise, converted to pixels for this screen.
                                appLovinAdView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.isTablet(this) ? AppLovinSdkUtils.dpToPx(this, 90) : AppLovinSdkUtils.dpToPx(this, 50)));
                            }
                        } else {
                            loadUnityBanner();
                            this.startAppBanner.hideBanner();
                            this.startAppBanner.setVisibility(View.GONE);
                            this.adView.setVisibility(View.GONE);
                        }
                    } else {
                        this.startAppBanner.showBanner();
                        this.startAppBanner.setVisibility(View.VISIBLE);
                        this.adView.setVisibility(View.GONE);
                        if (this.unityBanner != null) {
                            this.unityBanner.setVisibility(View.GONE);
                        }
                    }
                } else {
                    this.adView.setVisibility(View.VISIBLE);
                    this.startAppBanner.hideBanner();
                    this.startAppBanner.setVisibility(View.GONE);
                    this.adRequest = new AdRequest.Builder().build();
                    this.adView.loadAd(adRequest);
                }
            } else {
                this.adView.setVisibility(View.GONE);
                this.startAppBanner.hideBanner();
                this.startAppBanner.setVisibility(View.GONE);
            }
            // The AdMob interstitial is created whenever interstitials are enabled, whatever the
            // ad type. loadAdmobInterstitial and showPendingInterstitial run it only under
            // conditions that imply this branch ran. With the APPLOVIN type, an AppLovin
            // interstitial is also requested, and its result goes to MixedAppLovinLoadListener.
            if (this.confApp.isAdIntersialExplorePlaylistSongEnabled()) {
                this.interstitialAd = new InterstitialAd(this);
                this.interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                this.interstitialAd.loadAd(new AdRequest.Builder().build());
                this.interstitialAd.setAdListener(new MixedAdCloseListener(this));
                if (confApp == null || confApp.getAdTypeSecondActivity() == null || !this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    if (confApp == null || confApp.getAdTypeSecondActivity() == null || !this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        if (confApp != null && confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                            AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new MixedAppLovinLoadListener(this));
                        }
                    }
                }
            }
        }
        
        /* Call loadnewsongs and show to recycler view */
        this.recyclerView.setHasFixedSize(true);
        // The song list scrolls vertically; each list shown later gets a new adapter but keeps
        // this layout manager.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager2);
        this.recyclerView.setNestedScrollingEnabled(true);
        this.noDataText.setVisibility(View.VISIBLE);
        this.noDataText.setText("Please wait..");
        // First load. With main search off, no list is loaded. If an autoplay option was ever
        // stored, the list for savedState is loaded; otherwise the autoplay dialog is shown first,
        // and its OK button starts the New load. Exceptions thrown during this are ignored.
        try {
            if (this.confApp == null || !this.confApp.isMainSearch()) {
                Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
            } else if (AppPrefs.getString("radio_autoplay_options") != null) {
                if (this.savedState.equalsIgnoreCase("stateNew")) {
                    this.newChip.setChecked(true);
                    loadNewSongs();
                } else if (this.savedState.equalsIgnoreCase("stateSaved")) {
                    this.savedChip.setChecked(true);
                    loadSavedSongs();
                }
            } else {
                this.noDataText.setVisibility(View.GONE);
                showAutoplaySettings();
            }
        } catch (Exception e) {

        }
        // Plays the current list from a random start: for a list of 5 songs, nextInt(5) gives a
        // start index from 0 to 4. A copy of the list is handed over, so a later change to
        // newSongs or savedSongs does not alter the list given to the service.
        this.playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random random = new Random();
                if (MixedActivity.this.savedState.equalsIgnoreCase("stateNew")) {
                    if (MixedActivity.this.newSongs == null || MixedActivity.this.newSongs.size() <= 0) {
                        Toast.makeText(MixedActivity.this, "No songs to play on Mixed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int startIndex = random.nextInt(MixedActivity.this.newSongs.size());
                    MixedActivity mixedActivity = MixedActivity.this;
                    mixedActivity.handleSongAction(new ArrayList(mixedActivity.newSongs), startIndex, "play");
                } else if (MixedActivity.this.savedState.equalsIgnoreCase("stateSaved")) {
                    if (MixedActivity.this.savedSongs == null || MixedActivity.this.savedSongs.size() <= 0) {
                        Toast.makeText(MixedActivity.this, "No songs to play on Saved!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int startIndex = random.nextInt(MixedActivity.this.savedSongs.size());
                    MixedActivity mixedActivity = MixedActivity.this;
                    mixedActivity.handleSongAction(new ArrayList(mixedActivity.savedSongs), startIndex, "play");
                }
            }
        });
        // Each chip stores its state before loading, so the next launch opens the same chip.
        this.newChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixedActivity.this.savedState = "stateNew";
                AppPrefs.putString("saved_mixed_state", "stateNew");
                MixedActivity.this.loadNewSongs();
            }
        });
        this.savedChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixedActivity.this.savedState = "stateSaved";
                AppPrefs.putString("saved_mixed_state", "stateSaved");
                MixedActivity.this.loadSavedSongs();
            }
        });
    }

    /**
     * Builds a 320x50 Unity banner for the "banner" placement. The container is emptied first,
     * because onResume calls this again on every resume and banners would stack otherwise.
     */
    public void loadUnityBanner() {
        this.unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        this.unityBanner.setListener(new BannerView.IListener() {
            public void onBannerLoaded(BannerView bannerView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: " + bannerErrorInfo.errorCode + " - " + bannerErrorInfo.errorMessage);
            }

            public void onBannerClick(BannerView bannerView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });
        if (this.bottomUnityAdsLayout.getChildCount() > 0) {
            this.bottomUnityAdsLayout.removeAllViews();
        }
        this.bottomUnityAdsLayout.addView(this.unityBanner);
        this.unityBanner.load();
    }

    /**
     * Requests the next AdMob interstitial. The guard repeats the conditions under which onCreate
     * created interstitialAd, so the field is set whenever the load runs.
     */
    public void loadAdmobInterstitial() {
        if(this.confApp != null && this.confApp.isAdEnabled() && !this.confApp.isPremiumUser()) {
            if (this.confApp.isAdIntersialExplorePlaylistSongEnabled() && this.confApp.isAdTypeAdmobSecondActivity()) {
                this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * The listeners only log. The dialog renders whatever ad is held in appLovinAd at the moment
     * of the call.
     */
    public void showAppLovinInterstitial() {
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            public void adHidden(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads hidden..");
            }

            public void adDisplayed(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads displayed..");
            }
        });
        dialog.setAdClickListener(new AppLovinAdClickListener() {
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });
        dialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads video began..");
            }

            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                LogUtils.log("Applovin interstitial ads video end..");
            }
        });
        dialog.showAndRender(this.appLovinAd);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    /**
     * Handles refresh, autoplay settings and bulk download; other items go to the superclass,
     * which handles the up button through onSupportNavigateUp.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_refresh) {
            if (confApp == null || !confApp.isMainSearch()) {
                Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
            } else if (this.savedState.equalsIgnoreCase("stateNew")) {
                this.noDataText.setVisibility(View.VISIBLE);
                this.noDataText.setText("Loading..");
                Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                // Emptied first, so loadNewSongs fetches the mix anew; the adapter is told so that
                // no row is left over the emptied list.
                this.newSongs.clear();
                if (this.mediaAdapter != null) {
                    this.mediaAdapter.notifyDataSetChanged();
                }
                loadNewSongs();
            } else {
                this.noDataText.setVisibility(View.VISIBLE);
                this.noDataText.setText("Loading..");
                loadSavedSongs();
            }
            return true;
        } else if (itemId == R.id.action_settings) {
            showAutoplaySettings();
            return true;

        } else if (itemId == R.id.action_download) {
            // Bulk download needs a shown adapter with rows. A copy of the list for the current
            // state is passed under "media_list", with "mixed" as the source.
            if (confApp == null || !confApp.isMainSearch()) {
                Toast.makeText(this, "This feature currently is not available ☹", Toast.LENGTH_SHORT).show();
            } else {
                if (mediaAdapter == null || mediaAdapter.getItemCount() <= 0) {
                    Toast.makeText(this, "No data found.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, BulkdownloaderActivity.class);
                    intent.putExtra("source_download", "mixed");
                    if (this.savedState.equalsIgnoreCase("stateNew")) {
                        intent.putParcelableArrayListExtra("media_list", new ArrayList(this.newSongs));
                    } else if (this.savedState.equalsIgnoreCase("stateSaved")) {
                        intent.putParcelableArrayListExtra("media_list", new ArrayList(this.savedSongs));
                    }
                    startActivity(intent);
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * The player belongs to the service and can outlive this screen, so the listener built with
     * this activity is removed here. The receiver may already be unregistered by onPause, and the
     * failure that causes is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.player != null) {
            this.player.removeListener(this.playerListener);
        }
        try {
            unregisterReceiver(this.downloadReceiver);
            this.downloadReceiverRegistered = false;
        } catch (Exception ignored) {
        }
    }

    /* Adds a missing permission to the list; returns false when no rationale should be shown for it */
    public boolean collectMissingPermission(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        permissions.add(permission);
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            return false;
        }
        return true;
    }

    /**
     * Unbinding here pairs with the bind in onResume. The receiver is dropped while the screen is
     * not in the foreground, and the flag is cleared so onResume registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
        try {
            unregisterReceiver(this.downloadReceiver);
            this.downloadReceiverRegistered = false;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindPlayerService();
        try {
            if (!this.downloadReceiverRegistered) {
                registerReceiver(downloadReceiver, new IntentFilter("receive_download_file_mp3downloader_mp3juice_demo"), Context.RECEIVER_NOT_EXPORTED);
                this.downloadReceiverRegistered = true;
            }
        } catch (Exception ignored) {
        }
        // Only refreshes a player this screen already had from an earlier connection; the first
        // setup happens in onServiceConnected once the bind completes.
        if (this.playerService != null && this.player != null) {
            this.player = this.playerService.getPlayer();
            if (player != null) {
                try {
                    setupPlayer();
                } catch (Exception e) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The Unity banner is built again on each resume, under the same conditions that led
        // onCreate to call loadUnityBanner.
        if (confApp != null && confApp.isAdEnabled() && !this.confApp.isPremiumUser() && !this.confApp.isAdTypeAdmobSecondActivity() && this.confApp.isAdExplorePlaylistSongEnabled() && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }
    }

    /**
     * Every broadcast refreshes the rows first, for example to show a new download state. A dialog
     * follows only for the success or failed message together with an item; any other message
     * returns without a dialog.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final MediaItem mediaItem = intent.getParcelableExtra("media_item");
            String stringExtra = intent.getStringExtra("message_mp3juice_demo");
            if (MixedActivity.this.mediaAdapter != null) {
                MixedActivity.this.mediaAdapter.notifyDataSetChanged();
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MixedActivity.this);
            if (stringExtra != null && mediaItem != null && stringExtra.equalsIgnoreCase("success_mp3juice_demo")) {
                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                builder.setCancelable(false);
                builder.setMessage(mediaItem.getTitle() + " downloaded successfully.");
                // After a success, OK shows an interstitial when AccountUtil says an ad is due or
                // the "rating_options" preference is true; otherwise it shows the rating dialog.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (AccountUtil.shouldShowAd()) {
                            MixedActivity.this.showInterstitialAd();
                        } else if (AppPrefs.getBoolean("rating_options")) {
                            MixedActivity.this.showInterstitialAd();
                        } else {
                            RatingHelper.showRatingDialog(MixedActivity.this, MixedActivity.this.confApp);
                        }
                    }
                });
                builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RatingHelper.rateApp(MixedActivity.this, MixedActivity.this.confApp);
                    }
                });
                Toast.makeText(MixedActivity.this, "Download is successful.\n" + mediaItem.getTitle(), Toast.LENGTH_LONG).show();
            } else if (stringExtra != null && mediaItem != null && stringExtra.equalsIgnoreCase("failed_mp3juice_demo")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                builder.setMessage(mediaItem.getTitle());
                // Try again starts the whole download over for the same item through downloadItem,
                // which extracts the URL again.
                builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MixedActivity.this.downloadItem(mediaItem);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                Toast.makeText(MixedActivity.this, "Download is failed. Try again until success, please!\n" + mediaItem.getTitle(), Toast.LENGTH_LONG).show();
            } else {
                return;
            }
            builder.show();
        }
    };

    /**
     * Requires both playerService and player to be set: the listener calls below use the player
     * without a check. onServiceConnected and onResume call this only after checking both. Each
     * call reapplies the shuffle and repeat preferences.
     */
    public final void setupPlayer() {
        this.playerView.setUseController(true);
        this.playerView.showController();
        this.playerView.setControllerAutoShow(true);
        this.playerView.setControllerHideOnTouch(false);
        this.playerView.setPlayer(this.player);
        if (this.player == null) {
            this.playerView.setVisibility(View.GONE);
        } else {
            this.playerView.setVisibility(View.VISIBLE);
        }
        this.nowPlayingText = findViewById(R.id.textViewSongTitle);
        this.nowPlayingText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.nowPlayingText.setSelected(true);
        this.nowPlayingText.setSingleLine(true);
        // The title and the thumbnail both open the full player, through openPlayerActivity.
        this.nowPlayingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixedActivity.this.openPlayerActivity();
            }
        });
        this.thumbnailPlayNow = findViewById(R.id.iv_thumbnail_playnow);
        this.thumbnailPlayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixedActivity.this.openPlayerActivity();
            }
        });
        setNowPlayingText(this.playerService.getTitleSongNowPlaying());
        // The thumbnail shows the default music icon when the service has no song list; otherwise
        // it shows the image of the song at the player's current window index. Glide errors are
        // ignored either way.
        if (this.player == null || this.playerService.currentSongList() == null || this.playerService.currentSongList().size() <= 0) {
            try {
                Glide.with(this).load(Integer.valueOf(R.drawable.iconmusic)).placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(this.thumbnailPlayNow);
            } catch (Exception ignored) {
            }
        } else {
            try {
                Glide.with(this).load(this.playerService.currentSongList().get(this.player.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(this.thumbnailPlayNow);
            } catch (Exception ignored) {
            }
        }
        updatePlayButton();
        // The old listener is removed before a new one is added, so repeated setups leave exactly
        // one MixedPlayerEventListener from this screen on the player.
        this.player.removeListener(this.playerListener);
        this.playerListener = new MixedPlayerEventListener(this);
        this.player.addListener(this.playerListener);
        setNowPlayingText(this.playerService.getTitleSongNowPlaying());
        boolean shuffle = AppPrefs.getBoolean("player_options_shuffle");
        this.player.setShuffleModeEnabled(shuffle);
        int repeatMode = AppPrefs.getInt("player_options_repeat");
        this.player.setRepeatMode(repeatMode);
    }

    /**
     * Static so the extractor callbacks can call it with the activity. It shows the progress bar
     * and sends an asynchronous request for the item's media id; MixedRecommendationCallback
     * handles the reply. A null item sends no request and leaves the bar visible.
     */
    public static void loadRecommendations(final MixedActivity mixedActivity, final MediaItem mediaItem) {
        mixedActivity.progressBar.setVisibility(View.VISIBLE);
        LogUtils.log("Getting recommendation related..");
        if (mediaItem != null) {
            new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RequestAPI.class)
                    .getRecommendation(mediaItem.getMediaId())
                    .enqueue(new MixedRecommendationCallback(mixedActivity, mediaItem));
        }
    }

    /**
     * Same gates as showPendingInterstitial, but there is no AdMob branch. Unity shows only when
     * the "video" placement is ready; otherwise nothing is shown.
     */
    public void showInterstitialAd() {
        if (confApp == null || !confApp.isAdEnabled() || this.confApp.isPremiumUser() || !this.confApp.isAdIntersialExplorePlaylistSongEnabled()) {
            return;
        }
        if (this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
            StartAppAd.showAd(this);
        } else if (this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY") && UnityAds.isReady("video")) {
            UnityAds.show(this, "video");
        } else if (this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            showAppLovinInterstitial();
        }
    }

    /**
     * Items whose track URL is null when this runs are removed from newSongs itself, not only
     * hidden, so the cache no longer holds them; a new adapter then wraps what is left.
     */
    public final void showNewSongs() {
        ArrayList withoutTrackUrl = new ArrayList();
        Iterator<MediaItem> it = this.newSongs.iterator();
        while (it.hasNext()) {
            MediaItem item = it.next();
            if (item.getTrackUrl() == null) {
                withoutTrackUrl.add(item);
            }
        }
        this.newSongs.removeAll(withoutTrackUrl);
        this.recyclerView.setNestedScrollingEnabled(true);
        this.mediaAdapter = new MixedAdapter(this, this.newSongs);
        this.recyclerView.setAdapter(this.mediaAdapter);
        this.noDataText.setVisibility(View.GONE);
    }

    /**
     * Fetches only while newSongs is empty. Once the list has items, later calls (the New chip
     * and the first autoplay save) just show the cached list again through
     * showNewSongs.
     */
    public final void loadNewSongs() {
        // Fetches only while newSongs is empty; once it has items the call falls through to
        // showNewSongs.
        boolean allFastDl;
        if (this.newSongs.size() < 1) {
            this.noDataText.setVisibility(View.VISIBLE);
            this.noDataText.setText("Please wait..");
            this.progressBar.setVisibility(View.VISIBLE);
            LogUtils.log("Try to get data..");
            Realm realm = null;
            List<History> histories = null;

            try {
                // Selects at most ten History rows with a playCount above 1, then orders them by
                // recentlyPlayed, newest first. AppPrefs.copyResults gives the list that is used
                // after the finally block closes the Realm.
                realm = Realm.getDefaultInstance();
                RealmQuery<History> realmQuery = realm.where(History.class);
                realmQuery.greaterThan("playCount", 1);
                realmQuery.limit(10L);
                List<History> mostPlayed = AppPrefs.copyResults(realmQuery.findAll().sort("recentlyPlayed", Sort.DESCENDING));
                if (mostPlayed.size() > 0) {
                    histories = mostPlayed;
                }
            } catch (Exception e) {
                // no history available, handled below
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }

            // allFastDl is true only when every history entry is marked fast-download. For
            // example, flags true, false, true stop the loop at the second entry with false, and
            // the title-search path below is taken.
            if (histories != null){
                Iterator<History> it = histories.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (!it.next().isFastDl()) {
                            allFastDl = false;
                            break;
                        }
                    } else {
                        allFastDl = true;
                        break;
                    }
                }
                if (!allFastDl) {
                    LogUtils.log("Histories most played is not null");
                    int size = histories.size();
                    // Titles are collected in history order; a null entry becomes the text "null".
                    // The LinkedHashSet removes duplicates and keeps the first occurrence, so
                    // ["A", "B", "A"] becomes ["A", "B"].
                    String[] titles = new String[size];
                    for (int i = 0; i < size; i++) {
                        String title = "null";
                        if (histories.get(i) != null) {
                            title = histories.get(i).getTitle();
                        }
                        titles[i] = title;
                    }
                    LinkedHashSet linkedHashSet = new LinkedHashSet(Arrays.asList(titles));
                    String[] uniqueTitles = (String[]) linkedHashSet.toArray(new String[linkedHashSet.size()]);
                    for (String uniqueTitle : uniqueTitles) {
                        LogUtils.log("Song is: " + uniqueTitle);
                    }
                    this.progressBar.setVisibility(View.VISIBLE);
                    // Searches by the unique titles, using ipResponse. The results are added to
                    // newSongs, and each item is then resolved on its own by media id.
                    new YMultiItemExtractor(this.ipResponse, new YMultiItemExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<MediaItem> list) {
                            MixedActivity.this.progressBar.setVisibility(View.VISIBLE);
                            // Results are appended, and each entry then gets its own YExtractor
                            // call. The entry is kept in the final item so each callback writes
                            // back to the entry it started for, even after showNewSongs or a
                            // refresh has changed the list.
                            MixedActivity.this.newSongs.addAll(list);
                            LogUtils.log("Success getting videos data..");
                            int i = 0;
                            while (i < MixedActivity.this.newSongs.size()) {
                                MixedActivity.this.progressBar.setVisibility(View.VISIBLE);
                                final MediaItem item = MixedActivity.this.newSongs.get(i);
                                new YExtractor(MixedActivity.this.confApp,
                                        MixedActivity.this.confApp.isPremiumUser(),
                                        new YExtractor.ExtractorListner() {
                                    @Override
                                    public void onStart(boolean isStarted) {
                                        MixedActivity.this.progressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onExtractionDone(List<YMedia> list) {
                                        MixedActivity.this.progressBar.setVisibility(View.GONE);
                                        // Each YMedia overwrites the same three fields, so the
                                        // item ends with the URL of the last entry; an empty list
                                        // leaves the item unchanged, but it is still saved.
                                        for (YMedia yMedia : list) {
                                            item.setFastDl(true);
                                            item.setTrackUrl(yMedia.getUrl());
                                            item.setDownloadLinkFast(yMedia.getUrl());
                                        }
                                        // Each resolved item is stored as a saved-mix entry, which
                                        // is where loadSavedSongs reads its rows from, and then it
                                        // seeds a recommendation request.
                                        AppPrefs.saveMixedItem(item.getSavedMixed());
                                        MixedActivity.loadRecommendations(MixedActivity.this, item);
                                    }

                                    @Override
                                    public void onExtractionGoesWrong(ExtractorException extractorException) {
                                        MixedActivity.this.progressBar.setVisibility(View.GONE);
                                        // A failed extraction still asks for recommendations for
                                        // the item, so related songs can be loaded without a track
                                        // URL.
                                        MixedActivity.loadRecommendations(MixedActivity.this, item);
                                    }
                                }).Extract(item.getMediaId());
                                i++;
                            }
                            MixedActivity.this.showNewSongs();
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException extractorException) {
                            // Only logs: the progress bar stays visible and the no-data text keeps
                            // its wait message.
                            LogUtils.log("Error while getting data..");
                        }
                    }).Extract(uniqueTitles);
                    return;
                }
                // Fast-download path: each history's media item is put at index i, and then only
                // its URL is resolved. Null entries are skipped.
                for (int i = 0; i < histories.size(); i++) {
                    if (histories.get(i) != null) {
                        this.newSongs.add(i, histories.get(i).getMediaItem());
                        this.progressBar.setVisibility(View.VISIBLE);
                        final int index = i;
                        new YExtractor(this.confApp, this.confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
                            @Override
                            public void onStart(boolean isStarted) {
                                MixedActivity.this.progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onExtractionDone(List<YMedia> list) {
                                MixedActivity.this.progressBar.setVisibility(View.GONE);
                                for (YMedia yMedia : list) {
                                    // The callback looks the item up by index when it runs, so it
                                    // relies on newSongs still holding that item at the same
                                    // index.
                                    if (MixedActivity.this.newSongs.get(index) != null) {
                                        MixedActivity.this.newSongs.get(index).setFastDl(true);
                                        MixedActivity.this.newSongs.get(index).setTrackUrl(yMedia.getUrl());
                                        MixedActivity.this.newSongs.get(index).setDownloadLinkFast(yMedia.getUrl());
                                    }
                                }
                                AppPrefs.saveMixedItem(MixedActivity.this.newSongs.get(index).getSavedMixed());
                                MixedActivity mixedActivity = MixedActivity.this;
                                MixedActivity.loadRecommendations(mixedActivity, mixedActivity.newSongs.get(index));
                            }

                            @Override
                            public void onExtractionGoesWrong(ExtractorException extractorException) {
                                MixedActivity.this.progressBar.setVisibility(View.GONE);
                                MixedActivity mixedActivity = MixedActivity.this;
                                MixedActivity.loadRecommendations(mixedActivity, mixedActivity.newSongs.get(index));
                            }
                        }).Extract(histories.get(i).getMediaId());
                    }
                }
                showNewSongs();
                return;
            }
            // Reached when the query failed or found no matching rows, for instance on a fresh
            // install with nothing played more than once.
            this.noDataText.setVisibility(View.VISIBLE);
            this.noDataText.setText("No data found. For the first time, try to play more songs!");
            this.progressBar.setVisibility(View.GONE);
            LogUtils.log("Histories most played is null");
            return;
        }
        showNewSongs();
    }

    /**
     * Reads every SavedmixedItem, newest "added" first. Unlike loadNewSongs, Realm exceptions are
     * not caught; the finally block only closes the Realm before the exception propagates.
     */
    public final void loadSavedSongs() {
        this.noDataText.setVisibility(View.VISIBLE);
        this.noDataText.setText("Please wait..");
        ArrayList<MediaItem> items = new ArrayList<>();
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            RealmResults<SavedmixedItem> sorted = realm.where(SavedmixedItem.class).findAll().sort("added", Sort.DESCENDING);
            for (SavedmixedItem savedItem : sorted) {
                items.add(savedItem.getMediaItem());
            }
            // An empty result is turned into null; the empty-list branch below then shows the
            // no-saved message instead of an empty adapter.
            if (items.size() <= 0) {
                items = null;
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        this.savedSongs = items;

        if (savedSongs != null && savedSongs.size() > 0) {
            ArrayList withoutTrackUrl = new ArrayList();
            Iterator<MediaItem> it = this.savedSongs.iterator();
            while (it.hasNext()) {
                MediaItem item = it.next();
                if (item.getTrackUrl() == null) {
                    withoutTrackUrl.add(item);
                }
            }
            // Rows without a track URL are dropped before display, the same rule showNewSongs
            // uses; the progress bar is hidden only on this non-empty path.
            this.savedSongs.removeAll(withoutTrackUrl);
            this.recyclerView.setNestedScrollingEnabled(true);
            this.mediaAdapter = new MixedAdapter(this, this.savedSongs);
            this.recyclerView.setAdapter(this.mediaAdapter);
            this.noDataText.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            return;
        }
        this.noDataText.setVisibility(View.VISIBLE);
        this.noDataText.setText("No saved data. Try to get new data on Mixed tab/chip.");
    }

    /**
     * The toolbar's up arrow acts like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }

    /**
     * The binder is cast to AudioPlayerService.MyBinder to reach the service. A queued play
     * request is replayed once: the flag is cleared before playList runs, and playList, now bound,
     * plays at once rather than queueing again.
     */
    @Override
    public void onServiceConnected(ComponentName unusedComponentName, IBinder service) {
        this.playerService = ((AudioPlayerService.MyBinder) service).getService();
        this.serviceBound = true;
        this.player = this.playerService.getPlayer();
        if (this.player != null) {
            setupPlayer();
        }
        if (this.pendingPlay && this.pendingSongs.size() > 0) {
            this.pendingPlay = false;
            playList(this.pendingSongs, this.pendingPosition);
        }
    }

    /**
     * Only the references are cleared; player keeps the last instance it was given.
     */
    @Override
    public void onServiceDisconnected(ComponentName unusedComponentName) {
        this.serviceBound = false;
        this.playerService = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        bindPlayerService();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. Both onStart and onResume call
     * this, and failures show a toast instead of crashing.
     */
    public final void bindPlayerService() {
        try {
            bindService(new Intent(this, AudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
        } catch (Exception ignored) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the player without a null check; the clicks that call this are wired in setupPlayer,
     * which runs only once a player exists. Any interstitial is shown before PlayerActivity
     * starts.
     */
    public void openPlayerActivity() {
        if (AccountUtil.shouldShowAd()) {
            showPendingInterstitial();
        }
        startActivity(new Intent(this, PlayerActivity.class));
        updatePlaybackState(this.player.getPlaybackState());
    }

    /**
     * With AdMob a loaded ad is shown; if none is loaded, a new one is requested for a later call
     * and nothing is shown now. The other SDKs follow the same order as showInterstitialAd.
     */
    public void showPendingInterstitial() {
        if (confApp == null || !confApp.isAdEnabled() || this.confApp.isPremiumUser() || !this.confApp.isAdIntersialExplorePlaylistSongEnabled()) {
            return;
        }
        if (this.confApp.isAdTypeAdmobSecondActivity()) {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
            } else {
                loadAdmobInterstitial();
            }
        } else if (this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
            StartAppAd.showAd(this);
        } else if (this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY") && UnityAds.isReady("video")) {
            UnityAds.show(this, "video");
        } else if (this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            showAppLovinInterstitial();
        }
    }

    /**
     * Does nothing before setupPlayer has looked up nowPlayingText, or when the service has no
     * title.
     */
    public final void setNowPlayingText(String nextTitle) {
        if (this.nowPlayingText != null && nextTitle != null) {
            this.nowPlayingText.setText(nextTitle);
            updatePlayButton();
        }
    }

    /**
     * Shows the play icon when there is no service, on the first play, or when the service state
     * is neither "mixed" nor "player" (case-insensitive). Otherwise it shows the add-music icon;
     * for example, state "mixed" after the first play gives the add icon.
     */
    public final void updatePlayButton() {
        if (this.playerService == null || this.playerService.isFirstPlay() || (!this.playerService.getCurrentState().equalsIgnoreCase("mixed") && !this.playerService.getCurrentState().equalsIgnoreCase("player"))) {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
            return;
        }
        playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_add_white_24dp));
    }

    /**
     * Maps the player's state to the label: buffering adds a prefix to the title, ready shows the
     * title, idle asks the user to play, and the one remaining state shows "Player stopped.". The
     * thumbnail is updated while buffering and when ready, and any exception leaves the view as it
     * was.
     */
    public void updatePlaybackState(int playbackState) {
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                this.nowPlayingText.setText("Buffering.. " + this.playerService.getTitleSongNowPlaying());
                try {
                    Glide.with(this).load(this.playerService.currentSongList().get(this.player.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(this.thumbnailPlayNow);
                } catch (Exception ignored) {
                }
            } else if (playbackState == Player.STATE_READY) {
                setNowPlayingText(this.playerService.getTitleSongNowPlaying());
                try {
                    Glide.with(this).load(this.playerService.currentSongList().get(this.player.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(this.thumbnailPlayNow);
                } catch (Exception ignored) {
                }
            } else if (playbackState == Player.STATE_IDLE) {
                if (this.nowPlayingText != null) {
                    this.nowPlayingText.setText("Player is idle. Try to play a song!");
                    updatePlayButton();
                }
            } else if (this.nowPlayingText != null) {
                this.nowPlayingText.setText("Player stopped.");
                updatePlayButton();
            }
        } catch (Exception ignored) {
        }
    }

    public void showAutoplaySettings() {

        // The dialog's view holds the spinner; the choice is saved only when OK is pressed.
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setMessage("Autoplay Setting");
        View view = getLayoutInflater().inflate(R.layout.layout_settings_radioactivity, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(true);
        dialogBuilder.create();
        final String[] options = {"Random", "Related", "Sequential"};
        int i = 0;
        // A one-element array, so the spinner listener and the OK handler can both write and read
        // the current choice.
        final String[] selected = {""};
        Spinner spinner = view.findViewById(R.id.spinner_autoplay_preferences);
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options));
        if (AppPrefs.getString("radio_autoplay_options") != null) {
            selected[0] = AppPrefs.getString("radio_autoplay_options");
            String saved = selected[0];
            // Finds the index of the stored option; "Related", for example, stops the loop with i
            // = 1. A stored value that matches no option leaves i at -1.
            while (true) {
                if (i >= 3) {
                    i = -1;
                    break;
                } else if (options[i].equalsIgnoreCase(saved)) {
                    break;
                } else {
                    i++;
                }
            }
            spinner.setSelection(i);
        } else {
            selected[0] = "Sequential";
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selected[0] = options[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // On the first save no option exists yet, which is the case where onCreate showed
                // this dialog instead of loading, so the New list is loaded now.
                if (AppPrefs.getString("radio_autoplay_options") == null) {
                    MixedActivity.refreshNewSongs(MixedActivity.this);
                }
                AppPrefs.putString("radio_autoplay_options", selected[0]);
                Toast.makeText(MixedActivity.this, "Saved.", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialogBuilder.show();
    }

    /**
     * Non-cancelable. OK requests the storage permissions that are still missing; No only shows a
     * toast.
     */
    public void showPermissionDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MixedActivity mixedActivity = MixedActivity.this;
                ArrayList<String> permissionNames = new ArrayList<>();
                ArrayList<String> permissions = new ArrayList<>();
                if (!mixedActivity.collectMissingPermission(permissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                    permissionNames.add("Read Files");
                }
                if (!mixedActivity.collectMissingPermission(permissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    permissionNames.add("Write Files");
                }
                // A request is made when at least one permission is missing, whatever
                // collectMissingPermission returned for it. All missing permissions are requested
                // together.
                if (permissions.size() > 0) {
                    // 124 is the request code that onActivityResult checks.
                    ActivityCompat.requestPermissions(mixedActivity, permissions.toArray(new String[permissions.size()]), 124);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(MixedActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result shows the permission dialog again; any result other than OK or
        // canceled only shows a toast.
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                showPermissionDialog();
            } else {
                Toast.makeText(this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When bound, the service builds the player for these songs with state "mixed". The listener
     * is swapped and the stored shuffle and repeat settings are applied. When unbound, the request
     * is stored for onServiceConnected, replacing any earlier pending songs.
     */
    public void playList(ArrayList<MediaItem> songs, int position) {
        if (this.serviceBound) {
            LogUtils.log("mBound is true..");
            this.playerView.setVisibility(View.VISIBLE);
            this.player = this.playerService.getplayerInstance(songs, position, "mixed");
            this.playerView.setPlayer(this.player);
            this.player.removeListener(this.playerListener);
            this.playerListener = new MixedPlayerEventListener(this);
            this.player.addListener(this.playerListener);
            boolean shuffle = AppPrefs.getBoolean("player_options_shuffle");
            this.player.setShuffleModeEnabled(shuffle);
            int repeatMode = AppPrefs.getInt("player_options_repeat");
            this.player.setRepeatMode(repeatMode);
        } else {
            LogUtils.log("mBound is false..");
            bindPlayerService();
            this.pendingPlay = true;
            this.pendingSongs = songs;
            this.pendingPosition = position;
        }
    }

    /**
     * The start-download broadcast is sent whether extraction succeeds or fails. On failure the
     * item goes out unchanged.
     */
    public void downloadItem(final MediaItem mediaItem) {
        Toast.makeText(this, "Starting download: " + mediaItem.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        new YExtractor(this.confApp, this.confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionGoesWrong(ExtractorException extractorException) {
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_demo");
                intent.putExtra("media_item", mediaItem);
                MixedActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onExtractionDone(List<YMedia> list) {
                // The last entry's URL wins: two entries give the second URL, and an empty list
                // gives the empty string, which is still written to the item.
                String url = "";
                for (YMedia yMedia : list) {
                    url = yMedia.getUrl();
                }
                mediaItem.setDownloadLinkFast(url);
                mediaItem.setTrackUrl(url);
                mediaItem.setFastDl(true);
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_demo");
                intent.putExtra("media_item", mediaItem);
                MixedActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onStart(boolean isStarted) {

            }
        }).useDefaultLogin().Extract(mediaItem.getMediaId());
    }

    /**
     * position indexes songs, and updateItem also uses it on the adapter's list. Every action,
     * unknown ones included, first appends the item to pendingSongs; with "play" while unbound,
     * playList then replaces pendingSongs with songs.
     */
    public void handleSongAction(ArrayList<MediaItem> songs, int position, String action) {
        MediaItem mediaItem = songs.get(position);
        this.pendingSongs.add(mediaItem);
        if (action.equalsIgnoreCase("play")) {
            Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
            playList(songs, position);
        } else if (action.equalsIgnoreCase("download")) {
            updateItem(mediaItem, position);
            Toast.makeText(this, "Starting download: " + mediaItem.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
            // The download result goes to MixedDownloadExtractorListener with this activity and
            // the item; useDefaultLogin is applied before Extract, as in downloadItem.
            new YExtractor(this.confApp, this.confApp.isPremiumUser(), new MixedDownloadExtractorListener(this, mediaItem)).useDefaultLogin().Extract(mediaItem.getMediaId());
        } else if (action.equalsIgnoreCase("favorite")) {
            toggleFavorite(mediaItem, position);
        } else if (action.equalsIgnoreCase("add_to_playlist")) {
            showPlaylistDialog(mediaItem, position);
        } else if (action.equalsIgnoreCase("add_to_queue")) {
            updateItem(mediaItem, position);
            // The item goes to the player's queue by broadcast; the boolean extra asks the
            // receiver to show a toast.
            Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_demo");
            intent.putExtra("add_new_audio_mp3downloader_mp3juice_demo", mediaItem);
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_demo", true);
            sendBroadcast(intent);
        }
    }

    /**
     * The message is chosen by checking, after the toggle, whether the media id is now among the
     * favorites; the row is then refreshed.
     */
    public void toggleFavorite(MediaItem mediaItem, int position) {
        AppPrefs.toggleFavorite(mediaItem);
        if (AppPrefs.findFavorite(mediaItem.getMediaId()) != null) {
            Toast.makeText(this, "Added from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Removed to favorite", Toast.LENGTH_SHORT).show();
        }
        updateItem(mediaItem, position);
    }

    /**
     * position must be a valid index in the adapter's list, because List.set throws otherwise. With no
     * adapter the call is a no-op.
     */
    public void updateItem(MediaItem mediaItem, int position) {
        if (mediaAdapter != null) {
            mediaAdapter.mediaList.set(position, mediaItem);
            this.mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The row is refreshed, and the item is remembered for the playlist adapter and dialog
     * listeners before the sheet built in onCreate is shown.
     */
    public void showPlaylistDialog(MediaItem mediaItem, int position) {
        updateItem(mediaItem, position);
        this.selectedItem = mediaItem;
        this.playlistAdapter = new PlaylistAdapter(this, AppPrefs.getPlaylists(), mediaItem);
        this.playlistRecycler.setAdapter(this.playlistAdapter);
        this.playlistOptionsDialog.show();
    }
}

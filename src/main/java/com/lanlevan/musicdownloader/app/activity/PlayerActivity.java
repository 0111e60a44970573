/*
 * Plays music through a bound AudioPlayerService and shows it, and also starts downloads and shows
 * ads. onStart and onResume bind the service. onServiceConnected takes the service's ExoPlayer and
 * runs setupPlayer, which attaches the PlayerView and a PlayerStateListener, fills the now-playing
 * area and shows the queue. One RecyclerView holds either the queue or the recommendations, and
 * the shared playlistMode field records which one is showing. A playList call made before binding
 * is stored in the pending fields and replayed when the service connects. Two receivers refresh
 * the list and show download results, and saved ConfApp settings choose the ad network.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.callback.AutoplayCheckedListener;
import app.callback.EqualizerClickListener;
import app.callback.NewPlaylistClickListener;
import app.callback.PlayerAdClickListener;
import app.callback.PlayerAdDisplayListener;
import app.callback.PlayerAdVideoListener;
import app.callback.PlayerAddPlaylistClickListener;
import app.callback.PlayerBackClickListener;
import app.callback.PlayerDismissListener;
import app.callback.PlayerDownloadClickListener;
import app.callback.PlayerFavoriteClickListener;
import app.callback.PlayerRadioClickListener;
import app.callback.PlayerRecommendationClickListener;
import app.callback.PlayerRepeatShuffleClickListener;
import app.callback.PlayerSettingsClickListener;
import app.callback.PlayerStateListener;
import app.callback.PlayerTimerClickListener;
import app.callback.PlayerUpNextClickListener;
import app.callback.AppLovinLoadListener;
import app.callback.SettingsSaveListener;
import app.callback.UnityBannerListener;
import app.callback.UnityInitListener;
import app.callback.VolumeSeekBarListener;

import app.ui.list.RecommendationAdapter;
import app.ui.list.PlaylistAdapter;
import app.ui.list.QueueAdapter;

import com.lanlevan.musicdownloader.app.util.AccountUtil;
import app.util.AdFlags;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import app.outline.ApiServiceFactory;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own ServiceConnection, so `this` goes to bindService and unbindService. Most
 * fields are public because the click and player listeners receive the activity and work on its
 * views and state.
 */
public class PlayerActivity extends AppCompatActivity implements ServiceConnection {
    static {
        // Runs once, when the class is first loaded and before any instance exists. If the native
        // library cannot be found, loading the class fails with an UnsatisfiedLinkError.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * songTitleText is looked up only in setupPlayer, so it stays null until the service has
     * connected with a player. setSongTitleText checks for that null.
     */
    public TextView songTitleText, titleText, albumText;
    /**
     * queueRecycler shows either the queue or the recommendations, switched by replacing its
     * adapter. playlistRecycler belongs to the bottom-sheet playlist picker built in onCreate.
     */
    public RecyclerView queueRecycler, playlistRecycler;
    public ProgressBar loadingBar;
    public LayoutInflater inflater;
    public QueueAdapter queueAdapter;
    public PlaylistAdapter playlistAdapter;
    public MaterialAlertDialogBuilder mainDialogBuilder, confirmDialogBuilder;
    public ConfApp confApp;
    public PlayerView playerView;
    public ImageView backButton, thumbnailImage, optionsButton, favoriteButton,
              radioButton, timerButton, settingsButton, addPlaylistButton,
              playNowThumbnail;
    public MaterialButton downloadButton;
    public Chip upNextChip, recommendationChip;

    /**
     * These three fields hold a playList request made while the service was unbound.
     * onServiceConnected replays it once and clears pendingPlayback.
     */
    public boolean pendingPlayback = false;
    public ArrayList<MediaItem> pendingSongs = new ArrayList<>();
    public int pendingIndex = 0;
    /**
     * Holds "QUEUE" or "RECOMMENDATION", set by showQueue and showRecommendations. It decides
     * which adapter the download receiver refreshes and whether onResume reloads recommendations.
     */
    public String playlistMode = "QUEUE";
    /**
     * playerService is null until the first onServiceConnected and again after
     * onServiceDisconnected. Most methods check it before use.
     */
    public AudioPlayerService playerService;
    /**
     * This is the service's player. It is reassigned on connect, in onResume and in playList,
     * which takes whatever instance the service returns for a new list.
     */
    public SimpleExoPlayer exoPlayer;
    /**
     * The state listener this screen put on the service's player. It comes off before another is
     * added and when the screen is destroyed.
     */
    public PlayerStateListener playerStateListener;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. playList, setShuffle and
     * setRepeatMode act only while it is true.
     */
    public boolean serviceBound = false;
    /** True while the download and removed-audio receivers are registered. */
    public boolean downloadReceiverRegistered = false;
    /**
     * currentItem is the song last chosen through playSongAt or found in onResume's recommendation
     * reload. pendingItem is the song the playlist bottom sheet is adding.
     */
    public MediaItem currentItem, pendingItem;
    public IpResponse ipResponse;
    /**
     * One list reused for every recommendation answer. It is cleared and refilled on each
     * successful response and handed to the adapter as is.
     */
    public List<MediaItem> recommendationItems = new ArrayList<>();
    public RecommendationAdapter recommendationAdapter;
    public Toolbar toolbar;
    public View contentView;

    // this receiver gets track after download successfully or failed
    // and need to update the interface
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the song as a parcelable and a status string. Either may be
            // missing, and the checks below allow for that.
            MediaItem item = intent.getParcelableExtra("media_item");
            String status = intent.getStringExtra("message_mp3juice_jdoe");
            // Only the adapter of the mode on screen is refreshed, so download marks in the hidden
            // list update the next time it is built.
            if (playlistMode.equalsIgnoreCase("QUEUE")) {
                if (queueAdapter != null) {
                    queueAdapter.notifyDataSetChanged();
                }
            } else {
                if (recommendationAdapter != null) {
                    recommendationAdapter.notifyDataSetChanged();
                }
            }

            // update title
            updateNowPlaying();
            // The builder is created on every broadcast, but it is shown only from the success or
            // failure branch.
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(PlayerActivity.this);
            // Status strings are compared ignoring case. A null item, a null status or any other
            // status skips both branches and shows no dialog.
            if (status != null && item != null && status.equalsIgnoreCase("success_mp3juice_jdoe")) {
                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                builder.setCancelable(false); // disable dismissible by tapping outside of the alert box
                builder.setMessage(item.getTitle() + " downloaded successfully.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When ads are due the interstitial comes first. Otherwise the user sees
                        // the rating dialog until the "rating_options" flag is true.
                        if(AccountUtil.shouldShowAd()) {
                            showInterstitialAd();
                        } else {
                            // check if user is already rate app or not
                            boolean isRated = AppPrefs.getBoolean("rating_options");
                            if(!isRated) {
                                RatingHelper.showRatingDialog(PlayerActivity.this, confApp);
                            } else {
                                showInterstitialAd();
                            }
                        }
                    }
                });
                builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingHelper.rateApp(PlayerActivity.this, confApp);
                    }
                });
                // The toast and the dialog appear together. The dialog cannot be dismissed by
                // tapping outside it, so one of its two buttons has to be pressed.
                Toast.makeText(PlayerActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
                builder.show();
            } else if (status != null && item != null && status.equalsIgnoreCase("failed_mp3juice_jdoe")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                builder.setMessage(item.getTitle());
                // Retrying runs downloadSong again with the same item, which means a new link
                // extraction followed by a new start broadcast.
                builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Try download again
                        downloadSong(item);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing to do
                    }
                });

                Toast.makeText(PlayerActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
                builder.show();
            }
        }
    };

    // this receiver gets track after audio file removed
    public BroadcastReceiver removedAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Removal can change the queue contents, so the adapter is rebuilt from the service
           // list (once the service is bound).
           refreshQueue(PlayerActivity.this);
        }
    };

    // Ad Start
    public Banner startAppBanner;
    /**
     * The ad views are looked up in onCreate. unityBanner is created only when the Unity type is
     * configured, and refreshBanner can replace it or set it back to null.
     */
    public AdView adView;
    public BannerView unityBanner;
    public RelativeLayout unityBannerContainer;
    public AdRequest adRequest;
    public AppLovinAd appLovinAd;

    /**
     * Binds the views, reads the saved configuration, registers both receivers, sets up the ad
     * network and its banner, attaches the click listeners and builds the playlist bottom sheet.
     * The service is not bound here; onStart does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        toolbar = findViewById(R.id.toolbar);
        queueRecycler = findViewById(R.id.recyclerView);
        loadingBar = findViewById(R.id.progressBarLoading);
        backButton = findViewById(R.id.iv_back);
        thumbnailImage = findViewById(R.id.iv_thumbnail);
        timerButton = findViewById(R.id.iv_timer);
        optionsButton = findViewById(R.id.iv_player_options);
        favoriteButton = findViewById(R.id.iv_favorite);
        radioButton = findViewById(R.id.iv_radio);
        settingsButton = findViewById(R.id.iv_settings);
        addPlaylistButton = findViewById(R.id.iv_add_playlist);
        titleText = findViewById(R.id.tv_title);
        albumText = findViewById(R.id.tv_album);
        downloadButton = findViewById(R.id.btn_download);
        upNextChip = findViewById(R.id.chip_upnext);
        recommendationChip = findViewById(R.id.chip_recommendation);

        getResources().getString(R.string.lyric_is_unavailable);

        // Both values are read once per creation. Every ad decision below uses confApp, and
        // ipResponse decides which track URL form the recommendations get.
        confApp = AppPrefs.getConfApp();
        ipResponse = AppPrefs.getIpResponse();

        // The flag is set only after both registrations have returned. If either one throws, it
        // stays false and onResume tries to register both again.
        try {
            IntentFilter bcFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice_jdoe");
            registerAppReceiver(downloadReceiver, bcFilter);
            IntentFilter intentFilter = new IntentFilter("broadcast_receive_removed_audio_mp3juice_jdoe");
            registerAppReceiver(removedAudioReceiver, intentFilter);
            downloadReceiverRegistered = true;
        } catch (Exception ign) {
            // ignore
        }

        // show ad here
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ads are set up only when a configuration exists, ads are enabled and the user is not
        // premium; in every other case both banners are hidden. The AdMob flag is checked before
        // the type string, so it wins when both are set.
        if(confApp != null && (confApp.isAdEnabled() && !confApp.isPremiumUser()) ) {
            // initialized advert
            if(confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                // initialize admob
                AppPrefs.initAdMob(PlayerActivity.this, getString(R.string.google_admob_app_id));
            } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                // initialize startapp
                if(confApp != null && confApp.getAdSaId() != null)
                    StartAppSDK.init(PlayerActivity.this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                else
                    StartAppSDK.init(PlayerActivity.this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                // check if enable splash on startup
                if(!confApp.getAdSaSplashEnabled()) StartAppAd.disableSplash();
            } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // initialize unity
                UnityAds.initialize(PlayerActivity.this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdFlags.testMode);
            } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                // applovin needs no initialization here
            }

            // make banner visible
            if(confApp.isAdPlayerEnabled()) {
                // load banner from admob
                if(confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                    // AdMob path: the AdMob view is shown and the StartApp banner is hidden and
                    // removed from layout before a fresh request loads.
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    // load banner from startapp
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    if(unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // load banner from unity
                    unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
                    unityBanner.setListener(new UnityBannerListener(this));

                    // check if banner is already exist
                    if(unityBanner.getParent() != null) {
                        unityBannerContainer.removeAllViews();
                    }

                    unityBannerContainer.addView(unityBanner);
                    unityBanner.load();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if(unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                    // load banner from applovin
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup layoutParentApplovinAds = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    layoutParentApplovinAds.addView(adView);
                    // The layout params are set after the view has been added to its parent. The
                    // height is 90 dp on tablets and 50 dp on phones, converted to pixels for this
                    // device.
                    adView.setLayoutParams(
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this)
                                            ? 90
                                            : 50) // Banner height on tablets and phones
                            )
                    );
                }

                // preload applovin interstitial
                if(confApp != null && !confApp.isAdTypeAdmobSecondActivity() && confApp.isAdPlayerEnabled()) {
                    if(confApp == null || confApp.getAdTypeSecondActivity() == null || !confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        if(confApp == null || confApp.getAdTypeSecondActivity() == null || !confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                            if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                                AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                            }
                        }
                    }
                }
            } else {
                // Ads are enabled but player ads are off, so both banners are hidden. The Unity
                // and AppLovin containers are left untouched.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        // initialize player
        playerView = findViewById(R.id.playerView);

        // global recycler layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        // Vertical and not reversed. The same manager stays in place while the adapter switches
        // between queue and recommendations.
        queueRecycler.setLayoutManager(layoutManager);

        // click listeners
        backButton.setOnClickListener(new PlayerBackClickListener(this));
        // Each listener gets the activity and acts through its public fields and methods.
        timerButton.setOnClickListener(new PlayerTimerClickListener(this));
        optionsButton.setOnClickListener(new PlayerRepeatShuffleClickListener(this));
        favoriteButton.setOnClickListener(new PlayerFavoriteClickListener(this));
        addPlaylistButton.setOnClickListener(new PlayerAddPlaylistClickListener(this));
        downloadButton.setOnClickListener(new PlayerDownloadClickListener(this));
        radioButton.setOnClickListener(new PlayerRadioClickListener(this));
        settingsButton.setOnClickListener(new PlayerSettingsClickListener(this));
        upNextChip.setOnClickListener(new PlayerUpNextClickListener(this));
        recommendationChip.setOnClickListener(new PlayerRecommendationClickListener(this));

        // chip playlist options
        playlistDialog = new BottomSheetDialog(this);
        // The sheet is inflated once here and reused. showPlaylistDialog only swaps the adapter
        // and shows it again.
        View sheetView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(sheetView);
        // get elements
        Button btnNewPlaylist = sheetView.findViewById(R.id.btn_new_playlist);
        playlistRecycler = sheetView.findViewById(R.id.recyclerView);

        // global recycler layout manager
        LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        playlistRecycler.setLayoutManager(playlistLayoutManager);

        // listen dismiss
        playlistDialog.setOnDismissListener(new PlayerDismissListener(this));

        // create new playlist function
        btnNewPlaylist.setOnClickListener(new NewPlaylistClickListener(this));
    }

    // Bottom sheet dialog playlist
    public BottomSheetDialog playlistDialog;

    /**
     * Android 13 (API 33, TIRAMISU) and later need an export flag for receivers registered at
     * runtime. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * onPause usually unregisters the receivers first. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, so each call is wrapped on its own and one
     * failure does not skip the other.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregister download receiver
            unregisterReceiver(downloadReceiver);
        } catch (Exception ign) {
            // ignore
        }

        try {
            unregisterReceiver(removedAudioReceiver);
        } catch (Exception ign) {
            // ignore
        }
        downloadReceiverRegistered = false;

        // The service's player outlives this screen, so this screen's listener comes off it.
        if(exoPlayer != null) {
            // The listener came from setupPlayer or playList. If exoPlayer was never set, nothing
            // is removed.
            exoPlayer.removeListener(playerStateListener);
        }

        //////////////////////////////////////////////////
        // Destroy banner
        //////////////////////////////////////////////////
        refreshBanner();
    }

    /**
     * Unbinds and unregisters both receivers, so download results that arrive while the screen is
     * paused are not shown. unbindService does not call onServiceDisconnected, so playerService
     * and serviceBound keep their values until the next connection overwrites them.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
        try {
            // unregister download receiver
            unregisterReceiver(downloadReceiver);
        } catch (Exception ign) {
            // ignore
        }

        try {
            unregisterReceiver(removedAudioReceiver);
        } catch (Exception ign) {
            // ignore
        }
        downloadReceiverRegistered = false;

        //////////////////////////////////////////////////
        // Destroy banner
        //////////////////////////////////////////////////
        refreshBanner();
    }


    @Override
    public void onResume() {
        super.onResume();
        // This bind is paired with the unbind in onPause. Its result arrives later in
        // onServiceConnected, not during this method.
        bindPlayerService();
        // onCreate has registered the receivers already on the first resume.
        if(!downloadReceiverRegistered) {
            try {
                // register download receiver
                IntentFilter bcFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice_jdoe");
                registerAppReceiver(downloadReceiver, bcFilter);
                IntentFilter intentFilter = new IntentFilter("broadcast_receive_removed_audio_mp3juice_jdoe");
                registerAppReceiver(removedAudioReceiver, intentFilter);
                downloadReceiverRegistered = true;
            } catch (Exception ign) {
                // ignore
            }
        }

        // The player is refreshed only when one was already held, which means the service
        // connected at some earlier point. The service's current instance replaces it, and
        // setupPlayer runs again; any failure there becomes a toast.
        if(playerService != null) {
            if(exoPlayer != null) {
                exoPlayer = playerService.getPlayer();
                if(exoPlayer != null) {
                    try {
                        setupPlayer();
                    } catch (Exception e) {
                        Toast.makeText(PlayerActivity.this, "An error occured.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // check if current tab is recommendation
        if(playlistMode != null && playlistMode.equalsIgnoreCase("RECOMMENDATION")) {
            // The current item is read from the service list at the player's window index, and
            // recommendations for it are loaded again.
            if(playerService != null) {
                if(exoPlayer != null) {
                    exoPlayer = playerService.getPlayer();
                    if(exoPlayer != null) {
                        currentItem = playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex());
                        if(currentItem != null) {
                            loadRecommendations(currentItem.getMediaId());
                        }
                    }
                }
            }
        }

        //////////////////////////////////////////////////
        // Re-init existing banner
        //////////////////////////////////////////////////
        refreshBanner();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast relies on the service's onBind returning AudioPlayerService.MyBinder. Any other
        // binder type throws ClassCastException here.
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        playerService = binder.getService();
        // A null player means the service holds no player yet. setupPlayer is skipped because it
        // dereferences exoPlayer.
        exoPlayer = playerService.getPlayer();
        serviceBound = true;
        if(exoPlayer != null) {
            setupPlayer();
        } else {
            Toast.makeText(PlayerActivity.this, "Music player service is stopped. Try to re-open music activity.", Toast.LENGTH_SHORT).show();
        }

        // This replays a playList call that arrived before the service was bound, once. It runs
        // only when that call left a non-empty list behind.
        if(pendingPlayback && pendingSongs.size() > 0) {
            pendingPlayback = false;
            playList(pendingSongs, pendingIndex);
        }
    }

    /**
     * Called by the platform only when the service's process is lost, not after unbindService.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        playerService = null;
    }

    /**
     * Together with the bind in onResume, this means the service is bound from both callbacks on
     * every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindPlayerService();
    }

    /**
     * Returns the service's repeat mode when bound. Otherwise it returns the fixed value 9.
     */
    public int getRepeatMode() {
        if(serviceBound) {
            return playerService.getRepeatMode();
        } else
            return 9;
    }

    /**
     * The service and the current player both receive the mode, and it is ignored before the first
     * connection. setupPlayer later applies the value saved under "player_options_shuffle"
     * instead.
     */
    public void setShuffle(boolean shuffle) {
        if(serviceBound) {
            playerService.setShuffleMode(shuffle);
            // set for player
            exoPlayer.setShuffleModeEnabled(shuffle);
        }
    }

    /**
     * Same pattern as setShuffle: the service and the player get the mode only while bound.
     * setupPlayer reapplies the value saved under "player_options_repeat".
     */
    public void setRepeatMode(int repeatMode) {
        if(serviceBound) {
            playerService.setRepeatMode(repeatMode);
            // set for player
            exoPlayer.setRepeatMode(repeatMode);
        }
    }

    /**
     * Updates the mini title and thumbnail for each ExoPlayer state, then refreshes the
     * now-playing block. Any exception, such as a null songTitleText or a bad window index, ends
     * the whole update silently, including updateNowPlaying.
     */
    public void onPlaybackStateChanged(int playbackState) {
        try {
            // The buffering and ready branches both look up the thumbnail at the player's current
            // window index in the service list. They differ only in how the title is written.
            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                songTitleText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);
            } else if (playbackState == ExoPlayer.STATE_READY) {
                setSongTitleText(playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);
            } else if (playbackState == ExoPlayer.STATE_IDLE) {
                // idle
                if (songTitleText != null) {
                    // STATE_IDLE gets its own message. STATE_ENDED and any other value fall to the
                    // "stopped" text below.
                    songTitleText.setText("Player is idle. Try to play a song!");
                }
            } else {
                // all other states
                if(songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                }
            }


            // Runs after every state, so the large thumbnail, the title, the download and favorite
            // buttons and the mode icons follow playback.
            updateNowPlaying();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * This rebuilds the adapter from the service's current list on every call. While the service
     * is not bound the list is left as it is; setupPlayer shows it once the service connects.
     */
    public final void showQueue() {
        // show queue
        playlistMode = "QUEUE";
        // A new adapter is built over the service's list on each call, so changes to that list
        // show up without a separate notify.
        if(playerService != null) {
            queueAdapter = new QueueAdapter(this, playerService.currentSongList());
            queueRecycler.setAdapter(queueAdapter);
        }

        // The loading bar is hidden even when the service is unbound and no adapter was set.
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * A static entry point used by the removed-audio receiver. It shows the queue again, whatever
     * mode was active.
     */
    public static void refreshQueue(PlayerActivity activity) {
        activity.showQueue();
    }

    /**
     * Switches the shared recycler to a new RecommendationAdapter over the given list and sets the
     * mode. An empty list still switches the view.
     */
    public static void showRecommendations(PlayerActivity activity, List items) {
        // show recommendations
        activity.playlistMode = "RECOMMENDATION";
        activity.recommendationAdapter = new RecommendationAdapter(activity, items);
        activity.queueRecycler.setAdapter(activity.recommendationAdapter);

        // loading progress
        activity.loadingBar.setVisibility(View.GONE);
    }

    /**
     * Asks the API for recommendations based on one media id. A null id does nothing, and the
     * loading bar keeps its state. Retrofit on Android delivers both callbacks on the main thread,
     * so they update views directly.
     */
    public final void loadRecommendations(String mediaId) {
        if(mediaId != null) {
            loadingBar.setVisibility(View.VISIBLE);
            // A service object is built on each call from a new Retrofit.Builder handed to
            // ApiServiceFactory.
            RequestAPI api = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
            Call<SearchResponse> call = api.getRecommendation(mediaId);
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if(response.body() != null) {
                        // A new answer replaces the rows loaded before (each chip tap and resume loads again).
                        recommendationItems.clear();
                        for (MediaItem item: response.body().getResults()) {
                            // When a saved IpResponse exists, the track URL comes from the
                            // getTrackUrl overload that takes it. Otherwise the one without
                            // arguments is used. Every item is rebuilt with the same last two
                            // constructor values.
                            if(ipResponse != null) {
                                MediaItem mediaItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(ipResponse), true, "");
                                recommendationItems.add(mediaItem);
                            } else {
                                MediaItem mediaItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(), true, "");
                                recommendationItems.add(mediaItem);
                            }
                        }

                        // show recommendations
                        showRecommendations(PlayerActivity.this, recommendationItems);
                        loadingBar.setVisibility(View.GONE);
                    } else {
                        // A response with no body, such as a non-success HTTP status, leaves the
                        // recycler unchanged and only shows the toast.
                        try {
                            Toast.makeText(PlayerActivity.this, "No recommendation for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
                        } catch (Exception ign) {
                            // ignore
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    try {
                        Toast.makeText(PlayerActivity.this, "No recommendation for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
                    } catch (Exception ign) {
                        // ignore
                    }

                    // The earlier recommendations are set first and then replaced at once by
                    // showQueue. After a failure the recycler therefore shows the queue and
                    // playlistMode is "QUEUE".
                    showRecommendations(PlayerActivity.this, recommendationItems);
                    showQueue();

                }
            });
        }
    }

    /**
     * Only request code 124 is handled, the code showPermissionDialog uses. A result that is
     * neither OK nor canceled gets a warning toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 124) {
            if(resultCode == Activity.RESULT_OK) {
                Toast.makeText(PlayerActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if(resultCode == Activity.RESULT_CANCELED) {
                // Show alert dialog
                showPermissionDialog();

            } else {
                Toast.makeText(PlayerActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Explains why storage access is needed. OK asks for whichever of read and write storage
     * permission is not yet granted; No only shows a toast.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // permissionsNeeded collects the permissions that will be requested. permissions
                // collects readable labels for the ones that returned false.
                ArrayList<String> permissions = new ArrayList<>();
                List<String> permissionsNeeded = new ArrayList<>();

                // call a function to check
                if (!requestStoragePermissions(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE))
                    permissions.add("Read Files");

                if (!requestStoragePermissions(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissions.add("Write Files");

                // A request is made whenever at least one permission is not granted, also after the
                // user declined once (when a rationale is due).
                if (permissionsNeeded.size() > 0) {
                    ActivityCompat.requestPermissions(PlayerActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 124);
                }

            }});
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(PlayerActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The connection result arrives
     * later in onServiceConnected. A SecurityException or any other failure only shows a toast.
     */
    public final void bindPlayerService() {
        try {
            Intent intent = new Intent(this, AudioPlayerService.class);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(PlayerActivity.this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the write permission is checked; read permission is not part of the result.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when it is
     * not granted and no rationale is due. Granted gives true with nothing added; denied with a
     * rationale due adds it and gives true; denied without a rationale adds it and gives false.
     */
    public boolean requestStoragePermissions(List<String> permissionsNeeded, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Builds the settings dialog from saved preferences. The autoplay switch, the volume bar and
     * the equalizer button each get a listener that receives the activity, and OK goes to
     * SettingsSaveListener.
     */
    public static void showSettingsDialog(PlayerActivity activity) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.layout_player_settings, null);
        builder.setView(view);
        builder.setMessage("Player settings");
        builder.setCancelable(true);
        builder.create();

        // The three views are found in the inflated layout, not in the activity, because they
        // belong to the dialog.
        Switch autoplaySwitch = view.findViewById(R.id.switchAutoplay);
        SeekBar seekbarVolume = view.findViewById(R.id.seekBarVolume);
        Button btnEqualizer = view.findViewById(R.id.btn_equalizer);

        autoplaySwitch.setChecked(AppPrefs.getBoolean("saved_autoplay_player"));
        autoplaySwitch.setOnCheckedChangeListener(new AutoplayCheckedListener(activity));

        // set up volume value
        String savedVolume = AppPrefs.getString("saved_volume_player");

        // The volume is saved as a decimal string from 0 to 1 and shown as a percentage. "0.5"
        // becomes ceil(50.0) = 50. With no saved value the bar starts at 100. A non-numeric string
        // makes parseDouble throw NumberFormatException.
        if(savedVolume != null) {
            double value = Double.parseDouble(savedVolume);
            int progress = (int) Math.ceil(value * 100);
            seekbarVolume.setProgress(progress);
        } else {
            seekbarVolume.setProgress(100);
        }
        seekbarVolume.setOnSeekBarChangeListener(new VolumeSeekBarListener(activity));

        // equalizer
        btnEqualizer.setOnClickListener(new EqualizerClickListener(activity));

        // ok and save the data
        builder.setPositiveButton("OK", new SettingsSaveListener(activity));
        builder.show();
    }

    /**
     * One button shows both modes, and shuffle takes precedence. With shuffle off,
     * REPEAT_MODE_ALL, REPEAT_MODE_ONE and REPEAT_MODE_OFF each get their own icon. exoPlayer must
     * be non-null.
     */
    public final void updateShuffleIcon() {
        if(exoPlayer.getShuffleModeEnabled()) {
            optionsButton.setImageResource(R.drawable.ic_shuffle_black);
        } else {
            if(exoPlayer.getRepeatMode() == ExoPlayer.REPEAT_MODE_ALL) {
                // repeat all enabled.
                optionsButton.setImageResource(R.drawable.ic_repeat_black);
            } else if(exoPlayer.getRepeatMode() == ExoPlayer.REPEAT_MODE_ONE) {
                // repeat one enabled.
                optionsButton.setImageResource(R.drawable.ic_repeat_one_black);
            } else if(exoPlayer.getRepeatMode() == ExoPlayer.REPEAT_MODE_OFF && !exoPlayer.getShuffleModeEnabled()) {
                // repeat list, repeat one, shuffle off
                optionsButton.setImageResource(R.drawable.ic_forward_black);
            }
        }
    }

    /**
     * The active radio icon shows only when a bound service reports autoplay. An unbound service
     * shows the inactive one.
     */
    public final void updateRadioIcon() {
        if(playerService != null && playerService.isAutoPlay()) {
            radioButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shortcut_radio));
        } else radioButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shortcut_radio_inactive));
    }

    public final void updateNowPlaying() {
        updateRadioIcon();
        // Nothing is shown while the service is not bound; setupPlayer calls this again once it
        // connects. Every lookup below assumes the player's window index is valid for this list.
        if(playerService == null) {
            return;
        }
        // An empty list shows a toast and leaves the previous title, buttons and thumbnail in
        // place.
        if(playerService.currentSongList().size() > 0) {
            // show on scrollable view too.
            try {
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } catch (Exception ign) {
                // ignore
            }
            titleText.setText(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getTitle());
            albumText.setText(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getArtist());
            // A song counts as offline when a download record exists for its media id or when its
            // image URL contains "offline". The button then shows the offline icon and text
            // instead of the download action.
            if(AppPrefs.findDownload(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getMediaId()) != null || playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl().contains("offline")) {
                downloadButton.setIcon(getResources().getDrawable(R.drawable.ic_offline_pin_white_24dp));
                downloadButton.setText(getResources().getText(R.string.offline));
            } else {
                downloadButton.setIcon(getResources().getDrawable(R.drawable.ic_file_download_white));
                downloadButton.setText(getResources().getText(R.string.download_action));
            }

            // set favorite icon
            if(AppPrefs.findFavorite(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getMediaId()) != null)
                favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
            else
                favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));

            // update shuffle & repeat icon
            updateShuffleIcon();
            updateRadioIcon();
        } else {
            // Reached only with a bound service whose list is empty.
            Toast.makeText(this, "No song on the list queue..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Attaches the service's player to this screen and fills all player views. Both callers check
     * that exoPlayer is non-null first, and playerService must be set too, because later lines
     * dereference both. It ends with showQueue, so after each setup the recycler shows the queue
     * and playlistMode is "QUEUE".
     */
    public final void setupPlayer() {
        // Controls stay visible: they are shown now, appear again on each playback event and are
        // not hidden on touch.
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(exoPlayer);
        if(exoPlayer == null) {
            playerView.setVisibility(View.GONE);
        } else playerView.setVisibility(View.VISIBLE);

        // change player view
        // 1. Title
        songTitleText = findViewById(R.id.textViewSongTitle);
        // A marquee scrolls only when the TextView is selected and single-line, so all three
        // settings are needed for long titles.
        songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleText.setSelected(true);
        songTitleText.setSingleLine(true);
        updateRadioIcon();
        setSongTitleText(playerService.getTitleSongNowPlaying());
        // Tapping the title runs the state handler with the player's current state, which reloads
        // the title and thumbnail.
        songTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // re init flow
                onPlaybackStateChanged(exoPlayer.getPlaybackState());
            }
        });

        // 2. Thumbnail image
        playNowThumbnail = findViewById(R.id.iv_thumbnail_playnow);
        // add thumbnail
        if(exoPlayer != null && playerService.currentSongList() != null && (playerService.currentSongList().size() > 0)) {
            try {
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);
            } catch (Exception ign) {
                // ignore
            }
        } else {
            try {
                Glide.with(this)
                        .load(Integer.valueOf(R.drawable.iconmusic))
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);
            } catch (Exception ign) {
                // ignore
            }
        }

        // Same refresh as tapping the title, through the round thumbnail.
        playNowThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlaybackStateChanged(exoPlayer.getPlaybackState());
            }
        });

        // for thumbnail on scrollable view
        updateNowPlaying();

        // add player listener, in place of the one added before
        exoPlayer.removeListener(playerStateListener);
        // The service's player outlives this screen. Removing the old listener before adding a new
        // one keeps each event from reaching this screen more than once.
        playerStateListener = new PlayerStateListener(this);
        exoPlayer.addListener(playerStateListener);

        // set the title of playing song
        setSongTitleText(playerService.getTitleSongNowPlaying());

        // take previous shuffle & repeat options
        boolean shuffleSaved = AppPrefs.getBoolean("player_options_shuffle");
        exoPlayer.setShuffleModeEnabled(shuffleSaved);

        // repeat mode
        int repeatModeSaved = AppPrefs.getInt("player_options_repeat");
        // getInt returns an int that goes straight to setRepeatMode. The value is expected to be
        // one of ExoPlayer's REPEAT_MODE constants.
        exoPlayer.setRepeatMode(repeatModeSaved);

        // show queue
        showQueue();
    }

    /**
     * Ignores a null label and calls made before setupPlayer has found the view.
     */
    public final void setSongTitleText(String label) {
        if(songTitleText != null && label != null) {
            songTitleText.setText(label);
        }
    }

    /**
     * The picked song is kept in pendingItem for the adapter. The playlists are queried again on
     * every show, so ones created since the last show appear.
     */
    public void showPlaylistDialog(MediaItem mediaItem) {
        // set up
        pendingItem = mediaItem;

        // show dialog
        RealmResults<PlaylistPost> posts = AppPrefs.getPlaylists();
        // The adapter receives the query results, the activity and the song that will be added to
        // a chosen playlist.
        playlistAdapter = new PlaylistAdapter(this, posts, pendingItem);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    /**
     * Chooses how to start the song at the index. A downloaded song plays at once. A song marked
     * for fast download first has its link extracted, and playback starts in the extractor's
     * callback. Any other song plays with its current track URL. The index must be valid for the
     * list.
     */
    public void playSongAt(ArrayList<MediaItem> songs, int index) {
        // play song at position
        if(AppPrefs.findDownload(songs.get(index).getMediaId()) != null) {
            // A download record exists, so no extraction is needed and the list goes straight to
            // playList.
            currentItem = songs.get(index);
            setSongTitleText("Buffering.. - " + currentItem.getTitle());
            playList(songs, index);
        } else {
            // check if fast dl or not
            if(songs.get(index).isFastDl()) {
                // currentItem is set before extraction because the failure callback reads its
                // title.
                currentItem = songs.get(index);
                setSongTitleText("Buffering.. " + currentItem.getTitle());
                // Without a configuration the extractor runs as for a non-premium user. Success
                // and failure both end in playList, so playback starts either way.
                YExtractor yExtractor = new YExtractor(confApp, confApp != null && confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> adaptiveStream) {
                        // Logs the song title, which goes through LogUtils only.
                        LogUtils.log("Success play with fast way: " + songs.get(index).getTitle());

                        // change download link into this
                        String dlLink = "";
                        // The URL of the last stream in the list wins. An empty list leaves the
                        // empty string, which then becomes the track URL.
                        for (YMedia f : adaptiveStream) {
                            dlLink = f.getUrl();
                        }

                        // The item inside the caller's list is changed, so playList and the
                        // service see the new track URL at the same index.
                        songs.get(index).setFastDl(true);
                        songs.get(index).setTrackUrl(dlLink);
                        songs.get(index).setDownloadLinkFast(dlLink);

                        // Starts playback of the whole list at the chosen index with the updated
                        // item.
                        playList(songs, index);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        // keep using default download link
                        // and don't change the track url
                        LogUtils.log("Cannot play from another way: " + songs.get(index).getTitle());
                        // The track URL is left as it was, and playback starts with the original
                        // link.
                        String resultText = "Buffering.. - " + currentItem.getTitle();
                        if(songTitleText != null && resultText != null) {
                            songTitleText.setText(resultText);
                        }

                        playList(songs, index);
                    }

                    @Override
                    public void onStart(boolean isPremium) {

                    }
                });
                // Extraction runs for the song's media id using the extractor's default login.
                // Nothing plays until one of the callbacks above runs.
                yExtractor.useDefaultLogin().Extract(songs.get(index).getMediaId());
            } else {
                // Not downloaded and not marked fast: the stored track URL is used as it is.
                currentItem = songs.get(index);
                setSongTitleText("Buffering.. - " + currentItem.getTitle());
                playList(songs, index);
            }

        }
    }
    /**
     * Plays the list from the index through the service. While unbound it binds, and it stores the
     * request in the pending fields; onServiceConnected replays it. A second call before the
     * connection overwrites the first.
     */
    public void playList(ArrayList<MediaItem> songs, int index) {
        // serviceBound is cleared only by onServiceDisconnected, so after onPause it can still be
        // true while the binding is released.
        if(serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            // The service builds or reuses the player for this list and start index. The view and
            // a new state listener (in place of the one added before) are then attached to
            // whatever instance comes back.
            exoPlayer = playerService.getplayerInstance(songs, index, "player");
            playerView.setPlayer(exoPlayer);
            try {
                // add player listener
                exoPlayer.removeListener(playerStateListener);
                playerStateListener = new PlayerStateListener(this);
                exoPlayer.addListener(playerStateListener);
            } catch (Exception ign) {
                // ignore
            }
            try {
                updateNowPlaying();
            } catch (Exception ign) {
                // ignore
            }

        } else {
            // bind the service
            bindPlayerService();
            // set pending attribute
            pendingPlayback = true;
            // The reference is stored, not a copy, so changes the caller makes to the list before
            // replay are played too.
            pendingSongs = songs;
            pendingIndex = index;
        }
    }


    /**
     * Without a saved configuration the extraction runs as for a non-premium user. The toast
     * appears before extraction starts.
     */
    public void downloadSong(MediaItem item) {
        // The toast shows at once, before extraction starts, and the download itself is started
        // later by a broadcast.
        Toast.makeText(this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();

        // check if fast download exist
        YExtractor yExtractor = new YExtractor(confApp, confApp != null && confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> adaptiveStream) {
                // change download link into this
                String dlLink = "";
                // As in playSongAt, the last stream's URL wins, and an empty list yields the empty
                // string.
                for (YMedia f : adaptiveStream) {
                    dlLink = f.getUrl();
                }

                // The fast link becomes both the download link and the track URL, and the item is
                // marked fast before being broadcast.
                item.setDownloadLinkFast(dlLink);
                item.setTrackUrl(dlLink);
                item.setFastDl(true);

                // The download is started by a broadcast with the same media_item extra that the
                // download receiver reads back later.
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_jdoe");
                intent.putExtra("media_item", item);
                PlayerActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // On failure the item is broadcast unchanged, so the download uses the links it
                // already had.
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_jdoe");
                intent.putExtra("media_item", item);
                PlayerActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onStart(boolean isPremium) {

            }
        });
        // Extraction runs with the default login; one of the two callbacks then sends the start
        // broadcast.
        yExtractor.useDefaultLogin().Extract(item.getMediaId());
    }


    /**
     * Shows a full-screen ad only for StartApp, Unity or AppLovin, and only when ads are enabled,
     * the user is not premium, the AdMob flag is off and player ads are on. With AdMob, or any
     * other type, nothing is shown.
     */
    public void showInterstitialAd() {
        if(confApp != null && (confApp.isAdEnabled() && !confApp.isPremiumUser()) ) {

            // check if not admob, then show
            if(confApp != null && !confApp.isAdTypeAdmobSecondActivity() && confApp.isAdPlayerEnabled()) {
                // show for interstitial startapp ad
                if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    // SHOW interstitial startapp ads
                    StartAppAd.showAd(PlayerActivity.this);
                } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // show unity ads
                    if (UnityAds.isReady("video")) {
                        // The Unity video placement is shown only when the SDK reports it ready.
                        // Otherwise nothing appears and nothing is queued.
                        UnityAds.show(PlayerActivity.this, "video");
                    }
                } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    //show applovin ad
                    AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( this ), this );
                    // The three listeners receive the activity. The dialog then renders the ad
                    // held in appLovinAd at the time of the call.
                    interstitialAdDialog.setAdDisplayListener(new PlayerAdDisplayListener(this));
                    interstitialAdDialog.setAdClickListener(new PlayerAdClickListener(this));
                    interstitialAdDialog.setAdVideoPlaybackListener(new PlayerAdVideoListener(this));

                    // fire when ad already loaded
                    interstitialAdDialog.showAndRender( appLovinAd );
                }
            }
        }
    }

    /**
     * Acts only with the Unity type under the same ad conditions as showInterstitialAd. Each call
     * switches the state: with no unityBanner it loads one through UnityBanners, and while
     * unityBanner is set it destroys it and clears the field.
     */
    public final void refreshBanner() {
        if(confApp != null && (confApp.isAdEnabled() && !confApp.isAdTypeAdmobSecondActivity() && !confApp.isPremiumUser()) && confApp.isAdPlayerEnabled()) {
            // if is refresh ad
            if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // Refresh unity banner
                LogUtils.log("Reinitializing existing banner..");
                // UnityBanners.loadBanner does not assign unityBanner, so once the field is null,
                // every later call takes this branch and loads again.
                if(unityBanner == null) {
                    UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                    UnityBanners.loadBanner(PlayerActivity.this, "banner");
                } else {
                    // destroy banner
                    UnityBanners.destroy();
                    unityBanner = null;
                }
            }
        }
    }

}

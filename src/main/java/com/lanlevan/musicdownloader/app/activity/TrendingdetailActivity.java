/*
 * Shows the trending songs for a country, fetched over the network, and lets the user play,
 * download, favorite, queue or add each row to a playlist. The shared player comes from a bound
 * audio service and is shown in the bottom player view. onCreate reads the country extra and the
 * stored config, sets up ads and the playlist bottom sheet, then calls loadTrending, which fills
 * mediaItems and wraps it in a new adapter. Row actions go through handleAction, which resolves
 * stream links with YExtractor and passes results on by broadcasts limited to this app's package.
 * A receiver turns download-result broadcasts into dialogs; it is registered in onCreate and
 * onResume and unregistered in onPause and onDestroy.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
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
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.callback.TrendingPlayerEventListener;
import app.callback.TrendingPlayExtractorListener;
import app.callback.TrendingDownloadExtractorListener;
import app.callback.TrendingDetailDismissListener;
import app.callback.TrendingPlaylistCreateClickListener;
import app.callback.TrendingUnityAdsListener;
import app.callback.TrendingInterstitialAdListener;
import app.callback.TrendingAppLovinLoadListener;
import app.outline.ApiServiceFactory;
import app.ui.list.PlaylistAdapter;
import app.ui.list.IndexedSongAdapter;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import app.util.AdFlags;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own ServiceConnection, so bindService and unbindService both pass this
 * instance, and onServiceConnected and onServiceDisconnected receive its binding events.
 */
public class TrendingdetailActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * Null until onServiceConnected runs, and set back to null by onServiceDisconnected;
     * setupPlayerView and onPlayerStateChanged read it without a null check.
     */
    public AudioPlayerService playerService;
    /**
     * playQueue branches on this flag: when it is true it plays at once, and when it is false it
     * binds and stores the request in the pending fields.
     */
    public boolean serviceBound = false;
    /**
     * Keeps registerDownloadReceiver from registering twice; it is cleared only when an
     * unregisterReceiver call returns without throwing.
     */
    public boolean downloadReceiverRegistered = false;
    /**
     * The same list instance is handed to each new IndexedSongAdapter, so clearing or filling it
     * here changes what the adapter shows once notified.
     */
    public List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Read from the trending_country extra; when it is null the title stays generic and no
     * trending request is made.
     */
    public Country country;
    /**
     * Both are unset until setupPlayerView looks them up, which is why setSongTitle and the idle
     * and stopped branches check titleText for null.
     */
    public TextView titleText, noDataText;
    public ImageView thumbnailView;
    /**
     * Loaded from AppPrefs in onCreate; every ad and search decision below reads it.
     */
    public ConfApp appConfig;
    /**
     * When present, trending items get the ipResponse-based track URL and are marked fast;
     * recommendation tracks are rewritten with it too.
     */
    public IpResponse ipResponse;

    /**
     * These three hold a play request made before the service was bound, and onServiceConnected
     * replays it once.
     */
    public boolean pendingPlay = false;
    /**
     * handleAction appends every tapped item here, whatever the action, so the list grows for as
     * long as this activity lives.
     */
    public ArrayList<MediaItem> pendingQueue = new ArrayList<>();
    public int pendingIndex = 0;
    /**
     * Holds the item chosen for the add_to_playlist action while the playlist bottom sheet is
     * open.
     */
    public MediaItem pendingItem;

    /**
     * Replaced by a new instance after each successful trending load; null until the first one.
     */
    public IndexedSongAdapter adapter;

    public Toolbar toolbar;
    public RecyclerView trendingRecycler, playlistRecycler;
    public PlayerView playerView;
    /**
     * Taken from the service, either its current player or one built for a queue in playQueue.
     */
    public SimpleExoPlayer player;
    /** This screen's listener on the service's player: replaced on each setup, removed at destroy. */
    public TrendingPlayerEventListener playerListener;

    /**
     * One field per ad network; which ones get used depends on the configured second-activity ad
     * type.
     */
    public com.google.android.gms.ads.AdView adView;
    public RelativeLayout unityAdsContainer;
    public Banner startAppBanner;
    public BannerView unityBanner;
    public InterstitialAd interstitialAd;
    public AppLovinAd appLovinAd;
    public AdRequest adRequest;

    /**
     * Built once in onCreate; handleAction swaps in a fresh PlaylistAdapter before each show.
     */
    public BottomSheetDialog playlistDialog;
    public MaterialAlertDialogBuilder alertDialogBuilder;

    public PlaylistAdapter playlistAdapter;

    /**
     * Passed to requestPermissions in showFilePermissionDialog and matched in onActivityResult.
     */
    private int PERMISSION_REQUEST_CODE = 124;

    static {
        // Runs when the class is first initialized; if the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Receives download results. Only the success and failed messages show a dialog, and each of
     * them also needs a media_item extra.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra may be missing; a null item or message falls through to the final
            // return and shows nothing.
            MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_mp3juice_demo");
            // notify the adapter that its data changed
            if (adapter != null) adapter.notifyDataSetChanged();

            // builder params: icon, title, message, positive button, negative button, cancelable
            AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(TrendingdetailActivity.this);
            // The success dialog is not cancelable, so it closes only through OK or Rate.
            if (message != null && item != null && message.equalsIgnoreCase("success_mp3juice_demo")) {
                alertDialogBuilder.setIcon(R.drawable.ic_check_black_24dp);
                alertDialogBuilder.setTitle("Download Success");
                alertDialogBuilder.setCancelable(false);
                String msg = item.getTitle() + " downloaded successfully.";
                alertDialogBuilder.setMessage(msg);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When ads are due the interstitial is shown. Otherwise the user is asked to rate until
                        // rating_options is set, and after that they get the interstitial.
                        if(AccountUtil.shouldShowAd()) {
                            showInterstitialAd();
                        } else {
                            // rating_options is a stored flag read from AppPrefs; while it is
                            // false, OK leads to the rating dialog and not to an ad.
                            boolean hasRated = AppPrefs.getBoolean("rating_options");
                            if(!hasRated) RatingHelper.showRatingDialog(TrendingdetailActivity.this, appConfig);
                            else showInterstitialAd();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingHelper.rateApp(TrendingdetailActivity.this, appConfig);
                    }
                });
                // The toast is shown at once, next to the dialog, which is built here and shown at
                // the end of onReceive.
                Toast.makeText(TrendingdetailActivity.this, "Download is successful.\n"+item.getTitle(), Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_mp3juice_demo")) {
                alertDialogBuilder.setIcon(R.drawable.ic_error_outline_black_24dp);
                alertDialogBuilder.setTitle("Download Failed");
                String msg = item.getTitle();
                alertDialogBuilder.setMessage(msg);
                alertDialogBuilder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Try again restarts the whole flow for the same item, with a new
                        // extraction and a new start broadcast.
                        downloadItem(item);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Toast.makeText(TrendingdetailActivity.this, "Download is failed. Try again until success, please!\n"+item.getTitle(), Toast.LENGTH_LONG).show();
            } else {
                // Any other message value, or a missing extra, ends here. The adapter has already
                // been refreshed above, but no dialog is shown.
                return;
            }
            // show the dialog
            alertDialogBuilder.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below; findViewById returns null for one that
        // is missing.
        setContentView(R.layout.activity_trendingdetail);

        country = getIntent().getParcelableExtra("trending_country");

        toolbar = findViewById(R.id.toolbar);
        trendingRecycler = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);

        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityAdsContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

        playerView = findViewById(R.id.playerView);

        // The bottom sheet and its list are created once here. The dismiss and create-playlist
        // listeners receive this activity so they can reach its fields.
        playlistDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(sheetView);
        Button btnNewPlaylist = sheetView.findViewById(R.id.btn_new_playlist);
        playlistRecycler = sheetView.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistRecycler.setLayoutManager(llm);
        playlistDialog.setOnDismissListener(new TrendingDetailDismissListener(this));
        btnNewPlaylist.setOnClickListener(new TrendingPlaylistCreateClickListener(this));

        // use the toolbar as the action bar
        setSupportActionBar(toolbar);

        //show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (country!=null) toolbar.setTitle("Trending in "+ country.getName());
        else toolbar.setTitle("Trending");

        try {
            // Any registration failure is swallowed; the registered flag is set only after
            // registerReceiver succeeds.
            registerDownloadReceiver();
        } catch (Exception e) {}

        appConfig = AppPrefs.getConfApp();
        ipResponse = AppPrefs.getIpResponse();

        // All ad setup needs a config with ads on and a non-premium user. In every other case,
        // including a null config, the AdMob and second banner views are hidden in the else branch
        // below.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
            // The SDK to initialize is picked by the second-activity ad type: AdMob, STARTAPP,
            // UNITY or APPLOVIN. The APPLOVIN branch initializes nothing here.
            if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                AppPrefs.initAdMob(TrendingdetailActivity.this, getString(R.string.google_admob_app_id));
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                // A configured app id takes priority over the one in string resources.
                if (appConfig != null && appConfig.getAdSaId() != null) {
                    StartAppSDK.init(this, appConfig.getAdSaId(), appConfig.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), appConfig.getAdSaReturnEnabled());
                }

                if (!appConfig.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // AdFlags.testMode is passed straight to the initializer, and the listener
                // receives this activity.
                UnityAds.initialize(TrendingdetailActivity.this, "YOUR_UNITY_GAME_ID", new TrendingUnityAdsListener(this), AdFlags.testMode);
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                //no init
            }

            // Exactly one banner type is made visible for the configured network; the branches
            // hide the others that exist.
            if (appConfig.isAdTrendingDetailEnabled()) {
                if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);

                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);

                    adView.setVisibility(View.GONE);
                    if(unityBanner!=null) unityBanner.setVisibility(View.GONE);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if(unityBanner!=null) unityBanner.setVisibility(View.GONE);

                    // This local variable shadows the AdMob adView field inside this branch only;
                    // the new view is added to its own container.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup layoutParent = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    layoutParent.addView(adView);

                    // The value is in dp even though the name says Px, and dpToPx turns it into
                    // pixels. For example, 50 dp on a screen with density 2 gives a 100 px tall
                    // banner; tablets use 90 dp.
                    int adHeightPx = 50;
                    if (AppLovinSdkUtils.isTablet(this)) adHeightPx = 90;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(this, adHeightPx));
                    adView.setLayoutParams(params);
                }
            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The AdMob interstitial is created and loaded whenever trending interstitials are on,
            // whatever the ad type. For APPLOVIN, an interstitial is also requested, and
            // TrendingAppLovinLoadListener receives the result.
            if (appConfig.isAdIntersialTrendingEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new TrendingInterstitialAdListener(this));

                if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new TrendingAppLovinLoadListener(this));
                }
            }
        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        //layout manager for recycler view
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        trendingRecycler.setHasFixedSize(true);
        trendingRecycler.setLayoutManager(mLayoutManager);
        trendingRecycler.setNestedScrollingEnabled(true);
        // "Please wait.." stays visible until a successful load hides it; failures replace the
        // text but keep it visible.
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please wait..");

        try {
            // A load needs both a country and the main-search config flag; any exception thrown
            // here, or by the load, is swallowed.
            if (country != null && appConfig.isMainSearch()) {
                loadTrending(country.getIso());
            } else {
                Toast.makeText(TrendingdetailActivity.this, "No data :(", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {}
    }

    public final void loadTrending(String mIso) {
        // Cleared before the request so a refresh replaces the list instead of appending to it;
        // the adapter is told, so no row is left over the emptied list while it loads or fails.
        mediaItems.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // A new Retrofit service is built for each request; the result arrives asynchronously on
        // the callback below.
        RequestAPI api = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
        api.getTrendingByCountry(mIso).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // Success needs a non-null body with at least one result. An empty result list is
                // handled like a failure: a toast, and a retry hint in the no-data text.
                if (response.body() != null && response.body().getResults().size() > 0) {
                    for (MediaItem item : response.body().getResults()) {
                        // With ipResponse, each item is copied with getTrackUrl(ipResponse) and
                        // marked fast; without it, the plain track URL is used and the fast flag
                        // is left unset.
                        if (ipResponse != null) {
                            MediaItem media = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(ipResponse));
                            media.setFastDl(true);
                            mediaItems.add(media);
                        } else {
                            MediaItem media = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl());
                            mediaItems.add(media);
                        }
                    }

                    trendingRecycler.setNestedScrollingEnabled(true);
                    // A new adapter is bound on every successful load, so an earlier adapter
                    // instance is dropped, not updated.
                    adapter = new IndexedSongAdapter(TrendingdetailActivity.this, mediaItems);
                    trendingRecycler.setAdapter(adapter);
                    noDataText.setVisibility(View.GONE);
                } else {
                    try {
                        Toast.makeText(TrendingdetailActivity.this, "No trending data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                        noDataText.setText("No trending data for now, try again and refresh! \ud83d\ude25");
                    } catch (Exception e) {}
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                try {
                    Toast.makeText(TrendingdetailActivity.this, "No trending data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                    noDataText.setText("No trending data for now, try again and refresh! \ud83d\ude25");
                } catch (Exception e) {}
            }
        });
    }

    /**
     * The toast appears at once, while the extraction runs asynchronously. The result reaches the
     * downloader only through the start broadcast.
     */
    public void downloadItem(MediaItem myItem) {
        Toast.makeText(this, "Starting download: " + myItem.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();

        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> adativeFormats) {
                String downloadLink = "";
                // Each pass overwrites downloadLink, so the last format's URL wins. For example,
                // three formats leave the third URL, and an empty list leaves the empty string.
                for (YMedia format : adativeFormats) {
                    downloadLink = format.getUrl();
                }

                myItem.setDownloadLinkFast(downloadLink);
                myItem.setTrackUrl(downloadLink);
                myItem.setFastDl(true);

                // setPackage limits delivery of this action to receivers inside this app's
                // package.
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_demo");
                intent.setPackage(getPackageName());
                intent.putExtra("media_item", myItem);
                sendBroadcast(intent);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // On failure the unchanged item is still broadcast, so the download side gets the
                // item's existing links.
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_demo");
                intent.setPackage(getPackageName());
                intent.putExtra("media_item", myItem);
                sendBroadcast(intent);
            }

            @Override
            public void onStart(boolean started) { }
        }).useDefaultLogin().Extract(myItem.getMediaId());
    }

    /**
     * When bound, the service builds a player from the queue and start position. The old screen
     * listener is removed before the new one is added, so this screen keeps only one listener on
     * that player.
     */
    public void playQueue(ArrayList<MediaItem> queue, int position) {
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            player = playerService.getplayerInstance(queue, position, "ysupport");
            playerView.setPlayer(player);
            player.removeListener(playerListener);
            playerListener = new TrendingPlayerEventListener(this);
            player.addListener(playerListener);

            // Shuffle and repeat are read from preferences each time, so a new player keeps the
            // user's saved modes.
            boolean shuffleModeEnabled = AppPrefs.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(shuffleModeEnabled);

            int repeatMode = AppPrefs.getInt("player_options_repeat");
            player.setRepeatMode(repeatMode);
        } else  {
            // Binding is asynchronous. The request is stored, and onServiceConnected calls
            // playQueue again once serviceBound is true; this assignment replaces any earlier
            // pendingQueue.
            bindAudioService();
            //and delay play until ready
            pendingPlay = true;
            pendingQueue = queue;
            pendingIndex = position;
        }
    }

    /**
     * Maps an ExoPlayer state to the title text. Buffering and ready also reload the thumbnail for
     * the item at the player's current window index in the service's song list.
     */
    public void onPlayerStateChanged(int state) {
        try {
            // Buffering shows "Buffering.. " before the service's current title, for example
            // "Buffering.. Song A".
            if (state == Player.STATE_BUFFERING) {
                String status = "Buffering.. " + playerService.getTitleSongNowPlaying();
                titleText.setText(status);
                // load the thumbnail with a placeholder, a transformation and a 100 ms cross-fade
                Glide.with(this).load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else if (state == Player.STATE_READY) {
                setSongTitle(playerService.getTitleSongNowPlaying());
                Glide.with(this).load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else if (state == Player.STATE_IDLE) {
                String status = "Player is idle. Try to play a song!";
                if(titleText!=null) titleText.setText(status);
            } else {
                String status = "Player stopped.";
                if(titleText!=null) titleText.setText(status);
            }
        } catch (Exception e) { }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // handle toolbar up navigation like a back press
        onBackPressed();
        return true;
    }

    /**
     * Shows an interstitial for the STARTAPP, UNITY and APPLOVIN types only; for the AdMob type
     * this method shows nothing, and showSecondActivityAd covers that case.
     */
    public void showInterstitialAd() {
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
            if (appConfig.isAdIntersialTrendingEnabled()) {
                if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(TrendingdetailActivity.this);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // The Unity ad is shown only when the "video" placement is ready; otherwise
                    // nothing is shown and nothing is retried.
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(TrendingdetailActivity.this, "video");
                    }
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    //show interstitial
                    showAppLovinInterstitial();
                }
            }
        }
    }

    /**
     * Called from openPlayer when AccountUtil.shouldShowAd is true. Unlike showInterstitialAd, it
     * also handles the AdMob type, using the interstitial created in onCreate.
     */
    public void showSecondActivityAd() {
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
            if (appConfig.isAdIntersialTrendingEnabled()) {
                if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                    // A loaded AdMob interstitial is shown. Otherwise a new one is requested, and
                    // when ads are due the rating prompt is shown too.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        loadAdmobInterstitial();
                        if(AccountUtil.shouldShowAd()) RatingHelper.showRatingDialog(this, appConfig);
                    }
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(TrendingdetailActivity.this);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(TrendingdetailActivity.this, "video");
                    }
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    //show interstitial
                    showAppLovinInterstitial();
                }
            }
        }
    }

    /**
     * This only requests a new AdMob interstitial and shows nothing. It needs
     * interstitialAd to exist, which onCreate creates under the same ad conditions.
     */
    public void loadAdmobInterstitial() {
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
            if (appConfig.isAdIntersialTrendingEnabled()) {
                if (appConfig.isAdTypeAdmobSecondActivity()) {
                    // request a fresh interstitial
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * A new dialog is built on each call, and its listeners only log. The ad rendered is whatever
     * appLovinAd holds when this runs.
     */
    public void showAppLovinInterstitial() {
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads displayed..");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads hidden..");
            }
        });
        interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });
        interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads video began..");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                LogUtils.log("Applovin interstitial ads video end..");
            }
        });
        interstitialAdDialog.showAndRender(appLovinAd);
    }

    /**
     * The dialog is not cancelable. OK requests the storage permissions that are not yet granted,
     * and No only shows a toast.
     */
    public void showFilePermissionDialog() {

        // builder params: title, message, positive button, negative button, cancelable
        AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(TrendingdetailActivity.this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Enable file permission");
        alertDialogBuilder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> listPermissionsNeeded = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                // addPermissionIfMissing adds the permission to the list as a side effect; its
                // return value only decides whether a label is added to missing.
                if (!TrendingdetailActivity.this.addPermissionIfMissing(listPermissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    missing.add("Read Files");
                }
                if (!TrendingdetailActivity.this.addPermissionIfMissing(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    missing.add("Write Files");
                }

                // The request goes out when something was listed, whatever the calls returned. It
                // uses PERMISSION_REQUEST_CODE, which onActivityResult matches.
                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(TrendingdetailActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
                }
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(TrendingdetailActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        });
        // show the dialog
        alertDialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched on PERMISSION_REQUEST_CODE. A cancel reopens this explanation dialog, and any other
        // non-OK result only shows a toast.
        if (requestCode == PERMISSION_REQUEST_CODE && resultCode == RESULT_OK) {
            Toast.makeText(TrendingdetailActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
        } else if (requestCode == PERMISSION_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            showFilePermissionDialog();
        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            Toast.makeText(TrendingdetailActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new 320x50 banner for the "banner" placement each time; the listener only logs
     * load, click, failure and leave events.
     */
    public void loadUnityBanner() {
        unityBanner = new BannerView(TrendingdetailActivity.this, "banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is loaded..");
            }
            @Override
            public void onBannerClick(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is clicked..");
            }
            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: " + errorInfo.errorCode + " - " + errorInfo.errorMessage);
            }
            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        // The container is emptied first, so the repeated calls from onResume replace the banner
        // instead of stacking several.
        if(unityAdsContainer.getChildCount() > 0) unityAdsContainer.removeAllViews();
        unityAdsContainer.addView(unityBanner);
        unityBanner.load();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Refresh needs the same conditions as the first load, plus a non-null config.
            // loadTrending empties the list before it requests again.
            case R.id.action_refresh:
                if(country != null && appConfig != null && appConfig.isMainSearch()) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("Loading..");
                    Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                    loadTrending(country.getIso());
                } else {
                    Toast.makeText(TrendingdetailActivity.this, "No data :(", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_download:
                // getItemCount() is the adapter's item count
                if (adapter != null && adapter.getItemCount() > 0){
                    Intent i = new Intent(TrendingdetailActivity.this, BulkdownloaderActivity.class);
                    i.putExtra("source_download", "trending");
                    i.putParcelableArrayListExtra("media_list", new ArrayList<>(mediaItems));
                    startActivity(i);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_refresh_download, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding starts here and again in onResume, and onPause unbinds; the connection callbacks
        // then set up the player view.
        bindAudioService();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not already running. A failure to bind only
     * shows a toast, and serviceBound stays false.
     */
    public final void bindAudioService() {
        try {
            Intent intent = new Intent(this, AudioPlayerService.class);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listens for download results. It is registered in onCreate, and again in onResume when
     * onPause has unregistered it.
     */
    private void registerDownloadReceiver() {
        if (downloadReceiverRegistered) return;
        IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_mp3juice_demo");
        // On API 33 and up, the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        downloadReceiverRegistered = true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be the service's MyBinder, because the cast fails for any other binder.
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        playerService = binder.getService();
        serviceBound = true;
        // The service may not have a player yet; in that case the player view is not set up until
        // a later connection or resume finds one.
        player = playerService.getPlayer();

        if (player != null) {
            setupPlayerView();
        }

        // A play request made before the binding finished is replayed here, once, with the stored
        // queue and index. An empty pending queue is not replayed.
        if (pendingPlay && pendingQueue.size() > 0) {
            pendingPlay = false;
            playQueue(pendingQueue, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference and flag are cleared; the player field keeps its last value.
        serviceBound = false;
        playerService = null;
    }

    /**
     * Runs after every service connection that finds a player, and from onResume. It reapplies
     * controller settings, title, thumbnail, player listener and the saved shuffle and repeat modes.
     */
    public final void setupPlayerView() {
        // The controller is shown at once and stays up on touch, so the playback controls remain
        // visible.
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(player);
        if (player==null) {
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }

        // The title and thumbnail views are looked up here and not in onCreate, so they stay null
        // until a player has been set up once.
        titleText = findViewById(R.id.textViewSongTitle);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSelected(true);
        titleText.setSingleLine(true);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        setSongTitle(playerService.getTitleSongNowPlaying());

        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        setSongTitle(playerService.getTitleSongNowPlaying());

        // With a non-empty service list, the thumbnail of the current window's item is loaded;
        // otherwise the bundled music icon is shown. Load errors are ignored.
        if (player != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0) {
            try {
                Glide.with(this).load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception ignored) {
            }
        } else {
            try {
                Glide.with(this).load(Integer.valueOf(R.drawable.iconmusic))
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception ignored) {
            }
        }

        // The listener swap matches playQueue: the previous screen listener is removed before a
        // new one is added.
        player.removeListener(playerListener);
        playerListener = new TrendingPlayerEventListener(this);
        player.addListener(playerListener);

        setSongTitle(playerService.getTitleSongNowPlaying());

        boolean shuffleModeEnabled = AppPrefs.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(shuffleModeEnabled);

        int repeatMode = AppPrefs.getInt("player_options_repeat");
        player.setRepeatMode(repeatMode);
    }

    /**
     * An ad may be shown first, then the full player screen starts. The current playback state is
     * then applied to this screen's title and thumbnail.
     */
    public void openPlayer() {
        if(AccountUtil.shouldShowAd()) showSecondActivityAd();

        Intent i = new Intent(this, PlayerActivity.class);
        startActivity(i);

        onPlayerStateChanged(player.getPlaybackState());
    }

    /**
     * A null title or a title view not yet found leaves the text unchanged.
     */
    public final void setSongTitle(String title) {
        if(titleText!=null && title!=null) titleText.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding and receiver registration are repeated because onPause undoes both;
        // registerDownloadReceiver skips the call if it is already registered.
        bindAudioService();
        try {
            registerDownloadReceiver();
        } catch (Exception e) {}

        // Reattaches only when a service and an earlier player both exist, and it fetches the
        // service's current player, which may have changed while paused.
        if (playerService!=null && player!=null) {
            player = playerService.getPlayer();
            if(player!=null) {
                try {
                    setupPlayerView();
                } catch (Exception e) {
                    Toast.makeText(TrendingdetailActivity.this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // notify the adapter that its data changed
        if (adapter != null) adapter.notifyDataSetChanged();

        // The Unity banner is reloaded on every resume, under the same conditions onCreate used to
        // create it.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()
                && !appConfig.isAdTypeAdmobSecondActivity() && appConfig.isAdTrendingDetailEnabled()
                && appConfig.getAdTypeSecondActivity() != null
                && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding on each pause pairs with the binds in onStart and onResume.
        unbindService(this);
        try {
            // The flag is cleared only when unregistering succeeds, so onResume registers again.
            unregisterReceiver(receiver);
            downloadReceiverRegistered = false;
        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this screen's listener from the service's player, so player events do not reach
        // this destroyed activity.
        if (player != null) player.removeListener(playerListener);
        try {
            // After onPause has already unregistered it, this call throws
            // IllegalArgumentException, which the catch absorbs.
            unregisterReceiver(receiver);
            downloadReceiverRegistered = false;
        } catch (Exception e) {}
    }

    /**
     * Adds permission to permissions when the first check returns non-zero. It returns false only when, in
     * addition, the second check returns false. A zero first check returns true and leaves the
     * list untouched.
     */
    public boolean addPermissionIfMissing(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes four random draws with replacement from 0 to size minus 1, skips draws equal to pos,
     * and does not remove duplicates. For example, with size 10, pos 3 and draws 7, 3, 7, 1, items
     * 7, 7 and 1 are extracted. items must not be empty, because nextInt needs a positive bound.
     */
    public final void downloadRandomItems(ArrayList<MediaItem> items, int pos) {
        Random random = new Random();
        //queue up to 4 randomly selected items
        for (int i = 0; i < 4; i++) {
            final int index = random.nextInt(items.size());
            //skip the item at the given position
            if (index != pos) {
                final ArrayList<MediaItem> list = items;
                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> adativeFormats) {
                        // Each format overwrites the links, so the last URL stays. Success and
                        // failure both broadcast the item with showToast false, so it is added to
                        // the queue either way.
                        for (YMedia format : adativeFormats) {
                            list.get(index).setFastDl(true);
                            list.get(index).setTrackUrl(format.getUrl());
                            list.get(index).setDownloadLinkFast(format.getUrl());
                        }
                        sendAddAudioBroadcast(TrendingdetailActivity.this, list.get(index), false);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        sendAddAudioBroadcast(TrendingdetailActivity.this, list.get(index), false);
                    }

                    @Override
                    public void onStart(boolean started) { }
                }).Extract(items.get(index).getMediaId());
            }
        }
    }

    /**
     * Fetches recommendations for the item's media id and queues up to four of them after
     * resolving their streams; a null item does nothing.
     */
    public final void loadRecommendations(MediaItem mItem) {
        if (mItem != null) {
            RequestAPI api = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
            api.getRecommendation(mItem.getMediaId()).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if (response.body() != null && response.body().getResults().size() > 0) {
                        // More than four results keeps the first four; one to four results keeps
                        // them all. For example, 10 results give 4, and exactly 4 results take the
                        // else branch and keep all 4.
                        if (response.body() != null && response.body().getResults().size() > 4) {
                            List<MediaItem> tmpRelatedItems = new ArrayList<>();
                            for (int i = 0; i < 4; i++) {
                                MediaItem md = response.body().getResults().get(i);
                                md.setFastDl(true);
                                tmpRelatedItems.add(md);
                            }

                            //resolve full info for each title
                            String[] titles = extractTitles(TrendingdetailActivity.this, tmpRelatedItems);
                            YMultiItemExtractor extractor = new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<MediaItem> fullInfosList) {
                                    for (final MediaItem song : fullInfosList) {
                                        // A track URL that does not already contain the encoded IP
                                        // string is rewritten into the ipResponse form and marked
                                        // fast.
                                        if (ipResponse != null && !song.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                            song.setFastDl(true);
                                            song.setTrackUrl(song.getTrackUrl(ipResponse));
                                        }

                                        // Each song is then extracted on its own, and it is
                                        // broadcast to the queue whether extraction succeeds or
                                        // fails.
                                        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onExtractionDone(List<YMedia> adativeFormats) {
                                                for (YMedia format : adativeFormats) {
                                                    song.setFastDl(true);
                                                    song.setTrackUrl(format.getUrl());
                                                    song.setDownloadLinkFast(format.getUrl());
                                                }
                                                sendAddAudioBroadcast(TrendingdetailActivity.this, song, false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {
                                                sendAddAudioBroadcast(TrendingdetailActivity.this, song, false);
                                            }

                                            @Override
                                            public void onStart(boolean started) { }
                                        }).Extract(song.getMediaId());
                                    }
                                }

                                // If the multi-item extraction fails, nothing is queued and
                                // nothing is reported.
                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                }
                            });
                            extractor.Extract(titles);
                        } else if (response.body() != null && response.body().getResults() !=null && response.body().getResults().size() > 0) {
                            List<MediaItem> tmpRelatedItems = new ArrayList<>();
                            for (int i = 0; i < response.body().getResults().size(); i++) {
                                MediaItem md = response.body().getResults().get(i);
                                md.setFastDl(true);
                                tmpRelatedItems.add(md);
                            }

                            String[] titles = extractTitles(TrendingdetailActivity.this, tmpRelatedItems);
                            YMultiItemExtractor extractor = new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<MediaItem> fullInfosList) {
                                    for (final MediaItem song : fullInfosList) {
                                        if (ipResponse != null && !song.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                            song.setFastDl(true);
                                            song.setTrackUrl(song.getTrackUrl(ipResponse));
                                        }

                                        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onExtractionDone(List<YMedia> adativeFormats) {
                                                for (YMedia format : adativeFormats) {
                                                    song.setFastDl(true);
                                                    song.setDownloadLinkFast(format.getUrl());
                                                    song.setTrackUrl(format.getUrl());
                                                }
                                                sendAddAudioBroadcast(TrendingdetailActivity.this, song, false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {
                                                sendAddAudioBroadcast(TrendingdetailActivity.this, song, false);
                                            }

                                            @Override
                                            public void onStart(boolean started) { }
                                        }).Extract(song.getMediaId());
                                    }
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                }
                            });
                            extractor.Extract(titles);
                        }
                    }
                }

                // A failed recommendation request is ignored, so autoplay adds nothing.
                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {}
            });
        }
    }
    /**
     * Returns titles in list order, with the same length as the list; every element must be a
     * MediaItem, or the cast throws.
     */
    public static String[] extractTitles(TrendingdetailActivity activity, List list) {
        String[] title = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            title[i] = ((MediaItem) list.get(i)).getTitle();
        }
        return title;
    }

    /**
     * Extracts up to four consecutive items starting at pos itself, and stops at the end of the
     * list. For example, with size 6 and pos 4, only items 4 and 5 are extracted.
     */
    public final void downloadRange(ArrayList<MediaItem> items, int pos) {
        for (int i = pos; i < (pos+4); i++) {
            if (i<items.size()) {
                final int index = i;
                final ArrayList<MediaItem> list = items;
                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> adativeFormats) {
                        for (YMedia format : adativeFormats) {
                            list.get(index).setFastDl(true);
                            list.get(index).setTrackUrl(format.getUrl());
                            list.get(index).setDownloadLinkFast(format.getUrl());
                        }
                        // As in downloadRandomItems, the item is broadcast to the queue after both
                        // success and failure.
                        sendAddAudioBroadcast(TrendingdetailActivity.this, list.get(index), false);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        sendAddAudioBroadcast(TrendingdetailActivity.this, list.get(index), false);
                    }

                    @Override
                    public void onStart(boolean started) { }
                }).Extract(items.get(i).getMediaId());
            }
        }
    }
    /**
     * showToast sets the show-toast extra, and the item goes under a key equal to the action name.
     * Callers in this class pass false; the add_to_queue action builds the same intent itself with
     * true.
     */
    public static void sendAddAudioBroadcast(TrendingdetailActivity activity, MediaItem mediaItem, boolean showToast) {
        Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_demo");
        // The broadcast is limited to this app's package, with the item stored under the action
        // name as its key.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("add_new_audio_mp3downloader_mp3juice_demo", mediaItem);
        if (showToast) {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_demo", true);
        } else {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_demo", false);
        }
        activity.sendBroadcast(intent);
    }

    /**
     * The tapped item is appended to pendingQueue before the action is checked, so every action,
     * not only play, lengthens the list.
     */
    public void handleAction(ArrayList<MediaItem> items, int pos, String action) {
        MediaItem activeItem = items.get(pos);
        pendingQueue.add(activeItem);

        if (action.equalsIgnoreCase("play")) {
            Toast.makeText(TrendingdetailActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
            final ArrayList<MediaItem> pendingQueueItems = pendingQueue;
            //get the latest added item
            int latest = pendingQueueItems.size()-1;
            final MediaItem mediaItem = pendingQueueItems.get(latest);

            Toast.makeText(TrendingdetailActivity.this, "Loading..", Toast.LENGTH_SHORT).show();

            // A stored download record for the media id means the item plays at once. The autoplay
            // preference then picks Random, Related or Sequential; any other value or none queues
            // nothing more.
            if (AppPrefs.findDownload(pendingQueueItems.get(latest).getMediaId()) != null) {
                setSongTitle("Buffering.. - "+pendingQueueItems.get(latest).getTitle());
                playQueue(pendingQueueItems, latest);
                //check autoplay song option
                if(AppPrefs.getString("radio_autoplay_options") != null
                        && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                    downloadRandomItems(items, pos);
                } else if (AppPrefs.getString("radio_autoplay_options") != null
                        && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                    loadRecommendations(pendingQueueItems.get(latest));
                } else if (AppPrefs.getString("radio_autoplay_options") != null
                        && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                    downloadRange(items, pos);
                }
            } else {
                // Without a download record, playback waits for extraction. The listener gets the
                // queue, the index and the source list with its position, so it can continue the
                // same way.
                new YExtractor(appConfig, appConfig.isPremiumUser(), new TrendingPlayExtractorListener(this, pendingQueueItems, latest, items, pos))
                        .useDefaultLogin().Extract(pendingQueueItems.get(latest).getMediaId());
            }
        } else if (action.equalsIgnoreCase("download")) {
            // The row is refreshed before the asynchronous extraction starts the download.
            updateAdapterItem(activeItem, pos);
            new YExtractor(appConfig, appConfig.isPremiumUser(), new TrendingDownloadExtractorListener(this, activeItem))
                    .useDefaultLogin().Extract(activeItem.getMediaId());
        } else if (action.equalsIgnoreCase("favorite")) {
            // After the toggle, checking whether a favorite record exists tells which toast
            // applies.
            AppPrefs.toggleFavorite(activeItem);
            if (AppPrefs.findFavorite(activeItem.getMediaId()) != null) {
                Toast.makeText(TrendingdetailActivity.this, "Added from favorite", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TrendingdetailActivity.this, "Removed to favorite", Toast.LENGTH_SHORT).show();
            }
            updateAdapterItem(activeItem, pos);
        } else if (action.equalsIgnoreCase("add_to_playlist")) {
            updateAdapterItem(activeItem, pos);
            pendingItem = activeItem;

            // A new adapter is built from the current playlists each time, so playlists created
            // since the last time are included.
            this.playlistAdapter = new PlaylistAdapter(TrendingdetailActivity.this, AppPrefs.getPlaylists(), activeItem);
            playlistRecycler.setAdapter(playlistAdapter);
            playlistDialog.show();
        } else if (action.equalsIgnoreCase("add_to_queue")) {
            updateAdapterItem(activeItem, pos);
            // This is the same broadcast sendAddAudioBroadcast builds, but with the show-toast
            // extra set to true.
            Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_demo");
            intent.setPackage(getPackageName());
            intent.putExtra("add_new_audio_mp3downloader_mp3juice_demo", activeItem);
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_demo", true);
            sendBroadcast(intent);
        }
    }

    /**
     * Replaces the adapter's entry at position and refreshes all rows; position must be within the
     * adapter's list, and with no adapter nothing changes.
     */
    public void updateAdapterItem(final MediaItem item, final int position) {
        if (adapter!=null) {
            adapter.items.set(position, item);
            // notify the adapter that its data changed
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Sets the title text for a given activity, with the same null rules as setSongTitle.
     */
    public static void showPlaybackStatus(TrendingdetailActivity activity, String status) {
        if(activity.titleText!=null && status!=null) activity.titleText.setText(status);
    }
}

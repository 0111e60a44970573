/*
 * Shows the user's music library in one list: play history, favorites, the songs of a chosen
 * playlist and local items, switched by chips and filtered by a search box whose behaviour depends
 * on searchType. Every list change builds a new LibraryAdapter over one of the item lists, and
 * noDataText reports either an empty message or a count. The screen binds to AudioPlayerService
 * from onStart and onResume and unbinds in onPause; onServiceConnected hands the service's player
 * to a mini player bar and plays any queue saved while unbound. A broadcast receiver, registered
 * while resumed, turns download results into dialogs. The remote config decides which ad network
 * supplies banners and interstitials.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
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
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import musicapp.shared.core.base.listener.AddPlaylistClickListener;
import app.callback.AppLovinLoadListener;
import musicapp.shared.core.base.listener.FavoriteChipClickListener;
import musicapp.shared.core.base.listener.HistoryChipClickListener;
import app.callback.LibraryNewPlaylistClickListener;
import app.callback.LibraryDismissListener;
import musicapp.shared.core.base.listener.LibraryInterstitialListener;
import musicapp.shared.core.base.listener.LibraryPlayerListener;
import musicapp.shared.core.base.listener.LocalChipClickListener;
import musicapp.shared.core.base.listener.PlaylistChipClickListener;
import app.callback.UnityAdsInitListener;
import app.ui.list.LibraryAdapter;
import app.ui.list.PlaylistAdapter;
import app.ui.list.PlaylistSpinnerAdapter;
import app.util.AdFlags;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ServiceConnection so it can pass itself to bindService and unbindService. Fields are
 * public because helper listeners and adapters are built with this activity as an argument.
 */
public class LibraryActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until the
     * first bind completes.
     */
    public AudioPlayerService playerService;
    /**
     * playQueue reads this flag to decide whether to play now or to store the queue for
     * onServiceConnected.
     */
    public boolean serviceBound = false;
    public Toolbar toolbar;

    public SearchView searchView;
    public RecyclerView recyclerView;
    public TextView noDataText;

    public Chip historyChip, favoriteChip, playlistChip, localChip;
    public ImageView addPlaylistButton;

    /**
     * The tab in use. It holds "history", "favorites", "playlists" or "local" and is compared
     * ignoring case. Any other value leaves the search listener doing nothing and the hint
     * unchanged.
     */
    public String searchType = "";
    /**
     * A new adapter is built whenever the list changes. The download receiver refreshes whichever
     * adapter is current.
     */
    public LibraryAdapter adapter;
    public ConfApp confApp;
    /**
     * These lists are cleared and refilled in place by updateHistory, updateFavorites and
     * showPlaylistItems instead of being reassigned.
     */
    public List<MediaItem> historyItems = new ArrayList<>(), favoriteItems = new ArrayList<>(), playlistItems = new ArrayList<>();
    /**
     * Both result lists are cleared and rebuilt on every query, from playlistItems and localItems
     * respectively.
     */
    public List<MediaItem> playlistSearchResults = new ArrayList<>(), localItems = new ArrayList<>(), localSearchResults = new ArrayList<>();
    public RecyclerView playlistRecycler;
    public Spinner playlistSpinner;
    public PlaylistAdapter playlistAdapter;
    public LinearLayout spinnerLayout;
    /**
     * Stays null while no playlist exists. It is set from the first playlist in onCreate and
     * setupPlaylistSpinner, and then from the spinner selection.
     */
    public PlaylistPost currentPlaylist = null;
    public BottomSheetDialog playlistDialog;
    public MaterialAlertDialogBuilder createPlaylistDialog;
    /**
     * The song whose playlist options sheet is open. showCreatePlaylistDialog uses it to reopen
     * the sheet after a new playlist is made.
     */
    public MediaItem selectedMediaItem;
    public MediaItem currentMediaItem;

    //player UI
    public PlayerView playerView;
    public RelativeLayout unityBannerContainer;

    public TextView songTitleText;
    public ImageView thumbnailImage;

    public SimpleExoPlayer player;
    /**
     * The listener this screen put on the service's player. It comes off before another is added
     * and when the screen is destroyed.
     */
    public LibraryPlayerListener playerListener;
    /**
     * Set by playQueue when the service is not bound yet. onServiceConnected clears it and plays
     * pendingSongs from pendingIndex.
     */
    public boolean pendingPlayback = false;
    /**
     * pendingSongs holds the caller's list itself, not a copy, because playQueue assigns the
     * reference.
     */
    public ArrayList<MediaItem> pendingSongs = new ArrayList<>();
    public int pendingIndex = 0;

    //Advertisements
    public BannerView unityBanner;
    /**
     * The ad handed to showAndRender in showAppLovinInterstitial.
     */
    public AppLovinAd appLovinAd;
    public AdView adView;
    public AdRequest adRequest;
    /**
     * Created only in onCreate when library interstitials are enabled. showInterstitialAd and
     * prepareInterstitial reach it only under the same config checks.
     */
    public InterstitialAd interstitialAd;
    public Banner startAppBanner;
    //end advertisement codes

    public BroadcastReceiver downloadReceiver;

    static {
        // System.loadLibrary loads the named native library once, when the class is initialized.
        // If loading fails it throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * The receiver is built in the constructor so it exists before onResume registers it and
     * before onPause and onDestroy try to unregister it.
     */
    public LibraryActivity() {
        super();
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries the song as a parcelable and a status string. A dialog
                // appears only when both are present and the status matches one of the two values
                // below.
                MediaItem item = intent.getParcelableExtra("media_item");
                String status = intent.getStringExtra("message_mp3juice_dana");
                // The list is refreshed for every broadcast, including one with an unknown status.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(LibraryActivity.this);
                // Success dialog. It cannot be cancelled, so the user has to choose OK or Rate.
                if (status != null && item != null && status.equalsIgnoreCase("success_mp3juice_dana")) {
                    builder.setIcon(R.drawable.ic_check_black_24dp);
                    builder.setTitle("Download Success");
                    builder.setCancelable(false);
                    builder.setMessage(item.getTitle() + " downloaded successfully.");
                    builder.setPositiveButton("OK", (dialog, which) -> {
                        // OK shows an interstitial when an ad is due. Otherwise it asks for a
                        // rating if the rating option is unset, and shows an interstitial if it is
                        // set. showNonAdmobInterstitial checks the config itself, so it may show
                        // nothing.
                        if (AccountUtil.shouldShowAd()) {

                            LibraryActivity.this.showNonAdmobInterstitial();

                        } else {
                            if (!AppPrefs.getBoolean("rating_options")) {
                                RatingHelper.showRatingDialog(LibraryActivity.this, confApp);
                            } else {

                                LibraryActivity.this.showNonAdmobInterstitial();
                            }
                        }
                    });
                    // Rate hands off to RatingHelper with the current config.
                    builder.setNegativeButton("Rate", (dialog, which) -> {
                        RatingHelper.rateApp(LibraryActivity.this, confApp);
                    });
                    // The toast is shown as well as the dialog, so the result is visible even
                    // before the dialog is read.
                    Toast.makeText(LibraryActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
                    builder.show();
                } else if (status != null && item != null && status.equalsIgnoreCase("failed_mp3juice_dana")) {
                    builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                    builder.setTitle("Download Failed");
                    builder.setMessage(item.getTitle());
                    builder.setPositiveButton("Try again", (dialog, which) -> {
                        downloadSong(item);
                    });
                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                    });
                    Toast.makeText(LibraryActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
                    builder.show();
                }
            }
        };
    }

    /**
     * Finds the views, reads the config, wires chips and dialogs, sets up ads only for non-premium
     * users with ads enabled, and finally loads History into the list. The list is configured
     * before loadHistory because loadHistory attaches an adapter to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);


        toolbar = findViewById(R.id.toolbar);

        searchView = findViewById(R.id.searchView);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        historyChip = findViewById(R.id.chip_history);
        favoriteChip = findViewById(R.id.chip_favorite);
        playlistChip = findViewById(R.id.chip_playlist);
        localChip = findViewById(R.id.chip_local);
        playlistSpinner = findViewById(R.id.spinner_playlists);
        spinnerLayout = findViewById(R.id.layout_spinner);
        addPlaylistButton = findViewById(R.id.iv_add_playlist);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // confApp can be null when no config is saved. The ad code below guards against that
        // before each use.
        confApp = AppPrefs.getConfApp();
        AppPrefs.init();
        searchType = "history";
        try {
            currentPlaylist = AppPrefs.getPlaylists().first();
        } catch (Exception e) {
            //no playlists yet
        }

        // setupSearch reads searchType to choose the query hint, so the type must be set first.
        // "history" matches the list loaded at the end of onCreate.
        searchType = "history";
        setupSearch();


        // Each chip and the add-playlist button get a listener built with this activity.
        historyChip.setOnClickListener(new HistoryChipClickListener(this));
        favoriteChip.setOnClickListener(new FavoriteChipClickListener(this));
        playlistChip.setOnClickListener(new PlaylistChipClickListener(this));
        localChip.setOnClickListener(new LocalChipClickListener(this));

        addPlaylistButton.setOnClickListener(new AddPlaylistClickListener(this));

        // The playlist options sheet is built once and kept. showPlaylistOptions only swaps the
        // adapter on playlistRecycler, so that recycler has to exist before any song offers
        // playlist options.
        playlistDialog = new BottomSheetDialog(LibraryActivity.this);
        View playlistDialogView = LibraryActivity.this.getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(playlistDialogView);
        final Button newPlaylistButton = playlistDialogView.findViewById(R.id.btn_new_playlist);
        playlistRecycler = playlistDialogView.findViewById(R.id.recyclerView);
        final LinearLayoutManager llm = new LinearLayoutManager(LibraryActivity.this,
                LinearLayoutManager.VERTICAL, false);
        playlistRecycler.setLayoutManager(llm);

        playlistDialog.setOnDismissListener(new LibraryDismissListener(this));
        newPlaylistButton.setOnClickListener(new LibraryNewPlaylistClickListener(this));
        // Overwrites currentPlaylist with the first playlist. With no playlists it clears the list
        // adapter, but loadHistory below attaches a new one.
        setupPlaylistSpinner();

        playerView = findViewById(R.id.playerView);
        adView = findViewById(R.id.adView);
        startAppBanner =
                findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);


        // Ads are set up only when a config exists, ads are enabled and the user is not premium;
        // otherwise both banners are hidden. The AdMob flag wins first. Otherwise the ad type is
        // compared ignoring case with STARTAPP, UNITY and APPLOVIN, and a null or other type
        // initializes no SDK.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {

            if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                AppPrefs.initAdMob(this, getString(R.string.google_admob_app_id));


            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                    && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {


                // The StartApp ID comes from the config when present, else from resources. Return
                // ads follow the config flag in both cases.
                if (confApp != null && confApp.getAdSaId() != null) {
                    StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                }

                // The StartApp splash is turned off unless the config enables it.
                if (!confApp.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }


            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                    && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // Unity Ads is initialized with the test mode taken from AdFlags. The init
                // listener gets this activity.
                UnityAds.initialize(LibraryActivity.this, "YOUR_UNITY_GAME_ID", new UnityAdsInitListener(LibraryActivity.this), AdFlags.testMode);
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                    && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

            }


            // Banners have their own flag, separate from the global ad switch. Each branch makes
            // its own network's banner visible and hides the others.
            if (confApp.isAdLibraryEnabled()) {

                if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);

                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);


                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    // unityBanner is set only by loadUnityBanner, so it can still be null here.
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // loadUnityBanner clears its container and adds a freshly built banner.
                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }

                    // This local AppLovin view shadows the adView field. The field's AdMob banner
                    // was already hidden two lines above.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, LibraryActivity.this);

                    // Find the layout in our view where we want to place the banner (here it's at the bottom of the screen)
                    ViewGroup relativeLayout = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    relativeLayout.addView(adView);

                    // Full width, and 90 dp high on tablets or 50 dp otherwise, converted to
                    // pixels. For example, 50 dp on a screen of density 2.0 gives 100 px.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(LibraryActivity.this, AppLovinSdkUtils.isTablet(LibraryActivity.this) ? 90 : 50));
                    adView.setLayoutParams(lp);
                }
            } else {
                // Library banners are off: the AdMob and StartApp banners are hidden. The Unity
                // and AppLovin banners are not created on this path.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The AdMob interstitial is created and loaded whenever library interstitials are on,
            // whatever the network type. Its listener is attached after loadAd is called.
            if (confApp.isAdIntersialLibraryEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));

                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new LibraryInterstitialListener(LibraryActivity.this));


                if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                    //no need to load ads

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                    //no need to load ads

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    // For AppLovin, the next interstitial is preloaded with a listener built from
                    // this activity. StartApp and Unity need no preload here.
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(LibraryActivity.this));

                }

            }


        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }


        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // Any failure while loading History is swallowed, leaving the list without an adapter.
        try {
            loadHistory();
        } catch (Exception e) {
            //failed to load history
        }


    }

    /**
     * Sets the hint for the current tab and installs one listener that runs the same search on
     * submit and on every text change. It has to be called again after searchType changes for the
     * hint to follow.
     */
    public final void setupSearch() {


        searchView.setIconifiedByDefault(false);
        // Clearing focus keeps the always-expanded search box from grabbing input when the screen
        // opens.
        searchView.clearFocus();
        if (searchType.equalsIgnoreCase("history")) {
            searchView.setQueryHint(getResources().getString(R.string.search_music_history));
        } else if (searchType.equalsIgnoreCase("favorites")) {
            searchView.setQueryHint(getResources().getString(R.string.search_music_favorites));
        } else if (searchType.equalsIgnoreCase("playlists")) {
            String pl = "Playlist";
            try {
                // With no playlist selected the hint ends in " on " followed by an empty name. For
                // example, a playlist titled Road gives the search_music text followed by " on
                // Road".
                pl = currentPlaylist != null ? currentPlaylist.getTitle() : "";
            } catch (Exception e) {

            }
            searchView.setQueryHint(getResources().getString(R.string.search_music) + " on " + pl);

        } else if (searchType.equalsIgnoreCase("local")) {
            searchView.setQueryHint(getResources().getString(R.string.search_music_local));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (searchType.equalsIgnoreCase("history")) {
                    RealmList<History> filteredResults = AppPrefs.searchHistories(query);

                    showHistorySearchResults(filteredResults);
                } else if (searchType.equalsIgnoreCase("favorites")) {

                    showFavoriteSearchResults(AppPrefs.searchFavorites(query));

                } else if (searchType.equalsIgnoreCase("playlists")) {
                    searchPlaylist(LibraryActivity.this, query);
                } else if (searchType.equalsIgnoreCase("local")) {
                    searchLocal(LibraryActivity.this, query);
                }
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchType.equalsIgnoreCase("history")) {
                    RealmList<History> filteredResults = AppPrefs.searchHistories(newText);

                    showHistorySearchResults(filteredResults);
                } else if (searchType.equalsIgnoreCase("favorites")) {
                    RealmList<Favorite> newResults = AppPrefs.searchFavorites(newText);
                    showFavoriteSearchResults(newResults);
                } else if (searchType.equalsIgnoreCase("playlists")) {
                    searchPlaylist(LibraryActivity.this, newText);
                } else if (searchType.equalsIgnoreCase("local")) {
                    searchLocal(LibraryActivity.this, newText);
                }
                // Focus is cleared after every text change.
                searchView.clearFocus();
                return false;
            }
        });
    }

    /**
     * Filters localItems by media id, not title, using a lowercase substring match. For example,
     * the query "AbC" matches the id "xabcx". An empty query matches every item, because any
     * string contains "". It is static, so it works on the activity passed in.
     */
    public static void searchLocal(LibraryActivity activity, String query) {
        activity.localSearchResults.clear();
        for (int i = 0; i < activity.localItems.size(); i++) {
            MediaItem mediaItem = activity.localItems.get(i);
            if (mediaItem.getMediaId().toLowerCase().contains(query.toLowerCase())) {
                activity.localSearchResults.add(mediaItem);
            }
        }

        // noDataText stays visible either way, showing "Not found.." or the number of matches.
        if (activity.localSearchResults.size() <= 0) {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Not found..");
        } else {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Found: " + activity.localSearchResults.size() + " items");
        }

        activity.recyclerView.setNestedScrollingEnabled(true);
        activity.adapter = new LibraryAdapter(activity, activity.localSearchResults);
        activity.recyclerView.setAdapter(activity.adapter);
    }

    /**
     * Same matching as searchLocal, but by title over playlistItems, which holds the playlist last
     * shown by showPlaylistItems.
     */
    public static void searchPlaylist(LibraryActivity activity, String query) {
        activity.playlistSearchResults.clear();
        for (int i = 0; i < activity.playlistItems.size(); i++) {
            MediaItem mediaItem = activity.playlistItems.get(i);
            if (mediaItem.getTitle().toLowerCase().contains(query.toLowerCase())) {
                activity.playlistSearchResults.add(mediaItem);
            }
        }

        if (activity.playlistSearchResults.size() <= 0) {
            activity.noDataText.setVisibility(View.VISIBLE);
            // With no playlist selected (none created yet) the message names "this playlist".
            String plName = activity.currentPlaylist != null ? activity.currentPlaylist.getTitle() : "this playlist";
            activity.noDataText.setText("Currently, there is no data on " + plName + ". \uD83D\uDE25 Try to add a song.");
        } else {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Found: " + activity.playlistSearchResults.size() + " items");
        }

        activity.recyclerView.setNestedScrollingEnabled(true);
        activity.adapter = new LibraryAdapter(activity, activity.playlistSearchResults);
        activity.recyclerView.setAdapter(activity.adapter);
    }


    /**
     * Fills the spinner with all playlists, selects the first and makes it current. A later
     * selection lists its songs, but only while the playlists tab is active. reloadPlaylists calls
     * this again after a playlist is created.
     */
    public final void setupPlaylistSpinner() {
        playlistSpinner.setEnabled(true);
        if (AppPrefs.getPlaylists() != null) {
            final List<PlaylistPost> playlists = AppPrefs.getPlaylists();
            if (playlists.size() > 0) {
                currentPlaylist = playlists.get(0);
                // Spinner click listener
                final PlaylistSpinnerAdapter spinnerAdapter = new PlaylistSpinnerAdapter(this, playlists);
                // The listener keeps the playlists list captured here, so pos indexes the same
                // list the adapter shows.
                playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // On selecting a spinner item
                        playlistSpinner.setSelection(pos, true);
                        playlistSpinner.setSelected(true);
                        if (spinnerAdapter != null) {
                            spinnerAdapter.notifyDataSetChanged();
                        }
                        PlaylistPost selection = playlists.get(pos);
                        currentPlaylist = selection;
                        // The spinner also reports its first selection after onCreate has shown
                        // History: only the playlists tab lists the selected playlist.
                        if (!searchType.equalsIgnoreCase("playlists")) return;
                        String plName = selection != null ? selection.getTitle() : "";

                        searchView.setQueryHint(getResources().getString(R.string.search_music) + " on " + plName);
                        try {
                            // Songs are sorted by recentlyPlayed in descending order, so the most
                            // recently played come first. Any failure shows a toast.
                            showPlaylistItems(selection.getPlaylistItems().sort("recentlyPlayed", Sort.DESCENDING));
                        } catch (Exception e) {
                            Toast.makeText(playerService, "An error is occured. \u2639", Toast.LENGTH_SHORT).show();

                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                playlistSpinner.setAdapter(spinnerAdapter);
                playlistSpinner.setSelection(0, true);
                playlistSpinner.setSelected(true);
                // The hint is changed only on the playlists tab, so the other tabs keep their own
                // hints.
                String plName = currentPlaylist != null ? currentPlaylist.getTitle() : "";
                if (searchType.equalsIgnoreCase("playlists")) {
                    searchView.setQueryHint(getResources().getString(R.string.search_music) + " on " + plName);
                }
                spinnerAdapter.notifyDataSetChanged();


            } else {
                // No playlists: the list is emptied and a prompt shown. The visibility of
                // noDataText is left as it was.
                recyclerView.setAdapter(null);
                noDataText.setText("There is no playlist. Try to create a one.");
            }

        }
    }

    /**
     * Copies the stored history into historyItems and shows it. A null history store gives an
     * empty list with the empty message.
     */
    public void loadHistory() {

        if (AppPrefs.getHistories() != null) {
            RealmList<History> historyList = AppPrefs.getHistories();
            updateHistory(historyList);
            // The empty message and the count message both keep noDataText visible.
            if (historyItems.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: " + historyItems.size() + " items");
            }
            adapter = new LibraryAdapter(this, historyItems);
            recyclerView.setAdapter(adapter);
        } else {
            historyItems.clear();
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");

            adapter = new LibraryAdapter(this, historyItems);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Reads favorites straight from the default Realm, sorted by recentlyPlayed descending. They
     * are copied into a new RealmList before the realm is closed in finally, which closes it even
     * when the query throws. No favorites leaves favoriteList null, which leads to the empty
     * branch.
     */
    public void loadFavorites() {

        RealmList<Favorite> favoriteList = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<Favorite> sortedFavorites = realm.where(Favorite.class).findAll()
                    .sort("recentlyPlayed", Sort.DESCENDING);
            if (sortedFavorites.size() > 0) {
                favoriteList = new RealmList<>();
                // subList(0, size) takes the whole result.
                favoriteList.addAll(sortedFavorites.subList(0, sortedFavorites.size()));
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        if (favoriteList != null) {
            updateFavorites(favoriteList);
            if (favoriteItems.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: " + favoriteItems.size() + " items");
            }
            adapter = new LibraryAdapter(this, favoriteItems);
            recyclerView.setAdapter(adapter);
        } else {
            favoriteItems.clear();
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");

            adapter = new LibraryAdapter(this, favoriteItems);
            recyclerView.setAdapter(adapter);

        }
    }

    /**
     * The receiver is unregistered again here in case onPause did not do it. The exception thrown
     * when it is not registered is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            //receiver is no longer active
        }

        // The service's player outlives this screen, so this screen's listener comes off it.
        if (player != null) {
            player.removeListener(playerListener);
        }
    }

    /**
     * Undoes what onResume sets up: the service binding and the receiver registration.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            //receiver is no longer active
        }
    }

    /**
     * Binds the service, registers the download receiver, refreshes the mini player and rebuilds
     * the Unity banner. All of this happens on every resume, not only the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindPlayerService();

        try {
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_mp3juice_dana");
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            //receiver was registered
        }

        // The UI is refreshed here only when the service and the player are already known from an
        // earlier connection. On a first bind, onServiceConnected does it instead.
        if (playerService != null) {

            if (player != null) {
                player = playerService.getPlayer();
                if (player != null) {
                    try {
                        updatePlayerUi();
                    } catch (Exception e) {
                        Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // This matches the Unity banner branch in onCreate, so the Unity banner is rebuilt on
        // every resume. A config without an ad type rebuilds none.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()
                && !confApp.isAdTypeAdmobSecondActivity() && confApp.isAdLibraryEnabled()
                && "UNITY".equalsIgnoreCase(confApp.getAdTypeSecondActivity())) {
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later in
        // onServiceConnected, not when bindService returns.
        bindPlayerService();
    }

    /**
     * Binding failures are reported with a toast instead of crashing. playQueue also calls this
     * when it finds the service unbound.
     */
    public final void bindPlayerService() {

        try {
            Intent intent = new Intent(LibraryActivity.this, AudioPlayerService.class);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Handles results for request code 124, the code showPermissionDialog passes to
     * requestPermissions. OK thanks the user, a cancel shows the permission dialog again, and any
     * other result shows a reminder.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(LibraryActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                showPermissionDialog();
            } else {
                Toast.makeText(LibraryActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Explains why storage access is needed. On OK it requests the read and write storage
     * permissions that are not granted. On No it only shows a reminder.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", (dialog, which) -> {
            final List<String> requiredSDKPermissions = new ArrayList<>();
            final List<String> missingPermissions = new ArrayList<>();

            // The labels collected in requiredSDKPermissions are only gathered here, and they are
            // not shown by this code.
            if (!checkPermissions(missingPermissions, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requiredSDKPermissions.add("Read Files");
            }
            if (!checkPermissions(missingPermissions, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requiredSDKPermissions.add("Write Files");
            }

            // A request is sent whenever a permission is missing, also after the user declined once
            // (when a rationale is due); requiredSDKPermissions only names them.
            if (missingPermissions.size() > 0) {
                String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
                // Request code 124 ties the answer back to onActivityResult.
                ActivityCompat.requestPermissions(LibraryActivity.this, permissions, 124);

            }
        });
        builder.setNegativeButton("No", (dialog, which) -> {
            Toast.makeText(LibraryActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
        });
        builder.show();
    }

    /**
     * Adds the permission to missingPermissions whenever it is not granted. It returns false only
     * when it is not granted and no rationale is due; a granted permission, or one the user
     * declined once so that a rationale is due, returns true. Example: storage write denied once,
     * rationale due, so it is added to the list but true is returned.
     */
    public boolean checkPermissions(final List<String> missingPermissions, final String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces historyItems with the media items of the given histories, in their order. Whoever
     * holds the list, such as the current adapter, sees the new contents.
     */
    public final void updateHistory(RealmList<History> historyList) {
        historyItems.clear();
        for (int i = 0; i < historyList.size(); i++) {
            historyItems.add(historyList.get(i).getMediaItem());
        }
    }


    /**
     * The binder is cast to AudioPlayerService.MyBinder, which works only because the service runs
     * in this process. A null player means nothing is playing, so the mini player is left as it
     * was.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        playerService =
                ((AudioPlayerService.MyBinder) binder).getService();
        serviceBound = true;
        player = playerService.getPlayer();
        if (player != null) {
            updatePlayerUi();
        }
        // A queue stored by playQueue is played here, once, only if the flag was set and the list
        // holds at least one song. An empty stored list is ignored even with the flag set.
        if (pendingPlayback && pendingSongs.size() > 0) {
            // The flag is cleared before playQueue runs.
            pendingPlayback = false;
            playQueue(pendingSongs, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference is dropped. The player field keeps its last value.
        serviceBound = false;
        playerService = null;
    }

    /**
     * Needs player and playerService to be non-null; both callers check the player first. It wires
     * the controller and views, sets the title and thumbnail, reattaches this screen's listener,
     * and restores shuffle and repeat from prefs.
     */
    public final void updatePlayerUi() {

        // Set the ExoPlayer view to the ExoPlayer
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(player);
        if (player != null) {
            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }


        // The title and thumbnail views are looked up on each call. Tapping either one opens the
        // full player.
        songTitleText = findViewById(R.id.textViewSongTitle);
        songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleText.setSelected(true);
        songTitleText.setSingleLine(true);
        songTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });

        thumbnailImage = findViewById(R.id.iv_thumbnail_playnow);
        setSongTitle(playerService.getTitleSongNowPlaying());
        // The thumbnail is the image of the song at the player's current window index. Without a
        // song list it falls back to the app's music icon, and Glide errors are ignored.
        if (player != null
                && playerService.currentSongList() != null
                && playerService.currentSongList().size() > 0) {
            try {
                Glide.with(this)
                        .load(
                                playerService
                                        .currentSongList()
                                        .get(
                                                player.getCurrentWindowIndex()
                                        ).getImageUrl()

                        )
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } catch (Exception e) {

            }
        } else {
            try {
                Glide.with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } catch (Exception e) {

            }
        }
        thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });


        // The listener added before comes off first, so one listener stays on the player.
        player.removeListener(playerListener);
        playerListener = new LibraryPlayerListener(this);
        player.addListener(playerListener);


        // The title is set again after the listener is attached.
        setSongTitle(playerService.getTitleSongNowPlaying());
        boolean shuffle = AppPrefs.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(shuffle);
        // The stored int goes straight to setRepeatMode, so it must be one of ExoPlayer's repeat
        // mode constants, 0, 1 or 2.
        int repeatState = AppPrefs.getInt("player_options_repeat");
        player.setRepeatMode(repeatState);
    }

    /**
     * Ignores a null title and calls made before the title view has been looked up.
     */
    public final void setSongTitle(String title) {
        if (songTitleText != null && title != null) {
            songTitleText.setText(title);
        }
    }

    /**
     * Replaces favoriteItems with the media items of the given favorites, keeping their order.
     */
    public final void updateFavorites(RealmList<Favorite> favoriteList) {
        favoriteItems.clear();
        for (int i = 0; i < favoriteList.size(); i++) {
            favoriteItems.add(favoriteList.get(i).getMediaItem());
        }
    }

    /**
     * Called with the current state by openPlayer. Buffering prefixes the title and reloads the
     * thumbnail; ready restores the plain title and thumbnail; idle shows a prompt; any other
     * state, such as ended, shows "Player stopped." Missing views, a missing service or a bad
     * index are swallowed by the catch.
     */
    public void onPlaybackStateChanged(int state) {
        try {
            if (state == Player.STATE_BUFFERING) {
                songTitleText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(
                                playerService
                                        .currentSongList()
                                        .get(
                                                player.getCurrentWindowIndex()
                                        ).getImageUrl()

                        )
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } else if (state == Player.STATE_READY) {
                setSongTitle(playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(
                                playerService
                                        .currentSongList()
                                        .get(
                                                player.getCurrentWindowIndex()
                                        ).getImageUrl()

                        )
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } else if (state == Player.STATE_IDLE) {
                if (songTitleText != null) {
                    songTitleText.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                }
            }
        } catch (Exception e) {
            //null pointer
        }
    }

    /**
     * Shows a history search result. A null argument is caught, and the list then stays as it was.
     */
    public void showHistorySearchResults(RealmList<History> histories) {

        try {
            if (histories.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: " + histories.size() + " items");
            }
            // updateHistory runs after the count is shown, so the message reflects the matches
            // passed in.
            updateHistory(histories);

            recyclerView.setNestedScrollingEnabled(true);
            adapter = new LibraryAdapter(this, historyItems);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            //failed to search history
        }

    }

    /**
     * Unlike the other lists, a non-empty favorites result hides noDataText instead of showing a
     * count.
     */
    public void showFavoriteSearchResults(RealmList<Favorite> favorites) {

        try {
            if (favorites.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");
            } else {
                noDataText.setVisibility(View.GONE);
            }
            updateFavorites(favorites);

            recyclerView.setNestedScrollingEnabled(true);
            adapter = new LibraryAdapter(this, favoriteItems);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            //failed to search favorites
        }

    }

    /**
     * Fills playlistItems from the given items and shows them. searchPlaylist then filters this
     * same list.
     */
    public void showPlaylistItems(RealmResults<PlaylistItem> items) {

        try {
            if (items.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on this playlist. \uD83D\uDE25 Try to add a song.");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: " + items.size() + " items");
            }
            playlistItems.clear();
            for (PlaylistItem media : items) {
                playlistItems.add(media.getMediaItem());
            }

            recyclerView.setNestedScrollingEnabled(true);
            adapter = new LibraryAdapter(this, playlistItems);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            //failed to load playlist items
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like back. Returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    /**
     * Lists all playlists in the kept bottom sheet for the given song, through a new
     * PlaylistAdapter that also receives the song.
     */
    public void showPlaylistOptions(MediaItem mediaItem) {
        selectedMediaItem = mediaItem;
        RealmResults<PlaylistPost> playlists = AppPrefs.getPlaylists();
        playlistAdapter = new PlaylistAdapter(this, playlists, selectedMediaItem);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    /**
     * fromLibrary picks what happens after creation. From the library screen the spinner is
     * reloaded and a toast confirms. From the options sheet the sheet is closed and reopened, so
     * its list includes the new playlist.
     */
    public void showCreatePlaylistDialog(boolean fromLibrary) {
        createPlaylistDialog = new MaterialAlertDialogBuilder(this);
        View view = LibraryActivity.this.getLayoutInflater().inflate(R.layout.layout_playlist_create_new, null);
        createPlaylistDialog.setView(view);
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setTitle(R.string.text_add_new_playlist);
        final EditText titleInput = view.findViewById(R.id.editText_playlist_title);
        createPlaylistDialog.setPositiveButton("Create", (dialog, which) -> {
            // The name is passed to createPlaylist exactly as typed.
            String playlistName = titleInput.getText().toString();
            AppPrefs.createPlaylist(playlistName);
            if (!fromLibrary) {

                playlistDialog.dismiss();

                showPlaylistOptions(selectedMediaItem);
            } else {
                reloadPlaylists(LibraryActivity.this);
                Toast.makeText(LibraryActivity.this, playlistName + " created successfully", Toast.LENGTH_SHORT).show();
            }
        });
        createPlaylistDialog.setNegativeButton("Cancel", (dialog, which) -> {

        });
        createPlaylistDialog.show();
    }

    /**
     * Static entry point that reruns setupPlaylistSpinner on the given activity.
     */
    public static void reloadPlaylists(LibraryActivity activity) {
        activity.setupPlaylistSpinner();
    }

    /**
     * While bound, asks the service for a player loaded with songsList starting at itemSelection,
     * shows it and swaps this screen's listener onto it. While unbound, it starts binding and
     * stores the request, which onServiceConnected plays once the connection is made.
     */
    public void playQueue(ArrayList<MediaItem> songsList, int itemSelection) {

        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            player = playerService.getplayerInstance(songsList, itemSelection, "elsesupport");
            playerView.setPlayer(player);
            // The old listener is removed before a new one is added, so only one listener from
            // this screen stays on the player.
            player.removeListener(playerListener);
            playerListener = new LibraryPlayerListener(LibraryActivity.this);
            player.addListener(playerListener);

        } else {
            bindPlayerService();
            pendingPlayback = true;
            pendingSongs = songsList;
            pendingIndex = itemSelection;
        }
    }

    /**
     * Shows a toast, runs the extractor on the song's media id, and broadcasts a start-download
     * intent carrying the song. The intent is sent on success and also when extraction fails, but
     * in that case the song is unchanged.
     */
    public void downloadSong(final MediaItem item) {
        Toast.makeText(LibraryActivity.this,
                "Starting download: " + item.getTitle() +
                        ".\nSee download progress on the notification.",
                Toast.LENGTH_LONG).show();

        // Without a saved config the extraction runs as for a non-premium user.
        new YExtractor(confApp, confApp != null && confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean fromCache) {
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_dana");
                intent.putExtra("media_item", item);

                sendBroadcast(intent);

            }

            @Override
            public void onExtractionDone(List<YMedia> yMedia) {
                String sUrl = "";


                // Each result overwrites sUrl, so the last entry's URL wins. For example, with
                // three results the third URL is used, and with none the URL stays "".
                for (YMedia fileLink : yMedia) {
                    sUrl = fileLink.getUrl();

                }


                // The same URL becomes both the fast download link and the track URL, and the item
                // is marked for fast download.
                item.setDownloadLinkFast(sUrl);
                item.setTrackUrl(sUrl);
                item.setFastDl(true);

                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_dana");
                intent.putExtra("media_item", item);

                sendBroadcast(intent);
            }
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * Builds a new 320x50 Unity banner for the "banner" placement, swaps it into its container and
     * loads it. It is called from onCreate and on every resume. The listener only logs events.
     */
    public void loadUnityBanner() {
        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));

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
            public void onBannerLeftApplication(BannerView bannerView) {

                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });
        // Old children are removed first so repeated calls do not stack banners in the container.
        if (unityBannerContainer.getChildCount() > 0) {
            unityBannerContainer.removeAllViews();
        }
        unityBannerContainer.addView(unityBanner);
        unityBanner.load();
    }


    /**
     * Shows an interstitial from the configured network, under the same config checks as onCreate.
     * For AdMob it shows the ad if loaded; otherwise it requests a new one and, when an ad is due,
     * offers a rating dialog instead.
     */
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp.isAdIntersialLibraryEnabled()) {
                if (confApp.isAdTypeAdmobSecondActivity()) {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {

                        prepareInterstitial();

                        if (AccountUtil.shouldShowAd()) {
                            RatingHelper.showRatingDialog(LibraryActivity.this, confApp);
                        }
                    }
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                    StartAppAd.showAd(LibraryActivity.this);

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {


                    // Unity shows the "video" placement only when it is ready. Otherwise nothing
                    // is shown.
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(LibraryActivity.this, "video");


                    }


                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                    showAppLovinInterstitial();


                }

            }
        }
    }

    /**
     * Same as showInterstitialAd without the AdMob branch. With AdMob configured it shows nothing.
     */
    public void showNonAdmobInterstitial() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp.isAdIntersialLibraryEnabled()) {

                if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                    StartAppAd.showAd(LibraryActivity.this);

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {


                    if (UnityAds.isReady("video")) {
                        UnityAds.show(LibraryActivity.this, "video");


                    }


                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null
                        && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                    showAppLovinInterstitial();


                }

            }
        }
    }

    public void showAppLovinInterstitial() {
        // The dialog's listeners only log.
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(LibraryActivity.this), this);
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
        // Shows the ad held in appLovinAd.
        interstitialAdDialog.showAndRender(appLovinAd);
    }

    /**
     * May show an interstitial, then opens the full player and refreshes the mini bar for the
     * current state. player is non-null here because this is wired only from views set up by
     * updatePlayerUi, which runs only once a player exists.
     */
    public void openPlayer() {
        if (AccountUtil.shouldShowAd()) {
            showInterstitialAd();
        }
        final Intent intent = new Intent(LibraryActivity.this, PlayerActivity.class);
        startActivity(intent);
        int playerState = player.getPlaybackState();
        onPlaybackStateChanged(playerState);
    }

    /**
     * Requests a new AdMob interstitial under the same checks that created it in onCreate. Other
     * networks are not reloaded here.
     */
    public void prepareInterstitial() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp.isAdIntersialLibraryEnabled()) {
                if (confApp.isAdTypeAdmobSecondActivity()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

}

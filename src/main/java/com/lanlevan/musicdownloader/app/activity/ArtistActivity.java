/*
 * Shows one artist's songs and albums, fetched with Retrofit, and turns a tapped row into
 * playback, a download, a favorite toggle, a playlist entry or a queue entry. searchSongVideo
 * looks up the row's title and passes the reply to SongSearchCallback. That callback, or a
 * SongLookup callback, builds a MediaItem, appends it to pendingQueue and calls playFromList,
 * downloadSong, toggleFavorite, showPlaylistPicker or addToQueue. Playback uses the player of the
 * bound AudioPlayerService. If the binding is not ready, playQueue stores its request for
 * onServiceConnected. Autoplay songs and downloads go out as broadcasts, and download results come
 * back through downloadReceiver.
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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongItem;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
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

import app.callback.AlbumPlaylistsCallback;
import app.callback.AllSongsChipListener;
import app.callback.AppLovinLoadListener;
import app.callback.ArtistAlbumClickListener;
import app.callback.ArtistDismissListener;
import app.callback.ArtistNoOpClickListener;
import app.callback.BackClickListener;
import app.callback.DownloadClickListener;
import app.callback.DownloadExtractorListener;
import app.callback.NewPlaylistClickListener;
import app.callback.PlayerStateListener;
import app.callback.PopularChipListener;
import app.callback.ArtistUnityAdsListener;

import app.ui.list.AlbumListAdapter;
import app.ui.list.ArtistAdapter;
import app.ui.list.PlaylistAdapter;

import com.lanlevan.musicdownloader.app.util.AccountUtil;
import app.util.AdFlags;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen for one artist's songs and albums. It plays through AudioPlayerService, listens for
 * download results, and uses one ad network chosen by appConfig. The service is bound in both
 * onStart and onResume and unbound in onPause. The download receiver is registered in onCreate, and
 * in onResume when it is not registered, and unregistered in onPause and onDestroy.
 */
public class ArtistActivity extends AppCompatActivity implements ServiceConnection {
	public ProgressBar progressBar;
	public ImageView backButton;
	public ImageView downloadButton;
	public TextView toolbarTitleView;
	public TextView titleView;
	public TextView albumView;
	public MaterialButton playButton;
	public Chip popularChip;
	public Chip allSongsChip;
	public Chip albumsChip;
	public RecyclerView songList;

	/**
	 * Explore entry this artist was opened from, read from the "parentExploreIntent" extra; only
	 * its title is used, shown under the artist name.
	 */
	public ExploreItem parentExplore;
	public ExploreItem artistItem;
    /**
     * Client details from AppPrefs (ip, unique id, country, key and a URL-encoded form), sent with
     * each server request and appended to built track URLs.
     */
    public IpResponse ipInfo;

	public PlayerView playerView;
	public TextView nowPlayingText;
	public ImageView thumbnailView;

	/**
	 * Player owned by AudioPlayerService; re-read from the service on connect, on resume and
	 * whenever playQueue starts a new queue.
	 */
	public SimpleExoPlayer player;
	public AudioPlayerService playerService;
	/** This screen's listener on the service's player: replaced on each setup, removed at destroy. */
	public PlayerStateListener playerListener;
	/**
	 * Queue stored for playQueue until the service binds. The search callbacks also append each
	 * looked-up song here and, for "play", pass its last index, so it grows with every lookup
	 * while the screen lives.
	 */
	public ArrayList<MediaItem> pendingQueue = new ArrayList<MediaItem>();
	public MediaItem currentItem;
	/**
	 * True from onServiceConnected until onServiceDisconnected; playQueue uses it to choose
	 * between playing now and deferring.
	 */
	public boolean serviceBound = false;
	/**
	 * Set together with pendingIndex when playQueue runs before binding; onServiceConnected clears
	 * it and plays pendingQueue from pendingIndex.
	 */
	public boolean pendingPlay = false;
	public int pendingIndex = 0;
	/**
	 * Keeps registerDownloadReceiver from registering twice; reset only after an unregister that
	 * does not throw.
	 */
	public boolean downloadReceiverRegistered = false;
	public ConfApp appConfig;

	public AdView adView;
	public AdRequest adRequest;
	public Banner startAppBanner;
	public BannerView unityBanner;
	public RelativeLayout unityBannerContainer;
	public AppLovinAd appLovinAd;
	public MaterialAlertDialogBuilder materialDialog;

	public RecyclerView playlistRecycler;
	public PlaylistAdapter playlistAdapter;
	public BottomSheetDialog playlistDialog;
	/**
	 * Song chosen for the playlist sheet, stored by showPlaylistPicker before the sheet opens.
	 */
	public MediaItem pendingItem;

	/**
	 * Per-tab song caches: loadArtistSongs appends results, and showSongTab reuses a non-empty
	 * list instead of fetching again. selectAlbumTab treats albums the same way.
	 */
	public ArrayList<MediaItem> popularSongs = new ArrayList<MediaItem>();
	public ArrayList<MediaItem> allSongs = new ArrayList<MediaItem>();
	public ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();

	/**
	 * Placeholders replaced in onCreate by the installed package name and version name; both
	 * travel with each server request.
	 */
	public String packageName = "emptypackageName";
	public String appVersion = "emptyappVersion";
	public ArtistAdapter songAdapter;
	public AlbumListAdapter albumAdapter;
	/**
	 * Current tab: "POPULARALL", "ALL_SONGS" or whatever type selectAlbumTab was given.
	 * downloadReceiver refreshes songAdapter only for the first two.
	 */
	public String selectedTab = "POPULARALL";

	static { System.loadLibrary("realm-lib-sok"); }

	/**
	 * Shows one interstitial before the player. This needs ads on, a non-premium user, the
	 * explore-artist interstitial flag and a network other than AdMob. The else-if chain picks
	 * StartApp, Unity or AppLovin by name. Unity shows only when its "video" placement is ready,
	 * and nothing happens otherwise.
	 */
	public void showAdBeforePlayer() {
		if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialExploreArtistEnabled()) {
			if (appConfig != null && !appConfig.isAdTypeAdmobSecondActivity()) {

				//startapp
				if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
					StartAppAd.showAd(this);
				}

				//unity
				else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
					if(UnityAds.isReady("video")) {
						UnityAds.show(this, "video");
					}
				}

				//applovin
				else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
					showAppLovinInterstitial();
				}
			}
		}
	}

	/**
	 * Same gates as showAdBeforePlayer except the AdMob check, with separate ifs. Because the
	 * network name equals at most one of the three strings, at most one ad shows.
	 */
	public void showAdAfterDownload() {
			if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialExploreArtistEnabled()) {

				//startapp
				if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
					StartAppAd.showAd(this);
				}

				//unity
				if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
					if(UnityAds.isReady("video")) {
						UnityAds.show(this, "video");
					}
				}

				//applovin
				if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
					showAppLovinInterstitial();
				}
			}
	}

	/**
	 * Builds an AppLovin interstitial dialog for this screen and renders the ad held in
	 * appLovinAd.
	 */
	public void showAppLovinInterstitial() {
		AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), ArtistActivity.this);

		interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
			@Override
			public void adDisplayed(AppLovinAd appLovinAd) { }

			@Override
			public void adHidden(AppLovinAd appLovinAd) { }
		});

		interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
			@Override
			public void adClicked(AppLovinAd appLovinAd) { }
		});

		interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
			@Override
			public void videoPlaybackBegan(AppLovinAd ad) { }

			@Override
			public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) { }
		});

		interstitialAdDialog.showAndRender(appLovinAd);
	}

	/**
	 * Binds the views, reads the extras and config, sets up ads for the configured network, wires
	 * the controls and playlist sheet, then starts the first song load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist);

		songList = findViewById(R.id.recyclerView);
		progressBar = findViewById(R.id.progressBarLoading);
		backButton = findViewById(R.id.iv_back);
		downloadButton = findViewById(R.id.iv_download);
		toolbarTitleView = findViewById(R.id.tv_title_toolbar);
		titleView = findViewById(R.id.tv_title);
		albumView = findViewById(R.id.tv_album);
		playButton = findViewById(R.id.btn_play);
		popularChip = findViewById(R.id.chip_popular);
		allSongsChip = findViewById(R.id.chip_all_songs);
		albumsChip = findViewById(R.id.chip_albums);

		Intent intent = getIntent();
		// Both extras are Parcelable ExploreItems; artistItem supplies the title and id that every
		// song and album request sends.
		parentExplore = intent.getParcelableExtra("parentExploreIntent");
		artistItem = intent.getParcelableExtra("artist");
        // Config and client details are read once here; every later ad check and request uses
        // these copies.
        appConfig = AppPrefs.getConfApp();
        ipInfo = AppPrefs.getIpResponse();

		if (artistItem != null) {
			String artistTitle = artistItem.getTitle();
			toolbarTitleView.setText(artistTitle + " - Artist");
			titleView.setText(artistTitle);
			albumView.setText(parentExplore.getTitle());
		}

        // Registration errors are swallowed; onResume registers when it is not registered.
        try {
			registerDownloadReceiver();
		} catch(Exception e){
		}

        // If getPackageInfo throws, appVersion becomes "0.0" and packageName keeps its
        // placeholder, because packageName is assigned only after the lookup succeeds.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);
            appVersion = packageInfo.versionName;
			packageName = getPackageName();
        } catch (Exception e) {
			appVersion = "0.0";
        }

		adView = findViewById(R.id.adView);
		startAppBanner = findViewById(R.id.startAppBanner);
		unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

		// Ads are set up only when appConfig enables them and the user is not premium; otherwise
		// the AdMob and StartApp banners are hidden. The first chain initializes the SDK of the
		// configured network, and the second shows its banner when the explore-artist banner flag
		// is on.
		if(appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {

			if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
				AppPrefs.initAdMob(ArtistActivity.this, getString(R.string.google_admob_app_id));
			}

			//StartApp: initialize the SDK
			else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
				// StartApp uses the configured id when present and the bundled string resource
				// otherwise; its splash ad is turned off unless the config enables it.
				if (appConfig != null && appConfig.getAdSaId() != null) {
					StartAppSDK.init(this, appConfig.getAdSaId(), appConfig.getAdSaReturnEnabled());
				} else {
					StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), appConfig.getAdSaReturnEnabled());
				}
				if (!appConfig.getAdSaSplashEnabled()) {
					StartAppAd.disableSplash();
				}
			}

			//UnityAds: initialize the SDK
			else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
				// Test mode follows AdFlags.testMode, and ArtistUnityAdsListener receives the SDK
				// callbacks.
				UnityAds.initialize(ArtistActivity.this, "YOUR_UNITY_GAME_ID", new ArtistUnityAdsListener(this), AdFlags.testMode.booleanValue());
			}

			else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
			}
			if(appConfig.isAdExploreArtistEnabled()) {

				//admob2
				if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
					// Each banner branch makes its own view visible and hides the others, so one
					// network's banner is on screen.
					adView.setVisibility(View.VISIBLE);
					startAppBanner.hideBanner();
					startAppBanner.setVisibility(View.GONE);
					adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}

				//startapp2
				else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
					startAppBanner.showBanner();
					startAppBanner.setVisibility(View.VISIBLE);
					adView.setVisibility(View.GONE);
					// unityBanner exists only after showUnityBanner has run, hence the null check.
					if (unityBanner != null) {
						unityBanner.setVisibility(View.GONE);
					}
				}

				//unity2
				else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
					showUnityBanner();
					startAppBanner.hideBanner();
					startAppBanner.setVisibility(View.GONE);
					adView.setVisibility(View.GONE);
				}

				//applovin2
				else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
					startAppBanner.hideBanner();
					startAppBanner.setVisibility(View.GONE);
					adView.setVisibility(View.GONE);
					if (unityBanner != null) {
						unityBanner.setVisibility(View.GONE);
					}
					// The AppLovin banner is created in code and added to its container at full
					// width. Its height is 90 dp on tablets and 50 dp otherwise, converted to
					// pixels.
					AppLovinAdView applovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
					ViewGroup relativeLayout = findViewById(R.id.layout_parent_bottom_applovin_ads);
					relativeLayout.addView(applovinAdView);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this) ? 90 : 50));
					applovinAdView.setLayoutParams(layoutParams);
				}

				//Prefetch interstitial ad
				if (appConfig != null && !appConfig.isAdTypeAdmobSecondActivity() && appConfig.isAdPlayerEnabled()) {
					//startapp2
					if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
					}

					//unity2
					else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
					}

					//applovin2
					else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
						AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(ArtistActivity.this));
					}
				}
			}
			else {
				adView.setVisibility(View.GONE);
				startAppBanner.hideBanner();
				startAppBanner.setVisibility(View.GONE);
			}
		}
		else{
			adView.setVisibility(View.GONE);
			startAppBanner.hideBanner();
			startAppBanner.setVisibility(View.GONE);
		}



		// One RecyclerView serves the song tabs and the album tab; switching tabs only swaps its
		// adapter.
		playerView = findViewById(R.id.playerView);
		songList.setHasFixedSize(true);
		LinearLayoutManager songLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
		songList.setLayoutManager(songLayoutManager);
		songList.setNestedScrollingEnabled(true);

		// Click handling lives in listener classes that each hold this activity.
		backButton.setOnClickListener(new BackClickListener(ArtistActivity.this));

		downloadButton.setOnClickListener(new DownloadClickListener(ArtistActivity.this));

		popularChip.setOnClickListener(new PopularChipListener(ArtistActivity.this));

		allSongsChip.setOnClickListener(new AllSongsChipListener(ArtistActivity.this));

		albumsChip.setOnClickListener(new ArtistAlbumClickListener(ArtistActivity.this));

		playButton.setOnClickListener(new ArtistNoOpClickListener(this));

		// playlist dialog
		playlistDialog = new BottomSheetDialog(ArtistActivity.this);
		View viewPlaylist = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog,null);
		playlistDialog.setContentView(viewPlaylist);

		Button newPlaylistBtn = viewPlaylist.findViewById(R.id.btn_new_playlist);
		playlistRecycler = viewPlaylist.findViewById(R.id.recyclerView);
		LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
		playlistRecycler.setLayoutManager(playlistLayoutManager);
		playlistDialog.setOnDismissListener(new ArtistDismissListener(ArtistActivity.this));
		newPlaylistBtn.setOnClickListener(new NewPlaylistClickListener(ArtistActivity.this));

		// selectedTab still holds its initial "POPULARALL" here, so the first load depends only on
		// isMainSearch. It opens the ALL_SONGS tab, which fetches because allSongs starts empty.
		if (selectedTab.equalsIgnoreCase("POPULARALL")) {
			if(appConfig != null && appConfig.isMainSearch()) {
				//load data from API server
				showSongTab("ALL_SONGS");
			}
			else{
				Toast.makeText(ArtistActivity.this, "No data right now ☹", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Non-cancelable prompt. OK collects each storage permission not yet granted and requests them
	 * under code 124; No only shows a warning toast.
	 */
	public void showPermissionDialog() {
		AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(this);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Enable file permission");
		dialogBuilder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List permissions = new ArrayList();
				List message = new ArrayList();
				if (!checkPermission(permissions,"android.permission.READ_EXTERNAL_STORAGE")) {
					message.add("Read Files");
				}
				if (!checkPermission(permissions,"android.permission.WRITE_EXTERNAL_STORAGE")) {
					message.add("Write Files");
				}
				// Every missing permission is requested, whatever checkPermission returned for it.
				if (permissions.size() > 0) {
					ActivityCompat.requestPermissions(ArtistActivity.this, (String[])permissions.toArray(new String[permissions.size()]), 124);
				}
			}
		});
		dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(ArtistActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
			}
		});
		dialogBuilder.show();
	}

	/**
	 * For request code 124: RESULT_OK thanks the user, RESULT_CANCELED shows the permission dialog
	 * again, and any other result shows the warning toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 124) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(ArtistActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				showPermissionDialog();
			} else {
				Toast.makeText(ArtistActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		bindPlayerService();
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPlayerService();

        //reconnect the broadcast receiver
        try {
			registerDownloadReceiver();
		} catch(Exception e) {}

		// Runs only once a player has already come from a connection, and re-reads it from the
		// service before rebuilding the strip; the first connection is handled in
		// onServiceConnected.
		if(playerService!= null && player!= null) {
			player = playerService.getPlayer();

			if (player != null) {
				try {
					initPlayerView();
				} catch (Exception e) {
					Toast.makeText(ArtistActivity.this, "An error occured.", Toast.LENGTH_SHORT).show();
				}
			}
		}

		// When Unity is the banner network, its banner is rebuilt on each resume; showUnityBanner
		// clears the old one first.
		if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
			if (appConfig != null && !appConfig.isAdTypeAdmobSecondActivity()) {
				if (appConfig.isAdExploreArtistEnabled()) {
					if (appConfig != null && "UNITY".equalsIgnoreCase(appConfig.getAdTypeSecondActivity())) {
						showUnityBanner();
					}
				}
			}
		}
	}

	/**
	 * Unbinds the player service and unregisters the receiver. An unregister that throws, for
	 * example for a receiver that is not registered, is ignored and leaves the flag unchanged.
	 */
	@Override
	public void onPause() {
		super.onPause();
		unbindService(ArtistActivity.this);

        try {
			unregisterReceiver(downloadReceiver);
			downloadReceiverRegistered = false;
		} catch(Exception e) {
		}
	}


	/**
	 * Registers downloadReceiver for the download-result action unless the flag says it is
	 * registered. On API 33 and later it is registered as not exported, so broadcasts from other
	 * apps are not delivered to it. The flag is set only after registration returns, so a throw
	 * lets a later call retry.
	 */
	private void registerDownloadReceiver() {
		if (downloadReceiverRegistered) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter(
				"receive_download_file_mp3downloader_mp3juice_casey");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(downloadReceiver, intentFilter);
		}
		downloadReceiverRegistered = true;
	}

	/**
	 * playerListener is detached first because the player lives in the service and would otherwise
	 * keep calling into this finished screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.removeListener(playerListener);
		}

        try {
			unregisterReceiver(downloadReceiver);
			downloadReceiverRegistered = false;
		} catch(Exception e) {
		}
	}

	/*Receiving notification after file download*/
	public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final MediaItem item = intent.getParcelableExtra("media_item");
			String status = intent.getStringExtra("message_mp3juice_casey");
            if (selectedTab.equalsIgnoreCase("POPULARALL") || selectedTab.equalsIgnoreCase("ALL_SONGS")) {
				if(songAdapter != null)  {
					songAdapter.notifyDataSetChanged();
				}
            }
			AlertDialog.Builder materialDialog = new MaterialAlertDialogBuilder(ArtistActivity.this);
			if (status != null && item != null && status.equalsIgnoreCase("success_mp3juice_casey")) {
				materialDialog.setIcon(R.drawable.ic_check_black_24dp);
				materialDialog.setTitle("Download Success");
				materialDialog.setCancelable(false);
				materialDialog.setMessage(item.getTitle() + " downloaded successfully.");
				materialDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After a success, OK shows an ad when AccountUtil allows it. Otherwise it
						// shows the rating dialog until the "rating_options" pref is true, and the
						// ad from then on.
						if(AccountUtil.shouldShowAd()) {
							showAdAfterDownload();
						}
						else {
							if (!AppPrefs.getBoolean("rating_options")) {
								RatingHelper.showRatingDialog(ArtistActivity.this, appConfig);
							} else {
								showAdAfterDownload();
							}
						}
					}
				});
				materialDialog.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        RatingHelper.rateApp(ArtistActivity.this, appConfig);
					}
				});
				Toast.makeText(ArtistActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
			} else if (status != null && item != null && status.equalsIgnoreCase("failed_mp3juice_casey")) {
				materialDialog.setIcon(R.drawable.ic_error_outline_black_24dp);
				materialDialog.setTitle("Download Failed");
				materialDialog.setMessage(item.getTitle());
				materialDialog.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(ArtistActivity.this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
						// Try again runs the extraction again, and DownloadExtractorListener takes
						// the item from there.
						new YExtractor(appConfig, appConfig.isPremiumUser(), new DownloadExtractorListener(ArtistActivity.this, item)).useDefaultLogin().Extract(item.getMediaId());
					}
				});
				materialDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
				});
				Toast.makeText(ArtistActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
			} else {
				return;
			}
			materialDialog.show();
		}
	};

	/**
	 * BIND_AUTO_CREATE creates the service when needed, and the result arrives in
	 * onServiceConnected; a throw only shows a toast.
	 */
	public final void bindPlayerService() {
		try {
			Intent mediaIntent = new Intent(this, AudioPlayerService.class);
			bindService(mediaIntent, this, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e) {
			Toast.makeText(ArtistActivity.this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder service) {
		AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) service;
		playerService = myBinder.getService();
		player = playerService.getPlayer();
		serviceBound = true;

		if(player != null) {
			initPlayerView();
		} else {
			Toast.makeText(ArtistActivity.this, "Music player service is stopped. Try to re-open music activity.", Toast.LENGTH_SHORT).show();
		}

		if (pendingPlay && pendingQueue.size() > 0) {
			pendingPlay = false;
			playQueue(pendingQueue, pendingIndex);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		serviceBound = false;
		playerService = null;
	}

	/**
	 * Wires the player strip to the service's player: controls, marquee title, thumbnail,
	 * click-through to PlayerActivity, state listener, current title and saved shuffle and repeat
	 * modes. It dereferences player near the end, so its callers run it only when player is not
	 * null.
	 */
	public final void initPlayerView() {
		playerView.setUseController(true);
		playerView.showController();
		playerView.setControllerAutoShow(true);
		playerView.setControllerHideOnTouch(false);
		playerView.setPlayer(player);

		if (player == null) {
			playerView.setVisibility(View.GONE);
		} else {
			playerView.setVisibility(View.VISIBLE);
		}

		nowPlayingText = findViewById(R.id.textViewSongTitle);
		nowPlayingText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nowPlayingText.setSelected(true);
		nowPlayingText.setSingleLine(true);
		nowPlayingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPlayer();
			}
		});

		thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
		// The thumbnail is the image of the current window's song in the service's list; a null or
		// empty list shows the default icon. Load errors are ignored.
		if (player == null || playerService.currentSongList() == null || playerService.currentSongList().size() <= 0) {
			try {
				Glide.with(this).load(R.drawable.iconmusic)
						.placeholder(R.drawable.ic_musical_note)
						.transform(new CircleCrop())
						.transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
			}
			catch (Exception e) { }
        } else {
			try {
				Glide.with(this).load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
						.placeholder(R.drawable.ic_musical_note)
						.transform(new CircleCrop())
						.transition(DrawableTransitionOptions.withCrossFade(100))
						.into(thumbnailView);
			}
			catch (Exception e) {}
		}
		thumbnailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPlayer();
			}
		});

        // Removing the old listener before adding a new one keeps one listener after repeated
        // setup (reconnects, each resume), so callbacks are not doubled.
        player.removeListener(playerListener);
        playerListener = new PlayerStateListener(ArtistActivity.this);
        player.addListener(playerListener);
        String currentTitle = playerService.getTitleSongNowPlaying();
        setNowPlayingTitle(currentTitle);

        // Shuffle and repeat come from saved prefs on each setup; the int pref is passed to
        // setRepeatMode as stored.
        boolean shuffleEnabled = AppPrefs.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(shuffleEnabled);
        int repeatModePref = AppPrefs.getInt("player_options_repeat");
        player.setRepeatMode(repeatModePref);
	}

	/**
	 * Shows an ad first when AccountUtil allows it, updates the strip from the current playback
	 * state, then opens PlayerActivity; player must be set.
	 */
	public void openPlayer() {
		if(AccountUtil.shouldShowAd()) {
            showAdBeforePlayer();
		}
        updatePlaybackState(player.getPlaybackState());
        Intent playerIntent = new Intent(ArtistActivity.this,PlayerActivity.class);
        startActivity(playerIntent);
	}

	/**
	 * Creates a new 320 x 50 Unity banner on each call and empties the container first, so
	 * repeated calls from onCreate and onResume leave a single banner.
	 */
	public void showUnityBanner() {
		unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
		unityBanner.setListener(new BannerView.IListener() {
			@Override
			public void onBannerClick(BannerView bannerView) { }

			@Override
			public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) { }

			@Override
			public void onBannerLeftApplication(BannerView bannerView) { }

			@Override
			public void onBannerLoaded(BannerView bannerView) { }
		});
		if (unityBannerContainer.getChildCount() > 0) {
			unityBannerContainer.removeAllViews();
		}
		unityBannerContainer.addView(unityBanner);
		unityBanner.load();
	}

	/**
	 * When bound, the service returns the player for this queue and start index, and the view,
	 * listener and saved modes are applied to it again. When unbound, it starts binding and stores
	 * the request for onServiceConnected; a second call before binding replaces the stored one.
	 */
	public void playQueue(ArrayList<MediaItem> queue, int index) {
		if (serviceBound) {
			playerView.setVisibility(View.VISIBLE);

			player = playerService.getplayerInstance(queue, index,"elsesupport");
			playerView.setPlayer(player);

			player.removeListener(playerListener);
			playerListener = new PlayerStateListener(ArtistActivity.this);
			player.addListener(playerListener);

			boolean shuffleEnabled = AppPrefs.getBoolean("player_options_shuffle");
			player.setShuffleModeEnabled(shuffleEnabled);
			int repeatModePref = AppPrefs.getInt("player_options_repeat");
			player.setRepeatMode(repeatModePref);
		}
		else {
			bindPlayerService();
			pendingPlay = true;
			pendingQueue = queue;
			pendingIndex = index;
		}
	}


	public final void setNowPlayingTitle(String title)
	{
		if (nowPlayingText != null && title != null) {
			nowPlayingText.setText(title);
		}
	}

	/**
	 * Maps ExoPlayer states onto the strip. Buffering prefixes the title and reloads the
	 * thumbnail, ready shows the plain title and thumbnail, idle shows a hint, and the remaining
	 * state, ended, shows "Player stopped." Any exception is swallowed.
	 */
	public void updatePlaybackState(int state) {
		try {
			if(state == ExoPlayer.STATE_BUFFERING) {
				nowPlayingText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());

				try {
					Glide.with(this)
							.load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
							.placeholder(R.drawable.ic_musical_note)
							.transform(new CircleCrop())
							.transition(DrawableTransitionOptions.withCrossFade(100))
							.into(thumbnailView);
				}
				catch (Exception e) { }
			}
			else if(state == ExoPlayer.STATE_READY) {

				setNowPlayingTitle(playerService.getTitleSongNowPlaying());

				try {
					Glide.with(this)
							.load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
							.placeholder(R.drawable.ic_musical_note)
							.transform(new CircleCrop())
							.transition(DrawableTransitionOptions.withCrossFade(100))
							.into(thumbnailView);
				}
				catch (Exception e) { }
			}
			else if(state == ExoPlayer.STATE_IDLE) {
				if (nowPlayingText != null) {
					nowPlayingText.setText("Player is idle. Try to play a song!");
				}
			}
			else {
				if (nowPlayingText != null) {
					nowPlayingText.setText("Player stopped.");
				}
			}
		} catch (Exception ex) {}
	}


	/**
	 * Fetches the artist's top songs or all songs by type, which must be "POPULARALL" or
	 * "ALL_SONGS", and appends each result to the matching cache. A non-empty cache then goes
	 * through showSongTab, and an empty one only shows a toast. A Retrofit client is built on each
	 * call, with the base URL from JdkmdenJav.
	 */
	public final void loadArtistSongs(final String type, ExploreItem artist) {
		selectedTab = type;

		progressBar.setVisibility(View.VISIBLE);

		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
		retrofitBuilder.baseUrl(JdkmdenJav.decryptKdJirj());
		retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

		RequestAPI artistSongsService = retrofitBuilder
                .build().create(RequestAPI.class);

		Call<SongsResponse> call = null;

		if (type.equalsIgnoreCase("POPULARALL")) {
			call = artistSongsService.getArtistTopSongsJX(artist.getTitle(), artist.getId(), ipInfo.getIp(), ipInfo.getUniqueId(), packageName, appVersion, ipInfo.getCountry(),ipInfo.getJkey());
		} else if (type.equalsIgnoreCase("ALL_SONGS")) {
			call = artistSongsService.getArtistAllSongsJX(artist.getTitle(), artist.getId(), ipInfo.getIp(), ipInfo.getUniqueId(), packageName, appVersion, ipInfo.getCountry(),ipInfo.getJkey());
		}

		call.enqueue(new Callback<SongsResponse>() {
			@Override
			public void onResponse(Call<SongsResponse> call, Response<SongsResponse> response) {

				if (response.body() != null) {
					for (SongItem songItem : response.body().getResults()) {
						// Each row gets the default artist string and a fixed image. The song
						// title fills both positions where SongSearchCallback passes a video id
						// and a title, and searchSongVideo later looks each row up by that title.
						MediaItem item = new MediaItem(
							getResources().getString(R.string.default_artist),
							"https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
							songItem.getTitle(), songItem.getTitle(),"");

						if (type.equalsIgnoreCase("POPULARALL")) {
							popularSongs.add(item);
						} else if (type.equalsIgnoreCase("ALL_SONGS")) {
							allSongs.add(item);
						}
					}

					// showSongTab is called only with a non-empty cache; with an empty one it
					// would fetch again, so this size check stops a request loop.
					if (type.equalsIgnoreCase("POPULARALL")) {
						if (popularSongs.size() > 0) {
							showSongTab(type);
							progressBar.setVisibility(View.GONE);
						} else {
							progressBar.setVisibility(View.GONE);
							Toast.makeText(ArtistActivity.this,
									"No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT)
									.show();
						}
					} else if (type.equalsIgnoreCase("ALL_SONGS")) {
						if (allSongs.size() > 0) {
							showSongTab(type);
							progressBar.setVisibility(View.GONE);
						} else {
							progressBar.setVisibility(View.GONE);
							Toast.makeText(ArtistActivity.this,
									"No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				else {
					try {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(ArtistActivity.this,
								"No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {}
				}
			}

			@Override
			public void onFailure(Call<SongsResponse> call, Throwable t) {
				try {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(ArtistActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {}
			}
		});
	}

    /**
     * Searches for the row title plus " song" at the base URL from JdkmdenJav.decryptServTub, page
     * 1 with a fixed filter parameter. No converter is added, so SongSearchCallback receives the
     * raw body. The progress dialog stays up until a callback closes it.
     */
    public void searchSongVideo(final ArrayList<MediaItem> list, final int index, final String action) {
	    final ProgressDialog dialog = new ProgressDialog(ArtistActivity.this);
		dialog.setMessage("Please wait..");
		dialog.show();

	    Retrofit.Builder builderSearchVideo = new Retrofit.Builder();
		builderSearchVideo.baseUrl(JdkmdenJav.decryptServTub());
		RequestAPI searchSongService = builderSearchVideo
                .build().create(RequestAPI.class);

        searchSongService.getTub(list.get(index).getTitle() + " song",1,"EgIQAQ%3D%3D")
                .enqueue(new SongSearchCallback(this, dialog, action, list, index));
    }

    /**
     * queue is the list to play and index points into it. list is the artist list and row
     * is the matching adapter row. Media already saved plays at once; otherwise the stream is
     * extracted first. The autoplay pref picks Random, Related or Sequential, and any other value
     * queues nothing. Random receives index, while Sequential receives row.
     */
    public void playFromList(final ArrayList<MediaItem> queue, final ArrayList<MediaItem> list, final int index, final int row) {
		// currentItem lets queueRandomSongs notice when a skipped pick is the song now starting.
		currentItem = queue.get(index);
		Toast.makeText(ArtistActivity.this, "Loading..", Toast.LENGTH_SHORT).show();

		updateSongInAdapter(queue.get(index), row);

        // A song already in the downloads plays at once with no extraction.
        if (AppPrefs.findDownload(queue.get(index).getMediaId()) != null ) {
            String nowPlaying = "Buffering.. - " + queue.get(index).getTitle();
            setNowPlayingTitle(nowPlaying);

            playQueue(queue, index);

            if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                queueRandomSongs(list, index);
            } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                queueRelatedSongs(queue.get(index));
            } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                prefetchNextSongs(list,row);
            }
        }
        else {
            final YExtractor.ExtractorListner extractorListner = new YExtractor.ExtractorListner() {
                @Override
                public void onStart(boolean isStarted) {
                    String nowPlaying = "Buffering.. - " + queue.get(index).getTitle();
                    setNowPlayingText(ArtistActivity.this, nowPlaying);
                }

                @Override
                public void onExtractionDone(List<YMedia> ytFiles) {
					// With several YMedia results the last URL wins; an empty result list leaves
					// an empty URL.
					String url = "";
					for (YMedia ytFile : ytFiles) {
						url = ytFile.getUrl();
					}
					String nowPlaying = "Buffering.. - " + queue.get(index).getTitle();
					setNowPlayingText(ArtistActivity.this, nowPlaying);
					// The item is marked fast and gets that URL as both track URL and fast
					// download link before playQueue reads it.
					queue.get(index).setFastDl(true);
					queue.get(index).setTrackUrl(url);
					queue.get(index).setDownloadLinkFast(url);

					playQueue(queue, index);

                    if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                        queueRandomSongs(list, index);
                    } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                        queueRelatedSongs(queue.get(index));
                    } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                        prefetchNextSongs(list,row);
                    }
                }

                @Override
				public void onExtractionGoesWrong(final ExtractorException e) {
					String nowPlaying = "Buffering.. - " + queue.get(index).getTitle();
					setNowPlayingText(ArtistActivity.this, nowPlaying);

					// A failed extraction still plays the item with the track URL it already had,
					// but queues no autoplay songs.
					playQueue(queue, index);
				}
            };

            new YExtractor(appConfig, appConfig.isPremiumUser(), extractorListner).useDefaultLogin().Extract(queue.get(index).getMediaId());
        }
	}

	/**
	 * Draws random rows: four draws when the list has more than four rows, otherwise one per row.
	 * It keeps the title of each draw that is not index and is not already in the service's song
	 * list, and other slots stay null. A null or empty service list keeps nothing. Kept titles are
	 * resolved to items, and each is extracted and broadcast with no toast; failed extractions are
	 * dropped. Any exception ends it quietly.
	 */
	public final void queueRandomSongs(final ArrayList<MediaItem> list, final int index) {
    try {
            final String[] titles = new String[4];
            Random random = new Random();

            if (4 < list.size()) {
                for (int i = 0; i < 4; i++) {
                    // Draws may repeat. With 10 rows, index 3 and draws 3, 7, 7, 1, titles become
                    // null, T7, T7, T1, because nothing reaches the service list until the
                    // broadcasts go out.
                    int songIndex = random.nextInt(list.size());
                    if (songIndex != index) {
                        MediaItem item = list.get(songIndex);
                        if (playerService.currentSongList() != null && playerService.currentSongList().size() > 0 && playerService.currentSongList().indexOf(item) == -1) {
                            titles[i] = list.get(songIndex).getTitle();
                        } else {
                            if(currentItem.getMediaId().equalsIgnoreCase(item.getMediaId())) {
                                Toast.makeText(ArtistActivity.this, "Already added to queue..",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    int songIndex = random.nextInt(list.size());
                    if (songIndex != index) {
                        MediaItem item = list.get(songIndex);
                        if (playerService.currentSongList() != null && playerService.currentSongList().size() > 0 && playerService.currentSongList().indexOf(item) == -1) {
                            titles[i] = list.get(songIndex).getTitle();
                        } else {
                            if(currentItem.getMediaId().equalsIgnoreCase(item.getMediaId())) {
                                Toast.makeText(ArtistActivity.this, "Already added to queue..",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            new YMultiItemExtractor(ipInfo,new YMultiItemExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<MediaItem> items) {
                    for (final MediaItem item : items) {
                        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                            @Override
                            public void onStart(boolean isStarted) {
                            }

                            @Override
                            public void onExtractionDone(List<YMedia> ytFiles) {
                                for (YMedia ytFile : ytFiles) {
                                    item.setFastDl(true);
                                    item.setTrackUrl(ytFile.getUrl());
                                    item.setDownloadLinkFast(ytFile.getUrl());
                                }

                                broadcastAddAudio(ArtistActivity.this, item,false);

                            }

                            @Override
                            public void onExtractionGoesWrong(final ExtractorException e) {
                            }
                        }).Extract(item.getMediaId());
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                }
            }).Extract(titles);
        }
	    catch (Exception ignored) {}
    }

	/**
	 * Takes up to four titles following index. With 10 rows and index 7, titles are T8, T9, null,
	 * null. With 3 rows and index 0 the loop runs three times and gives T1, T2, null, null.
	 */
	public final void prefetchNextSongs(final ArrayList<MediaItem> list, final int index) {
	    try {
            final String[] titles = new String[4];
            if (4 < list.size()) {
                for (int i = 0; i < 4; i++) {
                    int nextIndex = index + 1 + i;
                    if (nextIndex < list.size()) {
                        titles[i] = list.get(nextIndex).getTitle();
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    int nextIndex = index + 1 + i;
                    if (nextIndex < list.size()) {
                        titles[i] = list.get(nextIndex).getTitle();
                    }
                }
            }

            new YMultiItemExtractor(ipInfo,new YMultiItemExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<MediaItem> items) {
                    for (final MediaItem item : items) {
                        // Items whose track URL lacks ipInfo's encoded form are given a rebuilt
                        // URL from getTrackUrl(ipInfo).
                        if(ipInfo != null ) {
                            if(!item.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                item.setFastDl(true);
                                item.setTrackUrl(item.getTrackUrl(ipInfo));
                            }
                        }
                        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                            @Override
                            public void onStart(boolean isStarted) {
                            }

                            @Override
                            public void onExtractionDone(List<YMedia> ytFiles) {
                                for (YMedia ytFile : ytFiles) {
                                    item.setFastDl(true);
                                    item.setTrackUrl(ytFile.getUrl());
                                    item.setDownloadLinkFast(ytFile.getUrl());
                                }

                                broadcastAddAudio(ArtistActivity.this, item,false);

                            }
                            @Override
                            public void onExtractionGoesWrong(final ExtractorException e) {
                                // Unlike the random and related paths, a failed extraction here
                                // still broadcasts the item with its existing track URL.
                                broadcastAddAudio(ArtistActivity.this, item,false);
                            }
                        }).Extract(item.getMediaId());
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                }
            }).Extract(titles);
        }
	    catch (Exception e) {}
    }

	/**
	 * Fetches recommendations by mediaId and queues the first 4 when there are more than 4;
	 * otherwise it queues all of them. A failed request is ignored. Results are marked fast before
	 * their titles are resolved.
	 */
	public final void queueRelatedSongs(MediaItem song) {
        if (song != null) {
            Retrofit.Builder retroB = new Retrofit.Builder();
            retroB.baseUrl(JdkmdenJav.decryptKdJirj());
            retroB.addConverterFactory(GsonConverterFactory.create());
            RequestAPI service = retroB
                    .build().create(RequestAPI.class);
            Call<SearchResponse> call = service.getRecommendation(song.getMediaId());
            call.enqueue(new Callback<SearchResponse>() {

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                }

                 @Override
                 public void onResponse(Call<SearchResponse> call,
                        Response<SearchResponse> response) {

                     // A null response or an empty result list queues nothing. The two branches
                     // run the same extract-and-broadcast pipeline and differ only in how many
                     // results they take.
                     if (response != null && response.body() != null && response.body().getResults().size() > 0) {
                         if (response.body() != null && response.body().getResults().size() > 4) {
                             final ArrayList<MediaItem> autoplayItems = new ArrayList<MediaItem>();
                             for (int i = 0; i < 4; i++) {
                                 MediaItem item = response.body().getResults().get(i);
                                 item.setFastDl(true);
                                 autoplayItems.add(item);
                             }

                             final String[] relatedSongs = titlesOf(ArtistActivity.this,autoplayItems);

                             new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {
                                 @Override
                                 public void onExtractionDone(List<MediaItem> items) {
                                     for (final MediaItem item : items) {
                                         new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                             @Override
                                             public void onStart(boolean isStarted) {
                                             }

                                             @Override
                                             public void onExtractionDone(List<YMedia> ytFiles) {
                                                 for (YMedia ytFile : ytFiles) {
                                                     item.setFastDl(true);
                                                     item.setTrackUrl(ytFile.getUrl());
                                                     item.setDownloadLinkFast(ytFile.getUrl());
                                                 }

                                                 broadcastAddAudio(ArtistActivity.this, item,false);
                                             }

                                             @Override
                                             public void onExtractionGoesWrong(final ExtractorException e) { }
                                         }).Extract(item.getMediaId());
                                     }
                                 }

                                 @Override
                                 public void onExtractionGoesWrong(ExtractorException e) { }
                             }).Extract(relatedSongs);
                         }
                         else {
                             if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
                                 final ArrayList<MediaItem> autoplayItems = new ArrayList<MediaItem>();
                                 for (int i = 0; i < response.body().getResults().size(); i++) {
                                     MediaItem item = response.body().getResults().get(i);
                                     item.setFastDl(true);
                                     autoplayItems.add(item);
                                 }

                                 final String[] relatedSongs = titlesOf(ArtistActivity.this, autoplayItems);

                                 new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {
                                     @Override
                                     public void onExtractionDone(List<MediaItem> items) {
                                         for (final MediaItem item : items) {
                                             new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                                 @Override
                                                 public void onStart(boolean isStarted) {
                                                 }

                                                 @Override
                                                 public void onExtractionDone(List<YMedia> ytFiles) {
                                                     for (YMedia ytFile : ytFiles) {
                                                         item.setFastDl(true);
                                                         item.setDownloadLinkFast(ytFile.getUrl());
                                                         item.setTrackUrl(ytFile.getUrl());
                                                     }

                                                     broadcastAddAudio(ArtistActivity.this, item,false);
                                                 }

                                                 @Override
                                                 public void onExtractionGoesWrong(final ExtractorException e) {
                                                 }
                                             }).Extract(item.getMediaId());
                                         }
                                     }

                                     @Override
                                     public void onExtractionGoesWrong(ExtractorException e) {
                                     }
                                 }).Extract(relatedSongs);
                             }
                         }
                     }
                 }
            });
        }
    }

	/**
	 * Returns one title per item, in item order; an empty list gives an empty array.
	 */
	public static String[] titlesOf(ArtistActivity artistActivity, List<MediaItem> items) {
        final String[] titles = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            titles[i] = item.getTitle();
        }

        return titles;
	}

    /**
     * Static, null-checked setter used from extractor callbacks; it does nothing until
     * initPlayerView has looked up the title view.
     */
    public static void setNowPlayingText(ArtistActivity artistActivity, String nowPlaying) {
        if (artistActivity.nowPlayingText!= null && nowPlaying != null) {
			artistActivity.nowPlayingText.setText(nowPlaying);
        }
	}

    /**
     * Adds permission to permissions whenever it is not granted. Returns false only when it is not
     * granted and no rationale should be shown; granted, or ungranted with a rationale to show,
     * returns true.
     */
    public boolean checkPermission(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Extracts the stream, stores the last URL as track and fast link and marks the item fast,
	 * then broadcasts a start-download intent carrying the item. On failure the same broadcast
	 * carries the item as it was. The outcome comes back through downloadReceiver.
	 */
	public void downloadSong(final MediaItem item, final int index) {
		updateSongInAdapter(item, index);

		Toast.makeText(ArtistActivity.this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();

		final YExtractor.ExtractorListner extractorListner = new YExtractor.ExtractorListner() {
			@Override
			public void onStart(boolean isStarted) { }

			@Override
			public void onExtractionDone(List<YMedia> ytFiles) {
				String url = "";
				for (YMedia ytFile : ytFiles) {
					url = ytFile.getUrl();
				}
				item.setDownloadLinkFast(url);
				item.setTrackUrl(url);
                item.setFastDl(true);
				Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_casey");
				intent.putExtra("media_item", item);
				sendBroadcast(intent);
			}

			@Override
			public void onExtractionGoesWrong(final ExtractorException e) {
				Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_casey");
				intent.putExtra("media_item", item);
				sendBroadcast(intent);
			}
		};

		new YExtractor(appConfig, appConfig.isPremiumUser(), extractorListner).useDefaultLogin().Extract(item.getMediaId());
	}

	/**
	 * Broadcasts the item on the add-audio action with the toast flag on; the autoplay paths use
	 * broadcastAddAudio with it off.
	 */
	public void addToQueue(final MediaItem item, final int index) {
		updateSongInAdapter(item, index);
                Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_casey");
                intent.putExtra("add_new_audio_mp3downloader_mp3juice_casey", item);
                intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_casey", true);
                sendBroadcast(intent);
    }

	/**
	 * Builds a fresh adapter over the saved playlists for this item and opens the shared sheet;
	 * pendingItem keeps the item.
	 */
	public void showPlaylistPicker(final MediaItem item, final int index) {
		updateSongInAdapter(item, index);
			pendingItem = item;
			RealmResults<PlaylistPost> items = AppPrefs.getPlaylists();
			playlistAdapter = new PlaylistAdapter(ArtistActivity.this, items, item);
			playlistRecycler.setAdapter(playlistAdapter);
			playlistDialog.show();
	}

    /**
     * Toggles first, then reads the favorite back: found means it was just added, absent means
     * removed. The row is redrawn afterwards.
     */
    public void toggleFavorite(final MediaItem item, final int index) {
		AppPrefs.toggleFavorite(item);
		com.lanlevan.musicdownloader.app.model.Favorite currentItem = AppPrefs.findFavorite(item.getMediaId());
		String status = "Removed to favorite";
		if(currentItem!= null) {
			status = "Added from favorite";
		}

		Toast.makeText(ArtistActivity.this, status, Toast.LENGTH_SHORT).show();
		updateSongInAdapter(item, index);
	}

    /**
     * Writes item into the adapter's row index and redraws the whole list; index must be a valid
     * row of the adapter's items. Without an adapter it does nothing.
     */
    public void updateSongInAdapter(final MediaItem item, final int index) {
        if (songAdapter != null) {
			final ArtistAdapter adapter = songAdapter;
			adapter.items.set(index, item);
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * Sends item on the add-audio action with the given toast flag; every autoplay path in this
     * class passes false.
     */
    public static void broadcastAddAudio(final ArtistActivity activity, final MediaItem item, boolean showToast) {
            Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_casey");
            intent.putExtra("add_new_audio_mp3downloader_mp3juice_casey",item);
		if(showToast) {
			intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_casey", true);
		}
		else {
			intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_casey", false);
		}
        activity.sendBroadcast(intent);
	}

	/**
	 * Shows the cached list for type, or fetches it when empty; loadArtistSongs calls back here
	 * once it has results. Any other type only updates selectedTab.
	 */
	public final void showSongTab(String type) {
		selectedTab = type;
		if (type.equalsIgnoreCase("POPULARALL")) {
			if (popularSongs.size() > 0) {
				songAdapter = new ArtistAdapter(this, popularSongs);
				songList.setAdapter(songAdapter);
				progressBar.setVisibility(View.GONE);
			} else {
				loadArtistSongs(selectedTab, artistItem);
			}
		} else if (type.equalsIgnoreCase("ALL_SONGS")) {
			if (allSongs.size() > 0) {
				songAdapter = new ArtistAdapter(this, allSongs);
				songList.setAdapter(songAdapter);
				progressBar.setVisibility(View.GONE);
			} else {
				loadArtistSongs(selectedTab, artistItem);
			}
		}
	}

	/**
	 * Static album-tab switch. It shows cached albums through an AlbumListAdapter. Otherwise it
	 * shows the progress bar and requests the artist's album playlists by title and id, passing
	 * the tab to AlbumPlaylistsCallback.
	 */
	public static void selectAlbumTab(ArtistActivity artistActivity, String type) {
		artistActivity.selectedTab = type;
		if (artistActivity.albums.size() > 0) {
			artistActivity.albumAdapter = new AlbumListAdapter(artistActivity,
					artistActivity.albums, artistActivity.artistItem);
			artistActivity.songList.setAdapter(artistActivity.albumAdapter);
			artistActivity.progressBar.setVisibility(View.GONE);
		} else {

			String tab = artistActivity.selectedTab;
            ExploreItem exploreItem = artistActivity.artistItem;

			artistActivity.selectedTab = tab;
            artistActivity.progressBar.setVisibility(View.VISIBLE);

			String title = exploreItem.getTitle();
			String id = exploreItem.getId();


			Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
			retrofitBuilder.baseUrl(JdkmdenJav.decryptKdJirj());
			retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

			RequestAPI albumPlaylistsService = retrofitBuilder
                    .build().create(RequestAPI.class);

			albumPlaylistsService.getAlbumPlaylistsJX(title, id, artistActivity.ipInfo.getIp(), artistActivity.ipInfo.getUniqueId(), artistActivity.packageName, artistActivity.appVersion, artistActivity.ipInfo.getCountry(),artistActivity.ipInfo.getJkey())
					.enqueue(new AlbumPlaylistsCallback(artistActivity, tab));
		}
	}
}

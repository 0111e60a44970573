/*
 * Shows the songs of an explore playlist, an album or a notification mix, and lets the user play,
 * download, favorite, queue or add each song to a playlist. Song lists come from Retrofit calls
 * into songList and a BrowseSongsAdapter, and row actions reach handleSongAction, playSong and the
 * download methods. Playback goes through a bound AudioPlayerService: playQueue hands a queue to
 * the service's player, or stores it in the pending fields until onServiceConnected replays it.
 * After a song starts, the saved autoplay option picks further songs, extracts their stream links
 * and sends them to the service with an add-audio broadcast. Download results come back on
 * downloadReceiver, and the ad provider for banners and interstitials is chosen from ConfApp in
 * onCreate.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongItem;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.outline.ApiServiceFactory;
import app.callback.AppLovinInterstitialLoadListener;
import app.callback.BrowsePlaylistSongsPlayerListener;
import app.callback.BrowsePlaylistSongsDismissListener;
import app.callback.NewPlaylistClickListener;
import app.callback.AutoplayOptionSelectedListener;
import app.callback.AutoplaySaveClickListener;
import app.callback.AutoplayCancelClickListener;
import app.callback.UnityAdsInitListener;
import app.callback.AdmobInterstitialListener;
import app.ui.list.PlaylistAdapter;
import app.ui.list.BrowseSongsAdapter;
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
 * The activity is its own ServiceConnection, so bindService(..., this, ...) in bindPlayerService
 * delivers onServiceConnected and onServiceDisconnected here, and unbindService(this) in onPause
 * releases that same connection.
 */
public class BrowseplaylistsongsActivity extends AppCompatActivity implements ServiceConnection {
    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected; setupPlayer,
     * updatePlayerState and the explore branch of playRandomAutoplay dereference it, so they only
     * work while the service is connected.
     */
    public AudioPlayerService playerService;
    /**
     * Read from the "playlist" extra; when non-null it selects explore loading in onCreate and
     * refresh, is passed as itemExplore to loadExploreSongs, and gives the toolbar its title.
     */
    public ExploreItem playlistItem;
    /**
     * Its type string picks the endpoint in loadExploreSongs, so it must be non-null whenever that
     * method runs.
     */
    public ExploreItem parentExploreItem;
    /**
     * Read from the "album_playlist" extra; it selects the album endpoints in loadExploreSongs and
     * is the second choice for the toolbar title.
     */
    public AlbumItem albumItem;
    public RecyclerView songsRecyclerView;
    public BrowseSongsAdapter songsAdapter;
    public PlayerView playerView;
    public TextView songTitleTextView;
    public TextView noDataTextView;
    /**
     * Set to true in onServiceConnected and to false in onServiceDisconnected; playQueue uses it
     * to choose between playing now and binding first.
     */
    public boolean serviceBound = false;
    /**
     * The service's ExoPlayer, cached here after connect or playQueue; onResume only refreshes it
     * when it was already set, and onDestroy uses it to detach playerListener.
     */
    public SimpleExoPlayer player;
    /** This screen's listener on the service's player: replaced on each setup, removed at destroy. */
    public BrowsePlaylistSongsPlayerListener playerListener;
    /**
     * Guards registerReceiver in onResume so the receiver is not registered twice; onPause and
     * onDestroy set it back to false after unregistering.
     */
    public boolean downloadReceiverRegistered = false;
    public ImageView imageViewThumbnail;
    public MediaItem currentMediaItem;
    public AdView adView;
    public Banner startAppBanner;
    public ConfApp appConfig;
    public IpResponse ipResponse;
    /**
     * Both defaults are replaced in onCreate and sent with every explore request; if
     * getPackageInfo throws, appVersion becomes "0.0" and packageName keeps its default, because
     * packageName is assigned after that call.
     */
    public String appVersion = "emptyappVersion";
    public String packageName = "emptypackageName";
    /**
     * Created in onCreate only when the interstitial flag is on; loadAdmobInterstitial and
     * showSecondActivityAd use it behind the same flag checks.
     */
    public InterstitialAd interstitialAd;
    public RelativeLayout unityBannerContainer;
    public BannerView unityBannerView;
    /**
     * Passed to showAndRender in showAppLovinInterstitial; this class never assigns it itself.
     */
    public AppLovinAd appLovinAd;
    public Toolbar toolbar;
    /**
     * Backing list for the songs screen: loadExploreSongs clears and refills it, each new
     * BrowseSongsAdapter is built on it, and the bulk download menu item sends a copy of it.
     */
    public List<MediaItem> songList = new ArrayList<>();
    public AdRequest adRequest;

    /**
     * The add-to-playlist bottom sheet, built once in onCreate and shown again on each
     * addToPlaylist call with a fresh adapter.
     */
    public BottomSheetDialog playlistOptionsDialog;
    public PlaylistAdapter playlistOptionsAdapter;
    public MaterialAlertDialogBuilder alertDialogBuilder;
    /**
     * Set by addToPlaylist to the song being added; this class does not read it again.
     */
    public MediaItem selectedMediaItem;
    public RecyclerView playlistOptionsList;
    public NotificationItem notificationItem;
    /**
     * Set once in onCreate to "stateNotification" or "stateExplore"; playSong, preloadStreamLinks,
     * playRandomAutoplay and handleSongAction branch on it with equalsIgnoreCase.
     */
    public String sourceState = "";
    /**
     * pendingPlay, pendingSongs and pendingIndex hold a play request made before the service was
     * bound; onServiceConnected replays it. In notification mode pendingSongs also collects each
     * song the user acts on and serves as the play queue.
     */
    public boolean pendingPlay = false;
    public ArrayList<MediaItem> pendingSongs = new ArrayList<>();
    public int pendingIndex = 0;

    static {
        // Runs once when the class is first initialized, before any instance exists; if the
        // library cannot be loaded, an UnsatisfiedLinkError is thrown and the activity cannot be
        // created.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Handles download results. Every broadcast refreshes the list, but a dialog appears only when
     * the message extra is a success or failure value and the media item extra is present.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra may be null; the checks below treat a null in either as an unknown
            // message.
            MediaItem mediaItem = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_mp3juice_allen");

            // The adapter is refreshed before the message is checked, so even broadcasts that end
            // in the early return redraw the rows.
            RecyclerView.Adapter adapter = songsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Built up front and shown only at the end, after one of the two branches has filled
            // it; the else branch returns before show.
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(BrowseplaylistsongsActivity.this);

            // Matching ignores case, and both extras must be non-null, or the else branch returns.
            if ((message != null && mediaItem != null) && message.equalsIgnoreCase("success_mp3juice_allen")) {

                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                // Not cancelable, so the success dialog closes only through OK or Rate.
                builder.setCancelable(false);
                String dialogMessage = mediaItem.getTitle() + " downloaded successfully.";
                builder.setMessage(dialogMessage);

                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK path: when AccountUtil.shouldShowAd() is true an ad is shown;
                        // otherwise the rating dialog appears unless the "rating_options"
                        // preference is true, in which case the ad is shown. Example: shouldShowAd
                        // false and rating_options false leads to RatingHelper.showRatingDialog.
                        if (AccountUtil.shouldShowAd()) {
                            showAdAfterDownload();
                        } else {
                            if (!AppPrefs.getBoolean("rating_options")) {
                                RatingHelper.showRatingDialog(BrowseplaylistsongsActivity.this, appConfig);
                            } else {
                                showAdAfterDownload();
                            }
                        }
                    }
                };
                builder.setPositiveButton("OK", okListener);

                DialogInterface.OnClickListener rateListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        RatingHelper.rateApp(BrowseplaylistsongsActivity.this, appConfig);
                    }
                };
                builder.setNegativeButton("Rate", rateListener);
                // The toast appears at once, alongside the dialog that is shown at the end of
                // onReceive.
                String toastMassage = "Download is successful." + "\n" + mediaItem.getTitle();
                Toast.makeText(BrowseplaylistsongsActivity.this, toastMassage, Toast.LENGTH_LONG).show();
            } else if ((message != null && mediaItem != null) && message.equalsIgnoreCase("failed_mp3juice_allen")) {

                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                String dialogMessage = mediaItem.getTitle();
                builder.setMessage(dialogMessage);

                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retrying calls downloadSong with the same item, which extracts a link
                        // again and sends a new start-download broadcast.
                        downloadSong(mediaItem);
                    }
                };
                builder.setPositiveButton("Try again", okListener);

                // Cancel does nothing beyond letting the dialog close.
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                };
                builder.setNegativeButton("Cancel", cancelListener);

                String toastMassage = "Download is failed. Try again until success, please!" + "\n" + mediaItem.getTitle();
                Toast.makeText(BrowseplaylistsongsActivity.this, toastMassage, Toast.LENGTH_LONG).show();
            } else {
                return;
            }

            builder.show();
        }
    };

    // Loads the songs of an explore playlist or album
    public final void loadExploreSongs(final ExploreItem parentExploreItem, final ExploreItem itemExplore, final AlbumItem albumItem) {
        // The shared list is cleared before the request and the adapter told, so a failed refresh
        // shows no rows; the adapter is replaced on a successful response.
        songList.clear();
        if (songsAdapter != null) songsAdapter.notifyDataSetChanged();
        // A new Retrofit builder and service are created on each call through
        // ApiServiceFactory.createService.
        Retrofit.Builder builder = new Retrofit.Builder();
        RequestAPI requestAPI = ApiServiceFactory.createService(builder, RequestAPI.class);

        Call<SongsResponse> songsCall = null;

        // The endpoint is chosen by parentExploreItem's type, matched without regard to case and
        // in this order, with albumItem only as the last fallback. Example: type
        // "jx-genre-explore" with an album uses getAlbumSongsJX with the album's title and id, and
        // without an album it uses getPlaylistSongsJx with the playlist's. ipResponse must be
        // non-null, because every branch reads its getters.
        if (parentExploreItem.getType().equalsIgnoreCase("jx-chart-explore")) {
            // Every endpoint receives the same tail of arguments: ip, unique id, package name, app
            // version, country and key from ipResponse and the fields set in onCreate.
            songsCall = requestAPI.getChartSongsJx(itemExplore.getTitle(), itemExplore.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if (parentExploreItem.getType().equalsIgnoreCase("jx-genre-explore")) {
            if (albumItem == null) {
                songsCall = requestAPI.getPlaylistSongsJx(itemExplore.getTitle(), itemExplore.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
            } else {
                songsCall = requestAPI.getAlbumSongsJX(albumItem.getTitle(), albumItem.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
            }
        } else if (parentExploreItem.getType().equalsIgnoreCase("sp-genre-explore")) {
            songsCall = requestAPI.getPlaylistSongsSP(itemExplore.getTitle(), itemExplore.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if (parentExploreItem.getType().equalsIgnoreCase("az-genre-explore")) {
            songsCall = requestAPI.getPlaylistSongsAZ(itemExplore.getTitle(), itemExplore.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if (albumItem != null) {
            songsCall = requestAPI.getAlbumSongsJX(albumItem.getTitle(), albumItem.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }

        // The call is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread, so they can update views directly.
        songsCall.enqueue(new Callback<SongsResponse>() {
            @Override
            public void onResponse(Call<SongsResponse> call, Response<SongsResponse> response) {
                // A body with at least one result fills the list; an empty body or an empty result
                // list is handled like a network failure.
                if (response.body() != null && response.body().getResults().size() > 0) {
                    for (SongItem song : response.body().getResults()) {
                        // Each SongItem becomes a MediaItem with the default artist string, a
                        // fixed image URL, the song title for both the third and fourth arguments,
                        // and an empty last argument.
                        MediaItem songItem = new MediaItem(
                                getResources().getString(R.string.default_artist),
                                "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                                song.getTitle(), song.getTitle(), ""
                        );
                        songList.add(songItem);
                    }

                    // A new adapter is built over songList on every successful load and replaces
                    // the one in the RecyclerView.
                    songsRecyclerView.setNestedScrollingEnabled(true);
                    songsAdapter = new BrowseSongsAdapter(BrowseplaylistsongsActivity.this, songList, notificationItem);
                    songsRecyclerView.setAdapter(songsAdapter);

                    noDataTextView.setVisibility(View.GONE);
                } else {
                    // Any exception while showing the toast or updating the no-data view is
                    // swallowed.
                    try {
                        String message = "No data for now, try again! \uD83D\uDE25";
                        Toast.makeText(BrowseplaylistsongsActivity.this, message, Toast.LENGTH_SHORT).show();
                        noDataTextView.setVisibility(View.VISIBLE);
                        noDataTextView.setText("No data for now, try again and refresh! \uD83D\uDE25");
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<SongsResponse> call, Throwable t) {
                try {
                    String message = "No data for now, try again! \uD83D\uDE25";
                    Toast.makeText(BrowseplaylistsongsActivity.this, message, Toast.LENGTH_SHORT).show();
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText("No data for now, try again and refresh! \uD83D\uDE25");
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Clears the shown list first, so with a null notificationItem the screen is simply emptied
     * and no request is made.
     */
    public final void loadNotificationRecommendations(NotificationItem notificationItem) {
        songList.clear();
        if (songsAdapter != null) songsAdapter.notifyDataSetChanged();
        if (notificationItem != null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            RequestAPI requestAPI = ApiServiceFactory.createService(builder, RequestAPI.class);

            // Recommendations are requested with the notification's data value;
            // NotificationRecommendationCallback receives the activity and the same RequestAPI to
            // handle the result.
            Call<SearchResponse> recommendCall = requestAPI.getRecommendation(notificationItem.getData());
            recommendCall.enqueue(new NotificationRecommendationCallback(this, notificationItem, requestAPI));
        }
    }

    // Extracts the stream link of a song and starts its download
    public void downloadSong(MediaItem mediaItem) {
        // The toast is shown before extraction starts, so it appears even when extraction later
        // fails.
        Toast.makeText(BrowseplaylistsongsActivity.this, "Starting download: " + mediaItem.getTitle() + "." + "\n" + "See download progress on the notification.", Toast.LENGTH_LONG).show();

        // appConfig must be non-null here, since its premium flag is read while the extractor is
        // built.
        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean loadingVisible) {}

            @Override
            public void onExtractionDone(List<YMedia> qualities) {
                // The loop keeps the URL of the last YMedia in the list; an empty list leaves the
                // link as an empty string. Example: qualities a, b, c gives c's URL.
                String downloadUrl = "";
                for (YMedia qua : qualities) {
                    downloadUrl = qua.getUrl();
                }

                mediaItem.setDownloadLinkFast(downloadUrl);
                mediaItem.setTrackUrl(downloadUrl);
                mediaItem.setFastDl(true);

                // The start-download broadcast carries the item with its new link fields.
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_allen");
                intent.putExtra("media_item", mediaItem);
                sendBroadcast(intent);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // On failure the same start-download broadcast is sent, but the item's link fields
                // are left as they were.
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_allen");
                intent.putExtra("media_item", mediaItem);
                sendBroadcast(intent);
            }
        }).useDefaultLogin().Extract(mediaItem.getMediaId());
    }

    // Plays the queue, or binds the service first and plays once connected
    public void playQueue(ArrayList<MediaItem> songs, int position) {
        // When bound, the queue goes to the service's player at once; otherwise the request is
        // stored and replayed from onServiceConnected.
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            // The service builds or reuses its player for the given songs and start position; the
            // "ysupport" string is passed as given.
            player = playerService.getplayerInstance(songs, position, "ysupport");
            playerView.setPlayer(player);
            // The old listener is removed before a new one is added, so this screen keeps a single
            // listener on the player.
            player.removeListener(playerListener);
            playerListener = new BrowsePlaylistSongsPlayerListener(this);
            player.addListener(playerListener);
            // Shuffle and repeat are restored from AppPrefs; the stored repeat int goes straight
            // to setRepeatMode, so it must be one of ExoPlayer's repeat mode constants (0, 1 or
            // 2).
            boolean isShuffle = AppPrefs.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffle);
            int repeat = AppPrefs.getInt("player_options_repeat");
            player.setRepeatMode(repeat);
        } else {
            // bindService returns before the connection is made, and onServiceConnected runs later
            // on the main thread, so the pending fields are set in time even though they are
            // written after the bind call.
            bindPlayerService();
            pendingPlay = true;
            pendingSongs = songs;
            pendingIndex = position;
        }
    }

    // Opens the dialog to add a song to a playlist
    public void addToPlaylist(MediaItem songItem, int position) {
        // The row is refreshed before the dialog opens.
        updateSongInList(songItem, position);
        selectedMediaItem = songItem;

        // The saved playlists come from AppPrefs as Realm results and go to a new adapter together
        // with the song.
        RealmResults<PlaylistPost> playlistPost = AppPrefs.getPlaylists();
        playlistOptionsAdapter = new PlaylistAdapter(this, playlistPost, songItem);
        playlistOptionsList.setAdapter(playlistOptionsAdapter);
        // Reuses the bottom sheet built in onCreate; its dismiss and new-playlist listeners were
        // attached there.
        playlistOptionsDialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button and returns true to mark the event
        // handled.
        onBackPressed();
        return true;
    }

    public void showAppLovinInterstitial() {
        // A new interstitial dialog is created on each call; the display, click and video
        // listeners below only write log lines.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads displayed..");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads hidden..");
            }
        });

        dialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });

        dialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads video began..");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                LogUtils.log("Applovin interstitial ads video end..");
            }
        });
        // Shows whatever ad object is held in appLovinAd at the time of the call.
        dialog.showAndRender(appLovinAd);
    }

    public void showAdAfterDownload() {
        // Runs only when ads are on, the user is not premium and the interstitial flag for this
        // screen is set; there is no AdMob branch, so with AdMob as the provider nothing is shown
        // after a download.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialExplorePlaylistSongEnabled()) {
            if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP"))) {
                StartAppAd.showAd(this);
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY"))) {
                // The Unity "video" placement is shown only if it is ready; otherwise the call
                // does nothing.
                if (UnityAds.isReady("video")) UnityAds.show(this, "video");
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))) {
                showAppLovinInterstitial();
            }
        }
    }

    // Loads the next AdMob interstitial
    public void loadAdmobInterstitial() {
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialExplorePlaylistSongEnabled() && appConfig.isAdTypeAdmobSecondActivity()) {
            // This only requests a new ad. The same conditions decide in
            // onCreate whether interstitialAd is created, so the field is non-null whenever this
            // line runs.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showSecondActivityAd() {
        // Same gate as showAdAfterDownload, with an AdMob branch added before the other providers.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialExplorePlaylistSongEnabled()) {
            if (appConfig.isAdTypeAdmobSecondActivity()) {
                // A loaded AdMob interstitial is shown; otherwise a new load is requested and
                // nothing is shown this time.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    loadAdmobInterstitial();
                }
            } else {
                if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP"))) {
                    StartAppAd.showAd(this);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY"))) {
                    if (UnityAds.isReady("video")) UnityAds.show(this, "video");
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))) {
                    showAppLovinInterstitial();
                }
            }
        }
    }

    public void showFilePermissionDialog() {
        final AlertDialog.Builder alertDialog = new MaterialAlertDialogBuilder(this);
        // Not cancelable, so the user must answer OK or No.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Enable file permission");
        alertDialog.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                List<String> permissionsNeeded = new ArrayList<String>();
                final List<String> permissionsList = new ArrayList<String>();

                // Every missing permission is requested, whatever addPermissionIfMissing returned
                // for it.
                if (!addPermissionIfMissing(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsNeeded.add("Read Files");
                }

                if (!addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionsNeeded.add("Write Files");
                }

                // When both permissions are already granted the list is empty and no request is
                // made.
                if (permissionsList.size() > 0) {
                    String[] arrPermission = new String[permissionsList.size()];
                    arrPermission = permissionsList.toArray(arrPermission);
                    // Request code 124 is the same code that onActivityResult checks.
                    ActivityCompat.requestPermissions(BrowseplaylistsongsActivity.this, arrPermission, 124);
                }
            }
        };
        alertDialog.setPositiveButton("OK", okListener);

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining only shows a toast; the dialog is not shown again from here.
                Toast.makeText(BrowseplaylistsongsActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        };
        alertDialog.setNegativeButton("No", cancelListener);
        alertDialog.show();
    }

    // Adds a missing permission to the list; false when no rationale should be shown
    public boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        // Outcomes: a granted permission returns true and leaves the list unchanged; a missing one
        // is added and returns true when a rationale should be shown, or false when not.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * Load Unity ads banner
     */
    public void loadUnityBanner() {
        // A new 320x50 banner is built for the "banner" placement on every call; the listener only
        // writes log lines.
        unityBannerView = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        unityBannerView.setListener(new BannerView.IListener() {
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

        // Old banners are removed first, so the repeated calls from onResume do not stack banners
        // in the container.
        if (unityBannerContainer.getChildCount() > 0) unityBannerContainer.removeAllViews();
        unityBannerContainer.addView(unityBannerView);
        unityBannerView.load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_browseplaylistsongs);

        // Get intent data
        Intent intent = getIntent();
        // Any of these extras may be absent and null; the branches below choose the screen's mode
        // from whichever are present.
        playlistItem = intent.getParcelableExtra("playlist");
        parentExploreItem = intent.getParcelableExtra("parentExploreItem");
        albumItem = intent.getParcelableExtra("album_playlist");
        notificationItem = intent.getParcelableExtra("notificationItemIntent");

        // A notification extra selects notification mode; every other start, including one with no
        // extras at all, is explore mode.
        if (notificationItem != null) {
            sourceState = "stateNotification";
        } else {
            sourceState = "stateExplore";
        }

        // Initialize views
        toolbar = findViewById(R.id.toolbar);

        songsRecyclerView = findViewById(R.id.recyclerView);
        noDataTextView = findViewById(R.id.textViewNoData);
        playerView = findViewById(R.id.playerView);
        // The bottom sheet uses its own inflated layout, so its RecyclerView is found in
        // dialogContent, not in the activity.
        playlistOptionsDialog = new BottomSheetDialog(this);
        View dialogContent = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistOptionsDialog.setContentView(dialogContent);
        Button newPlaylist = dialogContent.findViewById(R.id.btn_new_playlist);
        playlistOptionsList = dialogContent.findViewById(R.id.recyclerView);
        LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistOptionsList.setLayoutManager(playlistLayoutManager);
        playlistOptionsDialog.setOnDismissListener(new BrowsePlaylistSongsDismissListener(this));
        newPlaylist.setOnClickListener(new NewPlaylistClickListener(this));

        // setSupportActionBar must come first, or getSupportActionBar would return null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Title priority is playlist, then album, then notification, then a plain "Songs".
        if (playlistItem != null) {
            toolbar.setTitle(playlistItem.getTitle() + " Playlist");
        } else if (albumItem != null) {
            toolbar.setTitle(albumItem.getTitle() + " Albums");
        } else if (notificationItem != null) {
            toolbar.setTitle(notificationItem.getMessage() + " Mixed");
        } else {
            toolbar.setTitle("Songs");
        }

        // BroadcastReceiver for download results
        try {
            // onResume registers it only when it is not registered, and onPause and onDestroy
            // unregister it. Both calls are wrapped because a missing registration throws.
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_mp3juice_allen");
            registerReceiver(downloadReceiver, filter);
            downloadReceiverRegistered = true;
        } catch (Exception ignored) {
        }

        // Get app info
        try {
            // versionName is read first; if getPackageInfo throws, packageName keeps its default
            // because the next line is skipped.
            this.appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            this.packageName = this.getPackageName();
        } catch (Exception e) {
            this.appVersion = "0.0";
        }

        // Load configurations
        appConfig = AppPrefs.getConfApp();
        // ipResponse may be null here; loadExploreSongs reads its getters without a null check.
        ipResponse = AppPrefs.getIpResponse();

        // Initialize ads
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

        // The ad SDK is chosen by ConfApp: the AdMob flag wins, then the provider string matched
        // without regard to case for StartApp, Unity or AppLovin.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
            if (appConfig.isAdTypeAdmobSecondActivity()) {
                AppPrefs.initAdMob(this, getString(R.string.google_admob_app_id));
            } else if (appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP"))) {
                // StartApp uses the configured id when present, otherwise the id from resources;
                // its splash is disabled unless the config enables it.
                if (appConfig.getAdSaId() != null) {
                    StartAppSDK.init(this, this.appConfig.getAdSaId(), this.appConfig.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), this.appConfig.getAdSaReturnEnabled());
                }
                if (!appConfig.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY"))) {
                // Unity is initialized with the given game id; test mode comes from
                // AdFlags.testMode, and UnityAdsInitListener receives the activity.
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityAdsInitListener(this), AdFlags.testMode.booleanValue());
            } else if (appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))) {
            }

            // Banner choice: the branch for the active provider shows its banner and hides the
            // other providers' views.
            if (appConfig.isAdExplorePlaylistSongEnabled()) {
                if (appConfig.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else if (appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP"))) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    if (unityBannerView != null) unityBannerView.setVisibility(View.GONE);

                } else if (appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY"))) {
                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if (unityBannerView != null) unityBannerView.setVisibility(View.GONE);
                    // The AppLovin banner is built in code and added to its own container, with a
                    // height of 90 dp on tablets and 50 dp otherwise, converted to pixels.
                    AppLovinAdView appLovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup relativeLayoutAdView = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    relativeLayoutAdView.addView(appLovinAdView);
                    int heightPx = AppLovinSdkUtils.dpToPx(this, (AppLovinSdkUtils.isTablet(this) ? 90 : 50));
                    android.view.ViewGroup.LayoutParams adParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
                    appLovinAdView.setLayoutParams(adParams);
                }
            } else {
                // Banner ads are off for this screen: both XML banners are hidden.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            if (appConfig.isAdIntersialExplorePlaylistSongEnabled()) {
                // The AdMob interstitial is created whenever the interstitial flag is set,
                // whatever the provider, which keeps interstitialAd non-null for
                // showSecondActivityAd's AdMob branch.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());

                // AdmobInterstitialListener receives the activity as its context.
                interstitialAd.setAdListener(new AdmobInterstitialListener(this));

                if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP"))) {
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY"))) {
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))) {
                    // Only the AppLovin provider preloads its interstitial here; the StartApp and
                    // Unity branches do nothing.
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinInterstitialLoadListener(this));
                }
            }
        } else {
            // Ads off or premium user: the XML banners are hidden.
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        // Setup RecyclerView
        songsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        songsRecyclerView.setLayoutManager(llm);
        songsRecyclerView.setNestedScrollingEnabled(true);

        // "Please wait.." stays until a load hides it on success or replaces it with the no-data
        // message.
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText("Please wait..");

        // Load songs
        try {
            // Playlist or album items take priority over a notification; both paths also need
            // isMainSearch, or a toast is shown instead. Exceptions from starting a load are
            // swallowed.
            if (playlistItem != null || albumItem != null) {
                if (appConfig != null && appConfig.isMainSearch()) {
                    loadExploreSongs(parentExploreItem, playlistItem, albumItem);
                } else {
                    Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
                }
            } else if (notificationItem != null) {
                if (appConfig != null && appConfig.isMainSearch()) {
                    loadNotificationRecommendations(notificationItem);
                } else {
                    Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ignored) {
            // Songs loading failed
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding happens on every start; the result arrives in onServiceConnected.
        bindPlayerService();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds the connection made with this activity; playback itself stays with the service.
        unbindService(this);
        try {
            // Unregistering throws if the receiver is not registered, hence the catch; the flag is
            // cleared so onResume registers it again.
            unregisterReceiver(downloadReceiver);
            downloadReceiverRegistered = false;
        } catch (Exception e) {
            // Receiver not registered or already unregistered
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player belongs to the service, so its listener is removed to stop callbacks into
        // this destroyed activity.
        if (player != null) {
            player.removeListener(playerListener);
        }
        try {
            unregisterReceiver(downloadReceiver);
            downloadReceiverRegistered = false;
        } catch (Exception e) {
            // Receiver not registered or already unregistered
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124 is the code used in showFilePermissionDialog; a canceled result shows the permission
        // dialog again, and any other code other than OK only shows a toast.
        if (requestCode == 124) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(BrowseplaylistsongsActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showFilePermissionDialog();
            } else {
                Toast.makeText(BrowseplaylistsongsActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds again on each resume, in addition to the bind in onStart.
        bindPlayerService();

        // Register download receiver
        try {
            // Registers only when onPause or onDestroy has unregistered it, so the registration
            // from onCreate is not repeated on the first resume.
            if (!downloadReceiverRegistered) {
                IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_mp3juice_allen");
                registerReceiver(downloadReceiver, filter);
                downloadReceiverRegistered = true;
            }
        } catch (Exception ignored) {
        }

        // Refreshes only when both the service and a player were already held; the player is then
        // fetched again from the service before setupPlayer rebuilds the controls.
        if (playerService != null && player != null) {
            player = playerService.getPlayer();
            if (player != null) {
                try {
                    setupPlayer();
                } catch (Exception ignored) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // A Unity banner is rebuilt on every resume under the same conditions as the Unity banner
        // branch in onCreate; the string comparison is written so that a null provider gives
        // false.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && !appConfig.isAdTypeAdmobSecondActivity() && appConfig.isAdExplorePlaylistSongEnabled() && "UNITY".equalsIgnoreCase(appConfig.getAdTypeSecondActivity())) {
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Bulk download needs search enabled and a non-empty adapter; a copy of songList is sent
        // with the "explore_playlist" source tag.
        if (id == R.id.action_download) {
            if (appConfig != null && appConfig.isMainSearch()) {
                if (songsAdapter != null && songsAdapter.getItemCount() > 0) {
                    Intent intentDownloader = new Intent(this, BulkdownloaderActivity.class);
                    intentDownloader.putExtra("source_download", "explore_playlist");
                    intentDownloader.putParcelableArrayListExtra("media_list", new ArrayList<>(songList));
                    startActivity(intentDownloader);
                } else {
                    Toast.makeText(this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "This feature currently is not available ☹", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_refresh) {
            if (appConfig != null && appConfig.isMainSearch()) {
                if (playlistItem != null || albumItem != null) {
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText("Loading..");
                    Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                    loadExploreSongs(parentExploreItem, playlistItem, albumItem);
                } else if (notificationItem != null) {
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText("Loading..");
                    Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                    loadNotificationRecommendations(notificationItem);
                }
            } else {
                Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_settings) {
            // Builds the autoplay setting dialog, where a spinner selects Random, Related or
            // Sequential.
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setMessage("Autoplay Setting");

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_settings_radioactivity, null);
            builder.setView(dialogView);
            builder.setCancelable(true);
            builder.create();

            final String[] array = {"Random", "Related", "Sequential"};
            // A one-element array is used so the anonymous listeners can change the chosen value;
            // the spinner listener writes it and the OK listener reads it.
            final String[] selected = {""};

            Spinner optionsSpinner = dialogView.findViewById(R.id.spinner_autoplay_preferences);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, array);
            optionsSpinner.setAdapter(adapter);

            // The saved option is matched against the entries without regard to case. Example: a
            // saved "related" selects index 1.
            if (AppPrefs.getString("radio_autoplay_options") != null) {
                selected[0] = AppPrefs.getString("radio_autoplay_options");

                // -1 when the saved option matches none of the entries
                int selection = -1;
                for (int i = 0; i < array.length; i++) {
                    if (array[i].equalsIgnoreCase(selected[0])) {
                        selection = i;
                        break;
                    }
                }
                optionsSpinner.setSelection(selection);
            } else {
                // Without a saved option, the value kept in selected starts as Sequential.
                selected[0] = "Sequential";
            }

            // The spinner listener receives the holder array and the entries so it can store the
            // picked entry.
            optionsSpinner.setOnItemSelectedListener(new AutoplayOptionSelectedListener(this, selected, array));

            DialogInterface.OnClickListener okListener = new AutoplaySaveClickListener(this, selected);
            builder.setPositiveButton("OK", okListener);
            DialogInterface.OnClickListener cancelListener = new AutoplayCancelClickListener(this);
            builder.setNeutralButton("Cancel", cancelListener);
            builder.show();
            return true;
        }

        // Menu items not handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to the service's MyBinder; this only works for a binder returned by
        // AudioPlayerService.
        AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) service;
        playerService = myBinder.getService();
        // Marks the service as bound before any pending play is replayed, so playQueue below takes
        // its bound branch.
        serviceBound = true;
        // setupPlayer needs both playerService and player, so it runs only when there is a player.
        player = playerService.getPlayer();

        if (player != null) {
            setupPlayer();
        }

        // pendingPlay is cleared before playQueue runs; the stored songs must also be non-empty
        // for the request to be replayed.
        if (pendingPlay && pendingSongs.size() > 0) {
            pendingPlay = false;
            playQueue(pendingSongs, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference and flag are reset; the cached player field is kept.
        serviceBound = false;
        playerService = null;
    }

    public final void bindPlayerService() {
        // Binding this Client to the AudioPlayer Service
        try {
            // BIND_AUTO_CREATE starts the service when it is not running; any exception while
            // binding is reported with a toast.
            Intent playerIntent = new Intent(this, AudioPlayerService.class);
            bindService(playerIntent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    public final void setupPlayer() {
        // The controller is kept visible: it is shown now, shown automatically and not hidden on
        // touch.
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(player);

        // The view is hidden only when there is no player; otherwise it is shown.
        if (player == null) {
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }

        // The title view is looked up here, so setSongTitle and showSongTitle do nothing until
        // setupPlayer has run once.
        songTitleTextView = findViewById(R.id.textViewSongTitle);
        // Setup marquee
        songTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleTextView.setSelected(true);
        songTitleTextView.setSingleLine(true);

        // Tapping the title or the thumbnail opens the full player.
        songTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerActivity();
            }
        });

        setSongTitle(playerService.getTitleSongNowPlaying());

        imageViewThumbnail = findViewById(R.id.iv_thumbnail_playnow);
        imageViewThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerActivity();
            }
        });

        setSongTitle(playerService.getTitleSongNowPlaying());

        // The thumbnail is the image of the song at the player's current window index in the
        // service's list; with no list the default music icon is loaded. Errors such as an index
        // out of range are swallowed.
        if (player != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0) {
            try {
                Glide
                        .with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(imageViewThumbnail);
            } catch (Exception ignored) {
            }
        } else {
            try {
                Glide
                        .with(this)
                        .load(Integer.valueOf(R.drawable.iconmusic))
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(imageViewThumbnail);
            } catch (Exception ignored) {
            }
        }

        // Setup event listener to get song changed or stopped
        player.removeListener(playerListener);
        // A new listener is added after the old one is removed, so repeated setups do not stack
        // listeners.
        playerListener = new BrowsePlaylistSongsPlayerListener(BrowseplaylistsongsActivity.this);
        player.addListener(playerListener);
        setSongTitle(playerService.getTitleSongNowPlaying());

        // Same shuffle and repeat restore as in playQueue; player must be non-null by this point.
        boolean isShuffle = AppPrefs.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(isShuffle);
        int repeat = AppPrefs.getInt("player_options_repeat");
        player.setRepeatMode(repeat);
    }

    public void updatePlayerState(int state) {
        // The buffering and ready branches do not null-check the views or the service, so a call
        // before setupPlayer ends in this catch.
        try {
            // States map to text: buffering prefixes the title and loads the thumbnail, ready
            // shows the plain title and thumbnail, idle shows a hint, and any other state, such as
            // ended, shows "Player stopped.".
            if (state == Player.STATE_BUFFERING) {
                this.songTitleTextView.setText("Buffering.. " + this.playerService.getTitleSongNowPlaying());

                Glide.with(this).load(this.playerService.currentSongList()
                        .get(this.player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(this.imageViewThumbnail);

            } else if (state == Player.STATE_READY) {
                setSongTitle(this.playerService.getTitleSongNowPlaying());

                Glide.with(this).load(this.playerService.currentSongList()
                        .get(this.player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(this.imageViewThumbnail);
            } else if (state == Player.STATE_IDLE) {
                if (this.songTitleTextView != null) {
                    this.songTitleTextView.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (this.songTitleTextView != null) {
                    this.songTitleTextView.setText("Player stopped.");
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void openPlayerActivity() {
        // The ad is requested before PlayerActivity starts; the state refresh below needs player
        // to be non-null.
        if (AccountUtil.shouldShowAd()) {
            showSecondActivityAd();
        }
        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
        updatePlayerState(player.getPlaybackState());
    }

    public final void setSongTitle(String songTitle) {
        // Null-safe setter: nothing happens before setupPlayer has found the view, or when the
        // title is null.
        if (this.songTitleTextView != null && songTitle != null) {
            this.songTitleTextView.setText(songTitle);
        }
    }

    /**
     * The same null-safe update as setSongTitle, taking the activity as a parameter; the extractor
     * callbacks in playSong use it.
     */
    public static void showSongTitle(BrowseplaylistsongsActivity activity, String songTitle) {
        if (activity.songTitleTextView != null && songTitle != null) {
            activity.songTitleTextView.setText(songTitle);
        }
    }

    // Toggles the favorite state of a song
    public void toggleFavorite(MediaItem like, int pos) {
        // The state is toggled first and then looked up, so the toast reflects the new state; the
        // row is refreshed in both cases.
        AppPrefs.toggleFavorite(like);

        if (AppPrefs.findFavorite(like.getMediaId()) != null) {
            Toast.makeText(this, "Added from favorite", Toast.LENGTH_SHORT).show();
            updateSongInList(like, pos);
        } else {
            Toast.makeText(this, "Removed to favorite", Toast.LENGTH_SHORT).show();
            updateSongInList(like, pos);
        }
    }

    public void downloadSongWithToast(MediaItem songItem, int pos) {
        // Same flow as downloadSong, but the adapter row is refreshed first.
        updateSongInList(songItem, pos);
        Toast.makeText(BrowseplaylistsongsActivity.this, "Starting download: " + songItem.getTitle() + "." + "\n" + "See download progress on the notification.", Toast.LENGTH_LONG).show();
        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean loadingVisible) {}

            @Override
            public void onExtractionDone(List<YMedia> qualities) {
                String downloadUrl = "";
                for (YMedia qua : qualities) {
                    // As in downloadSong, the last quality's URL wins and an empty list leaves an
                    // empty link.
                    downloadUrl = qua.getUrl();
                }

                songItem.setDownloadLinkFast(downloadUrl);
                songItem.setTrackUrl(downloadUrl);
                songItem.setFastDl(true);

                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_allen");
                intent.putExtra("media_item", songItem);
                sendBroadcast(intent);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_allen");
                intent.putExtra("media_item", songItem);
                sendBroadcast(intent);
            }
        }).useDefaultLogin().Extract(songItem.getMediaId());
    }

    // Adds a song to the play queue
    public void addToQueueBroadcast(MediaItem songItem, int pos) {
        // Unlike the autoplay broadcasts, this one asks the service to show a toast.
        updateSongInList(songItem, pos);
        Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_allen");
        intent.putExtra("add_new_audio_mp3downloader_mp3juice_allen", songItem);
        intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_allen", true);
        sendBroadcast(intent);
    }

    /**
     * queue is the list to play and index points into it. songsList is the full list that
     * autoplay draws from, and pos is the adapter row to refresh. In notification mode queue is
     * pendingSongs.
     */
    public void playSong(ArrayList<MediaItem> queue, final ArrayList<MediaItem> songsList, final int index, final int pos) {
        // Kept so playRandomAutoplay can compare candidates against the song that was started.
        currentMediaItem = queue.get(index);
        Toast.makeText(this, "Loading..", Toast.LENGTH_SHORT).show();
        // Only explore mode refreshes the row; in notification mode the queue is pendingSongs and
        // pos may not match it.
        if (sourceState.equalsIgnoreCase("stateExplore")) {
            updateSongInList(queue.get(index), pos);
        }
        // A song found among downloads skips extraction and is played with the fields it already
        // has.
        if (AppPrefs.findDownload(queue.get(index).getMediaId()) != null) {
            String loadingMessage = "Buffering.. - " + queue.get(index).getTitle();
            setSongTitle(loadingMessage);
            playQueue(queue, index);

            // The saved autoplay option decides the follow-up: Random gets the queue index,
            // Related the started song, Sequential the row position; with no saved option nothing
            // is added. Example: in notification mode, tapping row 7 with two songs already
            // pending gives index 2 and pos 7.
            if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                playRandomAutoplay(songsList, index);
            } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                loadRelatedSongs(queue.get(index));
            } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                preloadStreamLinks(songsList, pos);
            }
        } else {
            // Otherwise a stream link is extracted first, and the queue plays when extraction
            // finishes or fails.
            new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                @Override
                public void onStart(boolean loadingVisible) {
                    // The buffering text is shown only when the service is not in autoplay.
                    if (playerService != null && !playerService.isAutoPlay()) {
                        String loadingMessage = "Buffering.. - " + queue.get(index).getTitle();
                        showSongTitle(BrowseplaylistsongsActivity.this, loadingMessage);
                    }
                }

                @Override
                public void onExtractionDone(List<YMedia> qualities) {
                    String downloadUrl = "";
                    for (YMedia qua : qualities) {
                        downloadUrl = qua.getUrl();
                    }
                    showSongTitle(BrowseplaylistsongsActivity.this, "Buffering.. - " + queue.get(index).getTitle());
                    // The link fields are set on the queue item itself, so the player receives the
                    // extracted URL.
                    queue.get(index).setFastDl(true);
                    queue.get(index).setTrackUrl(downloadUrl);
                    queue.get(index).setDownloadLinkFast(downloadUrl);

                    playQueue(queue, index);

                    if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                        playRandomAutoplay(songsList, index);
                    } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                        loadRelatedSongs(queue.get(index));
                    } else if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                        preloadStreamLinks(songsList, pos);
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    // On failure the queue is still played, using whatever link fields the item
                    // already had, and no autoplay follow-up is started.
                    showSongTitle(BrowseplaylistsongsActivity.this, "Buffering.. - " + queue.get(index).getTitle());
                    playQueue(queue, index);
                }
            }).useDefaultLogin().Extract(queue.get(index).getMediaId());
        }
    }

    // Queues stream links of the next songs after the given index
    public final void preloadStreamLinks(ArrayList<MediaItem> songsList, int index) {
        // Notification mode extracts rows index to index+3 one by one, starting with index itself
        // and staying within the list. Example: index 7 with 9 songs extracts rows 7 and 8.
        if (sourceState.equalsIgnoreCase("stateNotification")) {
            for (int i = index; i < index + 4; i++) {
                if (i < songsList.size()) {
                    // A final copy of i is needed for the anonymous callback.
                    final int position = i;

                    new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                        @Override
                        public void onStart(boolean loadingVisible) {}

                        @Override
                        public void onExtractionDone(List<YMedia> qualities) {
                            for (YMedia qua : qualities) {
                                // Each quality overwrites the fields, so the last URL is kept.
                                songsList.get(position).setFastDl(true);
                                songsList.get(position).setTrackUrl(qua.getUrl());
                                songsList.get(position).setDownloadLinkFast(qua.getUrl());
                            }
                            // Each song is sent to the service queue without a toast, whether
                            // extraction worked or not.
                            sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, songsList.get(position), false);
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {
                            sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, songsList.get(position), false);
                        }
                    }).Extract(songsList.get(i).getMediaId());
                }
            }
        } else if (sourceState.equalsIgnoreCase("stateExplore")) {
            // Explore mode collects up to four titles after index into a fixed array, leaving
            // unfilled slots null. Example: 10 songs and index 7 give the titles of rows 8 and 9
            // in slots 0 and 1; 3 songs and index 0 give rows 1 and 2.
            try {
                final String[] mediaTitle = new String[4];
                if (4 < songsList.size()) {
                    for (int i = 0; i < 4; i++) {
                        if (index + 1 + i < songsList.size()) {
                            int nextIndex = index + 1 + i;
                            mediaTitle[i] = songsList.get(nextIndex).getTitle();
                        }
                    }
                } else {
                    for (int i = 0; i < songsList.size(); i++) {
                        if (index + 1 + i < songsList.size()) {
                            int nextIndex = index + 1 + i;
                            mediaTitle[i] = songsList.get(nextIndex).getTitle();
                        }
                    }
                }

                // YMultiItemExtractor turns the titles into MediaItems; each result is then
                // extracted on its own and sent to the service queue.
                new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {

                    @Override
                    public void onExtractionDone(List<MediaItem> mediaList) {
                        for (MediaItem media : mediaList) {
                            // A track URL that does not contain ipResponse's URL-encoded value is
                            // replaced with getTrackUrl(ipResponse).
                            if (ipResponse != null && !media.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                media.setFastDl(true);
                                media.setTrackUrl(media.getTrackUrl(ipResponse));
                            }

                            new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                @Override
                                public void onStart(boolean loadingVisible) {}

                                @Override
                                public void onExtractionDone(List<YMedia> qualities) {
                                    for (YMedia qua : qualities) {
                                        media.setFastDl(true);
                                        media.setTrackUrl(qua.getUrl());
                                        media.setDownloadLinkFast(qua.getUrl());
                                    }
                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, media, false);
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, media, false);
                                }
                            }).Extract(media.getMediaId());
                        }
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        // Playlist extraction failed
                    }
                }).Extract(mediaTitle);
            } catch (Exception ignored) {
            }
        }
    }

    // Queues stream links of randomly picked songs
    public final void playRandomAutoplay(ArrayList<MediaItem> songsList, int index) {
        // Notification mode makes four random draws and skips any draw equal to index; the same
        // row can be drawn more than once. songsList must be non-empty, since nextInt throws an
        // IllegalArgumentException for a bound of 0.
        if (sourceState.equalsIgnoreCase("stateNotification")) {
            Random r = new Random();
            for (int i = 0; i < 4; i++) {
                int position = r.nextInt(songsList.size());
                if (position != index) {
                    final int pos = position;
                    new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                        @Override
                        public void onStart(boolean loadingVisible) {}

                        @Override
                        public void onExtractionDone(List<YMedia> qualities) {
                            for (YMedia qua : qualities) {
                                songsList.get(pos).setFastDl(true);
                                songsList.get(pos).setTrackUrl(qua.getUrl());
                                songsList.get(pos).setDownloadLinkFast(qua.getUrl());
                            }
                            sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, songsList.get(pos), false);
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {
                            sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, songsList.get(pos), false);
                        }
                    }).Extract(songsList.get(pos).getMediaId());
                }
            }
        } else if (sourceState.equalsIgnoreCase("stateExplore")) {
            // Explore mode fills one title slot per draw, and at most four draws are made.
            try {
                final String[] mediaTitle = new String[4];
                Random r = new Random();
                if (4 < songsList.size()) {
                    for (int i = 0; i < 4; i++) {
                        int position = r.nextInt(songsList.size());
                        // A slot is filled only when the service's current list is non-empty and
                        // does not contain the candidate; a draw equal to index leaves the slot
                        // null. playerService must be connected, or the catch below drops the
                        // whole step.
                        if (position != index) {
                            MediaItem candidate = songsList.get(position);
                            // Current queue check
                            if (playerService.currentSongList() != null && playerService.currentSongList().size() > 0
                                    && playerService.currentSongList().indexOf(candidate) == -1) {
                                mediaTitle[i] = songsList.get(position).getTitle();
                            } else if (currentMediaItem.getMediaId().equalsIgnoreCase(candidate.getMediaId())) {
                                Toast.makeText(this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < songsList.size(); i++) {
                        int position = r.nextInt(songsList.size());
                        if (position != index) {
                            MediaItem candidate = songsList.get(position);
                            // Current queue check
                            if (playerService.currentSongList() != null && playerService.currentSongList().size() > 0
                                    && playerService.currentSongList().indexOf(candidate) == -1) {
                                mediaTitle[i] = songsList.get(position).getTitle();
                            } else if (currentMediaItem.getMediaId().equalsIgnoreCase(candidate.getMediaId())) {
                                Toast.makeText(this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                // Same pipeline as in preloadStreamLinks: resolve the titles, rewrite the track
                // URL when needed, extract each item, then broadcast it.
                new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<MediaItem> mediaList) {
                        for (MediaItem media : mediaList) {
                            if (ipResponse != null && !media.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                media.setFastDl(true);
                                media.setTrackUrl(media.getTrackUrl(ipResponse));
                            }

                            new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                @Override
                                public void onStart(boolean loadingVisible) {}

                                @Override
                                public void onExtractionDone(List<YMedia> qualities) {
                                    for (YMedia qua : qualities) {
                                        media.setFastDl(true);
                                        media.setTrackUrl(qua.getUrl());
                                        media.setDownloadLinkFast(qua.getUrl());
                                    }
                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, media, false);
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, media, false);
                                }
                            }).Extract(media.getMediaId());
                        }
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        // Playlist extraction failed
                    }
                }).Extract(mediaTitle);
            } catch (Exception ignored) {
            }
        }
    }

    public final void loadRelatedSongs(MediaItem songItem) {
        // A null song adds nothing.
        if (songItem != null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            RequestAPI requestAPI = ApiServiceFactory.createService(builder, RequestAPI.class);
            // Related songs are requested with the started song's media id.
            Call<SearchResponse> call = requestAPI.getRecommendation(songItem.getMediaId());
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if (response.body() != null && response.body().getResults().size() > 0) {
                        // More than four results keep the first four; 1 to 4 results keep all of
                        // them in the else branch. Example: 10 results give 4 titles, 3 results
                        // give 3.
                        if (response.body() != null && response.body().getResults().size() > 4) {
                            List<MediaItem> mediaList = new ArrayList<>();
                            for (int i = 0; i < 4; i++) {
                                MediaItem item = response.body().getResults().get(i);
                                // Results are marked as fast downloads before their titles are
                                // resolved again.
                                item.setFastDl(true);
                                mediaList.add(item);
                            }
                            // The titles are resolved to stream items, then each item is extracted
                            // and broadcast without a toast.
                            final String[] mediaTitle = titlesOf(BrowseplaylistsongsActivity.this, mediaList);
                            new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<MediaItem> mediaList) {
                                    for (MediaItem item : mediaList) {
                                        if (ipResponse != null && !item.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                            item.setFastDl(true);
                                            item.setTrackUrl(item.getTrackUrl(ipResponse));
                                        }

                                        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onStart(boolean loadingVisible) {
                                            }

                                            @Override
                                            public void onExtractionDone(List<YMedia> qualities) {
                                                for (YMedia qua : qualities) {
                                                    item.setFastDl(true);
                                                    item.setTrackUrl(qua.getUrl());
                                                    item.setDownloadLinkFast(qua.getUrl());
                                                }
                                                sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, item, false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {
                                                sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, item, false);
                                            }
                                        }).Extract(item.getMediaId());
                                    }
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    // Playlist extraction failed
                                }
                            }).Extract(mediaTitle);
                        } else if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
                            List<MediaItem> mediaList = new ArrayList<>();
                            for (int i = 0; i < response.body().getResults().size(); i++) {
                                MediaItem item = response.body().getResults().get(i);
                                item.setFastDl(true);
                                mediaList.add(item);
                            }
                            final String[] mediaTitle = titlesOf(BrowseplaylistsongsActivity.this, mediaList);
                            new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<MediaItem> mediaList) {
                                    for (MediaItem item : mediaList) {
                                        if (ipResponse != null && !item.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                            item.setFastDl(true);
                                            item.setTrackUrl(item.getTrackUrl(ipResponse));
                                        }

                                        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onStart(boolean loadingVisible) {
                                            }

                                            @Override
                                            public void onExtractionDone(List<YMedia> qualities) {
                                                for (YMedia qua : qualities) {
                                                    item.setFastDl(true);
                                                    item.setDownloadLinkFast(qua.getUrl());
                                                    item.setTrackUrl(qua.getUrl());
                                                }
                                                sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, item, false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {
                                                sendAddAudioBroadcast(BrowseplaylistsongsActivity.this, item, false);
                                            }
                                        }).Extract(item.getMediaId());
                                    }
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    // Playlist extraction failed
                                }
                            }).Extract(mediaTitle);
                        }
                    }
                }

                // A failed request adds nothing to the queue.
                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // Recommendations loading failed
                }
            });
        }
    }

    public static String[] titlesOf(final BrowseplaylistsongsActivity activity, final List<MediaItem> list) {
        // Copies the titles in list order into an array of the same length; an empty list gives an
        // empty array.
        final String[] mediaTitles = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            mediaTitles[i] = list.get(i).getTitle();
        }
        return mediaTitles;
    }

    // Sends a song to the player service queue
    public static void sendAddAudioBroadcast(BrowseplaylistsongsActivity activity, MediaItem audioInfo, boolean showToast) {
        final Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_allen");
        intent.putExtra("add_new_audio_mp3downloader_mp3juice_allen", audioInfo);
        // The toast extra is always set, to true or false, so the receiver finds it either way.
        if (showToast) {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_allen", true);
        } else {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_allen", false);
        }
        // Sent through the given activity, so the static method works from within the anonymous
        // callbacks.
        activity.sendBroadcast(intent);
    }

    public void handleSongAction(ArrayList<MediaItem> songsList, final int position, String type) {
        // position must be a valid index in songsList.
        final MediaItem item = songsList.get(position);

        if (sourceState.equalsIgnoreCase("stateNotification")) {
            // In notification mode the item is added to pendingSongs for every action type, not
            // only for play.
            pendingSongs.add(item);
            if (type.equalsIgnoreCase("play")) {
                Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
                // Plays the item just added at the end of pendingSongs. Example: empty
                // pendingSongs and play on row 5 gives playSong(pendingSongs, songsList, 0, 5).
                playSong(pendingSongs, songsList, pendingSongs.size() - 1, position);
            } else if (type.equalsIgnoreCase("download")) {
                downloadSongWithToast(item, position);
            } else if (type.equalsIgnoreCase("favorite")) {
                toggleFavorite(item, position);
            } else if (type.equalsIgnoreCase("add_to_playlist")) {
                addToPlaylist(item, position);
            } else if (type.equalsIgnoreCase("add_to_queue")) {
                addToQueueBroadcast(item, position);
            }
        } else {
            // Explore mode first looks the song up by title; TubeSearchCallback receives the
            // progress dialog, the action type, the list and the position to finish the action.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();

            Retrofit.Builder builderTubeAlt = new Retrofit.Builder();
            // The base URL comes from JdkmdenJav.decryptServTub() for this call only, instead of
            // ApiServiceFactory.
            builderTubeAlt.baseUrl(JdkmdenJav.decryptServTub());
            RequestAPI requestAPITubeAlt = builderTubeAlt.build().create(RequestAPI.class);

            // The query is the title plus " song", with page 1 and a fixed filter argument passed
            // as given.
            requestAPITubeAlt.getTub(item.getTitle() + " song", 1, "EgIQAQ%3D%3D")
                    .enqueue(new TubeSearchCallback(this, progressDialog, type, songsList, position));
        }
    }

    // Replaces the song at the given position and refreshes the list
    public void updateSongInList(MediaItem songItem, int pos) {
        // Writes the song into the adapter's items at pos and redraws every row; with no adapter
        // nothing happens, and pos must be a valid index in the items list.
        if (songsAdapter != null) {
            songsAdapter.items.set(pos, songItem);
            songsAdapter.notifyDataSetChanged();
        }
    }

}

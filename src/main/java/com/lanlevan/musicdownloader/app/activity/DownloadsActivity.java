/*
 * Shows the stored downloads in a list, with a now-playing bar tied to the shared audio player
 * service. onCreate wires the views, the playlist bottom sheet and the ads, then refresh reads the
 * Download rows from Realm into mediaItems and gives them to a new DownloadsAdapter. The service
 * is bound in onStart and unbound in onStop. onServiceConnected fills the bar from whatever the
 * service is playing, and also plays a queue that playQueue stored while the service was unbound.
 * showPlaylistDialog, playQueue and openPlayer are public, so the adapter and listeners that are
 * handed this activity can call them.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

import app.callback.DownloadsAdClickListener;
import app.callback.DownloadsAdDisplayListener;
import app.callback.DownloadsAdLoadListener;
import app.callback.NewPlaylistClickListener;
import app.ui.list.DownloadsAdapter;
import app.ui.list.PlaylistAdapter;
import io.realm.Realm;

/**
 * The downloaded songs (the stored Download rows): a row plays the list from there, its menu adds
 * it to a playlist or the queue, opens its lyric, toggles its favorite or deletes the file.
 */
public class DownloadsActivity extends AppCompatActivity implements ServiceConnection {

    public RecyclerView recyclerView;
    public TextView noDataText;
    public TextView songTitleText;
    public ImageView thumbnailImage;
    public PlayerView playerView;
    public DownloadsAdapter adapter;
    /**
     * Rebuilt by each refresh call: cleared, then filled with one entry per stored Download, in
     * the order the query returns them.
     */
    public List<MediaItem> mediaItems = new ArrayList<>();
    public ConfApp confApp;
    public MediaItem currentMediaItem;

    public AudioPlayerService playerService;
    public SimpleExoPlayer player;
    /**
     * True from onServiceConnected until onStop or a lost connection; playQueue and onStop read it
     * to choose between using the service and binding or unbinding.
     */
    public boolean serviceBound = false;
    /**
     * A queue asked for before the service was bound; onServiceConnected plays it and then sets it
     * back to null, so it is played only once.
     */
    public ArrayList<MediaItem> pendingSongs;
    public int pendingIndex;

    public BottomSheetDialog playlistDialog;
    public RecyclerView playlistRecycler;
    public PlaylistAdapter playlistAdapter;
    /**
     * The song whose playlist sheet is open, set by showPlaylistDialog.
     */
    public MediaItem selectedItem;

    public AdView adView;
    public Banner startAppBanner;
    /**
     * Created in setupAds only when the config picks the AdMob type with interstitials on for this
     * screen.
     */
    public InterstitialAd interstitialAd;
    /**
     * Not assigned in this class; showSecondActivityAd passes it to the APPLOVIN interstitial
     * dialog.
     */
    public AppLovinAd appLovinAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        songTitleText = findViewById(R.id.textViewSongTitle);
        thumbnailImage = findViewById(R.id.iv_thumbnail_playnow);
        playerView = findViewById(R.id.playerView);
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        confApp = AppPrefs.getConfApp();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // One listener serves both the song title and the thumbnail in the bar, so tapping either
        // opens the full player.
        View.OnClickListener openPlayer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        };
        songTitleText.setOnClickListener(openPlayer);
        thumbnailImage.setOnClickListener(openPlayer);

        // One sheet is built here and reused; showPlaylistDialog only swaps its adapter for the
        // chosen song.
        playlistDialog = new BottomSheetDialog(this);
        View playlistView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(playlistView);
        playlistRecycler = playlistView.findViewById(R.id.recyclerView);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((Button) playlistView.findViewById(R.id.btn_new_playlist)).setOnClickListener(new NewPlaylistClickListener(this));

        setupAds();
        // The list is loaded only here and on explicit refresh calls; onStart does not reload it.
        refresh();
    }

    /** Ads only for non-premium users with ads on: one banner network and the interstitial, as the config picks. */
    public void setupAds() {
        // type stays null without a config; the comparisons below call equalsIgnoreCase on the
        // constant, so a null type matches no branch.
        String type = confApp != null ? confApp.getAdTypeSecondActivity() : null;
        // Example: ads enabled for a premium user gives false, so every later branch is skipped
        // and both banners stay hidden.
        boolean ads = confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser();
        // Both banners start hidden so that only the one the config picks is shown below.
        adView.setVisibility(View.GONE);
        startAppBanner.hideBanner();
        startAppBanner.setVisibility(View.GONE);
        // SDK setup runs only for the picked network: AdMob when the config flags its type, else
        // the STARTAPP SDK with the configured id or, when that is null, the id from resources.
        if (ads && confApp.isAdTypeAdmobSecondActivity()) {
            AppPrefs.initAdMob(this, getString(R.string.google_admob_app_id));
        } else if (ads && "STARTAPP".equalsIgnoreCase(type)) {
            StartAppSDK.init(this, confApp.getAdSaId() != null ? confApp.getAdSaId() : getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
        }
        // Banner choice: an AdMob view, the STARTAPP banner, or a new APPLOVIN view added to the
        // bottom container; any other type shows no banner.
        if (ads && confApp.isAdDownloadsEnabled()) {
            if (confApp.isAdTypeAdmobSecondActivity()) {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().build());
            } else if ("STARTAPP".equalsIgnoreCase(type)) {
                startAppBanner.showBanner();
                startAppBanner.setVisibility(View.VISIBLE);
            } else if ("APPLOVIN".equalsIgnoreCase(type)) {
                ViewGroup container = findViewById(R.id.layout_parent_bottom_applovin_ads);
                container.addView(new AppLovinAdView(AppLovinAdSize.BANNER, this));
            }
        }
        // Interstitials are preloaded here for AdMob and APPLOVIN only; STARTAPP and UNITY are
        // shown directly by showSecondActivityAd with no preload.
        if (ads && confApp.isAdIntersialDownloadsEnabled()) {
            if (confApp.isAdTypeAdmobSecondActivity()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } else if ("APPLOVIN".equalsIgnoreCase(type)) {
                AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new DownloadsAdLoadListener(this));
            }
        }
    }

    /** Shows the downloads screen's interstitial of the configured network, when one is ready. */
    public void showSecondActivityAd() {
        // Repeats the setupAds checks, so the AdMob branch below runs under the same config values
        // that made setupAds create interstitialAd.
        if (confApp == null || !confApp.isAdEnabled() || confApp.isPremiumUser() || !confApp.isAdIntersialDownloadsEnabled()) {
            return;
        }
        String type = confApp.getAdTypeSecondActivity();
        if (confApp.isAdTypeAdmobSecondActivity()) {
            // An ad that has not loaded yet is not shown; a new load starts so that a later call
            // can show it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        } else if ("STARTAPP".equalsIgnoreCase(type)) {
            StartAppAd.showAd(this);
        } else if ("UNITY".equalsIgnoreCase(type)) {
            // UNITY shows only when its "video" placement is ready; otherwise the call does
            // nothing.
            if (UnityAds.isReady("video")) {
                UnityAds.show(this, "video");
            }
        } else if ("APPLOVIN".equalsIgnoreCase(type)) {
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
            dialog.setAdDisplayListener(new DownloadsAdDisplayListener(this));
            dialog.setAdClickListener(new DownloadsAdClickListener(this));
            dialog.showAndRender(appLovinAd);
        }
    }

    /** Lists the stored downloads again (after a delete too). */
    public void refresh() {
        // Cleared first so that repeated calls, such as the one after a delete, do not append
        // duplicates.
        mediaItems.clear();
        // The Realm instance is closed in finally, even if the query or getMediaItem throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            for (Download download : realm.where(Download.class).findAll()) {
                mediaItems.add(download.getMediaItem());
            }
        } finally {
            realm.close();
        }
        // The text is visible in both cases: a hint when the list is empty, or a count such as
        // "Found: 3 items" for three stored rows.
        noDataText.setVisibility(View.VISIBLE);
        if (mediaItems.isEmpty()) {
            noDataText.setText("Currently, there is no downloaded song. \uD83D\uDE25 Try to download a song.");
        } else {
            noDataText.setText("Found: " + mediaItems.size() + " items");
        }
        // A new adapter is made on each refresh instead of notifying the old one.
        adapter = new DownloadsAdapter(this, mediaItems);
        recyclerView.setAdapter(adapter);
    }

    /** The now-playing bar's text. */
    public void showMessage(String message) {
        // A null message leaves the current bar text unchanged.
        if (message != null) {
            songTitleText.setText(message);
        }
    }

    /** Plays the list from index; before the player service is bound, the list waits for the binding. */
    public void playQueue(ArrayList<MediaItem> songs, int index) {
        // Example: a tap before onServiceConnected stores the songs and index and binds; once
        // connected, onServiceConnected calls this again with serviceBound true, and the first
        // branch plays.
        if (serviceBound) {
            player = playerService.getplayerInstance(songs, index, "elsesupport");
            playerView.setVisibility(View.VISIBLE);
            playerView.setPlayer(player);
            // Shuffle and repeat come from saved preferences, so each new queue keeps the user's
            // player options.
            player.setShuffleModeEnabled(AppPrefs.getBoolean("player_options_shuffle"));
            player.setRepeatMode(AppPrefs.getInt("player_options_repeat"));
        } else {
            pendingSongs = songs;
            pendingIndex = index;
            bindService(new Intent(this, AudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The adapter is rebuilt with the saved playlists on every open, so playlists created since
     * the last open appear.
     */
    public void showPlaylistDialog(MediaItem mediaItem) {
        selectedItem = mediaItem;
        playlistAdapter = new PlaylistAdapter(this, AppPrefs.getPlaylists(), mediaItem);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    public void openPlayer() {
        // The interstitial is tried only when AccountUtil says an ad is due; the player opens
        // either way.
        if (AccountUtil.shouldShowAd()) {
            showSecondActivityAd();
        }
        startActivity(new Intent(this, PlayerActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound on every start and released in onStop, so the bar is refreshed from the service
        // each time the screen comes back.
        bindService(new Intent(this, AudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // unbindService throws for a connection that is not bound, hence the flag check.
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast expects the service's binder to be its MyBinder.
        playerService = ((AudioPlayerService.MyBinder) binder).getService();
        serviceBound = true;
        player = playerService.getPlayer();
        playerView.setPlayer(player);
        // The player view is hidden while the service has no player.
        playerView.setVisibility(player != null ? View.VISIBLE : View.GONE);
        showMessage(playerService.getTitleSongNowPlaying());
        List<MediaItem> songs = playerService.currentSongList();
        // The index check keeps get from throwing; with 3 songs, an index of 3 or more skips the
        // thumbnail.
        if (player != null && songs != null && player.getCurrentWindowIndex() < songs.size()) {
            Glide.with(this).load(songs.get(player.getCurrentWindowIndex()).getImageUrl())
                    .placeholder(R.drawable.ic_musical_note).into(thumbnailImage);
        }
        // playQueue now sees serviceBound true, so it plays instead of binding again; the field is
        // cleared afterwards.
        if (pendingSongs != null) {
            playQueue(pendingSongs, pendingIndex);
            pendingSongs = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The system calls this only when the connection is lost, not on unbindService; resetting
        // the flag stops onStop from unbinding, and the next playQueue binds again.
        serviceBound = false;
        playerService = null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

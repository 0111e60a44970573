/*
 * Reads the parent item from the intent, picks one of four Retrofit calls by its type and shows
 * the results through an ExploreAdapter. onCreate prepares either an AdMob interstitial, reloaded
 * through onInterstitialClosed, or Unity Ads. openItem may show one of them before starting the
 * next screen, which is chosen by the parent's type rather than the row's.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;
import com.unity3d.ads.UnityAds;

import app.callback.BrowseAlbumAdCloseListener;
import app.callback.BrowseAlbumUnityAdsListener;
import app.outline.ApiServiceFactory;
import app.ui.list.ExploreAdapter;
import app.util.AdFlags;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * What one browse category holds, opened from BrowseActivity with "parentExploreItem": the playlists of a genre
 * (genrejx, genresp or genreaz, by the genre's source type) or the artists related to an artist (artistjx). A
 * playlist opens its songs (BrowseplaylistsongsActivity: "playlist", and the genre as "parentExploreItem", whose type
 * picks playlistjx/sp/az); an artist opens ArtistActivity ("artist", and the browsed artist as
 * "parentExploreIntent").
 */
public class BrowsealbumplaylistActivity extends AppCompatActivity implements ExploreAdapter.Opener {
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public TextView noDataTextView;
    public RecyclerView recyclerView;
    public ExploreAdapter adapter;
    /**
     * A required extra: onCreate reads its title at once, and loadItems and openItem branch on its
     * type.
     */
    public ExploreItem parentExploreItem;
    /**
     * Filled by the single call's reply; the adapter holds this same list.
     */
    public List<ExploreItem> items = new ArrayList<>();
    public ConfApp appConfig;
    public IpResponse ipResponse;
    /**
     * Stays null unless the AdMob branch ran; showInterstitial checks for null before using it.
     */
    public InterstitialAd interstitialAd;
    public String packageName = "emptypackageName";
    public String appVersion = "emptyappVersion";

    static { System.loadLibrary("realm-lib-sok"); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsealbumplaylist);

        // The launching screen must supply this extra, because getTitle is called on it just
        // below.
        parentExploreItem = getIntent().getParcelableExtra("parentExploreItem");
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBarLoading);
        noDataTextView = findViewById(R.id.textViewNoData);
        recyclerView = findViewById(R.id.recyclerView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(parentExploreItem.getTitle());

        appConfig = AppPrefs.getConfApp();
        ipResponse = AppPrefs.getIpResponse();
        try {
            // If this throws, appVersion becomes "0.0" and packageName keeps its placeholder.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ExploreAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // No banner here; the interstitial shown when a row opens is AdMob's (reloaded after each close) or Unity's.
        findViewById(R.id.adView).setVisibility(View.GONE);
        findViewById(R.id.startAppBanner).setVisibility(View.GONE);
        // interstitialAllowed checks appConfig for null, so the branches inside may read it.
        if (interstitialAllowed()) {
            // AdMob wins when its flag is set, whatever getAdTypeSecondActivity returns.
            if (appConfig.isAdTypeAdmobSecondActivity()) {
                // The SDK is initialized before the InterstitialAd is built and its first load is
                // requested.
                AppPrefs.initAdMob(this, getString(R.string.google_admob_app_id));
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.setAdListener(new BrowseAlbumAdCloseListener(this));
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } else if ("UNITY".equalsIgnoreCase(appConfig.getAdTypeSecondActivity())) {
                // AdFlags.testMode is false, so live ads are requested; the listener receives this
                // activity.
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new BrowseAlbumUnityAdsListener(this), AdFlags.testMode.booleanValue());
            }
        }

        // With no config, or with main search off, no call is made and the message replaces the
        // placeholder text.
        if (appConfig != null && appConfig.isMainSearch()) {
            loadItems();
        } else {
            noDataTextView.setText("No data right now ☹");
            Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void loadItems() {
        RequestAPI api = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
        // The comparisons ignore case. A type matching none of them, null included, falls to the
        // jx genre playlists.
        String type = parentExploreItem.getType();
        // The title and id identify the parent to the server in every branch.
        String title = parentExploreItem.getTitle(), id = parentExploreItem.getId();
        Call<ExploreResponse> call;
        if ("jx-artist-explore".equalsIgnoreCase(type)) {
            call = api.getArtistJX(title, id, ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if ("sp-genre-explore".equalsIgnoreCase(type)) {
            call = api.getGenrePlaylistsSP(title, id, ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if ("az-genre-explore".equalsIgnoreCase(type)) {
            call = api.getGenrePlaylistsAZ(title, id, ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else {
            call = api.getGenrePlaylistsJX(title, id, ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }

        progressBar.setVisibility(View.VISIBLE);
        noDataTextView.setText("Please wait..");
        // With a single call no counter is needed; both callbacks end in showItems.
        call.enqueue(new Callback<ExploreResponse>() {
            @Override
            public void onResponse(Call<ExploreResponse> call, Response<ExploreResponse> response) {
                // In Retrofit an unsuccessful reply has a null body, so it shows as no data.
                if (response.body() != null && response.body().getResults() != null) {
                    items.addAll(response.body().getResults());
                }
                showItems();
            }

            @Override
            public void onFailure(Call<ExploreResponse> call, Throwable t) {
                showItems();
            }
        });
    }

    public void showItems() {
        // The spinner is hidden on every outcome.
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        if (items.size() > 0) {
            noDataTextView.setVisibility(View.GONE);
        } else {
            // Covers a failed call, a null body and an empty result alike.
            noDataTextView.setText("No data for now, try again! \uD83D\uDE25");
        }
    }

    @Override
    public void openItem(ExploreItem item) {
        if (AccountUtil.shouldShowAd()) {
            showInterstitial();
        }
        Intent intent;
        // This checks the parent, not the tapped row: under an artist every row opens an artist,
        // elsewhere every row opens a playlist.
        if ("jx-artist-explore".equalsIgnoreCase(parentExploreItem.getType())) {
            intent = new Intent(this, ArtistActivity.class);
            intent.putExtra("artist", item);
            // The key here is "parentExploreIntent", not the "parentExploreItem" used in the other
            // branch.
            intent.putExtra("parentExploreIntent", parentExploreItem);
        } else {
            intent = new Intent(this, BrowseplaylistsongsActivity.class);
            intent.putExtra("playlist", item);
            intent.putExtra("parentExploreItem", parentExploreItem);
        }
        startActivity(intent);
    }

    public boolean interstitialAllowed() {
        // Uses the album/playlist interstitial flag, which is separate from the one BrowseActivity
        // checks.
        return appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialExploreAlbumPlaylistEnabled();
    }

    /**
     * AdMob's interstitial when one has loaded, else Unity's "video" placement when it is ready.
     */
    public void showInterstitial() {
        // A loaded AdMob ad goes first; Unity is tried only when none is loaded.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (interstitialAllowed() && "UNITY".equalsIgnoreCase(appConfig.getAdTypeSecondActivity()) && UnityAds.isReady("video")) {
            UnityAds.show(this, "video");
        }
    }

    /**
     * A closed AdMob interstitial is replaced by a new one for the next row.
     */
    public void onInterstitialClosed() {
        // Reuses the same InterstitialAd object; the new request gives the next row tap an ad once
        // it loads.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}

/*
 * onCreate sets up the toolbar, the list and an optional AppLovin prefetch, then, if the config
 * allows, fires five Retrofit calls at once. Each call owns a slot in sections, created before it
 * is enqueued. Every reply or failure ends in showSections, which rebuilds items from all slots in
 * order and counts pendingCalls down toward zero. A row tap comes back through openItem, which may
 * show the prefetched interstitial before starting the next screen.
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

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import app.callback.BrowseAdClickListener;
import app.callback.BrowseAdVideoListener;
import app.outline.ApiServiceFactory;
import app.ui.list.ExploreAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The browse categories, opened from Main's "Browse": the charts (chartsjx), the genres of the three genre sources
 * (genresjx, genressp, genresaz) and the artists (artistsjx), in that order, in one list. A chart opens its songs
 * (BrowseplaylistsongsActivity, the chart as "playlist" and as "parentExploreItem", whose type picks chartjx); a
 * genre or an artist opens BrowsealbumplaylistActivity ("parentExploreItem") with the genre's playlists or the
 * related artists. Like the other online lists it loads only when the config allows main search.
 */
public class BrowseActivity extends AppCompatActivity implements ExploreAdapter.Opener {
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public TextView noDataTextView;
    public RecyclerView recyclerView;
    public ExploreAdapter adapter;
    public ConfApp appConfig;
    public IpResponse ipResponse;
    /**
     * Set by the load callback; it stays null until an ad arrives, and showInterstitial skips
     * while it is null.
     */
    public AppLovinAd appLovinAd;
    /**
     * These placeholders reach the API only if the package lookup in onCreate throws.
     */
    public String packageName = "emptypackageName";
    public String appVersion = "emptyappVersion";
    /** One list per category call, so the rows keep the call order whatever order the replies come in. */
    public List<List<ExploreItem>> sections = new ArrayList<>();
    /**
     * The flat list handed to ExploreAdapter; it is cleared and refilled rather than replaced, so
     * the adapter keeps seeing the same object.
     */
    public List<ExploreItem> items = new ArrayList<>();
    /**
     * The number of calls not yet answered; it is set before the first enqueue and drops by one
     * per callback.
     */
    public int pendingCalls = 0;

    static { System.loadLibrary("realm-lib-sok"); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);

        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBarLoading);
        noDataTextView = findViewById(R.id.textViewNoData);
        recyclerView = findViewById(R.id.recyclerView);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Browse");

        appConfig = AppPrefs.getConfApp();
        ipResponse = AppPrefs.getIpResponse();
        try {
            // If this throws, appVersion becomes "0.0" and packageName keeps its placeholder,
            // since it is assigned only after versionName succeeds.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ExploreAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // No banner here; the AppLovin interstitial shown when a row opens is prefetched.
        findViewById(R.id.adView).setVisibility(View.GONE);
        findViewById(R.id.startAppBanner).setVisibility(View.GONE);
        // interstitialAllowed checks appConfig for null first, so the && stops before
        // getAdTypeSecondActivity can run on a null config.
        if (interstitialAllowed() && "APPLOVIN".equalsIgnoreCase(appConfig.getAdTypeSecondActivity())) {
            AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    appLovinAd = ad;
                }

                // A failed load leaves appLovinAd null, and nothing retries it.
                @Override
                public void failedToReceiveAd(int errorCode) {
                }
            });
        }

        // With no config, or with main search off, no call is made and the message replaces the
        // placeholder text.
        if (appConfig != null && appConfig.isMainSearch()) {
            loadCategories();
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

    public void loadCategories() {
        RequestAPI api = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
        // The same identity and key values go to all five calls.
        String ip = ipResponse.getIp(), uniqueId = ipResponse.getUniqueId(), country = ipResponse.getCountry(), key = ipResponse.getJkey();
        // This order fixes the display order: charts, the three genre sources, then artists.
        List<Call<ExploreResponse>> calls = Arrays.asList(
                api.getChartsCategoryJx(ip, uniqueId, packageName, appVersion, country, key),
                api.getGenresJX(ip, uniqueId, packageName, appVersion, country, key),
                api.getGenresSP(ip, uniqueId, packageName, appVersion, country, key),
                api.getGenresAZ(ip, uniqueId, packageName, appVersion, country, key),
                api.getArtistsCategoryJX(ip, uniqueId, packageName, appVersion, country, key));

        progressBar.setVisibility(View.VISIBLE);
        noDataTextView.setText("Please wait..");
        // Set from the list size before any callback can run, so the countdown starts at five.
        pendingCalls = calls.size();
        for (int i = 0; i < calls.size(); i++) {
            // Final so the anonymous callback can capture it; each callback fills only its own
            // slot.
            final List<ExploreItem> section = new ArrayList<>();
            // Slots are added in call order. A genresaz reply that arrives first still lands in
            // the fourth slot and shows after the charts and the other two genre lists.
            sections.add(section);
            calls.get(i).enqueue(new Callback<ExploreResponse>() {
                @Override
                public void onResponse(Call<ExploreResponse> call, Response<ExploreResponse> response) {
                    // A null body, as on an error status, or null results leaves the slot empty
                    // but still counts as an answer.
                    if (response.body() != null && response.body().getResults() != null) {
                        section.addAll(response.body().getResults());
                    }
                    showSections();
                }

                @Override
                public void onFailure(Call<ExploreResponse> call, Throwable t) {
                    // A failed call is treated like an empty reply, so the spinner still stops
                    // once the count reaches zero.
                    showSections();
                }
            });
        }
    }

    /**
     * Shows the categories received so far; once every call has answered, an empty list says so.
     */
    public void showSections() {
        // One decrement per answer; with five calls the spinner hides on the fifth answer, whether
        // it succeeded or not.
        pendingCalls--;
        // Rebuilt from every slot each time, so a row is never added twice.
        items.clear();
        for (List<ExploreItem> section : sections) {
            items.addAll(section);
        }
        adapter.notifyDataSetChanged();
        // The no-data text is hidden as soon as any slot has rows; nothing here makes it visible
        // again.
        if (items.size() > 0) {
            noDataTextView.setVisibility(View.GONE);
        }
        if (pendingCalls == 0) {
            progressBar.setVisibility(View.GONE);
            if (items.isEmpty()) {
                // Reached only when all five have answered and every slot is empty.
                noDataTextView.setText("No data for now, try again! \uD83D\uDE25");
            }
        }
    }

    @Override
    public void openItem(ExploreItem item) {
        // The ad check runs first; the next screen starts right after the ad is asked to show.
        if (AccountUtil.shouldShowAd()) {
            showInterstitial();
        }
        Intent intent;
        // Only chart rows go straight to songs; every other type goes to the category screen.
        if ("jx-chart-explore".equalsIgnoreCase(item.getType())) {
            intent = new Intent(this, BrowseplaylistsongsActivity.class);
            intent.putExtra("playlist", item);
            intent.putExtra("parentExploreItem", item);
        } else {
            intent = new Intent(this, BrowsealbumplaylistActivity.class);
            intent.putExtra("parentExploreItem", item);
        }
        startActivity(intent);
    }

    public boolean interstitialAllowed() {
        // All four must hold: a config exists, ads are on, the user is not premium, and the
        // explore interstitial flag is set.
        return appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialExploreEnabled();
    }

    /**
     * The prefetched AppLovin interstitial, when the config allows one and one has loaded.
     */
    public void showInterstitial() {
        // The type check is repeated at show time, and a null appLovinAd means nothing has loaded
        // yet.
        if (interstitialAllowed() && "APPLOVIN".equalsIgnoreCase(appConfig.getAdTypeSecondActivity()) && appLovinAd != null) {
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
            dialog.setAdClickListener(new BrowseAdClickListener(this));
            dialog.setAdVideoPlaybackListener(new BrowseAdVideoListener(this));
            dialog.showAndRender(appLovinAd);
        }
    }
}

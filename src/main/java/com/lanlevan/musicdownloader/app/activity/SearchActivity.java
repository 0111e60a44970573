/*
 * Runs a music search screen. It reads a query from the launching intent and fetches results from
 * one of nine sources picked with chips. It lists them and lets the user play, download,
 * favourite, queue or add an item to a playlist. Chip 1 uses SearchExtractor with a RequestAPI
 * search as fallback, chips 2 to 9 enqueue other RequestAPI calls with their own callback classes,
 * and with main search off a local AppPrefs search replaces them all. Playback goes through a
 * bound AudioPlayerService: onStart and onResume bind, onServiceConnected picks up its player, and
 * playQueue either builds a queue now or parks it until the service connects. Downloads and queue
 * additions go out as package-scoped broadcasts, download outcomes come back through a registered
 * receiver, and ConfApp flags choose which ad network is set up in onCreate and shown later.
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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import androidx.cursoradapter.widget.SimpleCursorAdapter;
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
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsApi;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsResponse;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.search.SearchExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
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
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.callback.SearchUnityAdsListener;
import app.callback.SearchAdCloseListener;
import app.callback.SearchAdLoadListener;
import app.module.core.shared.listener.SearchPlayerListener;
import app.callback.SearchSuggestionCallback;
import app.callback.SearchExtractorListener;
import app.module.core.shared.listener.SearchPlayExtractorListener;
import app.module.core.shared.listener.SearchDownloadExtractorListener;
import app.module.core.shared.listener.SearchPlaylistDismissListener;
import app.module.core.shared.listener.SearchNewPlaylistListener;
import app.module.core.shared.listener.SearchSuggestionSelectListener;
import app.module.core.shared.listener.SearchQueryListener;
import app.module.core.shared.listener.SearchServer2Callback;
import app.module.core.shared.listener.SearchServer3Callback;
import app.module.core.shared.listener.SearchServer4Callback;
import app.module.core.shared.listener.SearchServer5Callback;
import app.module.core.shared.listener.SearchServer6Callback;
import app.module.core.shared.listener.SearchServer7Callback;
import app.module.core.shared.listener.SearchServer8Callback;
import app.module.core.shared.listener.SearchServer9Callback;
import app.ui.list.PlaylistAdapter;
import app.ui.list.SearchAdapter;
import app.outline.ApiServiceFactory;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import app.util.AdFlags;

import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own ServiceConnection, so bindAudioService passes this to bindService, and
 * onServiceConnected and onServiceDisconnected keep audioService and serviceBound current.
 */
public class SearchActivity extends AppCompatActivity implements ServiceConnection {

    static {
        // Runs once when the class is first loaded, before any instance exists; if the native
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the activity
        // class cannot be initialised at all.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Called from onCreate and again from every onResume; it registers only when the receiver is
     * not registered already. onPause and onDestroy both unregister, so each visible period ends
     * with the receiver removed.
     */
    private void registerDownloadReceiver() {
        if (downloadReceiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action reach downloadReceiver, which then reads the
        // "media_item" parcelable and the "message_mp3juice_allen" string extras from them.
        intentFilter.addAction("receive_download_file_mp3downloader_mp3juice_allen");
        // From API 33 on, a receiver registered at runtime must declare whether it is exported.
        // This one only takes broadcasts sent within the app, so it passes
        // RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, intentFilter);
        }
        // Set only after registerReceiver returns, so if registration throws, the flag stays false
        // and the next onResume tries again.
        downloadReceiverRegistered = true;
    }

    /**
     * Returns the index of the first entry equal to value ignoring case, or -1 when none matches. A
     * null value matches nothing; a null entry in the array throws.
     */
    public static int indexOfIgnoreCase(String value, String[] array) {
        // Feeds Spinner.setSelection in showSettingsDialog: a stored "related" matches "Related"
        // in {"Random", "Related", "Sequential"} and gives 1.
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Filled from the intent's "query" extra in onCreate and may become null there, in which case
     * onCreate installs no chip listeners and starts no search. The chip listeners read this field
     * when tapped, not when they are created.
     */
    public String query = "";
    /**
     * One result list per chip. Each list acts as a per-query cache: a chip only fetches when its
     * list is empty. runSearch clears all nine so that a new query cannot show results from an old
     * one.
     */
    public List<MediaItem> server1Results = new ArrayList();
    public List<MediaItem> server2Results = new ArrayList();
    public List<MediaItem> server3Results = new ArrayList();
    public List<MediaItem> server4Results = new ArrayList();
    public List<MediaItem> server5Results = new ArrayList();
    public List<MediaItem> server6Results = new ArrayList();
    public List<MediaItem> server7Results = new ArrayList();
    public List<MediaItem> server8Results = new ArrayList();
    public List<MediaItem> server9Results = new ArrayList();

    /**
     * Label of the selected chip in the form "Server N", compared ignoring case. Only "Server 1"
     * shows the bulk and settings buttons, allows bulk download, and makes playQueue pass
     * "ysupport".
     */
    public String selectedServer = "Server 1";
    /**
     * Set when the bulk downloader is opened with chip 1's list; while it is true, every onResume
     * on chip 1 with a non-empty adapter redraws the list. No method of this class sets it back to
     * false.
     */
    public boolean bulkDownloadOpened = false;
    public Toolbar toolbar;
    public SearchView searchView;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public TextView noDataText;
    public Chip server1Chip;
    public Chip server2Chip;
    public Chip server3Chip;
    /**
     * Loaded from AppPrefs in onCreate and may be null. When present it supplies the URL-encoded
     * suffix added to track URLs, the ids sent by logSearch, and the country name tested in every
     * showServerNResults method.
     */
    public IpResponse ipInfo;
    public Chip server4Chip;
    public Chip server5Chip;
    public Chip server6Chip;
    public Chip server7Chip;
    public Chip server8Chip;
    public Chip server9Chip;
    public TextView songTitleText;
    public ImageView thumbnailView;
    public ImageView bulkDownloadButton;
    public ImageView settingsButton;
    public SearchAdapter resultsAdapter;
    public SimpleCursorAdapter suggestionsAdapter;
    public RecyclerView resultsList;
    public BottomSheetDialog playlistDialog;
    public RecyclerView playlistList;
    public PlaylistAdapter playlistAdapter;
    public AudioPlayerService audioService;

    /**
     * Placeholder until onCreate reads the real package name; both values go with every RequestAPI
     * search request.
     */
    public String packageName = "emptypackageName";
    public String appVersion = "emptyappVersion";
    /**
     * True between onServiceConnected and onServiceDisconnected; playQueue uses it to choose
     * between playing now and parking the request for later.
     */
    public boolean serviceBound = false;
    /**
     * Set by playQueue when no service is bound; onServiceConnected clears it and replays
     * playQueue with pendingQueue and pendingQueueIndex.
     */
    public boolean pendingQueuePlay = false;
    /** This screen's listener on the service's player: replaced on each setup, removed at destroy. */
    public SearchPlayerListener playerListener;
    /**
     * Shared by onItemAction and playQueue. Every item action appends the tapped item here, and
     * "play" plays this whole list from its last index, so the queue grows with each tap. When
     * playQueue must wait for the service it stores its list argument in this field.
     */
    public ArrayList<MediaItem> pendingQueue = new ArrayList<>();
    public int pendingQueueIndex = 0;
    public ConfApp appConfig;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    public RelativeLayout unityBannerContainer;
    public BannerView unityBanner;
    public Banner startAppBanner;
    public MaterialAlertDialogBuilder dialogBuilder;
    /**
     * Item waiting to be added to a playlist; both showPlaylistDialog and the "add_to_playlist"
     * action set it before the bottom sheet opens.
     */
    public MediaItem pendingPlaylistItem;
    /**
     * Rendered by showApplovinAd; no method of this class assigns it.
     */
    public AppLovinAd applovinAd;
    /** Whether downloadReceiver is registered now, so that it is registered once at a time. */
    public boolean downloadReceiverRegistered = false;
    /**
     * Receives download results. It first redraws the results list so item rows refresh, then
     * fills the dialog from the message extra: a non-cancellable success dialog with OK and Rate,
     * or a failure dialog with Try again and Cancel.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra may be missing; both are null-checked before the message is compared,
            // so a broadcast without them picks neither branch.
            final MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_mp3juice_allen");
            RecyclerView.Adapter adapter = SearchActivity.this.resultsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(SearchActivity.this);
            // On success the dialog cannot be dismissed by tapping outside (setCancelable(false)). The user
            // has to pick OK or Rate.
            if (message != null && item != null && message.equalsIgnoreCase("success_mp3juice_allen")) {
                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                builder.setCancelable(false);
                builder.setMessage(item.getTitle() + " downloaded successfully.");
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // After OK: when AccountUtil.shouldShowAd() is true an interstitial is
                        // shown. Otherwise the rating dialog appears until "rating_options" is
                        // set, and the interstitial is shown after that.
                        if (AccountUtil.shouldShowAd()) {
                            SearchActivity.this.showInterstitialAd();
                        } else if (!AppPrefs.getBoolean("rating_options")) {
                            RatingHelper.showRatingDialog(SearchActivity.this, SearchActivity.this.appConfig);
                        } else {
                            SearchActivity.this.showInterstitialAd();
                        }
                    }
                };
                builder.setPositiveButton("OK", okListener);
                DialogInterface.OnClickListener rateListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Rate only starts the rating flow through RatingHelper; unlike OK, it
                        // shows no ad.
                        RatingHelper.rateApp(SearchActivity.this, SearchActivity.this.appConfig);
                    }
                };
                builder.setNegativeButton("Rate", rateListener);
                Toast.makeText(SearchActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_mp3juice_allen")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                builder.setMessage(item.getTitle());
                DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Retry runs downloadMedia again, which extracts a fresh URL for the item
                        // before the new start-download broadcast goes out.
                        SearchActivity.this.downloadMedia(item);
                    }
                };
                builder.setPositiveButton("Try again", retryListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                };
                builder.setNegativeButton("Cancel", cancelListener);
                Toast.makeText(SearchActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            }
            builder.show();
        }
    };
    /**
     * Last item chosen for playback in onItemAction; set before extraction begins, so it can name
     * an item that is not yet playing.
     */
    public MediaItem currentItem;

    /**
     * Copied from appConfig by runSearch and passed to SearchExtractor; loadServerResults reuses
     * this copy when chip 1 has to refetch.
     */
    public String blockSource = "";

    /**
     * Turns the suggestion endpoint's JSON into a flat String[] by string replacement instead of
     * walking the JSON tree.
     */
    public class SuggestionsDeserializer implements JsonDeserializer<SearchSuggestionsResponse> {
        /**
         * Inner, non-static class, so each instance belongs to an activity; fetchSuggestions
         * creates it with activity.new.
         */
        private SuggestionsDeserializer() {
        }

        @Override
        public SearchSuggestionsResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Example: ["abc",["abc song","abc lyrics"]] loses the non-greedy match from the first
            // "[" through the next "[", leaving "abc song","abc lyrics"]]. Dropping "]" and quotes
            // gives abc song,abc lyrics, and the split gives two entries. A suggestion that itself
            // contains a comma comes out as two entries.
            String[] suggestions = jsonElement.toString().
                    replaceAll("\\[(.*?)\\[", "").
                    replaceAll("]", "")
                    .replaceAll("\"", "").split(",");
            return new SearchSuggestionsResponse(suggestions);
        }
    }

    /**
     * Reports a search term with the unique id, package name and app version held in ipResponse,
     * without waiting. The response body and failures are both ignored, and nothing is sent when
     * ipResponse is null. Within this class it is called only after SearchExtractor succeeds.
     */
    public static void logSearch(IpResponse ipResponse, String query) {
        if (ipResponse != null) {
            ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class).getLogsSearch(query, ipResponse.getUniqueId(), ipResponse.getPackageName(), ipResponse.getAppVersion()).enqueue(new Callback<ResponseLogs>() {
                @Override
                public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
                    Object body = response.body();
                }

                @Override
                public void onFailure(Call<ResponseLogs> call, Throwable th) {
                }
            });
        }
    }

    /**
     * Builds a one-off Retrofit client for the public suggestion service with
     * SuggestionsDeserializer registered, so SearchSuggestionsApi yields a
     * SearchSuggestionsResponse directly. The result goes to SearchSuggestionCallback together
     * with the query. A new Gson and Retrofit instance is built on every call.
     */
    public static void fetchSuggestions(SearchActivity activity, String query) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(SearchSuggestionsResponse.class, activity.new SuggestionsDeserializer());
        // Lenient parsing makes Gson accept input that is not strict JSON before the custom
        // deserializer sees it.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://suggestqueries.google.com/");
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(converterFactory);
        retrofitBuilder.build().create(SearchSuggestionsApi.class).getSuggestions("firefox", "yt", query).enqueue(new SearchSuggestionCallback(activity, query));
    }

    /**
     * Starts a fresh search on chip 1. It clears all nine cached lists so other chips refetch for
     * the new term, checks chip 1, copies blockSource from appConfig, and runs SearchExtractor.
     * Success turns each model into a MediaItem; failure falls back to RequestAPI.getSearchFile.
     * appConfig must be non-null, since it is read without a check.
     */
    public final void runSearch(String query) {
        noDataText.setText("Please wait..");
        server1Chip.setChecked(true);
        server1Results.clear();
        server2Results.clear();
        server3Results.clear();
        server4Results.clear();
        server5Results.clear();
        server6Results.clear();
        server7Results.clear();
        server8Results.clear();
        server9Results.clear();
        final String search = query;
        blockSource = appConfig.getBlockSource();
        new SearchExtractor(SearchActivity.this, new SearchExtractor.SearchListener() {
            @Override
            public void onExtractionDone(List<MediaItemModel> mediaItemList) {
                // Extracted items are appended without a duplicate check; showServer1Results later
                // rebuilds the list through a LinkedHashSet, which drops repeats by
                // MediaItem.equals and keeps first-seen order.
                for (MediaItemModel media : mediaItemList) {
                    // The title is URL-encoded; without stored ip info the URL has no ip part, as
                    // in the fallback path below.
                    MediaItem itemExt = new MediaItem(media.getArtist(), media.getImageUrl(), media.getMediaId(), media.getTitle(), JdkmdenJav.decryptKdJirj() + "trackUrl?mediaId=" + media.getMediaId() + "&title=" + AccountUtil.encode(media.getTitle()) + (ipInfo != null ? ipInfo.getURLEncoded() : ""), media.isFastDl(), media.getDownloadLinkFast());
                    server1Results.add(itemExt);
                }
                showServer1Results();
                // Only this success path logs the search; the fallback path below does not call
                // logSearch.
                logSearch(ipInfo, search);

            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // Fallback search with the stored uid. Each result is rebuilt as a new
                // fast-download MediaItem whose track URL comes from getTrackUrl(ipInfo) when
                // ipInfo is known, else getTrackUrl(); contains() skips items equal to one already
                // listed.
                ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class).
                        getSearchFile(search,
                                AppPrefs.getString("uid"), packageName, appVersion)
                        .enqueue(new Callback<SearchResponse>() {
                            @Override
                            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                                if (response.body() != null) {
                                    for (MediaItem item : response.body().getResults()) {
                                        if (ipInfo != null) {
                                            MediaItem itemExt = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(ipInfo));
                                            itemExt.setFastDl(true);
                                            if (!server1Results.contains(itemExt)) {
                                                server1Results.add(itemExt);
                                            }
                                        } else {
                                            MediaItem itemExt = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl());
                                            itemExt.setFastDl(true);
                                            if (!server1Results.contains(itemExt)) {
                                                server1Results.add(itemExt);
                                            }
                                        }
                                    }
                                    // Decides on the response size, not on how many items were
                                    // added, so a response whose items were all already listed
                                    // still redraws the list.
                                    if (response.body().getResults().size() > 0) {
                                        showServer1Results();
                                    } else {

                                        Toast.makeText(SearchActivity.this, "No data, try again!", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    try {
                                        Toast.makeText(SearchActivity.this, "No data, try again!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception ignored) {
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<SearchResponse> call, Throwable t) {
                                try {
                                    Toast.makeText(SearchActivity.this, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception ignored) {

                                }
                                // On network failure the list is still redrawn, so with an empty
                                // server1Results the empty-result text replaces "Please wait..".
                                try {
                                    showServer1Results();
                                } catch (Exception ignored) {

                                }
                            }
                        });
            }

            @Override
            public void onStart(boolean isDefault) {

            }
        }).search(search, blockSource);
    }

    /**
     * Draws four random positions, repeats allowed, and for each one not equal to currentIndex
     * resolves a URL with YExtractor and queues the item, whether or not extraction worked.
     * Example: 10 items, currentIndex 2, draws 2, 7, 7, 0 give extractions for 7 twice and 0 once.
     */
    public final void prefetchRandomLinks(final ArrayList<MediaItem> items, int currentIndex) {
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            // items must be non-empty, since Random.nextInt(0) throws IllegalArgumentException.
            final int randomIndex = random.nextInt(items.size());
            if (randomIndex != currentIndex) {
                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onStart(boolean isDefault) {
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        broadcastAddAudio(SearchActivity.this, items.get(randomIndex), false);
                    }

                    @Override
                    public void onExtractionDone(List<YMedia> ytFiles) {
                        // With several returned files the last one's URL wins; track URL and fast
                        // link get the same value and the item is marked fast. With none, the item
                        // is queued unchanged.
                        for (YMedia file : ytFiles) {
                            items.get(randomIndex).setFastDl(true);
                            items.get(randomIndex).setTrackUrl(file.getUrl());
                            items.get(randomIndex).setDownloadLinkFast(file.getUrl());
                        }
                        // Queued even after a failed extraction, carrying whatever track URL it
                        // already had.
                        broadcastAddAudio(SearchActivity.this, items.get(randomIndex), false);
                    }
                }).Extract(items.get(randomIndex).getMediaId());
            }
        }
    }

    /**
     * Resolves and queues up to four items starting at currentIndex itself, skipping indexes past
     * the end. Example: 6 items, currentIndex 4 → indexes 4 and 5 only; currentIndex 0 → indexes 0
     * to 3.
     */
    public final void prefetchNextLinks(final ArrayList<MediaItem> items, int currentIndex) {
        for (int i = currentIndex; i < currentIndex + 4; i++) {
            if (i < items.size()) {
                // The anonymous listener cannot capture the changing loop variable i, so each pass
                // copies it into its own final local.
                final int itemIndex = i;
                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onStart(boolean isDefault) {
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        broadcastAddAudio(SearchActivity.this, items.get(itemIndex), false);
                    }

                    @Override
                    public void onExtractionDone(List<YMedia> ytFiles) {
                        for (YMedia file : ytFiles) {
                            items.get(itemIndex).setFastDl(true);
                            items.get(itemIndex).setTrackUrl(file.getUrl());
                            items.get(itemIndex).setDownloadLinkFast(file.getUrl());
                        }
                        broadcastAddAudio(SearchActivity.this, items.get(itemIndex), false);
                    }
                }).Extract(items.get(i).getMediaId());
            }
        }
    }

    /**
     * Titles in list order, so title i belongs to list item i; the activity parameter is not read.
     * An empty list gives an empty array.
     */
    public static String[] extractTitles(SearchActivity searchActivity, List<MediaItem> list) {
        String[] titles = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            titles[i] = list.get(i).getTitle();
        }
        return titles;
    }

    /**
     * Fetches items related to mediaItem and uses all of them when there are one to four, else the
     * first four. Their titles go to YMultiItemExtractor. Each item it returns gets an ip-suffixed
     * URL if needed, then a YExtractor pass, and is queued either way. A null item, empty or
     * missing body, or network failure does nothing.
     */
    public final void loadRecommendations(MediaItem mediaItem) {
        if (mediaItem != null) {
            ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class).getRecommendation(mediaItem.getMediaId()).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    SearchResponse body = response.body();
                    if (body != null && body.getResults().size() > 0) {
                        SearchResponse body2 = response.body();
                        // Branch for one to four results, all of which are used. Larger responses
                        // skip this block and reach the loop below, which takes indexes 0 to 3;
                        // for example, 7 results use items 0, 1, 2 and 3.
                        if (body2 == null || body2.getResults().size() <= 4) {
                            SearchResponse body3 = response.body();
                            if (body3 != null && body3.getResults() != null && response.body().getResults().size() > 0) {
                                ArrayList items = new ArrayList();
                                for (int i = 0; i < response.body().getResults().size(); i++) {
                                    MediaItem item = response.body().getResults().get(i);
                                    item.setFastDl(true);
                                    items.add(item);
                                }

                                String[] titles = SearchActivity.extractTitles(SearchActivity.this, items);
                                new YMultiItemExtractor(SearchActivity.this.ipInfo, new YMultiItemExtractor.ExtractorListner() {

                                    @Override
                                    public void onExtractionGoesWrong(ExtractorException e) {
                                    }

                                    @Override
                                    public void onExtractionDone(List<MediaItem> extracted) {
                                        for (final MediaItem item : extracted) {
                                            if (ipInfo != null) {
                                                // The suffix is added only when the URL does not
                                                // already contain it, so an item that comes back
                                                // already suffixed is not suffixed twice.
                                                if (!item.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                                    item.setFastDl(true);
                                                    item.setTrackUrl(item.getTrackUrl(ipInfo));
                                                }
                                            }
                                            new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                                @Override
                                                public void onStart(boolean isDefault) {

                                                }

                                                @Override
                                                public void onExtractionGoesWrong(ExtractorException e) {
                                                    broadcastAddAudio(SearchActivity.this, item, false);
                                                }

                                                @Override
                                                public void onExtractionDone(List<YMedia> ytFiles) {
                                                    for (YMedia file : ytFiles) {
                                                        item.setFastDl(true);
                                                        item.setDownloadLinkFast(file.getUrl());
                                                        item.setTrackUrl(file.getUrl());
                                                    }
                                                    broadcastAddAudio(SearchActivity.this, item, false);
                                                }
                                            }).Extract(item.getMediaId());
                                        }
                                    }
                                }).Extract(titles);
                            }
                            return;
                        }
                        // Reached only with more than four results, so get(0) to get(3) are all in
                        // range.
                        ArrayList items = new ArrayList();
                        for (int i = 0; i < 4; i++) {
                            MediaItem item = response.body().getResults().get(i);
                            item.setFastDl(true);
                            items.add(item);
                        }
                        final String[] titles = SearchActivity.extractTitles(SearchActivity.this, items);
                        new YMultiItemExtractor(SearchActivity.this.ipInfo, new YMultiItemExtractor.ExtractorListner() {
                            // If the multi-item extraction fails, the whole batch is dropped and
                            // nothing is queued.
                            @Override
                            public void onExtractionGoesWrong(ExtractorException e) {
                            }

                            @Override
                            public void onExtractionDone(List<MediaItem> extracted) {
                                for (final MediaItem item : extracted) {
                                    if (ipInfo != null) {
                                        if (!item.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                            item.setFastDl(true);
                                            item.setTrackUrl(item.getTrackUrl(ipInfo));
                                        }
                                    }
                                    new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                        @Override
                                        public void onStart(boolean isDefault) {

                                        }

                                        @Override
                                        public void onExtractionGoesWrong(ExtractorException e) {
                                            broadcastAddAudio(SearchActivity.this, item, false);
                                        }

                                        @Override
                                        public void onExtractionDone(List<YMedia> ytFiles) {
                                            for (YMedia file : ytFiles) {
                                                item.setFastDl(true);
                                                item.setTrackUrl(file.getUrl());
                                                item.setDownloadLinkFast(file.getUrl());
                                            }
                                            broadcastAddAudio(SearchActivity.this, item, false);
                                        }
                                    }).Extract(item.getMediaId());
                                }
                            }
                        }).Extract(titles);
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable th) {
                }
            });
        }
    }

    /**
     * Queues an item with the player through a broadcast that setPackage limits to this app's own
     * receivers. The show-toast extra is put in both cases, holding the flag's value. Prefetch
     * paths pass false; the "add_to_queue" action builds the same intent with true.
     */
    public static void broadcastAddAudio(SearchActivity activity, MediaItem itemExt, boolean showToast) {
        Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_allen");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("add_new_audio_mp3downloader_mp3juice_allen", itemExt);
        if (showToast) {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_allen", true);
        } else {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_allen", false);
        }
        activity.sendBroadcast(intent);
    }

    /**
     * Resolves a fresh URL with the default login and then broadcasts a start-download request
     * carrying the item. A failed extraction still broadcasts, with the item's existing URLs, so a
     * download is attempted either way. The result returns later through downloadReceiver, whose
     * retry button calls this method again.
     */
    public void downloadMedia(final MediaItem item) {
        Toast.makeText(this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> ytFiles) {
                // Starts empty: zero returned files leave empty URLs on an item still marked fast,
                // and with several files the last URL wins.
                String url = "";
                for (YMedia file : ytFiles) {
                    url = file.getUrl();
                }
                LogUtils.log("Success to get fast download.. : " + item.getTitle() + " - URL: " + url);
                item.setDownloadLinkFast(url);
                item.setTrackUrl(url);
                item.setFastDl(true);
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_allen");
                intent.setPackage(SearchActivity.this.getPackageName());
                intent.putExtra("media_item", item);
                SearchActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                LogUtils.log("Failed to get fast download.. : " + item.getTitle() + " : " + e.getLocalizedMessage());
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_allen");
                intent.setPackage(SearchActivity.this.getPackageName());
                intent.putExtra("media_item", item);
                SearchActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onStart(boolean isDefault) {
            }
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * Ignores a null title, and does nothing until setupPlayer has looked up songTitleText.
     */
    public final void setNowPlayingText(String title) {
        TextView textView = songTitleText;
        if (textView != null && title != null) {
            textView.setText(title);
        }
    }

    /**
     * Static form of setNowPlayingText that takes the activity explicitly, with the same null
     * checks.
     */
    public static void updateSongTitle(SearchActivity activity, String title) {
        TextView textView = activity.songTitleText;
        if (textView != null && title != null) {
            textView.setText(title);
        }
    }

    /**
     * Called from onStart, onResume and an unbound playQueue, so bindService can run several times
     * in one visible period. BIND_AUTO_CREATE starts the service if it is not running, and an
     * exception becomes a toast instead of a crash.
     */
    public final void bindAudioService() {
        try {
            bindService(new Intent(this, AudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an ad first when AccountUtil.shouldShowAd() holds, then opens PlayerActivity and
     * redraws the now-playing bar from the player's state. player must be non-null; the title and
     * thumbnail that call this get their listeners only in setupPlayer.
     */
    public void openPlayer() {

        if (AccountUtil.shouldShowAd()) {
            showSecondActivityAd();
        }
        startActivity(new Intent(this, PlayerActivity.class));

        // refresh the now-playing bar
        onPlaybackStateChanged(player.getPlaybackState());
    }

    /**
     * Dedups chip 1's list, writes its count or an empty message, and builds a new SearchAdapter
     * over it. The adapter is attached to the RecyclerView unless the stored country name is one
     * of the four listed, and chips 2 to 9 are hidden when main search is off. Every exception is
     * swallowed, so a missing view or config leaves the screen as it was.
     */
    public void showServer1Results() {
        try {
            if (server1Results.size() > 0) {
                // remove duplicate
                server1Results = new ArrayList<>(new LinkedHashSet<>(server1Results));

                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Server 1: Found " + server1Results.size() + " items");
            } else {
                // show msg
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
            }

            resultsList.setNestedScrollingEnabled(true);
            resultsAdapter = new SearchAdapter(this, server1Results, "Server 1");
            // results are not shown in these regions
            if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

                // show msg
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
            // With main search off the other chips are hidden here, each time chip 1's results are
            // shown.
            if (!appConfig.isMainSearch()) {
                server2Chip.setVisibility(View.GONE);
                server3Chip.setVisibility(View.GONE);
                server4Chip.setVisibility(View.GONE);
                server5Chip.setVisibility(View.GONE);
                server6Chip.setVisibility(View.GONE);
                server7Chip.setVisibility(View.GONE);
                server8Chip.setVisibility(View.GONE);
                server9Chip.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Same steps as showServer1Results for chip 2, minus chip hiding and minus the try block, so
     * exceptions reach the caller; the chip listener calls it inside its own try.
     */
    public void showServer2Results() {
        if (server2Results.size() > 0) {
            // remove duplicate
            server2Results = new ArrayList<>(new LinkedHashSet<>(server2Results));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 2: Found " + server2Results.size() + " items");
        } else {
            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 2 \ud83d\ude25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchAdapter(this, server2Results, "Server 2");
        // results are not shown in these regions
        if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Chip 3's counterpart; its list is fetched with getSearchFile7, because the number in the
     * RequestAPI method name does not follow the chip number.
     */
    public void showServer3Results() {
        if (server3Results.size() > 0) {
            // remove duplicate
            server3Results = new ArrayList<>(new LinkedHashSet<>(server3Results));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 3: Found " + server3Results.size() + " items");
        } else {
            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 3 \ud83d\ude25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchAdapter(this, server3Results, "Server 3");
        // results are not shown in these regions
        if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Chip 4's counterpart; its list is fetched with getSearchFile6 and SearchServer4Callback.
     */
    public void showServer4Results() {
        if (server4Results.size() > 0) {
            // remove duplicate
            server4Results = new ArrayList<>(new LinkedHashSet<>(server4Results));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 4: Found " + server4Results.size() + " items");
        } else {
            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 4 \ud83d\ude25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchAdapter(this, server4Results, "Server 4");
        // results are not shown in these regions
        if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Chip 5's counterpart; its list is fetched with getSearchFile5, whose callback alone also
     * receives the query.
     */
    public void showServer5Results() {
        if (server5Results.size() > 0) {
            // remove duplicate
            server5Results = new ArrayList<>(new LinkedHashSet<>(server5Results));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 5: Found " + server5Results.size() + " items");
        } else {
            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 5 \ud83d\ude25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchAdapter(this, server5Results, "Server 5");
        // results are not shown in these regions
        if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Chip 6's counterpart; its list is fetched with getSearchFile4 and SearchServer6Callback.
     */
    public void showServer6Results() {
        if (server6Results.size() > 0) {
            // remove duplicate
            server6Results = new ArrayList<>(new LinkedHashSet<>(server6Results));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 6: Found " + server6Results.size() + " items");
        } else {
            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 6 \ud83d\ude25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchAdapter(this, server6Results, "Server 6");
        // results are not shown in these regions
        if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Chip 7's counterpart; its list is fetched with getSearchFile8 and SearchServer7Callback.
     */
    public void showServer7Results() {
        if (server7Results.size() > 0) {
            // remove duplicate
            server7Results = new ArrayList<>(new LinkedHashSet<>(server7Results));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 7: Found " + server7Results.size() + " items");
        } else {
            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 7 \ud83d\ude25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchAdapter(this, server7Results, "Server 7");
        // results are not shown in these regions
        if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Chip 8's counterpart; its list is fetched with getSearchFile9 and SearchServer8Callback.
     */
    public void showServer8Results() {
        if (server8Results.size() > 0) {
            // remove duplicate
            server8Results = new ArrayList<>(new LinkedHashSet<>(server8Results));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 8: Found " + server8Results.size() + " items");
        } else {
            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 8 \ud83d\ude25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchAdapter(this, server8Results, "Server 8");
        // results are not shown in these regions
        if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Chip 9's counterpart; its list is fetched with getSearchFile3 and SearchServer9Callback.
     */
    public void showServer9Results() {
        if (server9Results.size() > 0) {
            // remove duplicate
            server9Results = new ArrayList<>(new LinkedHashSet<>(server9Results));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 9: Found " + server9Results.size() + " items");
        } else {
            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 9 \ud83d\ude25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchAdapter(this, server9Results, "Server 9");
        // results are not shown in these regions
        if (ipInfo != null && ipInfo.getName() != null && (ipInfo.getName().equalsIgnoreCase("India") || ipInfo.getName().equalsIgnoreCase("Pakistan") || ipInfo.getName().equalsIgnoreCase("Bangladesh") || ipInfo.getName().equalsIgnoreCase("Sri Lanka"))) {

            // show msg
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 1 \ud83d\ude25. Try again, please.");
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * This and updateSettingsButton show their button only for chip 1; both run after every chip
     * tap and once at the end of onCreate.
     */
    public final void updateBulkButton() {
        if (selectedServer.equalsIgnoreCase("Server 1")) {
            bulkDownloadButton.setVisibility(View.VISIBLE);
        } else {
            bulkDownloadButton.setVisibility(View.GONE);
        }
    }

    public final void updateSettingsButton() {
        if (selectedServer.equalsIgnoreCase("Server 1")) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws whichever adapter the last showServerNResults call built, attached or not; does
     * nothing before the first one.
     */
    public void notifyResultsChanged() {
        RecyclerView.Adapter adapter = resultsAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows an interstitial from the configured network, only when ads are on, the user is not
     * premium and search interstitials are enabled. AdMob takes priority over the type name. An
     * unready AdMob ad starts a load for next time and, when AccountUtil.shouldShowAd() holds,
     * shows the rating dialog. Unity shows only when its "video" placement is ready.
     */
    public void showSecondActivityAd() {
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()
                && appConfig.isAdIntersialSearchEnabled()) {
            if (appConfig.isAdTypeAdmobSecondActivity()) {
                // interstitialAd is non-null here because onCreate creates it under the same three
                // conditions checked above.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    loadAdmobInterstitial();
                    // show the ratings
                    if (AccountUtil.shouldShowAd()) {
                        RatingHelper.showRatingDialog(this, appConfig);
                    }
                }
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                StartAppAd.showAd(this);
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                if (UnityAds.isReady("video")) {
                    UnityAds.show(this, "video");
                }
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                showApplovinAd();
            }
        }
    }

    /**
     * Same gate as showSecondActivityAd but without an AdMob branch, so with AdMob configured
     * nothing is shown. The OK button of the download success dialog calls it.
     */
    public void showInterstitialAd() {
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()
                && appConfig.isAdIntersialSearchEnabled()) {
            if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                StartAppAd.showAd(this);
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                if (UnityAds.isReady("video")) {
                    UnityAds.show(this, "video");
                }
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                showApplovinAd();
            }
        }
    }

    /**
     * Requests a fresh AdMob interstitial under the same conditions that made onCreate create
     * interstitialAd, plus AdMob being the configured type.
     */
    public void loadAdmobInterstitial() {
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()
                && appConfig.isAdIntersialSearchEnabled() && appConfig.isAdTypeAdmobSecondActivity()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Asks in a non-cancellable dialog. OK collects the storage permissions not yet granted and
     * requests them with code 124. Example: read denied with a rationale, write granted →
     * permissions holds read but labels is empty, so no request is made.
     */
    public void requestFilePermission() {
        AlertDialog.Builder permissionBuilder = new MaterialAlertDialogBuilder(this);
        permissionBuilder.setCancelable(false);
        permissionBuilder.setTitle("Enable file permission");
        permissionBuilder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SearchActivity searchActivity = SearchActivity.this;
                ArrayList labels = new ArrayList();
                ArrayList permissions = new ArrayList();
                if (!searchActivity.checkPermissions(permissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                    labels.add("Read Files");
                }
                if (!searchActivity.checkPermissions(permissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    labels.add("Write Files");
                }
                // Both lists must be non-empty: something is ungranted, and for at least one
                // permission checkPermissions returned false.
                if (permissions.size() > 0 && labels.size() > 0) {
                    ActivityCompat.requestPermissions(searchActivity, (String[]) permissions.toArray(new String[permissions.size()]), 124);
                }
            }
        };
        permissionBuilder.setPositiveButton("OK", okListener);
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Toast.makeText(SearchActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        };
        permissionBuilder.setNegativeButton("No", noListener);
        permissionBuilder.show();
    }

    /**
     * Adds permission to list whenever the first check returns nonzero. Returns false only when that
     * check is nonzero and the second check is false; in every other case it returns true.
     */
    public boolean checkPermissions(List<String> list, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            list.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only request code 124, the one requestFilePermission uses, is handled: OK thanks the user,
     * cancel reopens the permission dialog, and any other result shows a warning toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 124:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
                } else if (resultCode == RESULT_CANCELED) {
                    requestFilePermission();
                } else {
                    Toast.makeText(this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Wires the screen in order. Views and the suggestion adapter come first, then config and ip
     * info from AppPrefs and the download receiver. The playlist bottom sheet, ad SDKs and
     * banners, package info, toolbar and list follow, and chip listeners and the first search come
     * last. appConfig is read before both the ad block and the first search, which both depend on
     * it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.searchView);

        // The suggestion cursor must have an "itemName" column, shown in the row's text1 view,
        // and, as with any CursorAdapter, an "_id" column. The adapter starts without a cursor.
        String[] fromColumns = {"itemName"};
        int[] toViews = {android.R.id.text1};
        // 2 registers a content observer on the cursor
        suggestionsAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, fromColumns, toViews, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        searchView.setSuggestionsAdapter(suggestionsAdapter);

        searchView.setIconifiedByDefault(false);
        // The field stays expanded because of setIconifiedByDefault(false); clearFocus leaves it
        // unfocused when the screen opens.
        searchView.clearFocus();

        searchView.setOnSuggestionListener(new SearchSuggestionSelectListener(this));

        SearchQueryListener sListener = new SearchQueryListener(this);
        searchView.setOnQueryTextListener(sListener);

        resultsList = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        // Both may be null; the ad block and the first-search branch test appConfig before using
        // it.
        appConfig = AppPrefs.getConfApp();
        ipInfo = AppPrefs.getIpResponse();
        server1Chip = findViewById(R.id.chip_server1);
        server2Chip = findViewById(R.id.chip_server2);
        server3Chip = findViewById(R.id.chip_server3);
        server4Chip = findViewById(R.id.chip_server4);
        server5Chip = findViewById(R.id.chip_server5);
        server6Chip = findViewById(R.id.chip_server6);
        server7Chip = findViewById(R.id.chip_server7);
        server8Chip = findViewById(R.id.chip_server8);
        server9Chip = findViewById(R.id.chip_server9);
        bulkDownloadButton = findViewById(R.id.iv_bulk_download);
        settingsButton = findViewById(R.id.iv_settings);
        // The try stops a registration failure from aborting onCreate. onResume registers it when
        // it is not registered yet.
        try {
            registerDownloadReceiver();
        } catch (Exception ignored) {
        }
        playerView = findViewById(R.id.playerView);

        /*playlist dialog*/
        this.playlistDialog = new BottomSheetDialog(this);
        // The bottom sheet is built once and reused; showPlaylistDialog and the "add_to_playlist"
        // action only swap its adapter and show it.
        View playlistView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(playlistView);
        Button newPlaylistButton = playlistView.findViewById(R.id.btn_new_playlist);
        playlistList = playlistView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistList.setLayoutManager(mLayoutManager);
        playlistDialog.setOnDismissListener(new SearchPlaylistDismissListener(this));
        newPlaylistButton.setOnClickListener(new SearchNewPlaylistListener(this));
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ad SDKs are set up only when ads are on and the user is not premium; otherwise every
        // banner is hidden. isAdTypeAdmobSecondActivity is tested first, then the type name from
        // getAdTypeSecondActivity.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
            if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                // admob
                AppPrefs.initAdMob(this, getString(R.string.google_admob_app_id));
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (appConfig != null && appConfig.getAdSaId() != null) {
                    StartAppSDK.init(this, appConfig.getAdSaId(), appConfig.getAdSaReturnEnabled());
                } else {
                    // Without a configured StartApp id the one from string resources is used;
                    // splash ads are turned off unless the config enables them.
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), appConfig.getAdSaReturnEnabled());
                }
                if (!appConfig.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new SearchUnityAdsListener(this), AdFlags.testMode.booleanValue());
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null) {
                appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN");
            }

            // Banners follow the same network choice: each branch shows its own banner and hides
            // the others. unityBanner exists only after loadUnityBanner, which is why the other
            // branches null-check it.
            if (appConfig.isAdSearchEnabled()) {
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
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                    loadUnityBanner();

                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }

                    AppLovinAdView appLovinBanner =
                            new AppLovinAdView(AppLovinAdSize.BANNER, this);

                    ((ViewGroup) findViewById(R.id.layout_parent_bottom_applovin_ads)).addView(appLovinBanner);
                    // Height is 90 dp on tablets and 50 dp otherwise, converted to pixels; width
                    // matches the parent.
                    appLovinBanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(
                            this,
                            (AppLovinSdkUtils.isTablet(this)) ? 90 : 50)));

                }
            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
                if (unityBanner != null) {
                    unityBanner.setVisibility(View.GONE);
                }
            }
            // The AdMob interstitial is created and loaded whenever search interstitials are on,
            // whatever network is configured, so showSecondActivityAd can call isLoaded on it.
            if (appConfig.isAdIntersialSearchEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new SearchAdCloseListener(this));
                // The three nested tests reduce to one rule: the type name equals "APPLOVIN"
                // ignoring case, and then the next AppLovin interstitial is requested with
                // SearchAdLoadListener.
                if (appConfig == null || appConfig.getAdTypeSecondActivity() == null || !appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    if (appConfig == null || appConfig.getAdTypeSecondActivity() == null || !appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                            AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new SearchAdLoadListener(this));
                        }
                    }
                }
            }
        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
            if (unityBanner != null) {
                unityBanner.setVisibility(View.GONE);
            }
        }
        Intent intent = getIntent();
        // May be null when the extra is absent; the branch on query below depends on it.
        query = intent.getStringExtra("query");
        try {
            // If getPackageInfo throws, the packageName assignment after it is skipped, so
            // packageName keeps its placeholder while appVersion becomes "0.0".
            this.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            this.packageName = getPackageName();
        } catch (Exception ignored) {
            this.appVersion = "0.0";

        }
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        resultsList.setHasFixedSize(true);
        LinearLayoutManager resultsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultsList.setLayoutManager(resultsLayoutManager);
        // Chip listeners and the first search are set up only when a query arrived; without one,
        // taps on the chips do nothing and only a toast appears.
        if (query != null) {
            // Every chip listener follows one pattern: record the label, update the chip-1-only
            // buttons, check the chip, then show the cached list or fetch it through
            // loadServerResults. Exceptions are swallowed, so a failed fetch setup leaves the
            // screen unchanged.
            server1Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 1";
                    updateBulkButton();
                    updateSettingsButton();
                    server1Chip.setChecked(true);
                    try {
                        if (server1Results.size() > 0) {
                            showServer1Results();
                        } else {
                            // query is read from the field at tap time, so any later change to the
                            // field is what chip 1 fetches.
                            loadServerResults(SearchActivity.this, query, "1");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Chip 2 follows the chip 1 pattern; an empty list is fetched with getSearchFile2.
            server2Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 2";
                    updateBulkButton();
                    updateSettingsButton();
                    server2Chip.setChecked(true);
                    try {
                        if (server2Results.size() > 0) {
                            showServer2Results();
                        } else {
                            loadServerResults(SearchActivity.this, query, "2");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Chip 3 follows the same pattern; its cache is server3Results.
            server3Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 3";
                    updateBulkButton();
                    updateSettingsButton();
                    server3Chip.setChecked(true);
                    try {
                        if (server3Results.size() > 0) {
                            showServer3Results();
                        } else {
                            loadServerResults(SearchActivity.this, query, "3");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Chip 4 follows the same pattern; its cache is server4Results.
            server4Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 4";
                    updateBulkButton();
                    updateSettingsButton();
                    server4Chip.setChecked(true);
                    try {
                        if (server4Results.size() > 0) {
                            showServer4Results();
                        } else {
                            loadServerResults(SearchActivity.this, query, "4");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Chip 5 follows the same pattern; its cache is server5Results.
            server5Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 5";
                    updateBulkButton();
                    updateSettingsButton();
                    server5Chip.setChecked(true);
                    try {
                        if (server5Results.size() > 0) {
                            showServer5Results();
                        } else {
                            loadServerResults(SearchActivity.this, query, "5");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Chip 6 follows the same pattern; its cache is server6Results.
            server6Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 6";
                    updateBulkButton();
                    updateSettingsButton();
                    server6Chip.setChecked(true);
                    try {
                        if (server6Results.size() > 0) {
                            showServer6Results();
                        } else {
                            loadServerResults(SearchActivity.this, query, "6");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Chip 7 follows the same pattern; its cache is server7Results.
            server7Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 7";
                    updateBulkButton();
                    updateSettingsButton();
                    server7Chip.setChecked(true);
                    try {
                        if (server7Results.size() > 0) {
                            showServer7Results();
                        } else {
                            loadServerResults(SearchActivity.this, query, "7");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Chip 8 follows the same pattern; its cache is server8Results.
            server8Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 8";
                    updateBulkButton();
                    updateSettingsButton();
                    server8Chip.setChecked(true);
                    try {
                        if (server8Results.size() > 0) {
                            showServer8Results();
                        } else {
                            loadServerResults(SearchActivity.this, query, "8");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Chip 9 follows the same pattern; its cache is server9Results.
            server9Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedServer = "Server 9";
                    updateBulkButton();
                    updateSettingsButton();
                    server9Chip.setChecked(true);
                    try {
                        if (server9Results.size() > 0) {
                            showServer9Results();
                        } else {
                            loadServerResults(SearchActivity.this, query, "9");
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // Puts the text in the search field without submitting it.
            searchView.setQuery(query, false);

            server1Chip.setChecked(true);
            // With main search on, the first search waits for an autoplay setting: if
            // "radio_autoplay_options" was never saved, the settings dialog opens and its OK runs
            // the search. With main search off or no config, results come from
            // AppPrefs.searchLocal, falling back to the term "happy" when the query finds nothing.
            if (appConfig != null && appConfig.isMainSearch()) {

                if (AppPrefs.getString("radio_autoplay_options") != null)
                    runSearch(query);
                else showSettingsDialog();
            } else {
                server1Results.clear();
                server1Results = AppPrefs.searchLocal(query);
                if (server1Results.size() <= 0) {
                    server1Results = AppPrefs.searchLocal("happy");
                }
                showServer1Results();
            }


        } else {
            try {
                Toast.makeText(this, "No query", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {

            }
        }

        // Opens the bulk downloader only with main search on, a non-empty current adapter and chip
        // 1 selected; it receives a new ArrayList copy of server1Results.
        bulkDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appConfig != null && appConfig.isMainSearch()) {
                    SearchAdapter adapter = resultsAdapter;
                    if (adapter != null && adapter.getItemCount() > 0) {

                        Intent intent = new Intent(SearchActivity.this, BulkdownloaderActivity.class);
                        if (selectedServer.equalsIgnoreCase("Server 1")) {
                            bulkDownloadOpened = true;
                            intent.putExtra("source_download", "trending");//this will decide where to put downloads.
                            intent.putParcelableArrayListExtra("media_list", new ArrayList<>(server1Results));
                            startActivity(intent);
                        } else {
                            Toast.makeText(SearchActivity.this, "Bulk downloader is not available for " + selectedServer + ".", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SearchActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, "This feature currently is not available \u2639", Toast.LENGTH_SHORT).show();
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsDialog();
            }
        });

        // Run once here so the buttons match the initial "Server 1" selection before any tap.
        updateBulkButton();
        updateSettingsButton();
    }

    /**
     * Builds a new 320x50 banner for the "banner" placement, puts it alone in the container and
     * loads it. onCreate calls it and so does every onResume that passes the Unity test, so
     * opening the screen loads a banner twice and each later resume replaces it.
     */
    public void loadUnityBanner() {
        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
            }
        });
        // Clearing first keeps only the new banner in the container.
        if (unityBannerContainer.getChildCount() > 0) {
            unityBannerContainer.removeAllViews();
        }
        unityBannerContainer.addView(unityBanner);
        // Load the banner
        unityBanner.load();
    }

    /**
     * Lets the user pick an autoplay mode and an audio quality; nothing is stored until OK. The
     * first OK ever, while no autoplay option is saved yet, also starts the search that onCreate
     * held back.
     */
    public void showSettingsDialog() {
        MaterialAlertDialogBuilder settingsBuilder = new MaterialAlertDialogBuilder(this);
        settingsBuilder.setMessage("Settings");
        View settingsView = getLayoutInflater().inflate(R.layout.layout_settings_radioactivity, null);
        settingsBuilder.setView(settingsView);
        settingsBuilder.setCancelable(true);
        settingsBuilder.create();
        final String[] autoplayOptions = {"Random", "Related", "Sequential"};
        // One-element arrays let the anonymous spinner listeners update the selection, because a
        // lambda or inner class cannot reassign a captured local.
        final String[] selectedAutoplay = {""};
        Spinner spinner = settingsView.findViewById(R.id.spinner_autoplay_preferences);
        ArrayAdapter autoplayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, autoplayOptions);
        spinner.setAdapter(autoplayAdapter);
        if (AppPrefs.getString("radio_autoplay_options") != null) {
            selectedAutoplay[0] = AppPrefs.getString("radio_autoplay_options");
            // Matching ignores case, so a stored "random" selects "Random".
            spinner.setSelection(indexOfIgnoreCase(selectedAutoplay[0], autoplayOptions));
        } else {
            selectedAutoplay[0] = "Sequential";
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedAutoplay[0] = autoplayOptions[position];
            }
        });
        final String[] qualityOptions = {"Low", "High"};
        final String[] selectedQuality = {""};
        Spinner qualitySpinner = settingsView.findViewById(R.id.spinner_audio_quality);
        ArrayAdapter qualityAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, qualityOptions);
        qualitySpinner.setAdapter(qualityAdapter);
        if (AppPrefs.getString("audio_quality") != null) {
            selectedQuality[0] = AppPrefs.getString("audio_quality");
            qualitySpinner.setSelection(indexOfIgnoreCase(selectedQuality[0], qualityOptions));
        } else {
            selectedQuality[0] = "Low";
        }
        qualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedQuality[0] = qualityOptions[position];
                LogUtils.log("Selected audio quality: " + selectedQuality[0]);
            }
        });
        DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Checked before the value is written below, so the search runs only on the save
                // that stores the option for the first time.
                if (AppPrefs.getString("radio_autoplay_options") == null) {
                    // first run: nothing was searched yet
                    if (appConfig != null && appConfig.isMainSearch()) {
                        runSearch(query);
                    } else {
                        server1Results.clear();
                        server1Results = AppPrefs.searchLocal(query);
                        if (server1Results.size() <= 0) {
                            server1Results = AppPrefs.searchLocal("happy");
                        }
                        showServer1Results();
                    }
                }
                AppPrefs.putString("radio_autoplay_options", selectedAutoplay[0]);
                // The autoplay choice is saved for everyone; quality is saved only for premium
                // users, and others get a long toast and keep their stored quality.
                if (appConfig != null && appConfig.isPremiumUser()) {
                    AppPrefs.putString("audio_quality", selectedQuality[0]);
                    Toast.makeText(SearchActivity.this, "Saved.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SearchActivity.this, "Saved. But, audio quality setting was not saved. Because it is for Premium User only. Please upgrade to Premium User to change the audio quality setting.", Toast.LENGTH_LONG).show();

                }
            }
        };
        settingsBuilder.setPositiveButton("OK", saveListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        };
        settingsBuilder.setNeutralButton("Cancel", cancelListener);
        settingsBuilder.show();
    }

    /**
     * Fetches results for one chip when its cached list is empty, or shows the cache otherwise.
     * Chip 1 reruns SearchExtractor with SearchExtractorListener; chips 2 to 9 enqueue a
     * RequestAPI call with uid, package name and version into their own callback class. Without
     * main search every chip falls back to the local search shown as chip 1.
     */
    public static void loadServerResults(SearchActivity activity, String query, String server) {
        ConfApp appConfig = activity.appConfig;
        if (appConfig != null && appConfig.isMainSearch()) {
            activity.noDataText.setText("Please wait..");
            RequestAPI requestAPI = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
            // The chip is named by a digit string compared ignoring case; a value outside "1" to
            // "9" only sets the wait text.
            if (server.equalsIgnoreCase("1")) {
                if (activity.server1Results.size() <= 0) {
                    SearchExtractor extractor = new SearchExtractor(activity, new SearchExtractorListener(activity, query));
                    // Chip 1 reuses the blockSource saved by the last runSearch. Before any runSearch
                    // it is "".
                    extractor.search(query, activity.blockSource);
                } else {
                    activity.showServer1Results();
                }
            } else if (server.equalsIgnoreCase("2")) {
                // The RequestAPI method numbers do not follow chip numbers: chips 2 to 9 use
                // getSearchFile2, 7, 6, 5, 4, 8, 9 and 3 in that order.
                if (activity.server2Results.size() <= 0) {
                    requestAPI.getSearchFile2(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion)
                            .enqueue(new SearchServer2Callback(activity));
                } else {
                    activity.showServer2Results();

                }
            } else if (server.equalsIgnoreCase("3")) {
                if (activity.server3Results.size() <= 0) {
                    requestAPI.getSearchFile7(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion)
                            .enqueue(new SearchServer3Callback(activity));
                } else {
                    activity.showServer3Results();

                }

            } else if (server.equalsIgnoreCase("4")) {
                if (activity.server4Results.size() <= 0) {
                    requestAPI.getSearchFile6(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion)
                            .enqueue(new SearchServer4Callback(activity));
                } else {
                    activity.showServer4Results();

                }

            } else if (server.equalsIgnoreCase("5")) {
                if (activity.server5Results.size() <= 0) {
                    // Chip 5's callback is the only one among chips 2 to 9 that is also given the
                    // query.
                    requestAPI.getSearchFile5(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion)
                            .enqueue(new SearchServer5Callback(activity, query));
                } else {
                    activity.showServer5Results();

                }
            } else if (server.equalsIgnoreCase("6")) {
                if (activity.server6Results.size() <= 0) {
                    requestAPI.getSearchFile4(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion)
                            .enqueue(new SearchServer6Callback(activity));
                } else {
                    activity.showServer6Results();

                }
            } else if (server.equalsIgnoreCase("7")) {
                if (activity.server7Results.size() <= 0) {
                    requestAPI.getSearchFile8(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion)
                            .enqueue(new SearchServer7Callback(activity));
                } else {
                    activity.showServer7Results();

                }
            } else if (server.equalsIgnoreCase("8")) {
                if (activity.server8Results.size() <= 0) {
                    requestAPI.getSearchFile9(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion)
                            .enqueue(new SearchServer8Callback(activity));
                } else {
                    activity.showServer8Results();

                }
            } else if (server.equalsIgnoreCase("9")) {
                if (activity.server9Results.size() <= 0) {
                    requestAPI.getSearchFile3(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion)
                            .enqueue(new SearchServer9Callback(activity));
                } else {
                    activity.showServer9Results();

                }
            }
        } else {
            // Same local fallback as onCreate: search the local store for the query, and use
            // "happy" when it finds nothing.
            activity.server1Results.clear();
            activity.server1Results = AppPrefs.searchLocal(query);
            if (activity.server1Results.size() <= 0) {
                activity.server1Results = AppPrefs.searchLocal("happy");
            }
            activity.showServer1Results();
        }

    }

    /**
     * Binding starts here and again in onResume; onPause unbinds.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindAudioService();
    }

    /**
     * Rebinds and re-registers the receiver if needed. The player is set up again only when
     * audioService and player are both already set from an earlier connection; the first setup
     * comes from onServiceConnected.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindAudioService();
        try {
            registerDownloadReceiver();
        } catch (Exception ignored) {
        }
        // Re-reads the player from the service before setupPlayer attaches this screen's listener
        // to it.
        if (audioService != null && player != null) {
            player = audioService.getPlayer();
            if (player != null) {
                try {
                    setupPlayer();
                } catch (Exception e) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();

                }
            }

        }
        if (selectedServer.equalsIgnoreCase("Server 1")) {
            if (resultsAdapter != null && resultsAdapter.getItemCount() > 0 && bulkDownloadOpened) {
                RecyclerView.Adapter adapter = resultsAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }
        // Reloads the Unity banner on each resume under the same conditions onCreate used to
        // choose it.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && !appConfig.isAdTypeAdmobSecondActivity() && appConfig.isAdSearchEnabled() && "UNITY".equalsIgnoreCase(appConfig.getAdTypeSecondActivity())) {
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }


    }

    /**
     * Requires audioService and player to be non-null, because it reads the title and song list
     * from the service and sets up the player. Each call adds a new SearchPlayerListener to the
     * player.
     */
    public final void setupPlayer() {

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
        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        setNowPlayingText(audioService.getTitleSongNowPlaying());
        // The thumbnail comes from the service's song list at the player's current window index;
        // an empty or missing list shows the app's music icon. Load errors are swallowed.
        if (player != null && audioService.currentSongList() != null && audioService.currentSongList().size() > 0) {
            try {
                Glide.with(this)
                        .load(audioService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);

            } catch (Exception ignored) {

            }
        } else {
            try {
                Glide.with(this)
                        .load(Integer.valueOf(R.drawable.iconmusic))
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } catch (Exception ignored) {

            }
        }
        // Removing the previous listener before adding a new one keeps repeated setups from
        // stacking listeners from this screen on the same player.
        player.removeListener(playerListener);
        playerListener = new SearchPlayerListener(this);
        player.addListener(playerListener);
        setNowPlayingText(audioService.getTitleSongNowPlaying());
        // The stored repeat int goes straight to setRepeatMode, so it must be one of ExoPlayer's
        // REPEAT_MODE constants.
        boolean isShuffleEnabled = AppPrefs.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(isShuffleEnabled);
        int mode = AppPrefs.getInt("player_options_repeat");
        player.setRepeatMode(mode);
    }

    /**
     * Unbinds and unregisters, so download result dialogs only appear while this screen is in
     * front; the flag is cleared even if unregistering threw.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {
        }
        downloadReceiverRegistered = false;
    }

    /**
     * Detaches this screen's player listener and unregisters the receiver again; an exception from
     * an already removed receiver is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.removeListener(playerListener);
        }

        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {
        }
        downloadReceiverRegistered = false;
    }


    /**
     * With the service bound, asks it for a player over items from position and attaches the view,
     * a new listener and the stored modes. Otherwise it binds and parks the arguments, and
     * onServiceConnected replays the call once connected.
     */
    public void playQueue(ArrayList<MediaItem> items, int position) {
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            // The third argument tells the service which kind of source the list came from:
            // "ysupport" for chip 1, "elsesupport" for chips 2 to 9.
            if (selectedServer.equalsIgnoreCase("Server 1")) {
                player = audioService.getplayerInstance(items, position, "ysupport");

            } else {

                player = audioService.getplayerInstance(items, position, "elsesupport");
            }
            playerView.setPlayer(player);
            player.removeListener(playerListener);
            playerListener = new SearchPlayerListener(this);
            player.addListener(playerListener);
            boolean isShuffleEnabled = AppPrefs.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffleEnabled);
            int mode = AppPrefs.getInt("player_options_repeat");
            player.setRepeatMode(mode);
        } else {
            // play once the service is connected
            bindAudioService();
            pendingQueuePlay = true;
            pendingQueue = items;
            pendingQueueIndex = position;
        }
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // The cast expects the service's local binder, which holds only while the service runs in
        // this app's process.
        audioService = ((AudioPlayerService.MyBinder) iBinder).getService();
        serviceBound = true;
        player = audioService.getPlayer();
        if (player != null) {
            setupPlayer();
        }
        // The flag is cleared before playQueue runs, so a parked request is replayed once, and
        // only when its list is non-empty.
        if (pendingQueuePlay && pendingQueue.size() > 0) {
            pendingQueuePlay = false;
            playQueue(pendingQueue, pendingQueueIndex);
        }
    }

    /**
     * Android calls this when the service connection is lost unexpectedly, not as a result of
     * unbindService.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        audioService = null;
    }

    /**
     * Updates the now-playing bar for buffering, ready and idle; any other state, such as ended,
     * shows "Player stopped.". The first two need audioService, its song list and player; a null
     * there or an out-of-range index is swallowed and leaves the bar as it was.
     */
    public void onPlaybackStateChanged(int playbackState) {
        try {
            // 2 = buffering, 3 = ready, 1 = idle
            if (playbackState == Player.STATE_BUFFERING) {
                songTitleText.setText("Buffering.. " + audioService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(audioService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } else if (playbackState == Player.STATE_READY) {
                setNowPlayingText(audioService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(audioService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);

            } else if (playbackState == Player.STATE_IDLE) {
                if (songTitleText != null) {
                    songTitleText.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The toolbar's up arrow acts like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds a new adapter over the current playlists each time the sheet opens, carrying the item
     * to add.
     */
    public void showPlaylistDialog(MediaItem itemToAdd) {
        pendingPlaylistItem = itemToAdd;
        RealmResults<PlaylistPost> mData = AppPrefs.getPlaylists();
        playlistAdapter = new PlaylistAdapter(SearchActivity.this, mData, itemToAdd);
        playlistList.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    /**
     * Dispatches a row action by name, ignoring case. Every action, not only "play", first appends
     * the item to pendingQueue.
     */
    public void onItemAction(ArrayList<MediaItem> list, int position, String action) {
        MediaItem item = list.get(position);
        this.pendingQueue.add(item);
        // Play targets the item just appended, at the last index. Example: with 2 items already
        // queued, tapping a third gives last = 2.
        if (action.equalsIgnoreCase("play")) {
            Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
            ArrayList<MediaItem> queue = this.pendingQueue;
            int last = queue.size() - 1;
            currentItem = queue.get(last);
            // An item found among downloads plays at once and the autoplay option chooses what
            // else is queued. Otherwise extraction runs first and SearchPlayExtractorListener gets
            // the queue, index, list and position to carry on.
            if (AppPrefs.findDownload(queue.get(last).getMediaId()) != null) {
                setNowPlayingText("Buffering.. - " + queue.get(last).getTitle());
                playQueue(queue, last);
                // Random passes last, an index into the queue, as the position to skip; Sequential
                // passes position, the tapped item's index in list; Related fetches
                // recommendations for the played item.
                if (AppPrefs.getString("radio_autoplay_options") != null && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                    prefetchRandomLinks(list, last);
                } else if (AppPrefs.getString("radio_autoplay_options") != null
                        && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                    loadRecommendations(queue.get(last));
                } else if (AppPrefs.getString("radio_autoplay_options") != null
                        && AppPrefs.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                    prefetchNextLinks(list, position);
                }
            } else {
                // The tapped list and position are passed alongside the queue so the listener can
                // also queue more items after extraction.
                new YExtractor(appConfig, appConfig.isPremiumUser(), new SearchPlayExtractorListener(this, queue, last, list, position)).useDefaultLogin()
                        .Extract(queue.get(last).getMediaId());
            }
        } else if (action.equalsIgnoreCase("download")) {
            // The list is redrawn before extraction starts; SearchDownloadExtractorListener
            // handles what follows.
            notifyResultsChanged();
            new YExtractor(appConfig, appConfig.isPremiumUser(), new SearchDownloadExtractorListener(this, item)).useDefaultLogin()
                    .Extract(item.getMediaId());
        } else if (action.equalsIgnoreCase("favorite")) {
            // toggleFavorite flips the stored state, then findFavorite reads the new state to
            // choose the toast.
            AppPrefs.toggleFavorite(item);
            if (AppPrefs.findFavorite(item.getMediaId()) != null) {
                Toast.makeText(this, "Added from favorite", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Removed to favorite", Toast.LENGTH_SHORT).show();
            }
            notifyResultsChanged();
        } else if (action.equalsIgnoreCase("add_to_playlist")) {
            notifyResultsChanged();
            pendingPlaylistItem = item;
            RealmResults<PlaylistPost> mData = AppPrefs.getPlaylists();
            playlistAdapter = new PlaylistAdapter(this, mData, item);
            playlistList.setAdapter(playlistAdapter);
            playlistDialog.show();
        } else if (action.equalsIgnoreCase("add_to_queue")) {
            // Builds the same broadcast as broadcastAddAudio, with the show-toast extra set to
            // true.
            notifyResultsChanged();
            Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_allen");
            intent.setPackage(getPackageName());
            intent.putExtra("add_new_audio_mp3downloader_mp3juice_allen", item);
            intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_allen", true);
            sendBroadcast(intent);
        }
    }

    /**
     * Creates a new AppLovin interstitial dialog on each call and renders the stored applovinAd;
     * every listener callback attached to it is empty.
     */
    public void showApplovinAd() {
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
            }
        });
        interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
            }
        });
        interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            }
        });
        interstitialAd.showAndRender(applovinAd);
    }

}

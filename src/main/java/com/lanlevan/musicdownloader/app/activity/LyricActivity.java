/*
 * Shows the lyric for a media item passed in the launching intent, trying sources in order: a
 * lyric stored in AppPrefs under the item's media id, then a LyricExtractor search on the keyword,
 * then a Google search page loaded in the WebView. The WebView result comes back through the two
 * methods exposed on the "Downloader" JavaScript bridge. A lyric from the extractor or the bridge
 * is written into the item, saved to AppPrefs and posted to a remote endpoint by saveLyric. The
 * lyric field holds the text currently shown and decides whether sharing is allowed.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mp3downloader.lanlevan.download.R;

import androidx.appcompat.app.AppCompatActivity;

import app.outline.ApiServiceFactory;
import app.callback.LyricWebViewClient;
import app.callback.LyricWebChromeClient;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LyricActivity extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Null when the intent carries no "mediaItem" extra; every path that persists a lyric checks
     * it first.
     */
    public MediaItem mediaItem=null;
    public String keyword="";
    /**
     * Stays empty until a lyric is shown; the share action refuses to run while it is empty.
     */
    public String lyric="";
    public TextView lyricTextView;
    public ConfApp confApp;
    /**
     * Read from AppPrefs in onCreate; initLyricGoogle does nothing when this is null, so the web
     * fallback depends on it.
     */
    public IpResponse ipResponse;
    public AdRequest adRequest;
    public AdView adView;
    public WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyric);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both values are read once per creation; a null confApp keeps the banner hidden for the
        // life of the activity.
        confApp= AppPrefs.getConfApp();
        ipResponse= AppPrefs.getIpResponse();

        try{
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version=pInfo.versionName;
        }catch (Exception e){

        }
        adView=findViewById(R.id.adView);
        // The banner stays visible only when confApp exists, ads are enabled and the user is not
        // premium; each of the three other branches hides it.
        if(confApp!=null){
            if(confApp.isAdEnabled()){
                if(confApp.isPremiumUser()){
                    adView.setVisibility(View.GONE);
                }else{
                    // AdMob is initialised with the app id before the first banner request.
                    AppPrefs.initAdMob(this,getString(R.string.google_admob_app_id));
                    loadAd();
                }
            }else{
                adView.setVisibility(View.GONE);
            }
        }else{
            adView.setVisibility(View.GONE);
        }

        final Intent intent = getIntent();
        lyricTextView=findViewById(R.id.tv_lyric);
        webView = findViewById(R.id.webView);
        WebSettings webSettings  = webView.getSettings();
        // The WebView presents a desktop browser user-agent and bypasses its cache, so each search
        // page is fetched fresh.
        String newUA= "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36";
        webSettings .setUserAgentString(newUA);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes this activity to page scripts under the name "Downloader", limited to the
        // methods marked @JavascriptInterface; it is registered before any page is loaded.
        webView.addJavascriptInterface(this, "Downloader");


        //webChromeClient
        webView.setWebViewClient(new LyricWebViewClient(this));
        webView.setWebChromeClient(new LyricWebChromeClient(this));

        // The lookup runs only when both the item and a non-empty keyword are present; otherwise
        // only the toolbar title is set.
        mediaItem=intent.getParcelableExtra("mediaItem");
        keyword=intent.getStringExtra("keyword");
        toolbar.setTitle("Lyric: "+keyword);
        if(mediaItem!=null&&!keyword.isEmpty()){

            MediaItem savedItem= AppPrefs.getMediaItem(mediaItem.getMediaId());
            // A saved item whose lyric is null does not count as cached and falls through to the
            // extractor.
            if(savedItem!=null&&savedItem.getLyric()!=null){
                lyric=savedItem.getLyric();
                lyricTextView.setText(savedItem.getLyric());
            }else{
                // onStart shows the loading text, then either onExtractionDone shows and persists
                // the result or onExtractionGoesWrong falls back to the web search.
                new LyricExtractor(this, new LyricExtractor.LyricListener() {
                    @Override
                    public void onExtractionDone(String lyricRes) {
                        lyricTextView.setText(lyricRes);
                        lyric=lyricRes;
                        if(mediaItem!=null){
                            mediaItem.setLyric(lyricRes);
                            AppPrefs.saveMediaItem(mediaItem);
                            saveLyric(keyword, lyricRes);
                        }
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        initLyricGoogle(mediaItem,ipResponse);
                    }

                    @Override
                    public void onStart(boolean isOK) {
                        lyricTextView.setText(getResources().getString(R.string.loading));
                    }
                }).search(keyword);
            }
        }
    }



    /**
     * Loads a search page only when AppPrefs has no item for this media id. A stored item shows
     * its lyric, or the unavailable message if that lyric is null. The URL is the encoded title
     * followed by "+lyrics".
     */
    private void initLyricGoogle(MediaItem item,IpResponse ipInfo){
        if(item!=null&&ipInfo!=null) {
            lyricTextView.setText(getResources().getString(R.string.loading));
            MediaItem savedItem = AppPrefs.getMediaItem(item.getMediaId());
            if(savedItem==null){
                webView.clearCache(true);
                String search_url_string = "https://www.google.com/search?q=" + AccountUtil.encode(item.getTitle()) + "+lyrics";
                LogUtils.log("Url lyric: " + search_url_string);
                webView.loadUrl(search_url_string);
            }else {
                if(savedItem.getLyric()!=null){
                    lyric=savedItem.getLyric();
                    lyricTextView.setText(savedItem.getLyric());
                }else{
                    lyricTextView.setText(getResources().getString(R.string.lyric_is_unavailable));
                }
            }
        }
    }
    // The page script calls these two on the WebView's bridge thread; the views are touched on the UI thread.
    @JavascriptInterface
    public void getLyricFromGoogle(final String lyricRes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyric=lyricRes;
                lyricTextView.setText(lyricRes);
                // The page is hidden once a lyric arrives; lyricIsNotFound makes it visible again
                // so the user can act on the page.
                webView.setVisibility(View.INVISIBLE);
                LogUtils.log("Lyric: "+lyricRes);
                // The lyric is persisted the same way as in the extractor path: into the item,
                // into AppPrefs, and to the remote endpoint.
                if(mediaItem!=null){
                    mediaItem.setLyric(lyricRes);
                    AppPrefs.saveMediaItem(mediaItem);
                    saveLyric(keyword,lyricRes);
                }
            }
        });
    }
    @JavascriptInterface
    public void lyricIsNotFound() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page is shown together with a hint, so the user can complete a captcha in it
                // and let the search run again.
                lyricTextView.setText(getResources().getString(R.string.lyric_is_unavailable)+"\n"+"Try to tap the browser section on the bottom of screen and resolve the captcha if appeared.");
                webView.setVisibility(View.VISIBLE);
                LogUtils.log("Lyric is not found..");
            }
        });
    }

    /**
     * Sends {"title": keyword, "content": lyric} through RequestAPI.postLyric without blocking.
     * Both the response and any failure are only logged, so the screen never depends on this call.
     */
    public final void saveLyric(String keyword,String lyricRes){
        LogUtils.log("Save lyric: "+keyword+" - "+lyricRes);
        HashMap<String, Object> jsonValue = new HashMap<String, Object>();
        jsonValue.put("title", keyword);
        jsonValue.put("content", lyricRes);
        // A new service instance is built on each call rather than kept in a field.
        RequestAPI apInterface = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
        final Call<ResponseLogs> call = apInterface.postLyric(jsonValue);
        call.enqueue(new Callback<ResponseLogs>() {
            @Override
            public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
                ResponseLogs responseLogs=response.body();
                if(responseLogs!=null){
                    LogUtils.log("Body: "+responseLogs);
                }else{
                    LogUtils.log("Body null: "+response.toString());
                }

            }

            @Override
            public void onFailure(Call<ResponseLogs> call, Throwable t) {
                LogUtils.log("Error: "+t.getLocalizedMessage());
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        // forwards navigate-up to the handler inherited from the base activity
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            // Sharing needs both an item and a shown lyric. The text is "*Lyric <keyword>*", a
            // blank line, the lyric, a blank line, then a store link built from this package name.
            if(mediaItem!=null&&!lyric.isEmpty()){
                String title=keyword;
                String lyricRes=lyric;
                String link="http://play.google.com/store/apps/details?id="+getPackageName();
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Opens the share target as a separate document in recents instead of inside this
                // task.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                //add subject here
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
                String shareString="*Lyric "+title+"*\n\n"+lyricRes+"\n\nLyric from : "+link;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.share_text)));
            }else{
                Toast.makeText(this,"Lyric is not found. Try again.",Toast.LENGTH_SHORT).show();
            }

            // Returning true marks the share item as handled; any other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the same three conditions as onCreate and also the second-activity AdMob flag. When
     * that flag is false, the banner stays visible but no request is made.
     */
    public final void loadAd() {
        if (confApp!=null && confApp.isAdEnabled() && !confApp.isPremiumUser()){
            if(confApp.isAdTypeAdmobSecondActivity()){
                adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a fresh banner each time the activity comes to the foreground, including the
        // first start.
        loadAd();
    }

}
